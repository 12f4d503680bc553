/*
 * Binds WalletFragment's three text fields and makes taps on buttonDeposit and viewBank call its
 * onClick. The unbinder keeps both clickable views, so unbind can detach their listeners as well
 * as null the fields.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class WalletFragment$$ViewBinder<T extends WalletFragment> implements ViewBinder<T> {
  /**
   * target is final so the anonymous listeners below can capture it.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.textViewCardNo, "field 'textViewCardNo'");
    target.textViewCardNo = finder.castView(view, R.id.textViewCardNo, "field 'textViewCardNo'");
    view = finder.findRequiredView(source, R.id.textViewTotalMoney, "field 'textViewTotalMoney'");
    target.textViewTotalMoney = finder.castView(view, R.id.textViewTotalMoney, "field 'textViewTotalMoney'");
    view = finder.findRequiredView(source, R.id.textViewBalance, "field 'textViewBalance'");
    target.textViewBalance = finder.castView(view, R.id.textViewBalance, "field 'textViewBalance'");
    view = finder.findRequiredView(source, R.id.buttonDeposit, "method 'onClick'");
    // Kept on the unbinder because the fragment has no field for this view, yet unbind must remove
    // its listener.
    unbinder.buttonDepositView = view;
    // The debouncing listener collapses rapid repeat taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Both views forward to the same onClick, which tells them apart by view id.
    view = finder.findRequiredView(source, R.id.viewBank, "method 'onClick'");
    unbinder.viewBankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends WalletFragment> implements Unbinder {
    private T target;

    /**
     * Held only so unbind can clear the listener.
     */
    View buttonDepositView;

    View viewBankView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // A second call fails because target was nulled by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.textViewCardNo = null;
      target.textViewTotalMoney = null;
      target.textViewBalance = null;

      // Removing the listeners drops their reference to the fragment, which the nulled fields
      // alone would not do.
      buttonDepositView.setOnClickListener(null);
      viewBankView.setOnClickListener(null);
    }
  }
}
