/*
 * Handler that holds its target only through a WeakReference, so queued messages don't keep the
 * target reachable; handleMessage forwards a message to the subclass only while the target still
 * exists and otherwise drops it.
 */
package com.oblalio.comm.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class AvoidLeakHandler<T> extends Handler {

    private WeakReference<T> objRef;

    public AvoidLeakHandler(T obj) {
        objRef = new WeakReference<T>(obj);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(objRef.get() != null)
            handleMessageEx(msg, objRef.get());
    }

    protected abstract void handleMessageEx(Message msg, T obj);
}
