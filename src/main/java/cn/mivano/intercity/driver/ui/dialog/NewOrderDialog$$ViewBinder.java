/*
 * Assigns NewOrderDialog's three text views by id and wires buttonGet, which has no field, to the
 * no-argument onClick through a debouncing listener. The unbinder keeps only the button reference.
 * It clears the text fields and detaches the button listener, and throws if called twice.
 */
package cn.mivano.intercity.driver.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class NewOrderDialog$$ViewBinder<T extends NewOrderDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.textViewCallTime, "field 'textViewCallTime'");
    target.textViewCallTime = finder.castView(view, R.id.textViewCallTime, "field 'textViewCallTime'");
    view = finder.findRequiredView(source, R.id.textViewFrom, "field 'textViewFrom'");
    target.textViewFrom = finder.castView(view, R.id.textViewFrom, "field 'textViewFrom'");
    view = finder.findRequiredView(source, R.id.textViewTo, "field 'textViewTo'");
    target.textViewTo = finder.castView(view, R.id.textViewTo, "field 'textViewTo'");
    // The description names only the method because the dialog keeps no field for this button.
    view = finder.findRequiredView(source, R.id.buttonGet, "method 'onClick'");
    // The unbinder is the only holder of this view, so it is the only place the listener can later
    // be removed from.
    viewBinding.buttonGetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is ignored because the target's onClick takes no arguments.
        target.onClick();
      }
    });
    return viewBinding;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends NewOrderDialog> implements Unbinder {
    View buttonGetView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first call, so this check rejects a repeated unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.textViewCallTime = null;
      target.textViewFrom = null;
      target.textViewTo = null;
      // Clearing the listener releases the closure that holds the dialog.
      buttonGetView.setOnClickListener(null);
    }
  }
}
