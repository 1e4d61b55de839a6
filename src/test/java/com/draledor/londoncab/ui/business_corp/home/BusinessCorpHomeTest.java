/*
 * Robolectric tests of the corporate home screen opened from the booking map's side menu: its
 * product list, its own side menu, and the refusal shown to a customer without a corporate
 * account. openHome starts the app at the map, taps the map menu's row 2 and settles the home
 * screen's loading. Whatever account is signed in beforehand decides what the home shows.
 */
package com.draledor.londoncab.ui.business_corp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.business_corp.CorpSession;
import com.draledor.londoncab.ui.business_corp.business_corp_rides.list.BusinessCorpRidesActivity;
import com.draledor.londoncab.ui.business_corp.cb_requests.list.BusinessCorpRequestsActivity;
import com.draledor.londoncab.ui.business_corp.shifts.CorpExploreShiftsActivity;
import com.draledor.londoncab.ui.business_corp.special_ride.SpecialRideMapActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.resources2.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class BusinessCorpHomeTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** From the map's side menu, "Business Account" opens the corporate home for Karim. */
    private static BusinessCorpHomeActivity openHome() {
        Activity map = CorpSession.start();
        assertEquals(MapActivity.class, map.getClass());
        // Row 2 of the map's side menu is the business-account entry. The index is positional, so
        // reordering that menu breaks this helper.
        Activity home = CorpSession.tapMenuRow(map, 2);
        Host.settle();
        return (BusinessCorpHomeActivity) home;
    }

    @Test
    public void karimSeesHisCorporateProductsAndEachOpensItsBooking() {
        CorpSession.signIn(CorpSession.KARIM);
        BusinessCorpHomeActivity home = openHome();

        RecyclerView products = home.findViewById(ViewIds.rv_products);
        // The employee account has exactly two products, in the order checked below.
        assertEquals(2, products.getAdapter().getItemCount());
        TextView first = CorpSession.row(products, 0).findViewById(ViewIds.tv_title);
        TextView second = CorpSession.row(products, 1).findViewById(ViewIds.tv_title);
        assertEquals("Shift rides", first.getText().toString());
        assertEquals("Special ride", second.getText().toString());

        // Each product row starts its own booking screen. next reads the activity the home started
        // most recently, so each tap is checked before the next tap.
        CorpSession.tapRow(products, 0);
        assertEquals(CorpExploreShiftsActivity.class, CorpSession.next(home).getClass());
        CorpSession.tapRow(products, 1);
        assertEquals(SpecialRideMapActivity.class, CorpSession.next(home).getClass());
    }

    @Test
    public void corporateMenuRowsOpenTheirScreensAndProfileGoesToTheMap() {
        CorpSession.signIn(CorpSession.HALA);
        BusinessCorpHomeActivity home = openHome();

        RecyclerView menu = home.findViewById(ViewIds.recyclerView_sideMenu);
        // Six rows. Row 0 is a header showing the signed-in user's name rather than a destination.
        assertEquals(6, menu.getAdapter().getItemCount());
        TextView name = CorpSession.row(menu, 0).findViewById(ViewIds.userNameTextView);
        assertEquals("Hala Nabil", name.getText().toString());

        CorpSession.tapRow(menu, 1);
        // Row 1 is the home itself, so tapping it starts nothing and nextName returns null.
        assertNull("Home is the current screen", CorpSession.nextName(home));
        assertEquals(BusinessCorpRidesActivity.class, CorpSession.tapMenuRow(home, 2).getClass());
        assertEquals(BusinessCorpRequestsActivity.class, CorpSession.tapMenuRow(home, 4).getClass());
        // Row 5 leaves the corporate area and returns to the booking map.
        assertEquals(MapActivity.class, CorpSession.tapMenuRow(home, 5).getClass());
    }

    @Test
    public void customerWithoutCorporateAccountIsToldSoAndSentToTheMap() {
        // Stores the host's default customer with no corporate sign-in, which makes the home show
        // its refusal dialog.
        Host.storeCustomer();
        BusinessCorpHomeActivity home = openHome();

        AlertDialog dialog = (AlertDialog) CorpSession.dialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(app.resources2.StringResources.businessAccountNotAvailable),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // The products list never gets an adapter when the account is refused.
        assertNull(((RecyclerView) home.findViewById(ViewIds.rv_products)).getAdapter());

        CorpSession.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MapActivity.class, CorpSession.next(home).getClass());
        // Returning to the map keeps the stored customer; only the corporate screens are left.
        assertEquals(Host.CUSTOMER_ID, PreferencesHandler.loadCustomer().getCustomerID());
    }
}
