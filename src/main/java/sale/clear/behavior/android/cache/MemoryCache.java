/*
 * Holds string key-value pairs in a static map shared by all instances and mirrors each write into
 * the private SharedPreferences file SecondaryCache. The first constructor call fills the map from
 * that file, converting each stored value with String.valueOf. Later instances reuse the same map.
 */
package sale.clear.behavior.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryCache {

    private static ConcurrentHashMap<String, String> cache;
    private final SharedPreferences prefs;

    public MemoryCache(Context context) {
        prefs = context.getApplicationContext()
                .getSharedPreferences("SecondaryCache", Context.MODE_PRIVATE);

        // The class lock makes the null check and the fill happen once, even when several
        // instances are built at the same time.
        synchronized (MemoryCache.class) {
            if (cache == null) {
                cache = new ConcurrentHashMap<>();

                for (Map.Entry<String, ?> entries : prefs.getAll().entrySet()) {
                    cache.putIfAbsent(entries.getKey(), String.valueOf(entries.getValue()));
                }
            }
        }
    }

    public synchronized void add(Map<String, String> map) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
    }

    public synchronized void add(String key, String value) {
        cache.put(key, value);
        SharedPreferences.Editor editorPrefs = prefs.edit();
        editorPrefs.putString(key, value);
        editorPrefs.apply();
    }

    /**
     * Returns the live shared map, not a copy, so later adds show through the returned reference.
     */
    public synchronized Map<String, String> getAll() {
        return cache;
    }

    public synchronized String get(String key) {
        return cache.get(key);
    }

}
