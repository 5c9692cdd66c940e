/*
 * Uses the same scheme as MemoryCache but on the PrimaryCache file. A static map is loaded once
 * from preferences. Each add is written both to the map and, through apply, to disk without
 * waiting for the write to finish.
 */
package sale.clear.behavior.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedPrefsCache {

    private static ConcurrentHashMap<String, String> cache;
    private final SharedPreferences prefs;

    public SharedPrefsCache(Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("PrimaryCache", Context.MODE_PRIVATE);

        synchronized (SharedPrefsCache.class) {
            if (cache == null) {
                cache = new ConcurrentHashMap<>();

                for (Map.Entry<String, ?> entries : prefs.getAll().entrySet()) {
                    cache.putIfAbsent(entries.getKey(), String.valueOf(entries.getValue()));
                }

            }
        }
    }

    public synchronized void add(String key, String value) {
        cache.put(key, value);
        SharedPreferences.Editor editorPrefs = prefs.edit();
        editorPrefs.putString(key, value);
        editorPrefs.apply();
    }

    /**
     * Checks the map first. A key missing there falls back to the preferences file, and def is
     * returned only if the file lacks the key too.
     */
    public synchronized String get(String key, String def) {
        if (cache.containsKey(key)) {
            return cache.get(key);
        }
        return prefs.getString(key, def);
    }

    /**
     * Empties both the shared map and the file, so every instance sees the cleared state.
     */
    public synchronized void clear() {
        cache.clear();
        SharedPreferences.Editor editorPrefs = prefs.edit();
        editorPrefs.clear();
        editorPrefs.apply();
    }

    public synchronized Map<String, String> getAll() {
        return cache;
    }

}
