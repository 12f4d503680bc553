/*
 * Each row is bound by fetching or reusing its holder, passing it with the item to convert, and
 * returning the holder's row view.
 */
package cn.mivano.library.adapter.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** Binds each row through a BaseAdapterHelper that caches its views. */
public abstract class BaseQuickAdapter<T> extends CommonAdapter<T> {

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
        T item = getItem(position);
        convert(helper, item);
        // This runs after convert, so during convert a recycled row still reports the item it
        // showed before, and a new row reports null.
        helper.setAssociatedObject(item);
        return helper.getView();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);
}
