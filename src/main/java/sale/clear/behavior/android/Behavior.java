/*
 * Public entry point that passes every call to a BehaviorManager it creates for itself.
 * getInstance builds a new Behavior on each call, giving the tag to the manager's constructor and
 * then the context, so two calls yield two independent managers. The two block methods swallow any
 * exception, so callers never see a failure from them.
 */
package sale.clear.behavior.android;

import android.content.Context;

import sale.clear.behavior.android.exceptions.CaptureWasStartedException;
import sale.clear.behavior.android.exceptions.SessionIDAlreadyUsedException;
import sale.clear.behavior.android.manager.BehaviorManager;

@SuppressWarnings("unused")
public class Behavior {

    private BehaviorManager mBehaviorManager;

    /**
     * Although synchronized on the class, this returns a fresh instance every time rather than a
     * shared one, so state is not shared between returned objects.
     */
    public static synchronized Behavior getInstance(Context context, String tag) {
        Behavior behaviorContext = new Behavior();
        behaviorContext.initialize(tag, context);
        return behaviorContext;
    }

    private void initialize(String tag, Context context) {
        mBehaviorManager = new BehaviorManager(tag);
        mBehaviorManager.setContext(context);
    }

    public String generateSessionID() {
        return mBehaviorManager.generateSessionID();
    }

    public void collectDeviceInformation(String sessionID) throws SessionIDAlreadyUsedException {
        mBehaviorManager.collectDeviceInformation(sessionID);
    }

    public void start() throws CaptureWasStartedException {
        mBehaviorManager.start();
    }

    public void stop() {
        mBehaviorManager.stop();
    }

    /**
     * Any exception from the manager is discarded, so this returns normally whether or not the
     * block took effect.
     */
    public void blockLocation() {
        try {
            mBehaviorManager.blockLocation();
        } catch (Exception ignored) { }
    }

    public void blockAppsList() {
        try {
            mBehaviorManager.blockAppsList();
        } catch (Exception ignored) { }
    }
}
