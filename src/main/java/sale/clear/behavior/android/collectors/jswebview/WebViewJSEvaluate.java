/*
 * Runs JavaScript snippets in an offscreen WebView and stores each string result in a map under
 * its key. Results arrive asynchronously through the evaluateJavascript callback. When the number
 * of stored results equals the size passed with the call, the whole map goes to the observer and
 * the WebView is destroyed. Callers therefore pass the same size for every snippet in one batch.
 */
package sale.clear.behavior.android.collectors.jswebview;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import sale.clear.behavior.android.collectors.observer.JavaScriptObserver;

public class WebViewJSEvaluate {
    private final WebView mWebView;
    private final Map<String, String> mVariables;
    private final Context mContext;
    private final JavaScriptObserver mObserver;

    public WebViewJSEvaluate(Context context, JavaScriptObserver observer) {
        mWebView = new WebView(context);
        mVariables = new HashMap<>();
        mContext = context;
        mObserver = observer;
    }

    public void setResultJavascriptFunction(String key, String value, int size) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript exists only from KitKat. Below that nothing is evaluated, so the
            // size is never reached and the observer is never notified.
            mWebView.evaluateJavascript(value, s -> callbackResult(key, s, size));
        }
    }

    private void callbackResult(String key, String value, int size) {
        // The callback gets the result JSON-encoded, so a string arrives wrapped in quotes. Every
        // double quote is removed, including any inside the value, so "\"abc\"" becomes abc.
        value = value.replaceAll("\"", "");
        mVariables.put(key, value);
        // A repeated key overwrites its entry instead of growing the map, so duplicate keys keep
        // the count below size.
        if(mVariables.size() == size) {
            mObserver.onCollectCompleted(mContext, mVariables);
            mWebView.destroy();
        }
    }
}
