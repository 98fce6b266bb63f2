package com.bravotra.sdk.runnables;

import android.content.Context;
import android.util.Log;

/**
 * A Runnable for the SDK's posted work: whatever bravoTraRun throws is logged, so a fault in the
 * SDK never crashes the app's main thread.
 */
public abstract class BravoTraRunnable implements Runnable {

    protected final Context context;

    public BravoTraRunnable(Context context) {
        this.context = context;
    }

    /**
     * Subclasses put their work here. run is final, so the catch below cannot be bypassed.
     */
    public abstract void bravoTraRun();

    @Override
    public final void run() {
        try {
            bravoTraRun();
        } catch (Throwable e) {
            Log.e("BravoTraRunnable", "posted task failed", e);
        }
    }
}
