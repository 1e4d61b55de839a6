package com.draledor.londoncab.ui.gouna_ff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.gouna_ff.airport_door_to_door.d2d_details.AirportDoorToDoorPackageActivity;
import com.draledor.londoncab.ui.gouna_ff.discounted_rides.DiscountedRidesConfirmationPackageActivity;
import com.draledor.londoncab.ui.gouna_ff.discounted_rides.DiscountedRidesPackageActivity;
import com.draledor.londoncab.ui.gouna_ff.packages.GounaFilmFestivalPackagesActivity;
import com.draledor.londoncab.ui.lc_prime_account.PrimeSubscriptionTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.resources2.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class GounaPackagesTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @org.junit.Before
    public void device() {
        Host.install();
    }

    @After
    public void declineAgain() {
        Host.server().approvePayments(false);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    private static Activity openPackage(int row) {
        Activity packages = Host.launch(new Intent(RuntimeEnvironment.getApplication(), GounaFilmFestivalPackagesActivity.class));
        list(packages, ViewIds.rv_gouna_packages).findViewHolderForAdapterPosition(row).itemView.findViewById(ViewIds.tv_viewDetails).performClick();
        return Host.follow(packages);
    }

    private static void press(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(button).performClick();
        Host.settle();
    }

    @Test
    public void packagesListShowsEachPackageAndOpensItsOwnScreen() {
        Activity packages = Host.launch(new Intent(RuntimeEnvironment.getApplication(), GounaFilmFestivalPackagesActivity.class));
        RecyclerView rows = list(packages, ViewIds.rv_gouna_packages);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Discounted rides", text(rows.findViewHolderForAdapterPosition(0).itemView, ViewIds.tv_title));
        assertEquals("From your door in Cairo to your door in El Gouna and back.",
                text(rows.findViewHolderForAdapterPosition(1).itemView, ViewIds.tv_desc));
        assertEquals(DiscountedRidesPackageActivity.class, openPackage(0).getClass());
        assertEquals(AirportDoorToDoorPackageActivity.class, openPackage(1).getClass());
    }

    @Test
    public void discountedRidesPackageIsDeclinedThenBoughtWithTheDefaultCard() {
        String customer = PrimeSubscriptionTest.newCustomerWithCards()[0];
        Activity details = openPackage(0);
        assertEquals("Discounted rides", text(details.getWindow().getDecorView(), ViewIds.tv_name));
        assertEquals(3, list(details, ViewIds.rv_discount_terms).getAdapter().getItemCount());
        details.findViewById(ViewIds.confirm_btn).performClick();
        Activity confirm = Host.follow(details);
        Host.settle();
        assertEquals(DiscountedRidesConfirmationPackageActivity.class, confirm.getClass());
        assertEquals("500.0 EGP", text(confirm.getWindow().getDecorView(), ViewIds.tv_grand_price));
        assertEquals("************1111", text(confirm.getWindow().getDecorView(), ViewIds.textView_paymentMethod));

        confirm.findViewById(ViewIds.confirm_btn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("The payment was declined", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertNull(shadowOf(confirm).getNextStartedActivity());

        Host.server().approvePayments(true);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent success = shadowOf(confirm).getNextStartedActivity();
        assertEquals(GFFSuccessViewActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(2, success.getIntExtra("type", 0));
        assertEquals(500.0, PrimeSubscriptionTest.get("customers/" + customer + "/Balance").get("balance").getAsDouble(), 0.001);
    }
}
