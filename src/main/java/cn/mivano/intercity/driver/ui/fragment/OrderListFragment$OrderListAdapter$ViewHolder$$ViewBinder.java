/*
 * Fills the five TextView fields of the order row's ViewHolder from its item view and returns an
 * Unbinder that clears them again. bind looks up each id with findRequiredView, which gets the
 * field name for its error message, and then casts the view to TextView. InnerUnbinder holds the
 * holder until unbind, which may run only once.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class OrderListFragment$OrderListAdapter$ViewHolder$$ViewBinder<T extends OrderListFragment.OrderListAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Created first, so the same object that holds the target is returned once every field is
        // set.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Each field takes two steps: find the view by id in source, then cast it to the field's
        // type. Both steps receive the field name for reporting.
        view = finder.findRequiredView(source, R.id.textViewTime, "field 'textViewTime'");
        target.textViewTime = (TextView) finder.castView(view, R.id.textViewTime, "field 'textViewTime'");
        view = finder.findRequiredView(source, R.id.textViewState, "field 'textViewState'");
        target.textViewState = (TextView) finder.castView(view, R.id.textViewState, "field 'textViewState'");
        view = finder.findRequiredView(source, R.id.textViewCarType, "field 'textViewCarType'");
        target.textViewCarType = (TextView) finder.castView(view, R.id.textViewCarType, "field 'textViewCarType'");
        view = finder.findRequiredView(source, R.id.textViewStartAddress, "field 'textViewStartAddress'");
        target.textViewStartAddress = (TextView) finder.castView(view, R.id.textViewStartAddress, "field 'textViewStartAddress'");
        view = finder.findRequiredView(source, R.id.textViewEndAddress, "field 'textViewEndAddress'");
        target.textViewEndAddress = (TextView) finder.castView(view, R.id.textViewEndAddress, "field 'textViewEndAddress'");
        return unbinder;
    }

    /**
     * Protected factory, so a subclass can return its own InnerUnbinder with extra cleanup.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends OrderListFragment.OrderListAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target marks an earlier unbind, so a second call fails instead of silently
            // doing nothing.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(this.target);
            this.target = null;
        }

        /**
         * Nulls every bound field so the holder no longer refers to the row's views.
         */
        protected void unbind(T target) {
            target.textViewTime = null;
            target.textViewState = null;
            target.textViewCarType = null;
            target.textViewStartAddress = null;
            target.textViewEndAddress = null;
        }
    }
}
