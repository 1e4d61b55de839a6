/*
 * Pager adapter backed by fragments added in advance; the page count is the list size.
 */
package ui.rides;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class RidesPagerAdapter extends FragmentStateAdapter {

    private ArrayList fragments;


    public RidesPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        fragments = new ArrayList();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {

        // Returns the stored instance instead of building one, so each position maps to the
        // fragment added at that index.
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }


    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
