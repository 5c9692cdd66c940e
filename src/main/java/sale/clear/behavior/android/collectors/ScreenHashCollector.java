/*
 * Builds one string from display metrics, configuration values and display properties, hashes it
 * with MurmurHash3, and stores the hash as DisplayHash before reporting completion. Each part
 * comes from its own method called via Invoke.secureRun. The parts are concatenated with no
 * separator.
 */
package sale.clear.behavior.android.collectors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.crypto.MurmurHash3;
import sale.clear.behavior.android.helpers.Invoke;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

public class ScreenHashCollector extends VariablesCache implements Collector {

    private final Context mContext;

    public ScreenHashCollector(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void start() {
        // The order of the three parts is part of the hash, so reordering changes it on every
        // device.
        String logTextForHashing = Invoke.secureRun(this::getDisplayMetricsInfo) +
                Invoke.secureRun(this::getConfigurationInfo) +
                Invoke.secureRun(this::getDisplayInfo);

        // Because fields are joined with no separator, different splits give the same text: 12
        // then 3, and 1 then 23, both become 123.
        super.addCache("DisplayHash", MurmurHash3.hash128x64Seed31(logTextForHashing));

        CollectorExecutionManager.collectFinished(ScreenHashCollector.class);
    }

    @SuppressLint({"ObsoleteSdkInt", "DefaultLocale"})
    private String getDisplayInfo() {
        StringBuilder builder = new StringBuilder();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        // The display ID is appended at both the start and the end of this part.
        Integer id = display.getDisplayId();

        builder.append(id);

        float refreshRate = display.getRefreshRate();

        builder.append(refreshRate);

        // Each version guard adds a field only on newer devices, so the same screen can hash
        // differently after an OS upgrade crosses API 23, 24 or 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Display.Mode mode = display.getMode();

            // The mode is appended through its toString text.
            builder.append(mode);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isHdr = display.isHdr();
            builder.append(isHdr);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Display.HdrCapabilities hdrCapabilities = display.getHdrCapabilities();

            // HDR type codes are joined with no separator; types 1 and 2 give 12.
            String log = IntStream.of(hdrCapabilities.getSupportedHdrTypes())
                    .mapToObj(String::valueOf)
                    .collect(Collectors.joining(""));
            builder.append(log);
        }

        id = display.getDisplayId();

        builder.append(id);

        return builder.toString();
    }

    private String getConfigurationInfo() {
        StringBuilder builder = new StringBuilder();
        Configuration config = mContext
                .getResources()
                .getConfiguration();

        // colorMode exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.append(config.colorMode);
        }

        // mcc is the mobile country code held in the configuration, so a SIM from another country
        // changes the hash.
        builder.append(config.keyboard)
                .append(config.mcc)
                .append(config.touchscreen)
                .append(config.uiMode);

        return builder.toString();
    }

    private String getDisplayMetricsInfo() {
        DisplayMetrics metrics = mContext.getResources()
                .getDisplayMetrics();

        StringBuilder displayBuilder = new StringBuilder();
        // Floats such as xdpi and scaledDensity append in Java's default text form, for example
        // 403.411, and run straight into the integer fields.
        displayBuilder.append(metrics.xdpi)
                .append(metrics.densityDpi)
                .append(metrics.heightPixels)
                .append(metrics.widthPixels)
                .append(metrics.scaledDensity);

        return displayBuilder.toString();
    }
}
