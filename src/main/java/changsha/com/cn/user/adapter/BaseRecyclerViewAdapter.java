/*
 * Holds the list and the listeners, and ties them to rows at bind time. onBindViewHolder points
 * each ViewHolder back at the adapter and makes it the click handler of the row and of any
 * registered child view. The holder then forwards each click to dispatchClick or
 * dispatchLongClick. Those read the current position and pass along the RecyclerView recorded in
 * onAttachedToRecyclerView, which is null while the adapter is detached. A listener reaches a row
 * only at its next bind, so listeners set after binding miss rows already on screen.
 */
package changsha.com.cn.user.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T: data access, and item, child-view and long clicks
 * reported with the RecyclerView and the row position. Subclasses create and bind the rows.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends BaseRecyclerViewAdapter.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    /**
     * Never null: setData and clearData put a new empty list in place of a null.
     */
    private List<T> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;

    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mItemLongClickListener;
    /** 子控件 id -> 点击监听 */
    private final SparseArray<OnChildClickListener> mChildClickListeners = new SparseArray<>();

    public BaseRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public int getColor(int id) {
        return ContextCompat.getColor(mContext, id);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Shows the given list (the adapter keeps the list itself).
     */
    public void setData(List<T> data) {
        // A null list becomes a new empty list, so getItemCount and getData never see null.
        mData = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setItem(int position, T item) {
        // notifyItemChanged redraws only this row. set throws for a position outside the list, and
        // also throws if the list given to setData does not allow set.
        mData.set(position, item);
        notifyItemChanged(position);
    }

    public void clearData() {
        mData = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    public void setOnChildClickListener(int id, OnChildClickListener listener) {
        // One listener per view id; registering the same id again replaces the earlier listener.
        mChildClickListeners.put(id, listener);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that listeners receive the RecyclerView the click came from.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    /**
     * Hooks the row's views to the listeners, then lets the subclass bind the row (a subclass
     * that sets its own listener on the same view replaces this one).
     */
    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        ((ViewHolder) holder).adapter = this;
        // The row becomes clickable only when a listener is set.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(holder);
        }
        if (mItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(holder);
        }
        // Each registered id is looked up inside the row; a row whose layout lacks that id is
        // skipped.
        for (int i = 0; i < mChildClickListeners.size(); i++) {
            View child = holder.itemView.findViewById(mChildClickListeners.keyAt(i));
            if (child != null) {
                child.setOnClickListener(holder);
            }
        }
        // The base call ends in the two-argument onBindViewHolder, where the subclass binds the
        // row.
        super.onBindViewHolder(holder, position, payloads);
    }

    private void dispatchClick(ViewHolder holder, View view) {
        // The position is read at click time, not at bind time, so it stays right after inserts or
        // removals above the row; NO_POSITION, for example during a removal, drops the click.
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The row itself goes to the item listener; any other view is matched to a child listener
        // by its id.
        if (view == holder.itemView) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(mRecyclerView, view, position);
            }
        } else {
            OnChildClickListener listener = mChildClickListeners.get(view.getId());
            if (listener != null) {
                listener.onChildClick(mRecyclerView, view, position);
            }
        }
    }

    private boolean dispatchLongClick(ViewHolder holder, View view) {
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION || mItemLongClickListener == null) {
            // Returning false tells the view that the long click was not consumed.
            return false;
        }
        return mItemLongClickListener.onItemLongClick(mRecyclerView, view, position);
    }

    /**
     * Row holder: built from a layout id or a view; findViewById looks inside the row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Set on every bind. It is null before the first bind, and clicks are ignored then.
         */
        private BaseRecyclerViewAdapter<?, ?> adapter;

        public ViewHolder(ViewGroup parent, int layoutId) {
            this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The cast is unchecked, so asking for the wrong view type throws ClassCastException at
         * the caller's assignment.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            return (V) itemView.findViewById(id);
        }

        @Override
        public void onClick(View v) {
            if (adapter != null) {
                adapter.dispatchClick(this, v);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return adapter != null && adapter.dispatchLongClick(this, v);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface OnChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }
}
