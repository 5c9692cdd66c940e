/*
 * Callback that receives the collected variables once collection completes.
 */
package sale.clear.behavior.android.collectors.observer;

import android.content.Context;

import java.util.Map;

public interface JavaScriptObserver {
    void onCollectCompleted(Context context, Map<String, String> variables);
}
