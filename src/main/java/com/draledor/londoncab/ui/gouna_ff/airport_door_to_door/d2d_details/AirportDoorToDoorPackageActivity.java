/*
 * Shows one package's name, full description and timeline from a parcelable extra, then lets the
 * user confirm and move on to choosing a location and date. onCreate binds the views first and
 * only then reads the extra, because populateViews writes into them. When the extra is absent
 * nothing is populated and the layout keeps its inflated content, but the confirm button still
 * works.
 */
package com.draledor.londoncab.ui.gouna_ff.airport_door_to_door.d2d_details;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.timeline.TimelineAdapter;

import com.draledor.londoncab.model.beans.gouna_ff.GounaPackageModel;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.chooselocations.select_location_on_map.SelectLocationMapFragment;
import com.draledor.londoncab.ui.gouna_ff.airport_door_to_door.gff_d2d_booking_select_location_date.SelectLocationAndDateActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class AirportDoorToDoorPackageActivity extends BaseActivity {

    GounaPackageModel packageDetails;


    TextView nameText;
    TextView infoText;
    RecyclerView timelineView;

    FancyButton confirmButton;


    private void readPackageExtras() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing key yields null, which skips populateViews below.
            packageDetails = getIntent().getExtras().getParcelable("package_details");
        }

        if (packageDetails != null)
            populateViews();
    }

    private void onConfirmClicked(View view) {
        openLocationSelection();
    }

    private void onBackClicked(View v) {
        // Calls the superclass back handling directly, bypassing any onBackPressed override in
        // this class.
        super.onBackPressed();
    }


    private void openLocationSelection() {
        Intent intent = new Intent(this, SelectLocationAndDateActivity.class);
        // The next screen receives only single-selection mode; no package data is passed on with
        // this intent.
        intent.putExtra("Mode", SelectLocationMapFragment.SelectionMode.SINGLE_SELECTION);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }


    private void populateViews(){
        nameText.setText(packageDetails.getName());
        infoText.setText(packageDetails.getFullDescription());

        // Without a timeline the list gets no adapter or layout manager and stays empty.
        if(packageDetails.getTimeline()!=null){

            TimelineAdapter timelineAdapter = new TimelineAdapter(packageDetails.getTimeline(),1);
            timelineView.setAdapter(timelineAdapter);
            timelineView.setLayoutManager(new LinearLayoutManager(this));

        }



    }




    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_airport_door_to_door);

        ImageView back = findViewById(ViewIds.iv_back);

        nameText = findViewById(ViewIds.tv_name);
        infoText = findViewById(ViewIds.tv_info);

        timelineView = findViewById(ViewIds.rv_d2d_packages);

        confirmButton = findViewById(ViewIds.confirm_btn);

        confirmButton.setOnClickListener((v)->onConfirmClicked(v));
        back.setOnClickListener((v)->onBackClicked(v));

        readPackageExtras();

    }
}
