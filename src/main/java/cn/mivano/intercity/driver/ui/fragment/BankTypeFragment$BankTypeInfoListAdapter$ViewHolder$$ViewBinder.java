/*
 * Binds and clears the single bank-name TextView of a bank-type list row holder. bind finds the
 * required view by id in source, casts it and stores it, and the returned InnerUnbinder sets the
 * field back to null.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class BankTypeFragment$BankTypeInfoListAdapter$ViewHolder$$ViewBinder<T extends BankTypeFragment.BankTypeInfoListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    BankTypeFragment$BankTypeInfoListAdapter$ViewHolder$$ViewBinder.InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.textViewBankType, "field 'textViewBankType'");
    target.textViewBankType = finder.castView(view, R.id.textViewBankType, "field 'textViewBankType'");
    return viewBinding;
  }

  /**
   * Protected so a subclass can return its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends BankTypeFragment.BankTypeInfoListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, since the first one nulls the stored target after clearing the
      // field.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.textViewBankType = null;
    }
  }
}
