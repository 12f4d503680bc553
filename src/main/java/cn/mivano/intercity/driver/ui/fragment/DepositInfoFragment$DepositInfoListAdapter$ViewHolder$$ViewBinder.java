/*
 * Binds a row view holder of the deposit record list. bind finds the time and amount text views in
 * source, casts them into the holder's fields and returns an unbinder that keeps only the holder.
 * No click listener is set, so unbinding just nulls the two fields. The unbinder may be used once;
 * a second unbind throws because its target has been cleared.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class DepositInfoFragment$DepositInfoListAdapter$ViewHolder$$ViewBinder<T extends DepositInfoFragment.DepositInfoListAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        DepositInfoFragment$DepositInfoListAdapter$ViewHolder$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with a message naming the field if the row layout lacks this id.
        view = finder.findRequiredView(source, R.id.textViewTime, "field 'textViewTime'");
        target.textViewTime = finder.castView(view, R.id.textViewTime, "field 'textViewTime'");
        view = finder.findRequiredView(source, R.id.textViewMoney, "field 'textViewMoney'");
        target.textViewMoney = finder.castView(view, R.id.textViewMoney, "field 'textViewMoney'");
        return unbinder;
    }

    /**
     * Subclasses may override this to return an unbinder that clears more fields.
     */
    protected DepositInfoFragment$DepositInfoListAdapter$ViewHolder$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new DepositInfoFragment$DepositInfoListAdapter$ViewHolder$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends DepositInfoFragment.DepositInfoListAdapter.ViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbind(this.target);
                // Clearing the target after unbinding is what makes a second call throw.
                this.target = null;
            }
        }

        protected void unbind(T target) {
            target.textViewTime = null;
            target.textViewMoney = null;
        }
    }
}
