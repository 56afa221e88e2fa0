// Stand-in for biz.kesolutions.logger.LogCollector (a vendor library, not served): instead of
// uploading log messages it logs and keeps them.
package biz.kesolutions.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogCollector {
    /** Every message sent, oldest first. */
    public static final List<String> sent = new ArrayList<>();

    public static synchronized void sendLogs(String message) {
        Log.i("LogCollector", message);
        sent.add(message);
    }
}
