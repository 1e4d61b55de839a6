/*
 * Robolectric tests that drive the saved-places list and the add/edit form against the server
 * returned by Host.server(). The tests act on the screens and then check two things: what the
 * server now holds, read back through LandmarksDataSource by stored(), and what the list shows,
 * found by row() after it forces a layout. Each test first calls MyRidesTest.device(). After each
 * action it calls MyRidesTest.settle(), so pending requests finish before any assertion. Several
 * tests delete or restore what they changed on the server at their end, because one server serves
 * every test in the class.
 */
package com.draledor.londoncab.ui.landmarks.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.locations.Geo;
import com.draledor.londoncab.model.beans.places.Address;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.source.LandmarksDataSource;
import com.draledor.londoncab.ui.bookings.list.MyRidesTest;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapFragment;

import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class SavedLandmarksTest {

    /**
     * Called once before any test, so the server the screens and the data source reach is in place
     * before the first activity loads.
     */
    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Fetches the signed-in customer's whole landmark list. MyRidesTest.callback fills out[0] and
     * MyRidesTest.await blocks until it holds the response. The first landmark whose name matches
     * exactly is returned, or null when none does, which is how tests assert a deletion.
     */
    public static Landmark stored(String name) {
        Object[] out = new Object[1];
        new LandmarksDataSource().getLandmarks(Host.CUSTOMER_ID, MyRidesTest.callback(out));
        for (Landmark l : (List<Landmark>) MyRidesTest.await(out).getData()) if (name.equals(l.getName())) return l;
        return null;
    }

    /**
     * A RecyclerView creates its child views only after measure and layout. Width is forced to
     * exactly 1080 px and height allowed up to 6000 px, so the rows that fit get bound. Only those
     * laid-out children are searched, and the match on the name text is exact; null means no bound
     * row carries that name.
     */
    static View row(Activity a, String name) {
        RecyclerView list = a.findViewById(ViewIds.add_address_listview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 6000);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(ViewIds.textView_name)).getText().toString().equals(name)) return list.getChildAt(i);
        return null;
    }

    /**
     * Settling after launch lets the list load from the server before any row is looked up.
     */
    private static SavedLandmarksActivity open() {
        SavedLandmarksActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SavedLandmarksActivity.class));
        MyRidesTest.settle();
        return a;
    }

    /** Saves the form: a label from the types the screen loads on the first touch, a typed name. */
    private static void fill(AddLandmarkActivity form, int labelRow, String name) {
        Spinner label = form.findViewById(ViewIds.address_label_spinner);
        // A down touch at (1,1) is what makes the form load its label types; settling before
        // setSelection means labelRow indexes the loaded types and not an empty spinner.
        label.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        MyRidesTest.settle();
        label.setSelection(labelRow);
        MyRidesTest.settle();
        ((EditText) form.findViewById(ViewIds.etOtherAddressName)).setText(name);
        // Settling after the save click lets the save request finish, so a caller can read
        // stored() right away.
        form.findViewById(ViewIds.button_addNewAddress).performClick();
        MyRidesTest.settle();
    }

    /**
     * Each phase reopens the list with open(), so its rows reflect the server after the previous
     * phase's change.
     */
    @Test
    public void anAddressPickedOnTheMapIsSavedEditedAndDeleted() {
        MyRidesTest.device();
        SavedLandmarksActivity saved = open();
        // The customer's list is expected to already hold Home and Work before anything is added.
        assertNotNull(row(saved, "Home"));
        assertNotNull(row(saved, "Work"));

        saved.findViewById(ViewIds.button_add).performClick();
        // The add button starts MapActivity for a result. Handing back an Address under the
        // "Address" extra makes the list open AddLandmarkActivity, which Host.follow returns.
        Intent map = shadowOf(saved).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        Address picked = new Address(null, "Gym", new Geo(new Coordinate(29.9601, 31.2702)));
        picked.setAddress("Street 9, Maadi");
        shadowOf(saved).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("Address", picked));
        AddLandmarkActivity form = (AddLandmarkActivity) Host.follow(saved);
        // Saving before a label is chosen only shows the empty-label toast; the real save follows
        // through fill().
        form.findViewById(ViewIds.button_addNewAddress).performClick();
        assertEquals(form.getString(StringResources.add_landmark_empty_label), ShadowToast.getTextOfLatestToast());
        fill(form, 3, "Gym");
        assertEquals("Street 9, Maadi", stored("Gym").getAddress());
        // A successful save closes the form.
        assertEquals(true, form.isFinishing());

        saved = open();
        // The row's actions button opens a dialog: item 0 opens the edit form, item 1 starts
        // deletion.
        row(saved, "Gym").findViewById(ViewIds.button_actions).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AddLandmarkActivity edit = (AddLandmarkActivity) Host.follow(saved);
        // Tapping the address field reopens the map in EDIT_ADDRESS mode. The address sent back
        // replaces the field text, and saving updates the landmark stored under the same name.
        edit.findViewById(ViewIds.new_address_field).performClick();
        Intent repick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MapFragment.MapMode.EDIT_ADDRESS, repick.getSerializableExtra("Mode"));
        Address moved = new Address(null, "Gym", new Geo(new Coordinate(29.9612, 31.2721)));
        moved.setAddress("Street 10, Maadi");
        shadowOf(edit).receiveResult(repick, Activity.RESULT_OK, new Intent().putExtra("Address", moved));
        assertEquals("Street 10, Maadi", ((TextView) edit.findViewById(ViewIds.new_address_field)).getText().toString());
        edit.findViewById(ViewIds.button_addNewAddress).performClick();
        MyRidesTest.settle();
        assertEquals("Street 10, Maadi", stored("Gym").getAddress());

        saved = open();
        row(saved, "Gym").findViewById(ViewIds.button_actions).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1 only asks for confirmation; the positive button performs the delete, after which
        // neither the server nor the still-open list has the row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyRidesTest.settle();
        assertNull(stored("Gym"));
        assertNull(row(saved, "Gym"));
    }

    @Test
    public void aNameTypedBeforeTheAddressIsPickedAgainIsKept() {
        MyRidesTest.device();
        SavedLandmarksActivity saved = open();
        saved.findViewById(ViewIds.button_add).performClick();
        Intent map = shadowOf(saved).getNextStartedActivityForResult().intent;
        Address picked = new Address(null, "Club", new Geo(new Coordinate(29.9601, 31.2702)));
        picked.setAddress("Street 1, Maadi");
        shadowOf(saved).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("Address", picked));
        AddLandmarkActivity form = (AddLandmarkActivity) Host.follow(saved);
        Spinner label = form.findViewById(ViewIds.address_label_spinner);
        label.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        MyRidesTest.settle();
        label.setSelection(3);
        MyRidesTest.settle();
        ((EditText) form.findViewById(ViewIds.etOtherAddressName)).setText("Club House");
        form.findViewById(ViewIds.new_address_field).performClick();
        Intent repick = shadowOf(form).getNextStartedActivityForResult().intent;
        Address moved = new Address(null, "Club", new Geo(new Coordinate(29.9612, 31.2721)));
        moved.setAddress("Street 2, Maadi");
        shadowOf(form).receiveResult(repick, Activity.RESULT_OK, new Intent().putExtra("Address", moved));
        form.findViewById(ViewIds.button_addNewAddress).performClick();
        MyRidesTest.settle();
        Landmark club = stored("Club House");
        assertNotNull(club);
        assertEquals("Street 2, Maadi", club.getAddress());
        // Deleting the landmark afterwards keeps later tests from seeing it.
        new LandmarksDataSource().deleteLandMark(club.getId(), MyRidesTest.callback(new Object[1]));
        MyRidesTest.settle();
    }

    @Test
    public void theStarOfAFavouritePlaceUnmarksIt() {
        MyRidesTest.device();
        SavedLandmarksActivity saved = open();
        row(saved, "Cairo Opera House").findViewById(ViewIds.button_favorite).performClick();
        MyRidesTest.settle();
        assertNull(stored("Cairo Opera House"));
        new LandmarksDataSource().setFavouriteLandmark("LM-C1", Host.CUSTOMER_ID, true, MyRidesTest.callback(new Object[1]));
        MyRidesTest.settle();
    }

    @Test
    public void backWhileAPlaceIsSavedCancelsTheSaveAndKeepsTheForm() {
        MyRidesTest.device();
        Address picked = new Address(null, "Pool", new Geo(new Coordinate(29.9601, 31.2702)));
        picked.setAddress("Street 3, Maadi");
        AddLandmarkActivity form = Host.launch(new Intent(RuntimeEnvironment.getApplication(), AddLandmarkActivity.class)
                .putExtra("Landmark", new Landmark(picked)));
        Spinner label = form.findViewById(ViewIds.address_label_spinner);
        label.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        MyRidesTest.settle();
        label.setSelection(3);
        ((EditText) form.findViewById(ViewIds.etOtherAddressName)).setText("Pool");
        // There is no settle between the save click and onBackPressed, so back arrives while the
        // save is still pending; the form must stay open rather than finish.
        form.findViewById(ViewIds.button_addNewAddress).performClick();
        form.onBackPressed();
        MyRidesTest.settle();
        assertFalse(form.isFinishing());
    }

    @Test
    public void aPlaceDeletedWhileTheScreenTurnsLeavesTheList() {
        MyRidesTest.device();
        Landmark library = new Landmark(null, "Library", new Geo(new Coordinate(29.9601, 31.2702)));
        library.setAddress("Street 5, Maadi");
        new LandmarksDataSource().saveLandmark(Host.CUSTOMER_ID, library, MyRidesTest.callback(new Object[1]));
        MyRidesTest.settle();
        ActivityController<SavedLandmarksActivity> saved = Robolectric.buildActivity(SavedLandmarksActivity.class).setup();
        MyRidesTest.settle();
        row(saved.get(), "Library").findViewById(ViewIds.button_actions).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Recreating before settling lets the delete complete across the configuration change.
        saved.recreate();
        MyRidesTest.settle();
        assertNull(stored("Library"));
        assertNull(row(saved.get(), "Library"));
        // Home still being present shows the recreated list was reloaded, not left empty.
        assertNotNull(row(saved.get(), "Home"));
    }
}
