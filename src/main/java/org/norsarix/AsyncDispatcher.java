/*
 * Moves event dispatch off the caller's thread. Each dispatch call wraps the event and data in a
 * Runnable, posts it to a HandlerThread's queue, and the queued calls then reach the default
 * dispatcher one at a time, in post order.
 */
package org.norsarix;

import android.os.Handler;
import android.os.HandlerThread;

import org.eventbus.core.Event;

/**
 * Hands each event to the delegate dispatcher on a background handler thread.
 */
public class AsyncDispatcher implements Dispatcher {

    Dispatcher delegate = new DefaultDispatcher();
    AsyncThread worker = new AsyncThread(AsyncDispatcher.class.getSimpleName());

    /**
     * The thread is started here because post throws until start has created the handler.
     */
    public AsyncDispatcher() {
        worker.start();
    }

    @Override
    public void dispatch(final Event event, final Object data) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                delegate.dispatch(event, data);
            }
        });
    }

    class AsyncThread extends HandlerThread {
        protected Handler handler;

        public AsyncThread(String name) {
            super(name);
        }

        public void post(Runnable runnable) {
            if (handler == null) {
                throw new NullPointerException("mAsyncHandler == null, please call start() first.");
            }
            handler.post(runnable);
        }

        @Override
        public synchronized void start() {
            super.start();
            // getLooper waits until the new thread's looper is ready, so the handler exists when
            // start returns.
            handler = new Handler(getLooper());
        }
    }
}
