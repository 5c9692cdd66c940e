/*
 * Runs each collector as a separate task on one shared cached thread pool and tracks, in a
 * concurrent set keyed by collector class, which collectors have reported. execute clears a
 * class's mark and then submits its start through Invoke.secureRun. A collector calls
 * collectFinished when it reports, and isFinished reads the mark. Because marks are keyed by
 * class, two instances of the same collector class share one mark.
 */
package sale.clear.behavior.android.manager;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sale.clear.behavior.android.collectors.Collector;
import sale.clear.behavior.android.helpers.Invoke;

/**
 * Runs collectors off the calling thread and records which ones have reported their values.
 * Collectors report from worker threads and the main looper, some more than once, some never.
 */
public final class CollectorExecutionManager {

    /**
     * A cached pool makes new threads as tasks arrive and reuses idle ones, and nothing in this
     * class ever shuts it down.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    /**
     * The set is backed by a ConcurrentHashMap because worker threads and the main looper add,
     * remove and read without any lock.
     */
    private static final Set<Class<?>> sFinished =
            Collections.newSetFromMap(new ConcurrentHashMap<Class<?>, Boolean>());

    /**
     * Each collector runs as its own task, so one that throws does not stop the others. Its
     * finished mark is dropped until it reports again.
     */
    static void execute(Collector collector) {
        sFinished.remove(collector.getClass());
        sExecutor.execute(() -> Invoke.secureRun(collector::start));
    }

    public static void collectFinished(Class<?> collectorClass) {
        sFinished.add(collectorClass);
    }

    public static boolean isFinished(Class<?> collectorClass) {
        return sFinished.contains(collectorClass);
    }
}
