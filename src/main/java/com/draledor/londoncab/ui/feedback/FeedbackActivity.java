/*
 * Collects a customer's rating, chosen feedback options, free-text comment and optional driver tip
 * for one trip, and sends them as a CustomerFeedback through TripsDataSource. onCreate reads the
 * trip and the feedback type's id, name, options and tip flag from the launching Intent, binds
 * views and builds three grids: five-column rating, three-column options and three-column tip
 * presets. Tapping confirm builds the payload, shows a HUD and sends it. A true result opens
 * SuccessViewActivity, and its return under request code 100 hands the updated Trip back to the
 * caller and finishes.
 */
package com.draledor.londoncab.ui.feedback;

import app.integration.HudManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.feedback.CustomerFeedback;
import com.draledor.londoncab.model.beans.feedback.FeedbackOption;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.ui.success.SuccessViewActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Feedback Screen, Allows the customer to enter feedback about a completed trip
 *
 */
public class FeedbackActivity extends BaseDrawerActivity implements View.OnClickListener {

    private TripsDataSource tripsDataSource;
    private DataCallback dataCallback;

    private Trip trip;
    private int feedbackTypeId;
    private List<FeedbackOption> feedbackOptions;
    private FeedbackOptionAdapter optionsAdapter;

    private String feedbackName;

    /**
     * Ids of the options currently ticked in the options grid, kept by onOptionToggled and sent as
     * the feedback's type options.
     */
    private List<Integer> selectedOptionIds = new ArrayList<>();

    private RecommendGridAdapter ratingAdapter;


    /***Tip view ****************************************************************************/
    private TipsAdapter tipsAdapter;
    /**
     * Tip sent with the feedback, 0 until chosen. A preset tap and a confirmed custom amount both
     * overwrite it, so the last one chosen wins.
     */
    private double tipsAmount = 0;
    private boolean showTip = false;
    private int ratingNumber = 0;
    /**
     * Filled from the rating grid's selected number at submit time and sent as the feedback's
     * extra id.
     */
    int extraId = 0;

    // View References
    RecyclerView optionsRecycler;

    EditText feedbackInput;

    FancyButton confirmButton;

    TextView tipAmountText;

    TextView titleText2;

    RecyclerView ratingRecycler;

    RecyclerView tipsRecycler;

    View tripsView;

    /**
     * @return The resource id of the layout file for this activity
     */
    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_feedback;
    }

    @Override
    public String getScreenName() {
        return "Feedback";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used in openSuccessScreen. resultCode is not checked, so any
        // return from the success screen ends this one with RESULT_OK and the trip that now
        // carries the feedback set in submitFeedback.
        if (requestCode == 100){

            Intent tripHistoryActvity = new Intent();
            tripHistoryActvity.putExtra("Trip", trip);
            setResult(RESULT_OK, tripHistoryActvity);
            finish();

        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The base class sees every click first; here only the confirm button starts a submission.
        if (view == confirmButton) {
            submitFeedback();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("Feedback");
        Intent intent = getIntent();
        // submitFeedback dereferences trip, so the launching Intent must carry a Trip extra under
        // this key.
        trip = intent.getParcelableExtra("Trip");
        feedbackTypeId = intent.getIntExtra("FeedbackTypeId", 0);
        ratingNumber = intent.getIntExtra("FeedbackRatingNumber", 0);
        feedbackOptions = intent.getParcelableArrayListExtra("FeedbackOptions");
        feedbackName = intent.getStringExtra("FeedbackName");
        showTip = intent.getBooleanExtra("FeedbackShowTip", false);

        tripsDataSource = new TripsDataSource();

        optionsRecycler = findViewById(ViewIds.feedback_recyclerview);
        feedbackInput = findViewById(ViewIds.add_feedback_edittext);
        confirmButton = findViewById(ViewIds.button_confirm);
        tipAmountText = findViewById(ViewIds.tv_tips_amount_txt);
        titleText2 = findViewById(ViewIds.feedback_title);
        ratingRecycler = findViewById(ViewIds.rv_recommend_list);
        tipsRecycler = findViewById(ViewIds.rv_tips_list);
        tripsView = findViewById(ViewIds.driver_trips_view);
        // Both calls use the view fields looked up just above, so they must come after the
        // findViewById calls.
        initViews();
        setupRecyclerViews();
        if(showTip){
            tripsView.setVisibility(View.VISIBLE);
        }
        else
        {
            tripsView.setVisibility( View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        tripsDataSource.cancelTasks();
        super.onDestroy();
    }

    private void setupRecyclerViews() {
        ratingAdapter = new RecommendGridAdapter();
        // Five columns for the rating grid, against three for the option and tip grids below.
        ratingRecycler.setLayoutManager(new GridLayoutManager(this, 5)); // set LayoutManager to RecyclerView

        ratingRecycler.setAdapter(ratingAdapter);// set adapter to RecyclerView

        optionsRecycler.setLayoutManager(new GridLayoutManager(this, 3)); //set LayoutManager to RecyclerView
        optionsRecycler.setHasFixedSize(true);

        tipsRecycler.setLayoutManager(new GridLayoutManager(this, 3)); //set LayoutManager to RecyclerView
        tipsRecycler.setHasFixedSize(true);

        // Each toggle in the options grid is routed to onOptionToggled, which keeps
        // selectedOptionIds in step with the grid.
        optionsAdapter = new FeedbackOptionAdapter((option, selected) -> onOptionToggled(option, selected));
        optionsAdapter.setOptions(feedbackOptions);

        optionsRecycler.setAdapter(optionsAdapter);
        titleText2.setText(feedbackName);

        setupTipsList();

    }

    /**
     * Creates a new {@link DataCallback} to handle the result of sending the feedback to the server
     *
     */
    private DataCallback createCallback() {
        // Stores the new callback in the field and also returns it, so the field always refers to
        // the callback of the latest submission.
        return dataCallback = new DataCallback() {
            /**
             * Used here to make sure the completion runnable is only run once if the callback's cancel method is called before it completes
             */
            boolean cancelled = false;

            @Override
            public void cancel() {
                cancelled = true;
                HudManager.getInstance(FeedbackActivity.this).dismissHud();
            }

            @Override
            public void onComplete(Result result) {
                // After cancel() has run, a late result is ignored, so the HUD is not dismissed
                // twice and no toast or screen change follows.
                if (!cancelled) {
                    HudManager.getInstance(FeedbackActivity.this).dismissHud();

                    if (result.isSuccessful()) {

                        // On success the data is a Boolean. For example, true opens the success
                        // screen, while false keeps the user here with a failure toast.
                        if ((boolean) result.getData()) finishWithSuccess(FeedbackActivity.this);
                        else
                            Toast.makeText(FeedbackActivity.this, getString(StringResources.feedback_failure), Toast.LENGTH_SHORT).show();
                    } else {

                        // A failed result with no error list is treated as a connection problem;
                        // otherwise only the first error's description is shown.
                        if (result.getErrors() == null) {
                            Toast.makeText(FeedbackActivity.this, getString(StringResources.connection_error), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FeedbackActivity.this, ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };

    }

    /*****Tip View ****************************************************************************/

    static void finishWithSuccess(FeedbackActivity feedbackActivity) {
        feedbackActivity.openSuccessScreen();
    }

    private double[] getTipPresets() {
        // Preset amounts offered in the tips grid: 10, 20 and 50.
        double[] tips = new double[] {10,20,50};
        return tips;
    }

    private void setupTipsList() {
        // A preset tap stores its amount and resets the label to the custom-amount hint, so an
        // earlier custom value no longer shows.
        tipsAdapter = new TipsAdapter(getTipPresets(), tipAmount -> onCustomTipChanged(tipAmount));
        tipsRecycler.setAdapter(tipsAdapter);

        tipAmountText.setOnClickListener(this::onTipTextClick);
    }

    private void onCustomTipChanged(double tipAmount) {
        this.tipsAmount = tipAmount;
        Log.d("driverTipsAmount", "driverTipsAmount : " + this.tipsAmount);
        showCustomAmountHint();
    }

    private void showCustomAmountHint() {
        tipAmountText.setText("" + getResources().getString(StringResources.enter_custom_amount));
    }

    private void onTipTextClick(View view) {
        showCustomTipDialog();
    }

    private void submitFeedback() {
        String customerId = "";
        String comment = "";
        // Falls back to an extra id of 10 when the rating adapter has not been created.
        if (ratingAdapter != null)
            extraId = ratingAdapter.getSelectedNumber();
        else
            extraId = 10;

        customerId = PreferencesHandler.loadCustomer().getCustomerID();
        comment = (feedbackInput.getText().toString() == null) ? "" : feedbackInput.getText().toString();
        // Reuses the feedback already attached to the trip when there is one. The result is
        // written back to the trip, which is returned to the caller after success.
        CustomerFeedback feedback = trip.getCustomerFeedback();
        if (feedback == null)
            feedback = new CustomerFeedback();
        feedback.setTicketId(trip.getTripId());
        feedback.setFeedbackTypeId(feedbackTypeId);
        feedback.setComments(comment);
        feedback.setExtraId(extraId);
        feedback.setTipsAmount(tipsAmount);
        if (!feedbackInput.getText().toString().isEmpty()) {
            feedback.setComments(feedbackInput.getText().toString());
        }
        feedback.setFeedbackTypeOptions(selectedOptionIds);

        trip.setCustomerFeedback(feedback);

        //send feedback to api
        DataCallback dataCallback = createCallback();
        // The HUD shown here is dismissed by the callback on completion or on cancel.
        HudManager.getInstance(this).showHud(false, this);
        tripsDataSource.sendCustomerFeedback(customerId, feedback, dataCallback);
    }

    private void openSuccessScreen() {
        Intent intent = new Intent(this, SuccessViewActivity.class);
        // Upper-casing with Locale.ROOT keeps the message independent of the device language, for
        // example the Turkish dotted i.
        intent.putExtra("extra_txt", "" + getResources().getString(StringResources.feedback_succeeded_msg).toUpperCase(Locale.ROOT));
        startActivityForResult(intent, 100);
    }

    private void onOptionToggled(FeedbackOption option, boolean selected) {
        if (selected) {
            selectedOptionIds.add(option.getId());
        } else {
            selectedOptionIds.remove(option.getId());
        }
    }

    /*****Tip Activity open ****************************************************************************/

    private void showTipAmount(double tipAmount) {
        this.tipsAmount = tipAmount;
        // A double concatenates with its decimal part, so a 75 tip shows as "75.0 EGP".
        tipAmountText.setText(this.tipsAmount + " EGP");
    }

    private void showCustomTipDialog() {
        Log.d("driverTipsAmount", "driverTipsAmount : " + this.tipsAmount);
        // Resets the preset grid's amount to 0 while the custom dialog opens, and the dialog
        // starts from the current tipsAmount.
        tipsAdapter.setAmount(0);

        TipDialogFragment addCardSheet = TipDialogFragment.newInstance(this.tipsAmount);
        addCardSheet.show(getSupportFragmentManager(), "custom_tips");
        // The listener is attached after show() but is only read when the user confirms a save, so
        // it is in place by then.
        addCardSheet.setTipListener(tipAmount -> showTipAmount(tipAmount));
    }

    private void initViews() {
        confirmButton.setOnClickListener(this);
    }
}
