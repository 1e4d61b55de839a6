/*
 * Lists rides read from a bundled raw JSON resource and returns the tapped one to the calling
 * activity. onCreate binds the views, wires the back button and loads the rides. loadRides parses
 * the resource with Gson into the rides list and attaches an MBRidesAdapter only when that list is
 * non-empty. The adapter calls back into onRideSelected, which puts the ride into a result intent
 * with RESULT_OK and finishes.
 */
package com.draledor.londoncab.ui.mb_rides;

import app.integration.HudManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.draledor.londoncab.model.beans.mb_rides.MBRideModel;
import com.draledor.londoncab.ui.base.BaseActivity;

import app.resources2.ViewIds;
import app.resources2.LayoutResources;
import app.resources2.RawResources;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Activity listing the available MB rides and returning the selected one to the caller.
 */
public class MBRidesActivity extends BaseActivity implements OnRideSelectedListener {

    RecyclerView ridesRecyclerView;
    TextView infoText;

    FrameLayout backButton;
    ImageView toolbarBackground;

    /**
     * Starts as an empty list and is replaced by the parsed result, which may be null.
     */
    ArrayList<MBRideModel> rides = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.activity_mb_rides);
        ridesRecyclerView = findViewById(ViewIds.rv_mb_rides);


        infoText = findViewById(ViewIds.tv_info);

        backButton = findViewById(ViewIds.ff_btn_back);
        toolbarBackground = findViewById(ViewIds.iv_toolbar_bg);

        backButton.setOnClickListener(this::onBackClicked);



        // Load rides
        loadRides();
    }


    @Override
    public String getScreenName() {
        return "MB Rides Activity";
    }


    private void loadRides() {
        // Read from resources

        InputStream stream = getResources().openRawResource(RawResources.mb_rides);
        // The whole raw resource is read into one string before parsing.
        String jsonString = HudManager.readStreamToString(stream);

        // The type token from MBRideModel tells Gson the list's element type, so the result holds
        // MBRideModel objects.
        rides = new Gson().fromJson(jsonString, MBRideModel.getTypeToken());

        // Update Ui
        if (rides != null && !rides.isEmpty())
            setupRecyclerView();
    }

    private void onBackClicked(View v) {
        // No result is set on this path, so the caller receives RESULT_CANCELED.
        super.onBackPressed();
    }

    private void setupRecyclerView() {
        MBRidesAdapter adapter = new MBRidesAdapter(rides, this);
        ridesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ridesRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onRideSelected(MBRideModel ride) {
        // Send info to previous activity through intent
        Intent returnIntent = new Intent();
        // The caller reads the chosen ride under the key "mb_ride" from the returned intent.
        returnIntent.putExtra("mb_ride", ride);
        setResult(Activity.RESULT_OK, returnIntent);

        finish();
    }
}
