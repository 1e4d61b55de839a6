/*
 * Serves fragments to a pager in the order they were added, so position n is the n-th added
 * fragment. The count is the list's size, and addFragment does not notify the pager.
 */
package adapters;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the fragments added to it, in the order they were added.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment) {
        // No notifyDataSetChanged is called here, so pages added after the pager has read getCount
        // do not appear until the pager is told to refresh.
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same instance that was added, not a new fragment.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
