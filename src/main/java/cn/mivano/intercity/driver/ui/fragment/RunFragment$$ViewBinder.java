/*
 * Connects RunFragment's layout to its fields and its click handler. bind looks up each required
 * view id in the source, casts the view to the field's type and assigns it to the target. For
 * seven ids it also attaches a debouncing listener that forwards every click to the single
 * target.onClick(View). The returned InnerUnbinder keeps those seven clickable views, so unbind
 * can detach their listeners and null every bound field. bind needs the fragment's views to exist
 * already, and unbind works once; a second call throws.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

/**
 * The type parameter lets this binder serve RunFragment or any subclass, because it only touches
 * fields and the onClick method declared on RunFragment.
 */
public class RunFragment$$ViewBinder<T extends RunFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created before any lookup so that each clickable view can be recorded on it as soon as it is
    // found. createUnbinder is the hook for supplying a different unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView reports this description string when the id is missing from the source, so
    // a layout without this id stops binding here with a message that names the field and the
    // method.
    view = finder.findRequiredView(source, R.id.textViewAdd, "field 'textViewAdd' and method 'onClick'");
    target.textViewAdd = finder.castView(view, R.id.textViewAdd, "field 'textViewAdd'");
    unbinder.textViewAddView = view;
    // The debouncing listener suppresses repeat clicks that arrive in quick succession. All seven
    // listeners call the same onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views with no click binding are only assigned to fields and are not stored in the unbinder,
    // because unbinding only has to null their fields.
    view = finder.findRequiredView(source, R.id.textViewCallTime, "field 'textViewCallTime'");
    target.textViewCallTime = finder.castView(view, R.id.textViewCallTime, "field 'textViewCallTime'");
    view = finder.findRequiredView(source, R.id.textViewName, "field 'textViewName'");
    target.textViewName = finder.castView(view, R.id.textViewName, "field 'textViewName'");
    view = finder.findRequiredView(source, R.id.textViewFromAddress, "field 'textViewFromAddress'");
    target.textViewFromAddress = finder.castView(view, R.id.textViewFromAddress, "field 'textViewFromAddress'");
    view = finder.findRequiredView(source, R.id.textViewToAddress, "field 'textViewToAddress'");
    target.textViewToAddress = finder.castView(view, R.id.textViewToAddress, "field 'textViewToAddress'");
    view = finder.findRequiredView(source, R.id.textViewDate, "field 'textViewDate'");
    target.textViewDate = finder.castView(view, R.id.textViewDate, "field 'textViewDate'");
    view = finder.findRequiredView(source, R.id.textViewCount, "field 'textViewCount'");
    target.textViewCount = finder.castView(view, R.id.textViewCount, "field 'textViewCount'");
    view = finder.findRequiredView(source, R.id.tvTotalMoney, "field 'tvTotalMoney'");
    target.tvTotalMoney = finder.castView(view, R.id.tvTotalMoney, "field 'tvTotalMoney'");
    view = finder.findRequiredView(source, R.id.tvTotalMile, "field 'tvTotalMile'");
    target.tvTotalMile = finder.castView(view, R.id.tvTotalMile, "field 'tvTotalMile'");
    view = finder.findRequiredView(source, R.id.tvWaitTimes, "field 'tvWaitTimes'");
    target.tvWaitTimes = finder.castView(view, R.id.tvWaitTimes, "field 'tvWaitTimes'");
    view = finder.findRequiredView(source, R.id.button1, "field 'button1' and method 'onClick'");
    target.button1 = finder.castView(view, R.id.button1, "field 'button1'");
    unbinder.button1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button2, "field 'button2' and method 'onClick'");
    target.button2 = finder.castView(view, R.id.button2, "field 'button2'");
    unbinder.button2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.textViewLine, "field 'textViewLine'");
    target.textViewLine = finder.castView(view, R.id.textViewLine, "field 'textViewLine'");
    view = finder.findRequiredView(source, R.id.textViewTotal, "field 'textViewTotal'");
    target.textViewTotal = finder.castView(view, R.id.textViewTotal, "field 'textViewTotal'");
    view = finder.findRequiredView(source, R.id.textViewFinish, "field 'textViewFinish' and method 'onClick'");
    target.textViewFinish = finder.castView(view, R.id.textViewFinish, "field 'textViewFinish'");
    unbinder.textViewFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.radioBtn1, "field 'radioBtn1'");
    target.radioBtn1 = finder.castView(view, R.id.radioBtn1, "field 'radioBtn1'");
    view = finder.findRequiredView(source, R.id.radioBtn2, "field 'radioBtn2'");
    target.radioBtn2 = finder.castView(view, R.id.radioBtn2, "field 'radioBtn2'");
    view = finder.findRequiredView(source, R.id.radioBtn3, "field 'radioBtn3'");
    target.radioBtn3 = finder.castView(view, R.id.radioBtn3, "field 'radioBtn3'");
    view = finder.findRequiredView(source, R.id.viewMessage, "field 'viewMessage'");
    target.viewMessage = finder.castView(view, R.id.viewMessage, "field 'viewMessage'");
    view = finder.findRequiredView(source, R.id.viewOrder, "field 'viewOrder'");
    target.viewOrder = finder.castView(view, R.id.viewOrder, "field 'viewOrder'");
    view = finder.findRequiredView(source, R.id.viewOrderList, "field 'viewOrderList'");
    target.viewOrderList = finder.castView(view, R.id.viewOrderList, "field 'viewOrderList'");
    // viewWait1 and viewWait2 are declared as plain View, so no cast is needed and the found view
    // is assigned as it is.
    view = finder.findRequiredView(source, R.id.viewWait1, "field 'viewWait1'");
    target.viewWait1 = view;
    view = finder.findRequiredView(source, R.id.viewWait2, "field 'viewWait2'");
    target.viewWait2 = view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.listViewOrder, "field 'listViewOrder'");
    target.listViewOrder = finder.castView(view, R.id.listViewOrder, "field 'listViewOrder'");
    // viewUp, viewDown and imageViewPhone have a click binding but no field, so the unbinder is
    // the only place that keeps a reference to them.
    view = finder.findRequiredView(source, R.id.viewUp, "method 'onClick'");
    unbinder.viewUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.viewDown, "method 'onClick'");
    unbinder.viewDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.imageViewPhone, "method 'onClick'");
    unbinder.imageViewPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The caller must keep this unbinder to release the bindings later.
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder subclass with extra views to
   * release.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target until unbind runs, together with the seven views whose listeners must be
   * removed at that point.
   */
  protected static class InnerUnbinder<T extends RunFragment> implements Unbinder {
    private T target;

    /**
     * Kept so that unbind can remove this view's click listener, which still references the target
     * through onClick.
     */
    View textViewAddView;

    View button1View;

    View button2View;

    View textViewFinishView;

    View viewUpView;

    View viewDownView;

    View imageViewPhoneView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call fails here instead of
      // clearing fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Overridable per-field clearing. Each clickable view loses its listener before its field is
     * nulled, and every bound field on the target is set to null, so the fragment holds no view
     * references afterwards.
     */
    protected void unbind(T target) {
      textViewAddView.setOnClickListener(null);
      target.textViewAdd = null;
      target.textViewCallTime = null;
      target.textViewName = null;
      target.textViewFromAddress = null;
      target.textViewToAddress = null;
      target.textViewDate = null;
      target.textViewCount = null;
      target.tvTotalMoney = null;
      target.tvTotalMile = null;
      target.tvWaitTimes = null;
      button1View.setOnClickListener(null);
      target.button1 = null;
      button2View.setOnClickListener(null);
      target.button2 = null;
      target.textViewLine = null;
      target.textViewTotal = null;
      textViewFinishView.setOnClickListener(null);
      target.textViewFinish = null;
      target.radioGroup = null;
      target.radioBtn1 = null;
      target.radioBtn2 = null;
      target.radioBtn3 = null;
      target.viewMessage = null;
      target.viewOrder = null;
      target.viewOrderList = null;
      target.viewWait1 = null;
      target.viewWait2 = null;
      target.listView = null;
      target.listViewOrder = null;
      viewUpView.setOnClickListener(null);
      viewDownView.setOnClickListener(null);
      imageViewPhoneView.setOnClickListener(null);
    }
  }
}
