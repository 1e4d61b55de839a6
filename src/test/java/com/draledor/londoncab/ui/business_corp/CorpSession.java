package com.draledor.londoncab.ui.business_corp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.splash.SplashScreenActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.resources2.ViewIds;

/** The seed's corporate people signed in, the app started from its launcher, rows tapped. */
public final class CorpSession {

    public static final String KARIM = "3c59dc04-8f71-4d2e-9b1a-2f6c7e0c1a02";
    public static final String HALA = "a87ff679-a2f3-471d-8c3e-5a1b9f0c1a03";

    private CorpSession() {
    }

    /** Karim (an employee of the seed's corporate, Hala his manager) or Hala signed in. */
    public static Customer signIn(String customerId) {
        boolean karim = KARIM.equals(customerId);
        Customer c = new Customer();
        c.setCustomerID(customerId);
        c.setUserId(karim ? "U-1002" : "U-1003");
        c.setCustomerName(karim ? "Karim Samir" : "Hala Nabil");
        c.setMobile(karim ? "00201109876543" : "00201201112233");
        PreferencesHandler.saveCustomer(c);
        return c;
    }

    /** The app from its launcher icon: splash, then the screen it opens (the map when signed in). */
    public static Activity start() {
        Host.install();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.pass(Duration.ofSeconds(8));
        return Host.follow(splash);
    }

    /** The corporate home reached from the map's side menu ("Business Account"). */
    public static Activity home() {
        Activity map = start();
        Activity home = tapMenuRow(map, 2);
        Host.settle();
        return home;
    }

    /** Taps the corporate home's product card at the position and launches what it starts. */
    public static Activity product(Activity home, int position) {
        tapRow(home.findViewById(ViewIds.rv_products), position);
        Activity next = Host.follow(home);
        Host.settle();
        return next;
    }

    /** Taps a view (a button) and lets what it posts and the server's answers run. */
    public static void tap(Activity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        Host.settle();
    }

    public static String text(Activity screen, int viewId) {
        return ((android.widget.TextView) screen.findViewById(viewId)).getText().toString();
    }

    /** Runs a data-source call of the app and returns the data it delivers. */
    public static <T> T await(java.util.function.Consumer<com.draledor.londoncab.model.DataCallback<T>> call) {
        java.util.List<T> out = new java.util.ArrayList<>();
        call.accept(new com.draledor.londoncab.model.DataCallback<T>() {
            public void onComplete(com.draledor.londoncab.model.Result<T> result) {
                out.add(result.getData());
            }

            public void cancel() {
            }
        });
        Host.settle();
        return out.get(0);
    }

    /** Taps the side-menu row at the adapter position (0 is the header) and launches what it starts. */
    public static Activity tapMenuRow(Activity drawerScreen, int position) {
        tapRow(drawerScreen.findViewById(ViewIds.recyclerView_sideMenu), position);
        return Host.follow(drawerScreen);
    }

    public static void tapRow(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.settle();
    }

    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a dialog's button and lets what it posts run. */
    public static void press(Dialog dialog, int which) {
        if (dialog instanceof android.app.AlertDialog) ((android.app.AlertDialog) dialog).getButton(which).performClick();
        else ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        Host.settle();
    }

    public static Activity next(Activity from) {
        return Host.follow(from);
    }

    public static String nextName(Activity from) {
        android.content.Intent i = shadowOf(from).getNextStartedActivity();
        return i == null ? null : i.getComponent().getShortClassName();
    }
}
