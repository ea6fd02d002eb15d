/*
 * QR scanner screen for pickup-station codes. The camera runs only between onResume and onPause,
 * and scan results come back to handleResult. A code that has the pickup-station prefix followed
 * by a whole number opens CanPrintOrderActivity with that number as the "id" extra. Any other code
 * shows a hint toast and resumes the preview so the user can scan again.
 */
package com.cymezo.idpicture.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.google.zxing.Result;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.Toasts;
import com.cymezo.idpicture.ui.ActionBarActivity;
import com.cymezo.idpicture.ui.activity.order.CanPrintOrderActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends ActionBarActivity implements ZXingScannerView.ResultHandler{
    @BindView(R.id.scanner_view)
    ZXingScannerView scannerView;
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Dark status bar and transparent window background, so the camera view shows through
        // behind the toolbar.
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.Transparent));
        setColor(getResources().getColor(R.color.Text_Primary_30));
        setTitle(getString(R.string.scanner_title));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_scanner;
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is stopped on every pause, matching the start in onResume, so it is not held
        // while the screen is hidden.
        scannerView.stopCamera();
    }


    @Override
    public void handleResult(Result result) {
        if(result.getText().startsWith("camcap://us.camcap/pickup_stations/")){
            String resultStr = result.getText();
            try{
                // The text after the prefix must parse as an int: the prefix followed by "42"
                // gives id 42, while an empty suffix, letters or an out-of-range number throws and
                // falls through to the error path.
                int id = Integer.parseInt(resultStr.substring("camcap://us.camcap/pickup_stations/".length(),resultStr.length()));
                start(new Intent(this,CanPrintOrderActivity.class).putExtra("id",id));
            }catch (NumberFormatException e){
                showScanError();
            }
        }else {
            showScanError();
        }
    }

    private void showScanError(){
        Toasts.showToast(getString(R.string.scanner_hint));
        // Resuming the preview is what allows another code to be scanned; the success path does
        // not resume, because it leaves for the order screen.
        scannerView.resumeCameraPreview(this);
    }
}
