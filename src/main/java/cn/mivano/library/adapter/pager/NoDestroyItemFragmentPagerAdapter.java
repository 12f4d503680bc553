/*
 * Pager adapter that builds each tab's fragment from its class on first request and caches it in
 * an array indexed like tabs. instantiateItem refreshes that cache with whatever the
 * FragmentManager hands back, and destroyItem does nothing, so pages stay attached.
 */
package cn.mivano.library.adapter.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/** One fragment per tab, each created once and kept when its page leaves the screen. */
public class NoDestroyItemFragmentPagerAdapter extends FragmentPagerAdapter {

    /** A tab: its title and the fragment class it shows. */
    public interface Tab {
        String getTitle();

        Class<?> getClz();
    }

    private final Context context;
    private final Tab[] tabs;
    private final Fragment[] fragments;

    public NoDestroyItemFragmentPagerAdapter(Context context, FragmentManager fm, Tab[] tabs) {
        super(fm);
        this.context = context;
        this.tabs = tabs;
        // One slot per tab, filled lazily by getItem or by instantiateItem.
        this.fragments = new Fragment[tabs.length];
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            // Built by class name, with no arguments bundle.
            fragments[position] = Fragment.instantiate(context, tabs[position].getClz().getName());
        }
        return fragments[position];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The superclass may return a fragment the FragmentManager restored without calling
        // getItem; storing it keeps the cache pointing at the live instance.
        fragments[position] = fragment;
        return fragment;
    }

    /**
     * Not calling super means the fragment is never detached, so its view survives being swiped
     * off screen.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept alive.
    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs[position].getTitle();
    }
}
