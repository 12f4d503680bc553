/*
 * Wires MeFragment's views to the screen: bind finds each view by id in source, assigns the fields
 * the fragment declares, and gives six views a debounced listener that forwards every click to
 * target.onClick. Four of the clickable views are also fragment fields; viewTrp and viewLogout are
 * held only by the InnerUnbinder. That unbinder keeps each clickable view so unbind can detach the
 * listeners and null the fragment's fields, and it allows this exactly once.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class MeFragment$$ViewBinder<T extends cn.mivano.intercity.driver.ui.fragment.MeFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so each clickable view can be recorded as soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // viewInfo is both a field and a click target, so it is cast, stored on the unbinder, and
    // given a listener.
    view = finder.findRequiredView(source, R.id.viewInfo, "field 'viewInfo' and method 'onClick'");
    target.viewInfo = finder.castView(view, R.id.viewInfo, "field 'viewInfo'");
    unbinder.viewInfoView = view;
    // The debouncing listener drops quick repeat taps; onClick then picks the action by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views only display data, so they get no listener and are not tracked by the
    // unbinder.
    view = finder.findRequiredView(source, R.id.imageViewHead, "field 'imageViewHead'");
    target.imageViewHead = finder.castView(view, R.id.imageViewHead, "field 'imageViewHead'");
    view = finder.findRequiredView(source, R.id.textViewDriverName, "field 'textViewDriverName'");
    target.textViewDriverName = finder.castView(view, R.id.textViewDriverName, "field 'textViewDriverName'");
    view = finder.findRequiredView(source, R.id.ratingBarSmall, "field 'ratingBarSmall'");
    target.ratingBarSmall = finder.castView(view, R.id.ratingBarSmall, "field 'ratingBarSmall'");
    view = finder.findRequiredView(source, R.id.textViewAssess, "field 'textViewAssess'");
    target.textViewAssess = finder.castView(view, R.id.textViewAssess, "field 'textViewAssess'");
    view = finder.findRequiredView(source, R.id.viewCar, "field 'viewCar' and method 'onClick'");
    target.viewCar = finder.castView(view, R.id.viewCar, "field 'viewCar'");
    unbinder.viewCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.viewSet, "field 'viewSet' and method 'onClick'");
    target.viewSet = finder.castView(view, R.id.viewSet, "field 'viewSet'");
    unbinder.viewSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.viewWallet, "field 'viewWallet' and method 'onClick'");
    // The field is declared as a plain View, so it is assigned directly with no castView step.
    target.viewWallet = view;
    unbinder.viewWalletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // viewTrp and viewLogout have no field on the fragment; the unbinder is the only holder that
    // can later remove their listeners.
    view = finder.findRequiredView(source, R.id.viewTrp, "method 'onClick'");
    unbinder.viewTrpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.viewLogout, "method 'onClick'");
    unbinder.viewLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caller must keep this unbinder to release the bindings.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Has one View field for each view with a listener, filled in by bind as it wires them.
   */
  protected static class InnerUnbinder<T extends cn.mivano.intercity.driver.ui.fragment.MeFragment> implements Unbinder {
    private T target;

    View viewInfoView;

    View viewCarView;

    View viewSetView;

    View viewWalletView;

    View viewTrpView;

    View viewLogoutView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled only after cleanup, so a second call reaches this check and fails.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each clickable view loses its listener before its fragment field is cleared; after this,
     * fragment code that reads the bound fields gets null.
     */
    protected void unbind(T target) {
      viewInfoView.setOnClickListener(null);
      target.viewInfo = null;
      target.imageViewHead = null;
      target.textViewDriverName = null;
      target.ratingBarSmall = null;
      target.textViewAssess = null;
      viewCarView.setOnClickListener(null);
      target.viewCar = null;
      viewSetView.setOnClickListener(null);
      target.viewSet = null;
      viewWalletView.setOnClickListener(null);
      target.viewWallet = null;
      viewTrpView.setOnClickListener(null);
      viewLogoutView.setOnClickListener(null);
    }
  }
}
