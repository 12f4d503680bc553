/*
 * Creates the fragment from its class name by reflection, gives it the optional argument bundle
 * and puts it in R.id.container; any failure is logged and closes the activity.
 */
package cn.mivano.intercity.driver.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.mivano.intercity.driver.R;
import cn.mivano.library.base.BaseActivity;

/** Hosts one fragment named by EXTRA_FRAGMENT, with EXTRA_ARGS as its arguments. */
public class CommonActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "extra_fragment";
    public static final String EXTRA_ARGS = "extra_args";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // After a recreation the fragment manager restores the fragment already added, so adding
        // another would stack a second copy.
        if (savedInstanceState != null) return;
        String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (name == null) { finish(); return; }
        try {
            // The extra must be a fully qualified class name with a public no-argument
            // constructor; a class that is not a Fragment fails the cast and is caught below.
            Fragment fragment = (Fragment) Class.forName(name).newInstance();
            Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
            if (args != null) fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } catch (Exception e) {
            android.util.Log.e("CommonActivity", "cannot open " + name, e);
            finish();
        }
    }
}
