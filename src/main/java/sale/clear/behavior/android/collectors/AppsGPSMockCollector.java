/*
 * Scans the installed applications for ones that request ACCESS_MOCK_LOCATION, excluding the host
 * app itself. It stores the count of matches and a list of them produced by
 * ListHelper.convertToString. The scan runs synchronously inside start, after which the collector
 * reports finished.
 */
package sale.clear.behavior.android.collectors;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.helpers.ListHelper;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

public class AppsGPSMockCollector extends VariablesCache implements Collector {

    private static final String PARAM_MOCK_GPS = "AppsMockGPS";
    private static final String PARAM_COUNT_MOCK_GPS = "AppsMockGPSCount";

    private final Context mContext;

    public AppsGPSMockCollector(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void start() {
        collectMockVariables();
        CollectorExecutionManager.collectFinished(AppsGPSMockCollector.class);
    }

    public void collectMockVariables() {
        PackageManager packageManager = mContext.getPackageManager();
        List<ApplicationInfo> applications = packageManager
                .getInstalledApplications(PackageManager.GET_META_DATA);

        List<String> mockLocationApps = new ArrayList<>();
        // Each package is queried separately for its permissions. A lookup that throws, for
        // example for an app removed mid-scan, skips only that package.
        for (ApplicationInfo applicationInfo : applications) {
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                String[] requestedPermissions = packageInfo.requestedPermissions;

                // An app that requests no permissions has a null array rather than an empty one.
                if (requestedPermissions == null)
                    continue;

                for (String permission : requestedPermissions) {
                    if (permission.equals(Manifest.permission.ACCESS_MOCK_LOCATION) &&
                            !applicationInfo.packageName.equals(mContext.getPackageName())) {
                        // ApplicationInfo.name is the optional Application class name and is often
                        // null. In that case the placeholder unknown is added, so the list length
                        // still matches the stored count.
                        if (applicationInfo.name != null)
                            mockLocationApps.add(applicationInfo.name);
                        else mockLocationApps.add("unknown");
                    }
                }
            } catch (Exception ignored) { }
        }
        // The count comes from the list size; for example, two matching apps store 2.
        super.addCache(PARAM_COUNT_MOCK_GPS, String.valueOf(mockLocationApps.size()));
        super.addCache(PARAM_MOCK_GPS, ListHelper.convertToString(mockLocationApps));
    }

}
