/*
 * Gives every collector two write paths that drop null values: addCache for session data and
 * addCacheTrack for identifiers kept across sessions. Subclasses fill them from start().
 */
package sale.clear.behavior.android.cache;

import android.content.Context;

/**
 * Base of every collector. Session variables go to the primary cache, which a new session
 * clears; tracked identifiers go to the secondary cache, which outlives sessions.
 */
public abstract class VariablesCache {

    private final SharedPrefsCache mPrimaryCache;
    private final MemoryCache mSecondaryCache;

    /**
     * Each collector builds its own cache objects over the context it is given.
     */
    public VariablesCache(Context context) {
        mPrimaryCache = new SharedPrefsCache(context);
        mSecondaryCache = new MemoryCache(context);
    }

    public abstract void start();

    /**
     * A null value (a read that failed or is unsupported) writes nothing, since the caches reject
     * nulls.
     */
    protected void addCache(String key, String value) {
        if (value != null) {
            mPrimaryCache.add(key, value);
        }
    }

    /**
     * Same null rule as addCache, applied to the secondary cache.
     */
    protected void addCacheTrack(String key, String value) {
        if (value != null) {
            mSecondaryCache.add(key, value);
        }
    }
}
