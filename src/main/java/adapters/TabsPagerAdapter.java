package adapters;

import android.app.FragmentManager;

import com.draledor.londoncab.ui.bookings.list.BookingsFragment;

/**
 * The two pages of My Rides: upcoming rides (trips type 1) first, then the ride history (type 0).
 */
public class TabsPagerAdapter extends TabPagerAdapter {

    public TabsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        addFragment(BookingsFragment.newInstance(1, null));
        addFragment(BookingsFragment.newInstance(0, null));
    }
}
