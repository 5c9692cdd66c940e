/*
 * Splits each line at its first colon and trims both sides, so any later colons stay in the value.
 * Lines with no colon, or that start with one, are skipped. For example, "processor : 0" followed
 * by "processor : 1" leaves processor = 0.
 */
package sale.clear.behavior.android.collectors.cpu.readers;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the "key : value" lines of /proc/cpuinfo. A key repeated for every core keeps its first
 * value; an unreadable file gives an empty map.
 */
public class CpuInfoKeyPairValueReader {

    private static final String CPU_INFO_PATH = "/proc/cpuinfo";

    public Map<String, String> getReadValues() {
        Map<String, String> values = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(CPU_INFO_PATH))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int separator = line.indexOf(':');
                if (separator > 0) {
                    String key = line.substring(0, separator).trim();
                    // First occurrence wins, so per-core keys report the values of the first core
                    // listed.
                    if (!values.containsKey(key)) {
                        values.put(key, line.substring(separator + 1).trim());
                    }
                }
            }
        } catch (IOException ignored) { }
        return values;
    }
}
