/*
 * Binds FeedBackFragment to its layout. bind finds the feedback field and the counter text in
 * source, casts them into the fragment's fields and returns an unbinder holding the fragment. The
 * fragment sets its submit action in code, so no click listener is wired here. Calling unbind
 * clears both fields; calling it again throws.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class FeedBackFragment$$ViewBinder<T extends FeedBackFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        FeedBackFragment$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails with a message naming the field when the layout lacks this id.
        view = finder.findRequiredView(source, R.id.editTextFeedBack, "field 'editTextFeedBack'");
        target.editTextFeedBack = finder.castView(view, R.id.editTextFeedBack, "field 'editTextFeedBack'");
        view = finder.findRequiredView(source, R.id.textViewNumber, "field 'textViewNumber'");
        target.textViewNumber = finder.castView(view, R.id.textViewNumber, "field 'textViewNumber'");
        return unbinder;
    }

    protected FeedBackFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
        return new FeedBackFragment$$ViewBinder.InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends FeedBackFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                this.unbind(this.target);
                // Nulling the target marks the bindings as cleared for the check above.
                this.target = null;
            }
        }

        protected void unbind(T target) {
            target.editTextFeedBack = null;
            target.textViewNumber = null;
        }
    }
}
