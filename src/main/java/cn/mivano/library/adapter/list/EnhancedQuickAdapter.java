/*
 * Splits the binding step so subclasses learn whether a reused row view now holds a different
 * item, and can skip rework when the same item is bound again.
 */
package cn.mivano.library.adapter.list;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Tells convert whether the row showed another item before. */
public abstract class EnhancedQuickAdapter<T> extends BaseQuickAdapter<T> {

    public EnhancedQuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, new ArrayList<T>());
    }

    public EnhancedQuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected final void convert(BaseAdapterHelper helper, T item) {
        // True when the helper's associated object is not this exact instance; an equal but
        // distinct object counts as changed.
        convert(helper, item, helper.getAssociatedObject() != item);
    }

    protected abstract void convert(BaseAdapterHelper helper, T item, boolean itemChanged);
}
