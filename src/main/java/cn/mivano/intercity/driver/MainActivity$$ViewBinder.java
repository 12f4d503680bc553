/*
 * Binds MainActivity's six views to its fields by resource id and routes clicks on buttonNotWork
 * to target.onClick through a debouncing listener. bind looks up each view as required and casts
 * it before storing it. It keeps the button view in the returned unbinder. unbind later detaches
 * that listener and nulls every field, and it works only once.
 */
package cn.mivano.intercity.driver;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.library.view.AutoBgButton;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.tabLayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.checkBoxRest, "field 'checkBoxRest'");
    target.checkBoxRest = finder.castView(view, R.id.checkBoxRest, "field 'checkBoxRest'");
    view = finder.findRequiredView(source, R.id.checkBoxWork, "field 'checkBoxWork'");
    target.checkBoxWork = finder.castView(view, R.id.checkBoxWork, "field 'checkBoxWork'");
    // The message names both the field and the method because this one view also receives the
    // click listener below.
    view = finder.findRequiredView(source, R.id.buttonNotWork, "field 'buttonNotWork' and method 'onClick'");
    target.buttonNotWork = finder.castView(view, R.id.buttonNotWork, "field 'buttonNotWork'");
    // The unbinder keeps its own reference because unbind clears the listener through it, not
    // through target's field.
    unbinder.buttonNotWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.viewNetWork, "field 'viewNetWork'");
    target.viewNetWork = view;
    return unbinder;
  }

  /**
   * Subclasses can override this to return an InnerUnbinder subclass that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    View buttonNotWorkView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * target is nulled after the fields are cleared, so a second call reaches the exception
     * instead of touching the activity again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.tabLayout = null;
      target.viewPager = null;
      target.checkBoxRest = null;
      target.checkBoxWork = null;
      // Removing the listener drops the anonymous listener's hold on target.
      buttonNotWorkView.setOnClickListener(null);
      target.buttonNotWork = null;
      target.viewNetWork = null;
    }
  }
}
