/*
 * Packs an operation code, a target, an int argument and a payload into a Runnable so the work can
 * be posted and performed later. Code 0 walks a copy-on-write set of entries; every other code
 * forwards the argument and payload to the target's t method.
 */
package com.google.android.gms.internal.ads;

import events.EventPayload;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public final class Il implements Runnable {

    public final int opType;
    public final Object target;

    public final int argument;
    public final Object payload;

    /**
     * The argument comes first here, ahead of the operation code, unlike the field order.
     */
    public Il(int argument, int opType, Object target, Object payload) {
        this.opType = opType;
        this.target = target;
        this.argument = argument;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (opType) {
            case 0:
                // For code 0 the target must be a CopyOnWriteArraySet of rm entries and the
                // payload a Ul; a wrong type fails here with a ClassCastException.
                CopyOnWriteArraySet listeners = (CopyOnWriteArraySet) target;
                int argument = this.argument;
                Ul invoker = (Ul) this.payload;
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    rm entry = (rm) it.next();
                    // Entries whose d flag is set are skipped entirely.
                    if (!entry.d) {
                        // -1 means there is no argument to pass, so only the flag and the k_4 call
                        // happen.
                        if (argument != -1) {
                            entry.b.d(argument);
                        }
                        entry.c = true;
                        invoker.k_4(entry.a);
                    }
                }
                return;
            // Any code other than 0 lands here, so the target must be an sw and the payload an
            // EventPayload.
            default:
                ((sw) target).t(this.argument, (EventPayload) this.payload);
            }
    }
}
