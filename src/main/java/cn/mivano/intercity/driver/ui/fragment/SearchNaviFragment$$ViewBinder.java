/*
 * Wires the map, search box and result list of SearchNaviFragment onto its fields, and routes
 * clicks on the image view to its onClick method through a debouncing listener. bind looks up each
 * view by id in source, which must contain it, casts it into the matching field, and returns an
 * InnerUnbinder that keeps the clicked view. Calling unbind on that object clears the three fields
 * and detaches the listener. A second call throws.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

import com.amap.api.maps.MapView;

public class SearchNaviFragment$$ViewBinder<T extends cn.mivano.intercity.driver.ui.fragment.SearchNaviFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // createUnbinder is protected so that a subclass binder can return its own InnerUnbinder
    // subclass.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.editText, "field 'editText'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.imageView, "method 'onClick'");
    // The fragment has no field for this view. It is kept here only so unbind can remove its
    // listener.
    unbinder.imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends cn.mivano.intercity.driver.ui.fragment.SearchNaviFragment> implements Unbinder {
    private T target;

    View imageView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag: non-null means the bindings are live, and null means
      // unbind already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.unbind(target);
      target = null;
    }

    /**
     * The image view has no field on the target, so here only its listener is cleared.
     */
    protected void unbind(final T target) {
      target.mapView = null;
      target.editText = null;
      target.listView = null;

      imageView.setOnClickListener(null);
    }
  }
}
