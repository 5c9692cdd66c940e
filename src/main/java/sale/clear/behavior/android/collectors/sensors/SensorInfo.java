/*
 * Describes one Sensor as a single string by appending its properties one after another, with no
 * separators. Newer properties come first, and only when the API level provides them. Each read
 * goes through Invoke.secureRun with a default of the matching type. The number and order of
 * fields depend on the API level, so strings built on different versions do not line up field by
 * field.
 */
package sale.clear.behavior.android.collectors.sensors;

import android.hardware.Sensor;

import sale.clear.behavior.android.helpers.Invoke;

public class SensorInfo {
    private final Sensor _sensor;

    public SensorInfo(Sensor sensor) {
        _sensor = sensor;
    }

    public String getInfo() {
        StringBuilder result = new StringBuilder();

        // isWakeUpSensor needs API 21. getId, isAdditionalInfoSupported and isDynamicSensor need
        // API 24.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            result.append(Invoke.secureRun(_sensor::isWakeUpSensor, false));
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            result.append(Invoke.secureRun(_sensor::getId, 0));
            result.append(Invoke.secureRun(_sensor::isAdditionalInfoSupported, false));
            result.append(Invoke.secureRun(_sensor::isDynamicSensor, false));
        }

        // With no delimiter, adjacent values merge. For example, name "A", vendor "B" and version
        // 1 append as "AB1".
        result.append(Invoke.secureRun(_sensor::getName, ""));
        result.append(Invoke.secureRun(_sensor::getVendor, ""));
        result.append(Invoke.secureRun(_sensor::getVersion, 0));
        result.append(Invoke.secureRun(_sensor::getType, 0));
        result.append(Invoke.secureRun(_sensor::getResolution, 0.0F));
        result.append(Invoke.secureRun(_sensor::getMaximumRange, 0.0F));

        return result.toString();
    }
}
