/*
 * Backs a ViewPager with a fragment list the caller supplies. The pager reads its page count from
 * the list size and asks getItem for the fragment at each position. getPageTitle reads the same
 * position from an optional title list.
 */
package library.common.framework.ui.adapter.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的Fragment适配器，可带标题
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;
    private final List<String> titles;

    public FragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        this(fm, fragments, null);
    }

    /**
     * The single-argument FragmentPagerAdapter constructor is deprecated in androidx, hence the
     * suppression.
     */
    @SuppressWarnings("deprecation")
    public FragmentAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no title list every page title is null. When titles are given, each fragment
        // position needs an entry, or get throws IndexOutOfBoundsException.
        return titles == null ? null : titles.get(position);
    }
}
