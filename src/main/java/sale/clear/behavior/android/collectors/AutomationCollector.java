/*
 * Stores the result of AutomationDetector.isAutomationToolDetected under IsAutomation. Its start
 * does not call CollectorExecutionManager.collectFinished.
 */
package sale.clear.behavior.android.collectors;

import android.content.Context;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.collectors.automation.AutomationDetector;

public class AutomationCollector extends VariablesCache implements Collector {

    private final Context mContext;

    public AutomationCollector(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void start() {
        addCache("IsAutomation", AutomationDetector.isAutomationToolDetected());
    }

}
