/*
 * RecyclerView adapter over a list of Objects. Creation is split into building the item view and
 * wrapping it in a holder, both left to subclasses. Binding wires the row's click and long-click
 * to the adapter's listeners, then hands off to onBindItemViewHolder. addData and clear edit the
 * list and redraw the whole list.
 */
package cn.mivano.library.adapter.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** RecyclerView adapter over a plain list; subclasses create and bind the item views. */
public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter<RecyclerBaseAdapter.ViewHolder> {

    /** Told of a tap on a row, with the row's holder. */
    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ViewHolder holder, int position);
    }

    /**
     * Exposed by reference through getData, so callers who edit it directly must notify the
     * adapter themselves.
     */
    protected List<Object> _data = new ArrayList<Object>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    /**
     * Convenience for subclasses building views in onCreateItemView.
     */
    public static LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    protected abstract View onCreateItemView(ViewGroup parent, int viewType);

    protected abstract ViewHolder onCreateItemViewHolder(View itemView, int viewType);

    /**
     * Empty by default; subclasses override it to fill the row.
     */
    public void onBindItemViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is created first, so subclasses can pick the layout per viewType separately
        // from the holder class.
        return onCreateItemViewHolder(onCreateItemView(parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The listeners are reattached on every bind and read the listener fields at click time. A
        // listener set later therefore still works for rows already on screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not captured at bind time, so a row
                // shifted by later inserts reports its current place. It may be
                // RecyclerView.NO_POSITION while an update is pending.
                if (onItemClickListener != null) onItemClickListener.onItemClick(holder, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener this returns false, leaving the long press unconsumed.
                return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(holder, holder.getAdapterPosition());
            }
        });
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return _data.size();
    }

    public List<Object> getData() {
        return _data;
    }

    public Object getItem(int position) {
        return _data.get(position);
    }

    public void addData(List<?> data) {
        // A null list adds nothing but still triggers a redraw.
        if (data != null) _data.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        _data.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so subclasses can tell which layout this holder wraps.
         */
        public final int viewType;

        public ViewHolder(int viewType, View itemView) {
            super(itemView);
            this.viewType = viewType;
        }
    }
}
