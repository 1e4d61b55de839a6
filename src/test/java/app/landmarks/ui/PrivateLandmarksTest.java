/*
 * Drives the location search screen under Robolectric. The list first shows a row named Work, and
 * pressing Enter on a query replaces it with search results. The favourite button then adds a
 * result to storage and removes it again. Tapping a row ends the screen with that landmark as its
 * result.
 */
package app.landmarks.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.ui.bookings.list.MyRidesTest;
import com.draledor.londoncab.ui.chooselocations.search.SearchLocationActivity;
import com.draledor.londoncab.ui.landmarks.saved.SavedLandmarksTest;

import app.resources2.ViewIds;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class PrivateLandmarksTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Finds a landmark row by its shown name, or returns null when none matches.
     */
    private static View row(SearchLocationActivity a, String name) {
        RecyclerView list = (RecyclerView) a.getSupportFragmentManager().findFragmentByTag("LandmarksFragment").getView().findViewById(ViewIds.recyclerView_landmarks);
        // Measuring and laying out at 1080 by up to 6000 pixels makes the list create child views
        // for its rows. Only rows that fit in that height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        // Children are checked in order, and the first exact match is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(ViewIds.textView_name);
            if (shown != null && shown.getText().toString().equals(name)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void enterSearchesLandmarksThatAreMarkedFavouriteAndAPlaceIsPicked() {
        // Device setup from MyRidesTest runs before the launch.
        MyRidesTest.device();
        SearchLocationActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SearchLocationActivity.class));
        MyRidesTest.settle();
        assertNotNull(row(a, "Work"));
        EditText search = a.findViewById(ViewIds.editText_search);
        search.setText("cairo");
        // The search runs on Enter, and a key-down event is enough here.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        MyRidesTest.settle();
        // After the search the Work row is gone and the result rows show.
        assertNull(row(a, "Work"));
        View festival = row(a, "Cairo Festival City");
        assertNotNull(row(a, "Cairo Opera House"));

        // The first tap stores the landmark as a favourite, and a tap on the freshly found row
        // removes it again.
        festival.findViewById(ViewIds.button_favorite).performClick();
        MyRidesTest.settle();
        assertNotNull(SavedLandmarksTest.stored("Cairo Festival City"));
        row(a, "Cairo Festival City").findViewById(ViewIds.button_favorite).performClick();
        MyRidesTest.settle();
        assertNull(SavedLandmarksTest.stored("Cairo Festival City"));

        row(a, "Cairo Tower").performClick();
        // Picking a row finishes the screen and returns the landmark as a Parcelable "Landmark"
        // extra.
        assertTrue(a.isFinishing());
        assertEquals("Cairo Tower", ((Landmark) shadowOf(a).getResultIntent().getParcelableExtra("Landmark")).getName());
    }
}
