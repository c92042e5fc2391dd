package com.tornerel.bbudget.Datatypes;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A one-shot observer: after ON_CREATE it removes itself, so later lifecycle events no longer
 * reach it.
 */
class OnCreateObserver implements LifecycleEventObserver {
    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_CREATE) {
            // Watches for ON_CREATE alone, so it stops observing once the owner is created.
            source.getLifecycle().removeObserver(this);
        }
    }
}
