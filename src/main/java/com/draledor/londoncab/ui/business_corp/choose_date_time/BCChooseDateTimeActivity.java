/*
 * Shows a date and time picking screen by hosting BookingDateTimeFragment inside this activity's
 * layout. onCreate sets the content view, applies edge-to-edge insets and the title, and then adds
 * the fragment.
 */
package com.draledor.londoncab.ui.business_corp.choose_date_time;

import app.integration.EdgeToEdgeHelper;

import booking.datetime.BookingDateTimeFragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draledor.londoncab.ui.base.BaseActivity;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

public class BCChooseDateTimeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set first, because the fragment container layout_dateFragment
        // has to exist before the fragment is added to it.
        setContentView(LayoutResources.activity_bc_choose_datetime);

        EdgeToEdgeHelper.applyEdgeToEdgeInsets(this, true);

        setToolbarTitle(getString(StringResources.select_date));

        showDateFragment();
    }

    private void showDateFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The same tag is used to look up the fragment and to add it, so the lookup below can find
        // a fragment that was added before.
        String fragmentName = "shiftRideDateFragment";
        BookingDateTimeFragment dateFragmentCreatePass = (BookingDateTimeFragment)
                fragmentManager.findFragmentByTag(fragmentName);

        // Only add the fragment once, e.g. not again after recreation
        if (dateFragmentCreatePass == null) {
            BookingDateTimeFragment dateFragment = new BookingDateTimeFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ViewIds.layout_dateFragment, dateFragment, fragmentName);
            // commit schedules the transaction, so the fragment is attached after onCreate
            // returns, not right away.
            fragmentTransaction.commit();
        }
    }

    @Override
    public String getScreenName() {
        return "";
    }
}
