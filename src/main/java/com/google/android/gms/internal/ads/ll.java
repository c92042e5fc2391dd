/*
 * A frame that fills its parent and wraps one child view, so every touch passing through can be
 * reported to an observer without being taken from the child. Clearing the frame also destroys any
 * children of type Xe once they are detached.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import touch.TouchObserver;

public final class ll
        extends FrameLayout {

    public final TouchObserver touchObserver;

    public ll(Context context, View view, TouchObserver touchListener) {
        super(context);
        // MATCH_PARENT in both directions lets the frame cover the whole area its parent gives it.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        addView(view);
        this.touchObserver = touchListener;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        touchObserver.observe(motionEvent);
        // Returning false never intercepts, so the child still gets the whole gesture; the
        // observer only sees each event on the way down.
        return false;
    }

    @Override
    public final void removeAllViews() {
        // Xe children are gathered before removal, because removal empties the child list; destroy
        // is called only after they are detached.
        ArrayList arrayList = new ArrayList();
        for (int childIndex = 0; childIndex < getChildCount(); childIndex++) {
            View childAt = getChildAt(childIndex);
            if (childAt != null && (childAt instanceof Xe)) {
                arrayList.add((Xe) childAt);
            }
        }
        super.removeAllViews();
        int size = arrayList.size();
        for (int viewIndex = 0; viewIndex < size; viewIndex++) {
            ((Xe) arrayList.get(viewIndex)).destroy();
        }
    }
}
