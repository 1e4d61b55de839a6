/*
 * Displays an Announcement from the launching intent as a full-screen image, with its content
 * layout faded to the given alpha, and closes when the dismiss button is tapped. onCreate binds
 * the views first, then reads the extra, then wires the listener and applies the announcement,
 * because those last two steps use both the views and the data.
 */
package com.draledor.londoncab.ui.chooselocations.announcement;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.draledor.londoncab.model.beans.Announcement;
import com.draledor.londoncab.ui.base.BaseActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class AnnouncementActivity extends BaseActivity implements View.OnClickListener {
    Button dismissButton;
    ViewGroup contentLayout;
    ImageView backgroundImage;

    private Announcement announcement;

    private void setupListeners() {
        dismissButton.setOnClickListener(this);
    }

    private void applyAnnouncement() {
        // Apply content alpha
        float alpha = (float)announcement.getAlpha();
        // Only a positive alpha is applied, so a value of 0 or below keeps the layout's own alpha;
        // 0.6 shows the content at 60% opacity.
        if (alpha > 0)
            contentLayout.setAlpha(alpha);

        // Load the image
        backgroundImage.setImageResource(announcement.getImageResourceId());
    }

    //region Overrides

    @Override
    public String getScreenName() {
        return "Announcement";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View sender) {
        if (sender == dismissButton)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_announcement);
        getSupportActionBar().hide();

        // Bind to the views
        contentLayout = findViewById(ViewIds.layout_announcementContent);
        dismissButton = findViewById(ViewIds.button_dismiss);
        backgroundImage = findViewById(ViewIds.imageView_background);

        // Retrieve the announcement data
        announcement = getIntent().getParcelableExtra("Announcement");

        setupListeners();
        applyAnnouncement();
    }

    //endregion
}
