/*
 * Keeps references to the text views of one log row, plus the row's LogGroup kind. The constructor
 * only passes the view on to ItemHolder, so the code that creates the holder must assign each
 * field.
 */
package app.equity;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import recycler.ItemHolder;

import app.model.LogGroup;

public final class LogViewHolder extends ItemHolder {

        public AppCompatTextView totalView;
        public AppCompatTextView noteView;
        public AppCompatTextView dateView;
        public AppCompatTextView amountView;
        public AppCompatTextView statusView;
        public AppCompatTextView categoryView;
        public AppCompatTextView labelView;
        public AppCompatTextView priceView;
        public AppCompatTextView quantityView;
        public AppCompatTextView accountView;
        /**
         * Stored with the views, so the row's log group can be read while binding.
         */
        public LogGroup kind;

        public LogViewHolder(View itemView) {
            super(itemView);
        }
}
