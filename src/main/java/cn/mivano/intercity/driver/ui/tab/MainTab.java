/*
 * Each constant pairs its page index and tab title with the fragment class the pager creates.
 */
package cn.mivano.intercity.driver.ui.tab;

import cn.mivano.intercity.driver.ui.fragment.GasStationFragment;
import cn.mivano.intercity.driver.ui.fragment.MeFragment;
import cn.mivano.intercity.driver.ui.fragment.RunFragment;

/** Pages of MainActivity's ViewPager; index 1 must be RunFragment. */
public enum MainTab implements cn.mivano.library.adapter.pager.NoDestroyItemFragmentPagerAdapter.Tab {
    /**
     * Each idx equals the constant's ordinal, so the order here must match the indexes.
     */
    ME(0, "我的", MeFragment.class),
    RUN(1, "接单", RunFragment.class),
    GAS(2, "加油", GasStationFragment.class);

    private final int idx;
    private final String title;
    private final Class<?> clz;

    MainTab(int idx, String title, Class<?> clz) {
        this.idx = idx;
        this.title = title;
        this.clz = clz;
    }

    public int getIdx() { return idx; }
    public String getTitle() { return title; }
    /**
     * The title doubles as the resource name.
     */
    public String getResName() { return title; }
    public Class<?> getClz() { return clz; }
}
