// Stand-in for com.sensoro.beacon.kit.Beacon of the Sensoro beacon SDK (a vendor jar, not
// served): one beacon in range, as the scanner last saw it.
package com.sensoro.beacon.kit;

public class Beacon {
    private final String serialNumber;
    private final Integer major;
    private final Integer minor;
    private final double accuracy;

    /** accuracy: the estimated distance in metres. */
    public Beacon(String serialNumber, int major, int minor, double accuracy) {
        this.serialNumber = serialNumber;
        this.major = major;
        this.minor = minor;
        this.accuracy = accuracy;
    }

    public String getSerialNumber() { return serialNumber; }
    public Integer getMajor() { return major; }
    public Integer getMinor() { return minor; }
    public double getAccuracy() { return accuracy; }
}
