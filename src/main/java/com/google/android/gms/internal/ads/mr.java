package com.google.android.gms.internal.ads;

import android.content.Intent;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * Classes of the shrunk build under one name: made on an owner, the ViewModelProvider of its view
 * models; made on an intent, the deep-link request the intent makes. p is the listener of a
 * mediation adapter.
 */
public final class mr {
    public final ViewModelProvider provider;
    public final Object request;
    public Object p;

    public mr(ViewModelStoreOwner owner) {
        provider = new ViewModelProvider(owner);
        request = null;
    }

    public mr(Intent intent) {
        provider = null;
        request = intent;
    }

    // get
    public final ViewModel e(Class modelClass) {
        return provider.get(modelClass);
    }
}
