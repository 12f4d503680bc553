/*
 * Binds the cancel and confirm text views of BankDialog and sends clicks on both to its
 * onClick(View), which switches on the view id. Each click goes through a
 * DebouncingOnClickListener. The unbinder holds its own references to both views so it can detach
 * their listeners and clear the dialog's fields; a second unbind throws.
 */
package cn.mivano.intercity.driver.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class BankDialog$$ViewBinder<T extends BankDialog> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    // The description string appears in the exception message if the layout has no view with this
    // id.
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'onClick'");
    target.tv_cancel = finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'");
    // Kept in the unbinder so unbind can remove the listener from the view directly.
    viewBinding.tvCancelView = view;
    // DebouncingOnClickListener ignores further clicks on any bound view until the current one has
    // been handled, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Confirm is wired the same way and lands in the same onClick(View), which tells the two apart
    // by id.
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'onClick'");
    target.tv_confirm = finder.castView(view, R.id.tv_confirm, "field 'tv_confirm'");
    viewBinding.tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return viewBinding;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends BankDialog> implements Unbinder {
    View tvCancelView;

    View tvConfirmView;

    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first call, which is how a repeated unbind is detected.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Listeners are removed through the stored views before the dialog's fields are cleared.
      tvCancelView.setOnClickListener(null);
      target.tv_cancel = null;
      tvConfirmView.setOnClickListener(null);
      target.tv_confirm = null;
    }
  }
}
