/*
 * Connects a BindingCardNoFragment to its inflated views. bind looks up each required view by id,
 * casts it into the matching fragment field, and routes clicks on viewBankType to the fragment's
 * onClick. The returned InnerUnbinder keeps the target and that clicked view, so unbind can later
 * null the fields and remove the click listener.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class BindingCardNoFragment$$ViewBinder<T extends BindingCardNoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created first so the bank-type view can be recorded on it; unbind needs that view to clear
    // its listener.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.editTextCardNo, "field 'editTextCardNo'");
    target.editTextCardNo = finder.castView(view, R.id.editTextCardNo, "field 'editTextCardNo'");
    view = finder.findRequiredView(source, R.id.editTextId, "field 'editTextId'");
    target.editTextId = finder.castView(view, R.id.editTextId, "field 'editTextId'");
    view = finder.findRequiredView(source, R.id.editTextName, "field 'editTextName'");
    target.editTextName = finder.castView(view, R.id.editTextName, "field 'editTextName'");
    view = finder.findRequiredView(source, R.id.editTextPhone, "field 'editTextPhone'");
    target.editTextPhone = finder.castView(view, R.id.editTextPhone, "field 'editTextPhone'");
    view = finder.findRequiredView(source, R.id.textViewBankType, "field 'textViewBankType'");
    target.textViewBankType = finder.castView(view, R.id.textViewBankType, "field 'textViewBankType'");
    // This view is not stored in a fragment field; it is only used to route clicks to onClick.
    view = finder.findRequiredView(source, R.id.viewBankType, "method 'onClick'");
    unbinder.viewBankType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view, so onClick's switch can match R.id.viewBankType.
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends BindingCardNoFragment> implements Unbinder {
    private T target;

    View viewBankType;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws, so each binding can be cleared once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulling the fields drops the fragment's references to the view hierarchy, and clearing the
     * listener removes the anonymous class that captured target.
     */
    protected void unbind(T target) {
      target.editTextCardNo = null;
      target.editTextId = null;
      target.editTextName = null;
      target.editTextPhone = null;
      target.textViewBankType = null;

      viewBankType.setOnClickListener(null);
    }
  }
}
