/*
 * Binds the fragment's five annotated view fields for ButterKnife. bind looks up each required id
 * in the source, casts the view to the field's type and assigns it. Then it returns an unbinder
 * that later sets those same fields back to null. findRequiredView fails when an id is missing
 * from the inflated layout.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

import com.amap.api.maps.MapView;

public class GasStationFragment$$ViewBinder<T extends GasStationFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder holds the target until unbind is called.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    target.emptyView = finder.castView(view, R.id.emptyView, "field 'emptyView'");
    view = finder.findRequiredView(source, R.id.buttonLocation, "field 'buttonLocation'");
    target.buttonLocation = finder.castView(view, R.id.buttonLocation, "field 'buttonLocation'");
    return unbinder;
  }

  /**
   * Kept as an overridable hook so a subclass binder can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends GasStationFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first call cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears only the fields that bind set, in the same order.
     */
    protected void unbind(T target) {
      target.mapView = null;
      target.checkBox = null;
      target.listView = null;
      target.emptyView = null;
      target.buttonLocation = null;
    }
  }
}
