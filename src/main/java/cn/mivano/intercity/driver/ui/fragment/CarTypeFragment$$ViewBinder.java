/*
 * Connects a CarTypeFragment to its layout by finding the required editTextCarType view and
 * assigning it to the fragment's field. The returned InnerUnbinder holds the target until unbind
 * clears that field.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class CarTypeFragment$$ViewBinder<T extends CarTypeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.editTextCarType, "field 'editTextCarType'");
    target.editTextCarType = finder.castView(view, R.id.editTextCarType, "field 'editTextCarType'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CarTypeFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is set to null after the first unbind, so a second call throws instead of
      // clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Drops the fragment's reference to the view so it does not outlive the layout.
      target.editTextCarType = null;
    }
  }
}
