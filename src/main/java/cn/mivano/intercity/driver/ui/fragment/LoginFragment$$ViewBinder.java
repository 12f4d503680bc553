/*
 * Wires LoginFragment's views to the screen: bind looks up each view by id in source, stores the
 * ones the fragment keeps as fields, and gives the three clickable views a debounced listener that
 * forwards to target.onClick. The InnerUnbinder returned by bind holds those three views, so that
 * unbind can later remove their listeners and null the fragment's view fields.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class LoginFragment$$ViewBinder<T extends cn.mivano.intercity.driver.ui.fragment.LoginFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be stored on it as soon
    // as it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source and puts the description string in
    // its message; castView then converts the view to the field's type.
    view = finder.findRequiredView(source, R.id.editTextPhone, "field 'editTextPhone'");
    target.editTextPhone = finder.castView(view, R.id.editTextPhone, "field 'editTextPhone'");
    view = finder.findRequiredView(source, R.id.editTextPasswd, "field 'editTextPasswd'");
    target.editTextPasswd = finder.castView(view, R.id.editTextPasswd, "field 'editTextPasswd'");
    view = finder.findRequiredView(source, R.id.buttonLogin, "field 'buttonLogin' and method 'onClick'");
    target.buttonLogin = finder.castView(view, R.id.buttonLogin, "field 'buttonLogin'");
    // Kept so unbind can detach this listener later, after target.buttonLogin has been nulled.
    unbinder.buttonLoginView = view;
    // Repeated taps in quick succession are dropped, and the click is passed to onClick, which
    // picks its action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The fragment has no field for this view, so only the unbinder keeps a reference to it.
    view = finder.findRequiredView(source, R.id.textViewregister, "method 'onClick'");
    unbinder.textViewregisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.textViewpassword, "method 'onClick'");
    unbinder.textViewpasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends cn.mivano.intercity.driver.ui.fragment.LoginFragment> implements Unbinder {
    private T target;

    View buttonLoginView;

    View textViewregisterView;

    View textViewpasswordView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind works once; target is nulled after the cleanup, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the fields on the fragment and the three click listeners; a subclass that overrides
     * createUnbinder can extend this.
     */
    protected void unbind(T target) {
      target.editTextPhone = null;
      target.editTextPasswd = null;
      buttonLoginView.setOnClickListener(null);
      target.buttonLogin = null;
      textViewregisterView.setOnClickListener(null);
      textViewpasswordView.setOnClickListener(null);
    }
  }
}
