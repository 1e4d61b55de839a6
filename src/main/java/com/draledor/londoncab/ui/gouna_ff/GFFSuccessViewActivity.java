/*
 * Shows a confirmation screen whose title and second button depend on the integer type extra read
 * in onCreate: 1 marks a confirmed ride and leads to My Rides, 2 marks a confirmed payment and
 * leads to the wallet. Any other value, including a missing extra that defaults to 0, hides the
 * second button and leaves the layout's own title. Each exit, the back key included, starts its
 * target on a cleared task, so this screen and the screens before it cannot be returned to.
 */
package com.draledor.londoncab.ui.gouna_ff;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.bookings.list.MyRidesActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.wallet.WalletActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

public class GFFSuccessViewActivity extends BaseActivity {




    TextView titleText;
    FancyButton homeButton;
    FancyButton navigateButton;


    // type = 1: my rides, type = 2: wallet, otherwise only the home button is shown
    private int type = 0;




    private void onHomeClicked(View view) {
        openMap();
    }

    /**
     * Other types do nothing here; onCreate hides this button in that case.
     */
    private void onNavigateClicked(View view) {

        if (type ==1 ){
            openMyRides();
        } else if (type ==2 ){
            openWallet();
        }

    }



    @Override
    public String getScreenName() {
        return "";
    }



    @Override
    protected void openMap() {
        Intent intent = new Intent(this, MapActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task before the
        // map opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }


    protected void openMyRides() {
        Intent intent = new Intent(this, MyRidesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }
    protected void openWallet() {
        Intent intent = new Intent(this, WalletActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    /**
     * Back opens the map on a fresh task instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        openMap();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_gff_success_view);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // A missing extra leaves type at the default of 0.
            type = getIntent().getExtras().getInt("type",0);
        }


        homeButton = findViewById(ViewIds.btn_home_navigate);
        navigateButton = findViewById(ViewIds.btn_navigate);

        titleText = findViewById(ViewIds.tv_title);


        // The listeners read type at click time, after it has been set from the extras above.
        homeButton.setOnClickListener((v)-> onHomeClicked(v));
        navigateButton.setOnClickListener((v)->onNavigateClicked(v));


        if (type == 1) {
            titleText.setText(getString(StringResources.rideConfirmed));
            navigateButton.setText(getString(StringResources.myRides));
        } else if (type == 2) {
            titleText.setText(getString(StringResources.paymentConfirmed));
            navigateButton.setText(getString(StringResources.myWallet));
        } else {
            navigateButton.setVisibility(View.GONE);
        }






    }
}
