// Stand-in for me.dm7.barcodescanner.zbar.ZBarScannerView of barcodescanner-zbar 1.9.8, whose
// decoder is ZBar's Android-only native code: a camera view with no camera. A run puts a code in
// front of it with ZBarScannerView.scan, and the view whose camera is on decodes it as the real
// one would: if its format is one being read, the result goes to the handler once.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private static ZBarScannerView cameraUser;

    private List<BarcodeFormat> formats = BarcodeFormat.ALL_FORMATS;
    private ResultHandler resultHandler;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** The camera is one device: opening it here takes it from any other view. */
    public void startCamera() {
        cameraUser = this;
    }

    public void stopCamera() {
        if (cameraUser == this) {
            cameraUser = null;
        }
    }

    /**
     * The camera sees a code. Returns true if the view with the camera on read it. Like the real
     * view, it drops its handler after a read, so a second code is read only after another
     * setResultHandler (as on the next resume).
     */
    public static boolean scan(String contents, BarcodeFormat format) {
        ZBarScannerView view = cameraUser;
        if (view == null || view.resultHandler == null || !view.formats.contains(format)) {
            return false;
        }
        ResultHandler handler = view.resultHandler;
        view.resultHandler = null;
        handler.handleResult(new Result(contents, format));
        return true;
    }
}
