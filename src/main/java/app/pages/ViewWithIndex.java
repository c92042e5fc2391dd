/*
 * Pairs a view with an integer index in one mutable holder.
 */
package app.pages;

import android.view.View;

final public class ViewWithIndex {
    public View view;
    public int index;
}
