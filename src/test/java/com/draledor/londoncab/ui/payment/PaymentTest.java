/*
 * Drives the card screens end to end against the local test host: the payment SDK's test approval
 * decides what an added card carries, and the host's card list is the record of what was saved.
 * serverCards fetches that list through MyRidesTest's callback and wait pair, and serverCard picks
 * one card from it by its last digits. row lays out the card list by hand so its rows exist, and
 * option and addCard act on those rows. Each tap is followed by MyRidesTest.settle before any
 * assertion reads the screen or the host.
 */
package com.draledor.londoncab.ui.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.source.PaymentDataSource;
import com.draledor.londoncab.ui.bookings.list.MyRidesTest;
import com.lannotix.fortpaymentsdk.FortSdk;

import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class PaymentTest {

    /**
     * Calls Host.server() once before the first test of the class, so the host exists before any
     * screen talks to it.
     */
    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Resets the SDK's test approval after each test. A later test that adds a card without
     * setting an approval then goes down the declined path, which the first test relies on.
     */
    @After
    public void decline() {
        FortSdk.approveForTesting(null);
    }

    /**
     * The callback stores its result in the one-element array, and await does not return until
     * that slot is filled. The data is then cast to a card list without a check, so a different
     * payload type would fail here.
     */
    static List<CreditCard> serverCards() {
        Object[] out = new Object[1];
        new PaymentDataSource().getCreditCards(Host.CUSTOMER_ID, MyRidesTest.callback(out));
        MyRidesTest.await(out);
        return (List<CreditCard>) ((Result) out[0]).getData();
    }

    /**
     * Returns the first card whose number ends with the given digits, or null when none does. The
     * tests use null to show that a card was never saved or has been deleted.
     */
    static CreditCard serverCard(String last4) {
        for (CreditCard c : serverCards()) if (c.getCardNumber().endsWith(last4)) return c;
        return null;
    }

    /**
     * Puts the device in its test state before launching, and settles afterwards so the first card
     * load has finished before the caller looks at the list.
     */
    private static PaymentActivity open() {
        MyRidesTest.device();
        PaymentActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class));
        MyRidesTest.settle();
        return a;
    }

    /**
     * Under the test runner the list has no real window, so it is measured (exactly 1080 wide, at
     * most 4000 high) and laid out here to create its child rows. Only rows that fit in that space
     * are searched, and null means no row ends with the digits.
     */
    private static View row(PaymentActivity a, String last4) {
        RecyclerView list = a.findViewById(ViewIds.recyclerView_creditCards);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(ViewIds.cardnumerTV);
            if (number.getText().toString().endsWith(last4)) return list.getChildAt(i);
        }
        return null;
    }

    /** Taps the card's options, picks the option, and confirms the dialog that follows. */
    private static void option(PaymentActivity a, String last4, int which) {
        // The row must exist, or this call throws. In the options dialog, which 0 toggles the
        // default card and which 1 deletes the card, as the tests below show.
        row(a, last4).findViewById(ViewIds.selectCardOptionIV).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyRidesTest.settle();
    }

    private static void addCard(PaymentActivity a) {
        a.findViewById(ViewIds.layout_addCreditCard).performClick();
        MyRidesTest.settle();
    }

    @Test
    public void aCardIsAddedOnlyWhenThePaymentPageApprovesAndTheTransactionIsReported() {
        PaymentActivity a = open();
        // The count is taken first so the assertion at the end can show that exactly one new
        // transaction was reported.
        int reported = Host.server().reportedTransactions();
        addCard(a);
        // No approval is set yet, so the page declines: the toast shows the error and the host
        // holds no card ending 1881.
        assertEquals("Sorry, an error has been occurred : Transaction declined", ShadowToast.getTextOfLatestToast());
        assertEquals(null, serverCard("1881"));

        // The approved page returns these fields, and the expiry is given in yyMM form.
        FortSdk.approveForTesting(Map.of("card_number", "4012 8888 8888 1881", "customer_name", "MONA ADEL", "expiry_date", "3007"));
        addCard(a);
        CreditCard saved = serverCard("1881");
        // The four yyMM digits come back swapped into MM/yy form.
        assertEquals("07/30", saved.getExpirationDate());
        assertEquals("MONA ADEL", saved.getNameOnCard());
        assertTrue(row(a, "1881") != null);
        assertEquals(reported + 1, Host.server().reportedTransactions());

        // The expiry is one month before the current month, again in yyMM form, so the card has
        // already expired whatever day the test runs.
        String lastMonth = java.time.YearMonth.now().minusMonths(1).format(java.time.format.DateTimeFormatter.ofPattern("yyMM"));
        FortSdk.approveForTesting(Map.of("card_number", "4000 0000 0000 0002", "customer_name", "MONA ADEL", "expiry_date", lastMonth));
        addCard(a);
        assertEquals("This card has expired", ShadowToast.getTextOfLatestToast());
        assertEquals(null, serverCard("0002"));
    }

    @Test
    public void cardsAreMadeDefaultClearedAndDeletedWithPointsShown() {
        // The approval is set before the first add so that card ending 8210 is saved. A second
        // approval follows for card ending 1111.
        FortSdk.approveForTesting(Map.of("card_number", "5200 8282 8282 8210", "customer_name", "MONA", "expiry_date", "2911"));
        PaymentActivity a = open();
        addCard(a);
        FortSdk.approveForTesting(Map.of("card_number", "4111 1111 1111 1111", "customer_name", "MONA", "expiry_date", "2911"));
        addCard(a);
        assertTrue(((TextView) a.findViewById(ViewIds.textView_points)).getText().length() > 0);

        // Option 0 on one card makes it the default and leaves the other card non-default. The
        // same option again clears it, so the option toggles.
        option(a, "8210", 0);
        assertTrue(serverCard("8210").isIsDefault());
        assertTrue(!serverCard("1111").isIsDefault());
        option(a, "8210", 0);
        assertTrue(!serverCard("8210").isIsDefault());

        // Option 1 deletes the card from the host and also removes its row from the list.
        option(a, "1111", 1);
        assertEquals(null, serverCard("1111"));
        assertEquals(null, row(a, "1111"));
    }

    @Test
    public void theChoiceScreenReturnsTheTappedCard() {
        // This 15-digit card is added from the payment screen first, so the choice screen's list
        // contains it.
        FortSdk.approveForTesting(Map.of("card_number", "3700 0000 0000 002", "customer_name", "MONA", "expiry_date", "2812"));
        open().findViewById(ViewIds.layout_addCreditCard).performClick();
        MyRidesTest.settle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectPaymentActivity.class)
                .putExtra("hide_points", true).putExtra("enableSingleSelection", true);
        // With single selection on, tapping a row leads to a confirm dialog. Its positive button
        // finishes the screen and puts the card in the result.
        SelectPaymentActivity a = Host.launch(intent);
        MyRidesTest.settle();
        assertTrue(!a.findViewById(ViewIds.checkBox_useByDefault).isShown()); // hide_points hides the points switch
        RecyclerView list = a.findViewById(ViewIds.recyclerView_creditCards);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        // The row ending 0002 is found by its number text, in the same way that row() searches,
        // and tapped.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(ViewIds.cardnumerTV)).getText().toString().endsWith("0002")) list.getChildAt(i).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MyRidesTest.settle();
        assertTrue(a.isFinishing());
        // The chosen card comes back as a parcelable paymentMethod extra on the result intent.
        com.draledor.londoncab.model.beans.payment.PaymentMethod chosen = shadowOf(a).getResultIntent().getParcelableExtra("paymentMethod");
        assertTrue(chosen.getCreditCard().getCardNumber().endsWith("0002"));
    }
}
