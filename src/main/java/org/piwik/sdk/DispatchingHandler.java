package org.piwik.sdk;

import android.os.Handler;
import android.os.Message;

public class DispatchingHandler extends Handler {
    private boolean started = false;
    private Dispatchable<Integer> dispatchable;

    public DispatchingHandler(Dispatchable<Integer> dispatchable) {
        this.dispatchable = dispatchable;
    }

    @Override
    public void handleMessage(Message msg) {
        // 0 dispatches and reschedules itself after the interval; 1 cancels the pending dispatch.
        switch (msg.what) {
            case 0:
                long dispatchInterval = dispatchable.getDispatchIntervalMillis();
                // Intervals under one second neither dispatch nor reschedule, so the loop ends and
                // started is cleared for the next start.
                if (dispatchInterval >= 1000) {
                    started = true;
                    // A dispatch still running is skipped, but the next tick is still scheduled.
                    if (!dispatchable.isDispatching()) {
                        dispatchable.dispatch();
                    }
                    // Rereads the interval each tick, so changes apply from the next one.
                    sendEmptyMessageDelayed(0, dispatchInterval);
                } else {
                    started = false;
                }
                break;
            case 1:
                removeMessages(0);
                break;
            default:
                removeMessages(0);
                removeMessages(1);
        }
    }

    /**
     * Starts dispatching.
     * Does nothing if it's already dispatching.
     */
    public void start() {
        if (!isStarted()) {
            started = true;
            sendEmptyMessage(0);
        }
    }

    /**
     * Stops dispatching.
     * Does nothing if it's already stopped.
     */
    public void stop() {
        if (isStarted()) {
            started = false;
            // The pending tick is removed at once rather than by a cancel message, which would
            // also remove the first tick of a start() made before it is handled.
            removeMessages(0);
        }
    }

    public boolean isStarted() {
        return started;
    }
}
