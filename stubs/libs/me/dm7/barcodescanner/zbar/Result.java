// Stand-in for me.dm7.barcodescanner.zbar.Result of barcodescanner-zbar 1.9.8: a decoded code.
package me.dm7.barcodescanner.zbar;

/**
 * Immutable here; the library's Result sets its fields through setters.
 */
public class Result {
    private final String contents;
    private final BarcodeFormat barcodeFormat;

    public Result(String contents, BarcodeFormat barcodeFormat) {
        this.contents = contents;
        this.barcodeFormat = barcodeFormat;
    }

    public String getContents() {
        return contents;
    }

    public BarcodeFormat getBarcodeFormat() {
        return barcodeFormat;
    }
}
