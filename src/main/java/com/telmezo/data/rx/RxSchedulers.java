/*
 * Scheduler that runs each task by posting it to a Handler on the main looper, so
 * observeOn(mainThread()) delivers on the UI thread.
 */
package com.telmezo.data.rx;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Schedulers of the app.
 */
public abstract class RxSchedulers {

    static private final Scheduler _mainThread = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    static public Scheduler mainThread() {
        return _mainThread;
    }
}
