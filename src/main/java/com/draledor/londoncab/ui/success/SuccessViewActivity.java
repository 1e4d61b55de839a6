/*
 * Shows a confirmation screen after an order, with an optional message passed in the launching
 * intent and a button that returns to the map. The back-home button, the system back key and
 * openMap all lead to the same place: the map screen is started in a fresh task. That clears this
 * screen from the stack, so the user cannot return to it.
 */
package com.draledor.londoncab.ui.success;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;
import app.resources2.AnimationResources;

public class SuccessViewActivity extends BaseActivity implements View.OnClickListener {


  private FancyButton backHomeButton;
  private FancyButton tripDetailsButton;
  private TextView messageText;

  /**
   * Leaves the layout's default text in place when the intent has no extras, or when "extra_txt"
   * is missing or empty. messageText must already be bound, so this runs after the views are
   * looked up in onCreate.
   */
  private void showExtraMessage() {
    if (getIntent() != null && getIntent().getExtras() != null) {
      String extraMessage = getIntent().getExtras().getString("extra_txt", null);
      if (extraMessage != null && !extraMessage.isEmpty()) {
        messageText.setText("" + extraMessage);
      }
    }
  }

  @Override
  public String getScreenName() {
    return "Ride Later Order Confirmation";
  }

  @Override
  protected void openMap() {
    Intent intent = new Intent(this, MapActivity.class);
    // NEW_TASK together with CLEAR_TASK discards the current task, so the map becomes the only
    // screen in the back stack.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
  }

  @Override
  public void onBackPressed() {
    openMap();
  }

  @Override
  public void onClick(View v) {
    // Only backHomeButton registers this listener, so other clicks are ignored.
    if (v == backHomeButton)
      openMap();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LayoutResources.activity_confirmation);

    messageText = findViewById(ViewIds.bookingCanceledText);
    tripDetailsButton = findViewById(ViewIds.btn_trip_details);
    backHomeButton = findViewById(ViewIds.back_home_btn);
    backHomeButton.setOnClickListener(this);
    // INVISIBLE hides the trip details button but keeps its space, so the rest of the layout does
    // not shift.
    showExtraMessage();
    tripDetailsButton.setVisibility(View.INVISIBLE);
  }

}
