/*
 * Fills the view fields of an AboutHelpFragment and later clears them. bind looks up each view by
 * id in source through the Finder, which fails when a required view is absent. It casts the view
 * to the field's type, stores it on the target, and then returns an InnerUnbinder holding that
 * target. Calling unbind on it sets all five fields back to null.
 */
package cn.mivano.intercity.driver.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.mivano.intercity.driver.R;

public class AboutHelpFragment$$ViewBinder<T extends AboutHelpFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    AboutHelpFragment$$ViewBinder.InnerUnbinder<T> viewBinding = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.textViewVer, "field 'textViewVer'");
    target.textViewVer = finder.castView(view, R.id.textViewVer, "field 'textViewVer'");
    view = finder.findRequiredView(source, R.id.imageViewAbout, "field 'imageViewAbout'");
    target.imageViewAbout = finder.castView(view, R.id.imageViewAbout, "field 'imageViewAbout'");
    view = finder.findRequiredView(source, R.id.textViewText, "field 'textViewText'");
    target.textViewText = finder.castView(view, R.id.textViewText, "field 'textViewText'");
    view = finder.findRequiredView(source, R.id.textViewText2, "field 'textViewText2'");
    target.textViewText2 = finder.castView(view, R.id.textViewText2, "field 'textViewText2'");
    view = finder.findRequiredView(source, R.id.layoutCopyright, "field 'viewCopyright'");
    // viewCopyright is declared as a plain View, so the found view is assigned without castView.
    target.viewCopyright = view;
    return viewBinding;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AboutHelpFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is dropped after the first unbind, so a second call throws instead of nulling
      // the fields twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.textViewVer = null;
      target.imageViewAbout = null;
      target.textViewText = null;
      target.textViewText2 = null;
      target.viewCopyright = null;
    }
  }
}
