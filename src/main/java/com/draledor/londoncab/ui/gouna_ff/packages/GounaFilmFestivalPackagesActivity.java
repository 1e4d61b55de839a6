/*
 * Loads the festival packages from a bundled raw JSON resource with Gson and shows them in a
 * vertical list. onCreate binds the views and the back button, then loadPackages reads and parses
 * the file. It attaches the adapter only when at least one package was parsed.
 */
package com.draledor.londoncab.ui.gouna_ff.packages;

import app.integration.HudManager;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.draledor.londoncab.model.beans.gouna_ff.GounaPackageModel;
import com.draledor.londoncab.ui.base.BaseActivity;

import ui.gouna.PackageAdapter;
import app.resources2.LayoutResources;
import app.resources2.RawResources;
import app.resources2.ViewIds;

import java.io.InputStream;
import java.util.ArrayList;

public class GounaFilmFestivalPackagesActivity extends BaseActivity {
    RecyclerView packagesList;
    TextView infoText;
    ImageView toolbarBackground;

    FrameLayout backButton;

    /**
     * Starts empty and is replaced by the parsed list, which may be null.
     */
    ArrayList packages = new ArrayList();

    @Override
    public String getScreenName() {
        return "gouna_ff_packages";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_gouna_ff_packages);

        packagesList = findViewById(ViewIds.rv_gouna_packages);
        infoText = findViewById(ViewIds.tv_info);


        backButton = findViewById(ViewIds.ff_btn_back);
        toolbarBackground = findViewById(ViewIds.iv_toolbar_bg);

        backButton.setOnClickListener(this::onBackClicked);

        loadPackages();
    }


    private void loadPackages() {
        InputStream inputStream = getResources().openRawResource(RawResources.gouna_film_festival_packages);
        // The whole raw resource is read into one string before parsing.
        String jsonString = HudManager.readStreamToString(inputStream);
        Gson gson = new Gson();
        // The type token from GounaPackageModel tells Gson which list type to build from the JSON
        // array.
        packages = gson.fromJson(jsonString, GounaPackageModel.getTypeToken());
        // A null or empty result leaves the list without an adapter, so nothing is shown.
        if (packages != null && !packages.isEmpty()) setupAdapter();
    }

    private void onBackClicked(View view) {
        super.onBackPressed();
    }

    private void setupAdapter() {
            // The adapter receives the parsed list itself, not a copy.
            PackageAdapter adapter = new PackageAdapter(packages);
            packagesList.setLayoutManager(new LinearLayoutManager(this));
            packagesList.setAdapter(adapter);


    }
}
