/*
 * Shows a fixed list of shuttle service notes in a vertical RecyclerView and closes the screen
 * when the confirm button is tapped. onCreate sets the layout, then calls initViews and then
 * setupList. That order matters because initViews finds the list and gives it a layout manager,
 * and setupList then attaches the adapter to that same list field.
 */
package com.draledor.londoncab.ui.shuttlebus.about;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class ShuttleAboutActivity extends BaseActivity {
    private RecyclerView aboutList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_shuttle_about);
        initViews();
        setupList();
    }

    private void initViews() {
        FancyButton btnConfirm = findViewById(ViewIds.confirm_btn);
        aboutList = findViewById(ViewIds.rv_shuttle_about);
        aboutList.setLayoutManager(new LinearLayoutManager(this));
        btnConfirm.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View view) {
        goBack();
    }

    private void setupList() {
        ShuttleAboutAdapter infoAdapter = new ShuttleAboutAdapter();
        aboutList.setAdapter(infoAdapter);
    }

    @Override
    public String getScreenName() {
        return "";
    }

    /**
     * Calls the superclass back handling directly, so tapping the confirm button acts like the
     * system back action.
     */
    private void goBack() {
        super.onBackPressed();
    }
}
