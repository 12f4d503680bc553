/*
 * Connects PassengerPositionFragment's map view, address text view and the viewPosition click
 * target to the fragment, and undoes this on unbind. Clicks pass through a
 * DebouncingOnClickListener whose doClick calls the fragment's onClick.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

import com.amap.api.maps.MapView;

public class PassengerPositionFragment$$ViewBinder<T extends PassengerPositionFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.mapView, "field 'mapView'");
        view = finder.findRequiredView(source, R.id.textViewPosition, "field 'textViewPosition'");
        target.textViewPosition = finder.castView(view, R.id.textViewPosition, "field 'textViewPosition'");
        // viewPosition has no field on the fragment, so the unbinder keeps it to remove the click
        // listener later.
        view = finder.findRequiredView(source, R.id.viewPosition, "method 'onClick'");
        unbinder.viewPosition = view;
        // target is final so this anonymous listener can call onClick on it.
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

    protected static class InnerUnbinder<T extends PassengerPositionFragment> implements Unbinder {
        View viewPosition;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The target is cleared after the first unbind, so a second call throws.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(this.target);
            this.target = null;
        }

        protected void unbind(T target) {
            target.mapView = null;
            target.textViewPosition = null;
            // Clearing the listener on the saved view stops clicks from reaching the fragment
            // after unbind.
            this.viewPosition.setOnClickListener(null);
        }
    }
}
