// Stand-in for me.dm7.barcodescanner:zxing (ZXingScannerView), which the registry does not serve and
// which needs a camera: a plain view with no preview. While the camera is "started", a code handed to
// entregarCodigo reaches the result handler as a scanned QR code, as the real view does after a scan.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;
    private boolean cameraLigada;

    public ZXingScannerView(Context context) {
        super(context);
    }

    public ZXingScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * Empty: the library draws a square viewfinder when this is set, and this view draws none.
     */
    public void setSquareViewFinder(boolean set) { }

    public void startCamera() {
        cameraLigada = true;
    }

    public void stopCamera() {
        cameraLigada = false;
    }

    /** Hands a scanned code to the result handler; like the real view, only while the camera runs. */
    public void entregarCodigo(String texto) {
        if (cameraLigada && resultHandler != null) {
            ResultHandler handler = resultHandler;
            resultHandler = null;
            handler.handleResult(new Result(texto, null, null, BarcodeFormat.QR_CODE));
        }
    }
}
