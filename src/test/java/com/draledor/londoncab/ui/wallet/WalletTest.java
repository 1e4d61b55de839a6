/*
 * Robolectric test of the wallet screen against the figures that CustomersDataSource.getBalance
 * returns for Host.CUSTOMER_ID. The expected balance and fees are fetched first. The screen is
 * then launched, and its texts and balance colour are compared with those figures.
 */
package com.draledor.londoncab.ui.wallet;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Wallet;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.ui.bookings.list.MyRidesTest;

import app.resources2.ColorResources;
import app.resources2.ViewIds;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class WalletTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void theWalletShowsTheBalanceInItsColourAndTheFees() {
        MyRidesTest.device();
        Object[] out = new Object[1];
        new CustomersDataSource().getBalance(Host.CUSTOMER_ID, MyRidesTest.callback(out));
        MyRidesTest.await(out);
        Wallet wallet = (Wallet) ((Result) out[0]).getData();
        WalletActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), WalletActivity.class));
        MyRidesTest.settle();
        TextView balance = a.findViewById(ViewIds.textView_balance);
        // Both sides format with Locale.US and one decimal place, so a balance of 7 must read "EGP
        // 7.0".
        assertEquals(String.format(Locale.US, "EGP %.1f", wallet.getBalance()), balance.getText().toString());
        // A balance above zero expects positive_number; a balance of zero or less expects
        // negative_number.
        assertEquals(a.getColor(wallet.getBalance() > 0 ? ColorResources.positive_number : ColorResources.negative_number), balance.getCurrentTextColor());
        assertEquals(String.format(Locale.US, "EGP %.1f", wallet.getCancelledTripsFees()),
                ((TextView) a.findViewById(ViewIds.textView_cancellationFees)).getText().toString());
        ViewGroup pane = a.findViewById(ViewIds.layout_balance); // each figure under its caption
        // The caption is taken to be the view just before the no-show figure in layout_balance, so
        // reordering those children breaks this check.
        assertEquals("No-show fees", ((TextView) pane.getChildAt(pane.indexOfChild(a.findViewById(ViewIds.textView_noShowFees)) - 1)).getText().toString());
    }
}
