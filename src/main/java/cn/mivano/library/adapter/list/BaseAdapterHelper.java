/*
 * Inflates a list row once, tags the row with this holder, and caches each child view by id on
 * first lookup so later binds skip findViewById. The adapter fetches the holder with get for every
 * row, which reuses the tagged holder of a recycled row and records the current position. The
 * setters look children up through the cache and return this so calls can be chained.
 */
package cn.mivano.library.adapter.list;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** Holds one row's view and its looked-up children. */
public class BaseAdapterHelper {
    /**
     * Lookups that find nothing store null, so that id is searched again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private Object associatedObject;
    int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag lets get recover this holder when the list passes the row back for reuse.
        convertView.setTag(this);
    }

    /**
     * A recycled row must have been built by this class, or the tag cast fails; its layout is kept
     * and layoutId is ignored, so one adapter must use a single row layout.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        BaseAdapterHelper helper = convertView == null
                ? new BaseAdapterHelper(context, parent, layoutId) : (BaseAdapterHelper) convertView.getTag();
        // Position changes each time a recycled row is rebound, so it is set on every call.
        helper.position = position;
        return helper;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public View getView() {
        return convertView;
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BaseAdapterHelper setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public int getPosition() {
        return position;
    }

    Object getAssociatedObject() {
        return associatedObject;
    }

    /**
     * Set by the adapter after each bind to the item shown in this row.
     */
    void setAssociatedObject(Object associatedObject) {
        this.associatedObject = associatedObject;
    }
}
