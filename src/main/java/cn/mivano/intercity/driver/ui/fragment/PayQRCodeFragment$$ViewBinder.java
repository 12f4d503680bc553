/*
 * Binds the payment QR fragment's six view fields to views found by id through the Finder, and
 * returns an unbinder that clears the same fields. The image and text views are cast to their
 * field types; the two container views are stored as plain Views. bind must run before the
 * fragment reads any of these fields, and the returned unbinder may be used once.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class PayQRCodeFragment$$ViewBinder<T extends cn.mivano.intercity.driver.ui.fragment.PayQRCodeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is built before any lookup and keeps the target, so unbind later clears exactly
    // this fragment's fields.
    PayQRCodeFragment$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an exception if the id is absent from the source layout, and no
    // fields after it are bound.
    view = finder.findRequiredView(source, R.id.imageViewQRCode, "field 'imageViewQRCode'");
    target.imageViewQRCode = finder.castView(view, R.id.imageViewQRCode, "field 'imageViewQRCode'");
    view = finder.findRequiredView(source, R.id.textViewPrice, "field 'textViewPrice'");
    target.textViewPrice = finder.castView(view, R.id.textViewPrice, "field 'textViewPrice'");
    view = finder.findRequiredView(source, R.id.textViewMoney, "field 'textViewMoney'");
    target.textViewMoney = finder.castView(view, R.id.textViewMoney, "field 'textViewMoney'");
    view = finder.findRequiredView(source, R.id.textViewSeconds, "field 'textViewSeconds'");
    target.textViewSeconds = finder.castView(view, R.id.textViewSeconds, "field 'textViewSeconds'");
    view = finder.findRequiredView(source, R.id.viewQRCode, "field 'viewQRCode'");
    // No cast is needed because viewQRCode and viewSuccess are declared as View.
    target.viewQRCode = view;
    view = finder.findRequiredView(source, R.id.viewSuccess, "field 'viewSuccess'");
    target.viewSuccess = view;
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own InnerUnbinder that clears extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends cn.mivano.intercity.driver.ui.fragment.PayQRCodeFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same six fields bind assigned.
     */
    protected void unbind(T target) {
      target.imageViewQRCode = null;
      target.textViewPrice = null;
      target.textViewMoney = null;
      target.textViewSeconds = null;
      target.viewQRCode = null;
      target.viewSuccess = null;
    }
  }
}
