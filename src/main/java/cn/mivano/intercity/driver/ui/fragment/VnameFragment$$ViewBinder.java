/*
 * Binds VnameFragment's four view fields from the inflated layout and clears them on unbind. bind
 * looks up each id, casts it where the field needs a widget type, and returns an InnerUnbinder
 * that holds the target until unbind is called once.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class VnameFragment$$ViewBinder<T extends VnameFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in the error raised when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.editTextVname, "field 'editTextVname'");
    target.editTextVname = finder.castView(view, R.id.editTextVname, "field 'editTextVname'");
    view = finder.findRequiredView(source, R.id.viewVname, "field 'viewVname'");
    // No cast is needed because the field is a plain View.
    target.viewVname = view;
    view = finder.findRequiredView(source, R.id.textViewOldVname, "field 'textViewOldVname'");
    target.textViewOldVname = finder.castView(view, R.id.textViewOldVname, "field 'textViewOldVname'");
    view = finder.findRequiredView(source, R.id.textViewNewVname, "field 'textViewNewVname'");
    target.textViewNewVname = finder.castView(view, R.id.textViewNewVname, "field 'textViewNewVname'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass can return its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends VnameFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // After the first call target is null, so a second unbind fails here instead of touching a
      // released fragment.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * This fragment has no bound listeners, so clearing the fields is all that is needed.
     */
    protected void unbind(T target) {
      target.editTextVname = null;
      target.viewVname = null;
      target.textViewOldVname = null;
      target.textViewNewVname = null;
    }
  }
}
