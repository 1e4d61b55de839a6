/*
 * Tests of the corporate saved-addresses screen, reached from row 3 of the corporate home's side
 * menu. The first test saves two landmarks through LandmarksDataSource for the employee and checks
 * that both are listed. The second stores a token the server does not accept and checks that
 * opening the screen signs the customer out to the phone-number screen.
 */
package com.draledor.londoncab.ui.business_corp.saved_addresses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.Token;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.locations.Geo;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.source.LandmarksDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.verification.MobileActivity;
import com.draledor.londoncab.ui.business_corp.CorpSession;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.resources2.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class SavedCorporateAddressesTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    private static void save(String name, double lat, double lng) {
        // Builds a landmark from a name and a point; the save below reports success as a Boolean.
        Landmark landmark = new Landmark(null, name, new Geo(new Coordinate(lat, lng)));
        // Saves under the employee's id and fails the test at once if the server answers false.
        assertTrue(CorpSession.<Boolean>await(cb -> new LandmarksDataSource().saveLandmark(CorpSession.KARIM, landmark, cb)));
    }

    @Test
    public void karimSeesHisSavedAddressesFromTheCorporateMenu() {
        CorpSession.signIn(CorpSession.KARIM);
        save("Karim flat", 30.0580, 31.3400);
        save("Karim gym", 30.0610, 31.3350);
        Activity saved = CorpSession.tapMenuRow(CorpSession.home(), 3);
        Host.settle();
        assertEquals(BusinessCorpSavedAddressesActivity.class, saved.getClass());
        assertEquals("Saved Addresses", CorpSession.text(saved, ViewIds.toolbar_title));

        RecyclerView list = saved.findViewById(ViewIds.recyclerView_landmarks);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            names.add(((TextView) CorpSession.row(list, i).findViewById(ViewIds.textView_name)).getText().toString());
        // Checks containment rather than an exact list, since the account may hold other
        // landmarks. The names are printed if the check fails.
        assertTrue(names.toString(), names.contains("Karim flat") && names.contains("Karim gym"));

        CorpSession.tapRow(list, 0);
        // Tapping a saved row on this screen starts no other screen.
        assertNull(CorpSession.nextName(saved));
    }

    /** A stored session the server no longer knows: the refresh fails and the corporate screen logs out. */
    @Test
    public void anExpiredSessionLogsOutToThePhoneNumberScreen() {
        CorpSession.signIn(CorpSession.KARIM);
        Activity home = CorpSession.home();
        // The access token and the refresh token are both unknown to the server, so the screen's
        // token refresh fails.
        PreferencesHandler.saveToken(new Gson().fromJson(
                "{\"access_token\":\"gone\",\"token_type\":\"Bearer\",\"refresh_token\":\"gone-too\",\"expires_in\":3600}", Token.class));
        Activity saved = CorpSession.tapMenuRow(home, 3);
        Host.settle();

        assertEquals(MobileActivity.class, CorpSession.next(saved).getClass());
        // The logout also clears the stored customer, not only the screen.
        assertNull(PreferencesHandler.loadCustomer());
    }
}
