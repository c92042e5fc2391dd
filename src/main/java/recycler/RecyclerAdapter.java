/*
 * Base adapter for the app's lists, which bind ItemHolder rows. The notifier field forwards each
 * call unchanged to this adapter's own notify and register methods, so code holding only the
 * notifier can still signal changes.
 */
package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The app's list adapter base; notifier stands for the adapter's observable.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {
    public final Notifier notifier = new Notifier();

    /**
     * As an inner class, each Notifier is bound to the adapter that created it.
     */
    public final class Notifier {
        public void notifyItemRangeRemoved(int start, int count) {
            RecyclerAdapter.this.notifyItemRangeRemoved(start, count);
        }

        public void notifyItemRangeChanged(int start, int count, Object payload) {
            RecyclerAdapter.this.notifyItemRangeChanged(start, count, payload);
        }

        public void notifyItemRangeInserted(int start, int count) {
            RecyclerAdapter.this.notifyItemRangeInserted(start, count);
        }

        public void notifyItemMoved(int from, int to) {
            RecyclerAdapter.this.notifyItemMoved(from, to);
        }

        public void registerObserver(RecyclerView.AdapterDataObserver observer) {
            RecyclerAdapter.this.registerAdapterDataObserver(observer);
        }
    }
}
