/*
 * Binds the eight views of one gas-history list row into a
 * GasListFragment.GasListAdapter.ViewHolder. bind looks up each id in source and casts it into the
 * matching holder field, and the returned InnerUnbinder nulls those fields again. No click
 * listeners are attached here; the adapter sets the cancel listener itself while binding row data.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class GasListFragment$GasListAdapter$ViewHolder$$ViewBinder<T extends GasListFragment.GasListAdapter.ViewHolder>
    implements ViewBinder<T> {
  /**
   * findRequiredView throws when the row layout lacks one of these ids, so every field is non-null
   * once bind returns.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.txtGasName, "field 'txtGasName'");
    target.txtGasName = finder.castView(view, R.id.txtGasName, "field 'txtGasName'");
    view = finder.findRequiredView(source, R.id.txtAddState, "field 'txtAddState'");
    target.txtAddState = finder.castView(view, R.id.txtAddState, "field 'txtAddState'");
    view = finder.findRequiredView(source, R.id.txtPayState, "field 'txtPayState'");
    target.txtPayState = finder.castView(view, R.id.txtPayState, "field 'txtPayState'");
    view = finder.findRequiredView(source, R.id.txtAddTime, "field 'txtAddTime'");
    target.txtAddTime = finder.castView(view, R.id.txtAddTime, "field 'txtAddTime'");
    view = finder.findRequiredView(source, R.id.txtGasCount, "field 'txtGasCount'");
    target.txtGasCount = finder.castView(view, R.id.txtGasCount, "field 'txtGasCount'");
    view = finder.findRequiredView(source, R.id.txtGasMoney, "field 'txtGasMoney'");
    target.txtGasMoney = finder.castView(view, R.id.txtGasMoney, "field 'txtGasMoney'");
    view = finder.findRequiredView(source, R.id.txtCancel, "field 'txtCancel'");
    target.txtCancel = finder.castView(view, R.id.txtCancel, "field 'txtCancel'");
    // Cast to the holder's ImageView field type; castView throws if the view under iv_detail is of
    // another type.
    view = finder.findRequiredView(source, R.id.iv_detail, "field 'iv_detail'");
    target.iv_detail = finder.castView(view, R.id.iv_detail, "field 'iv_detail'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends GasListFragment.GasListAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target is cleared after the first one.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only fields are cleared here, since this binder attached no listeners that would need
     * detaching.
     */
    protected void unbind(T target) {
      target.txtGasName = null;
      target.txtAddState = null;
      target.txtPayState = null;
      target.txtAddTime = null;
      target.txtGasCount = null;
      target.txtGasMoney = null;
      target.txtCancel = null;
      target.iv_detail = null;
    }
  }
}
