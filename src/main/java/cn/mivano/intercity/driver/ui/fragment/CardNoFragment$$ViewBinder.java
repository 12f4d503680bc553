/*
 * Connects a CardNoFragment to its layout. bind finds the four required input views by id and
 * casts each into the fragment field of the same name. The returned InnerUnbinder holds the target
 * until unbind nulls those fields; unbind can be called once.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class CardNoFragment$$ViewBinder<T extends CardNoFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before the lookups and returned unchanged, because this fragment has no click
    // bindings to record.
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
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CardNoFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // After the first call target is null, so calling unbind again throws IllegalStateException
      // rather than clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls each of the four input fields so the fragment stops holding views from the layout
     * after it is torn down.
     */
    protected void unbind(T target) {
      target.editTextCardNo = null;
      target.editTextId = null;
      target.editTextName = null;
      target.editTextPhone = null;
    }
  }
}
