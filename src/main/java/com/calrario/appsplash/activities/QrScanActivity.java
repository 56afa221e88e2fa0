/*
 * A full-screen barcode scanner that returns the first decoded code to its caller as an activity
 * result. The caller may name one format in the barcodeFormat extra to limit scanning to that
 * format. The camera runs only between onResume and onPause, and handling a result closes the
 * activity.
 */
package com.calrario.appsplash.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * A basic Activity which implements a ScannerView.
 */
public class QrScanActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {

  private ZBarScannerView scannerView;
  public static final String BARCODE_FORMAT = "barcodeFormat";

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
  }

  @Override
  public void onCreate(Bundle state) {
    super.onCreate(state);
    scannerView = new ZBarScannerView(this);

    String barcodeFormat = getIntent().getStringExtra(BARCODE_FORMAT);
    // Without the extra, setFormats is never called and the scanner keeps its default formats.
    if (!TextUtils.isEmpty(barcodeFormat)) {
      List<BarcodeFormat> formats = new ArrayList<>();
      // Only one format can be chosen per launch. A name that matches no case leaves the list
      // empty, and that empty list is still passed to setFormats; for example, "QR" instead of
      // "QR_CODE" adds nothing.
      switch (barcodeFormat) {
        case "QR_CODE":
          formats.add(BarcodeFormat.QRCODE);
          break;
        case "EAN_8":
          formats.add(BarcodeFormat.EAN8);
          break;
        case "EAN_13":
          formats.add(BarcodeFormat.EAN13);
          break;
        case "CODE_128":
          formats.add(BarcodeFormat.CODE128);
          break;
        case "CODE_39":
          formats.add(BarcodeFormat.CODE39);
          break;
        case "CODE_93":
          formats.add(BarcodeFormat.CODE93);
          break;
        case "CODABAR":
          formats.add(BarcodeFormat.CODABAR);
          break;
        case "PDF_417":
          formats.add(BarcodeFormat.PDF417);
          break;
        case "UPC_A":
          formats.add(BarcodeFormat.UPCA);
          break;
        case "UPC_E":
          formats.add(BarcodeFormat.UPCE);
          break;
      }
      scannerView.setFormats(formats);
    }
    setContentView(scannerView);
  }

  @Override
  public void onResume() {
    super.onResume();
    // The handler is set on every resume, before the camera starts, so scans after a return from
    // the background still reach handleResult.
    scannerView.setResultHandler(this);
    scannerView.startCamera();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Stopping here releases the camera whenever the activity leaves the foreground, and onResume
    // starts it again.
    scannerView.stopCamera();           // Stop camera on pause
  }

  @Override
  public void handleResult(Result rawResult) {
    Intent returnIntent = new Intent();
    // CONTENTS holds the decoded text. FORMAT holds the numeric format id, not the name used in
    // the request extra.
    returnIntent.putExtra("CONTENTS", rawResult.getContents());
    returnIntent.putExtra("FORMAT", rawResult.getBarcodeFormat().getId());
    setResult(RESULT_OK, returnIntent);
    // Finishing right after setResult means only the first decoded code is returned.
    finish();
  }
}
