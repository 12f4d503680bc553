/*
 * Backs a ListView with a list supplied by the caller. Reads go straight to the list. Each mutator
 * edits the list and then calls notifyDataSetChanged so the view redraws. Subclasses still supply
 * getView.
 */
package cn.mivano.library.adapter.list;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** ListView adapter over a list of items with one item layout. */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data;

    public CommonAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        // A null list becomes an empty one, so getCount and the mutators never see null. A
        // non-null list is kept by reference, so edits the caller makes to it also show here after
        // a notify.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id, so an item's id changes when rows are inserted before
        // it.
        return position;
    }

    public void add(int index, T item) {
        data.add(index, item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void replaceAll(List<T> items) {
        // When handed the backing list itself, clearing first would also empty the source, so only
        // the notify runs.
        if (items != data) {
            data.clear();
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
