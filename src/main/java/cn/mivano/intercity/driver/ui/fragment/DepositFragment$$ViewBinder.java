/*
 * Connects a DepositFragment to its layout. bind looks up the amount field, the status text and
 * the deposit button in source, casts each one into the fragment's field, and attaches a
 * debouncing click listener that forwards to the fragment's onClick. It returns an unbinder
 * holding the fragment and the button, which later nulls the three fields and removes the
 * listener. unbind may be called once; a second call throws because the target has already been
 * cleared.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class DepositFragment$$ViewBinder<T extends DepositFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        DepositFragment$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.editTextMoney, "field 'editTextMoney'");
        target.editTextMoney = finder.castView(view, R.id.editTextMoney, "field 'editTextMoney'");
        view = finder.findRequiredView(source, R.id.textViewMoney, "field 'textViewMoney'");
        target.textViewMoney = finder.castView(view, R.id.textViewMoney, "field 'textViewMoney'");
        // The description names both the field and the click method, so a failed lookup points at
        // either one.
        view = finder.findRequiredView(source, R.id.buttonDeposit, "field 'buttonDeposit' and method 'onClick'");
        target.buttonDeposit = finder.castView(view, R.id.buttonDeposit, "field 'buttonDeposit'");
        // The button view is kept apart from the fragment field so unbind can detach the listener
        // from the exact view it was attached to.
        unbinder.viewButtonDeposit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        return unbinder;
    }

    /**
     * Protected factory, so a subclass binder can return its own unbinder that clears more fields.
     */
    protected DepositFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new DepositFragment$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends DepositFragment> implements Unbinder {
        private T target;
        View viewButtonDeposit;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbind(this.target);
                // Nulling the target marks the bindings as cleared, which is what makes a repeated
                // unbind throw.
                this.target = null;
            }
        }

        protected void unbind(T target) {
            target.editTextMoney = null;
            target.textViewMoney = null;
            this.viewButtonDeposit.setOnClickListener(null);
            target.buttonDeposit = null;
        }
    }
}
