// Stand-in for me.dm7.barcodescanner.zbar.BarcodeFormat of barcodescanner-zbar 1.9.8, whose
// scanner needs ZBar's Android-only native code: the symbologies, with ZBar's ids.
package me.dm7.barcodescanner.zbar;

import java.util.Arrays;
import java.util.List;

/**
 * Holds ten symbologies and no lookup by id; the library class has more, such as ISBN10 and I25,
 * and has getFormatById.
 */
public class BarcodeFormat {
    public static final BarcodeFormat EAN8 = new BarcodeFormat(8, "EAN8");
    public static final BarcodeFormat UPCE = new BarcodeFormat(9, "UPCE");
    public static final BarcodeFormat UPCA = new BarcodeFormat(12, "UPCA");
    public static final BarcodeFormat EAN13 = new BarcodeFormat(13, "EAN13");
    public static final BarcodeFormat CODABAR = new BarcodeFormat(38, "CODABAR");
    public static final BarcodeFormat CODE39 = new BarcodeFormat(39, "CODE39");
    public static final BarcodeFormat PDF417 = new BarcodeFormat(57, "PDF417");
    public static final BarcodeFormat QRCODE = new BarcodeFormat(64, "QRCODE");
    public static final BarcodeFormat CODE93 = new BarcodeFormat(93, "CODE93");
    public static final BarcodeFormat CODE128 = new BarcodeFormat(128, "CODE128");

    /** What a scanner view reads until setFormats narrows it. */
    public static final List<BarcodeFormat> ALL_FORMATS = Arrays.asList(
            EAN8, UPCE, UPCA, EAN13, CODABAR, CODE39, PDF417, QRCODE, CODE93, CODE128);

    private final int id;
    private final String name;

    private BarcodeFormat(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
