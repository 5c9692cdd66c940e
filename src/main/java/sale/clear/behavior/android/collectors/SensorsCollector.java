/*
 * Lists every sensor from SensorManager and concatenates a text description of each, taken from
 * SensorInfo. It stores a CryptoHelper encoding of that text as SensorsHash and the number of
 * sensors as SensorsCount, then reports completion. The order in which the system returns sensors
 * determines the concatenated text.
 */
package sale.clear.behavior.android.collectors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import sale.clear.behavior.android.cache.VariablesCache;
import sale.clear.behavior.android.collectors.sensors.SensorInfo;
import sale.clear.behavior.android.helpers.CryptoHelper;
import sale.clear.behavior.android.helpers.StringHelper;
import sale.clear.behavior.android.manager.CollectorExecutionManager;

public class SensorsCollector extends  VariablesCache implements Collector {

    private final Context mContext;

    public SensorsCollector(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void start() {
        List<Sensor> sensors = getAllSensors();
        StringBuilder concatenationString = new StringBuilder();

        // The loop runs on a single thread, so this counter ends equal to the list size.
        AtomicInteger countSensors = new AtomicInteger();
        for (Sensor sensor : sensors) {
            concatenationString.append(getSensorInfoText(sensor));
            countSensors.getAndIncrement();
        }

        addHash(concatenationString);
        addSensorCount(countSensors.get());
        CollectorExecutionManager.collectFinished(SensorsCollector.class);
    }

    private void addSensorCount(int count) {
        super.addCache("SensorsCount", String.valueOf(count));
    }

    @SuppressLint("ObsoleteSdkInt")
    private void addHash(StringBuilder concatenationString) {
        // The hash is skipped below API 19 or when no sensor text was produced. A device reporting
        // no sensors still gets SensorsCount 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                StringHelper.isNotNullOrEmpty(concatenationString)) {
            super.addCache("SensorsHash",
                    CryptoHelper.EncodeString(concatenationString.toString())
            );
        }
    }

    private List<Sensor> getAllSensors() {

        SensorManager sensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ALL requests every sensor type in one list.
        return sensorManager.getSensorList(Sensor.TYPE_ALL);
    }

    private String getSensorInfoText(@NonNull Sensor sensor) {
        SensorInfo sensorInfo = new SensorInfo(sensor);
        return sensorInfo.getInfo();
    }
}
