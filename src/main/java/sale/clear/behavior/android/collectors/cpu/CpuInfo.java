/*
 * Gathers CPU architecture, core count, manufacturer, model and current frequency into string
 * fields. start() must run before the getters; until then every getter returns null. setInfo reads
 * one key-value map from CpuInfoKeyPairValueReader and passes it to three setters, while the
 * frequency comes from a separate CpuFrequencyKeyPairValueReader. Each setter runs in its own
 * Invoke.secureRun call.
 */
package sale.clear.behavior.android.collectors.cpu;

import android.os.Build;

import java.util.Map;

import sale.clear.behavior.android.collectors.cpu.readers.CpuFrequencyKeyPairValueReader;
import sale.clear.behavior.android.collectors.cpu.readers.CpuInfoKeyPairValueReader;
import sale.clear.behavior.android.helpers.Invoke;
import sale.clear.behavior.android.helpers.StringHelper;

public class CpuInfo {

    /**
     * Architecture-revision
     */
    private String mArchitectureRevision;

    /**
     * Manufacturer
     */
    private String mManufacturer;

    /**
     * Model
     */
    private String mModel;

    /**
     * Number of CPU Cores
     */
    private String mCores;

    /**
     * Current CPU Frequency
     */
    private String mCurrentFrequency;

    public void start() {
        setInfo();
    }

    public String getArchitectureRevision() {
        return mArchitectureRevision;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getModel() {
        return mModel;
    }

    public String getCpuCores() {
        return mCores;
    }

    public String getCurrentFrequency() {
        return mCurrentFrequency;
    }

    private void setInfo() {
        Map<String, String> readValues = new CpuInfoKeyPairValueReader().getReadValues();

        Invoke.secureRun(() -> setArchitecture(readValues));
        Invoke.secureRun(() -> setCpuCores(readValues));
        Invoke.secureRun(() -> setHardwareInfo(readValues));
        Invoke.secureRun(this::setCurrentFrequency);
    }

    private void setArchitecture(Map<String, String> readValues) {
        // Below API 21 Build.SUPPORTED_ABIS is not used and the field stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StringBuilder stringBuilder = new StringBuilder();

            // Index 0 is the device's most preferred ABI. Example: "arm64-v8a" with "CPU revision"
            // 4 becomes "arm64-v8a-4", and with no revision it stays "arm64-v8a".
            String currentCpuArchitecture = Build.SUPPORTED_ABIS[0];
            stringBuilder.append(currentCpuArchitecture);

            String revision = getRevision(readValues);
            if (StringHelper.isNotNullOrEmpty(revision)) {
                stringBuilder.append("-");
                stringBuilder.append(revision);
            }

            mArchitectureRevision = stringBuilder.toString();
        }
    }

    private String getRevision(Map<String, String> readValues) {
        return readValues.get("CPU revision");
    }

    private void setCpuCores(Map<String, String> readValues) {
        mCores = readValues.get("cpu cores");
        // When the map has no "cpu cores" entry, the count falls back to the processors the
        // runtime reports, as a decimal string.
        if (StringHelper.isNullOrEmpty(mCores)) {
            mCores = String.valueOf(Runtime.getRuntime().availableProcessors());
        }
    }

    private void setHardwareInfo(Map<String, String> readValues) {
        String soc = readValues.get("Hardware");
        // Without a "Hardware" entry, the "vendor_id" and "model name" keys are used instead, and
        // a missing key leaves that field null.
        if (StringHelper.isNullOrEmpty(soc)) {
            mManufacturer = Invoke.secureRun(() -> readValues.get("vendor_id"));
            mModel = Invoke.secureRun(() -> readValues.get("model name"));
            return;
        }

        if (StringHelper.isNotNullOrEmpty(soc)) {
            // Example: "VendorA, ChipB" gives manufacturer "VendorA" and model "ChipB". The
            // manufacturer is not trimmed, and the model is trimmed of the space after the comma.
            String[] contentSplit = soc.split(",");
            mManufacturer = contentSplit[0];
            setCpuModel(contentSplit);
        }
    }

    private void setCurrentFrequency() {
        Map<String, String> readValues = new CpuFrequencyKeyPairValueReader().getReadValues();
        mCurrentFrequency = readValues.get("CpuFrequency");
    }

    private void setCpuModel(String[] contentSplit) {
        // A value with no comma sets only the manufacturer and leaves the model null.
        if (contentSplit.length > 1) {
            mModel = contentSplit[1].trim();
        }
    }
}
