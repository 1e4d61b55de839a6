/*
 * Checks that the door-to-door screen opens MapActivity in SINGLE_SELECTION when the search screen
 * answers "choose on map". The test launches SelectLocationAndDateActivity and takes its picker
 * fragment. It clears the activities started so far, hands the fragment the search result
 * directly, and follows to the activity that result starts.
 */
package com.draledor.londoncab.ui.chooselocations.select_location_on_map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapFragment;
import com.draledor.londoncab.ui.confirmation.ConfirmAndWaitTest;
import com.draledor.londoncab.ui.gouna_ff.airport_door_to_door.gff_d2d_booking_select_location_date.SelectLocationAndDateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.resources2.ViewIds;

/** From the door-to-door screen: "choose on map" opens the booking map in single selection. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class SelectLocationMapFragmentTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void chooseOnMapOpensTheMapInSingleSelection() {
        Host.install();
        Host.storeCustomer();
        ConfirmAndWaitTest.images();
        // The screen is started with the picker's own SelectionMode under "Mode". The map's mode,
        // checked at the end, is a separate MapFragment enum.
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SelectLocationAndDateActivity.class)
                .putExtra("Mode", SelectLocationMapFragment.SelectionMode.SINGLE_SELECTION));
        Host.settle();
        SelectLocationMapFragment picker = (SelectLocationMapFragment) screen.getFragmentManager().findFragmentById(ViewIds.fragment_select_map);
        // Clearing here means the activity examined afterwards can only come from the result fed
        // below, not from anything started during launch.
        shadowOf(screen).clearNextStartedActivities();

        // The search screen answers "choose on map".
        picker.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("ChooseOnMap", true));
        // Both the class and the "Mode" extra are checked, since MapActivity also serves
        // BOOK_AGAIN and EDIT.
        Activity map = Host.follow(screen);

        assertEquals(MapActivity.class, map.getClass());
        assertEquals(MapFragment.MapMode.SINGLE_SELECTION, map.getIntent().getSerializableExtra("Mode"));
    }
}
