/*
 * Takes only the first line of the sysfs file and trims surrounding whitespace. An empty file or
 * an IOException, such as a missing or unreadable path, leaves the map empty, so callers must
 * treat the key as optional.
 */
package sale.clear.behavior.android.collectors.cpu.readers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the current frequency of the first core, in kHz, under "CpuFrequency". An unreadable file
 * gives an empty map.
 */
public class CpuFrequencyKeyPairValueReader {

    private static final String CPU_FREQUENCY_PATH = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";

    public Map<String, String> getReadValues() {
        Map<String, String> values = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(CPU_FREQUENCY_PATH))) {
            String line = reader.readLine();
            if (line != null) {
                values.put("CpuFrequency", line.trim());
            }
        } catch (IOException ignored) { }
        return values;
    }
}
