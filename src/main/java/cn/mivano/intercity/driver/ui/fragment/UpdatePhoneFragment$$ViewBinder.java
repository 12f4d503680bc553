/*
 * Connects the phone field, code field and two buttons of UpdatePhoneFragment to its fields, and
 * sends clicks on both buttons to its single onClick(View) method, which tells them apart by id.
 * Each button view is also kept in InnerUnbinder so unbind can detach its listener before it
 * clears the field. Binding fails if any of the four ids is missing from source. unbind may run
 * only once; after that, target is null and a second call throws IllegalStateException.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class UpdatePhoneFragment$$ViewBinder<T extends cn.mivano.intercity.driver.ui.fragment.UpdatePhoneFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.editTextPhone, "field 'editTextPhone'");
    target.editTextPhone = (EditText) finder.castView(view, R.id.editTextPhone, "field 'editTextPhone'");
    // The same view serves both as a field and as a click source, so it is cast into the field and
    // also kept for unbinding.
    view = finder.findRequiredView(source, R.id.buttonPaw, "field 'buttonPaw' and method 'onClick'");
    target.buttonPaw = (Button) finder.castView(view, R.id.buttonPaw, "field 'buttonPaw'");
    unbinder.buttonPawView = view;
    // The debouncing listener filters rapid repeat clicks before they reach doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is passed on, so the fragment's switch on view id picks the action.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.editTextVerify, "field 'editTextVerify'");
    target.editTextVerify = (EditText) finder.castView(view, R.id.editTextVerify, "field 'editTextVerify'");
    view = finder.findRequiredView(source, R.id.buttonVerify, "field 'buttonVerify' and method 'onClick'");
    target.buttonVerify = (Button) finder.castView(view, R.id.buttonVerify, "field 'buttonVerify'");
    unbinder.buttonVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends cn.mivano.intercity.driver.ui.fragment.UpdatePhoneFragment> implements Unbinder {
    private T target;

    View buttonPawView;

    View buttonVerifyView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag, so after the first unbind it is null and any repeat is
      // rejected.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.unbind(target);
      target = null;
    }

    /**
     * For each button, the listener is detached through the stored view before the field is
     * nulled.
     */
    protected void unbind(final T target) {
      target.editTextPhone = null;

      buttonPawView.setOnClickListener(null);
      target.buttonPaw = null;
      target.editTextVerify = null;

      buttonVerifyView.setOnClickListener(null);
      target.buttonVerify = null;
    }
  }
}
