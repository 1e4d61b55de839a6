/*
 * Shows a trip-rating bottom sheet that collects a feedback type, its options, a comment and an
 * optional tip, and sends them as a CustomerFeedback. newInstance packs the trip and one feedback
 * type into the arguments, and onCreate unpacks them. onCreateView binds the views and
 * onViewCreated builds the lists. onSheetShown then styles the sheet and opens it full height when
 * options exist. Taps on options, tips and types write into the fragment's fields, which
 * submitFeedback reads; the send reply and a 5000 ms timer share callback and successHandler, so
 * the success screen opens only after both have finished.
 */
package com.draledor.londoncab.ui.feedback;

import app.integration.AnalyticsTracker;
import app.integration.HudManager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.feedback.CustomerFeedback;
import com.draledor.londoncab.model.beans.feedback.FeedbackOption;
import com.draledor.londoncab.model.beans.feedback.FeedbackType;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.bookings.details.FeedbackTypeAdapter;
import com.draledor.londoncab.ui.feedback.FeedbackOptionAdapter.OptionSelectListener;
import com.draledor.londoncab.ui.success.SuccessViewActivity;
import com.draledor.londoncab.ui.views.custom_views.FeedbackOptionView;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import dateformat.DateFormatFactory;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Receives option taps from FeedbackOptionAdapter rows and from the FeedbackOptionView cards this
 * class creates, since both are given this fragment as listener.
 */
public class FeedbackBottomSheetFragment extends BottomSheetDialogFragment implements OptionSelectListener {

    // UI references
    RecyclerView feedbackRecyclerView;
    EditText commentInput;
    FancyButton confirmButton;
    TextView tipsAmountText;

    TextView titleText;
    TextView feedbackTitleText;
    TextView tripHintText;
    TextView tipsHintText;


    RecyclerView recommendList;
    RecyclerView tipsList;
    RecyclerView feedbackTypesList;
    View driverTripsView;
    ViewGroup expandView;
    LinearLayout subOptionsLayout;


    int pendingIndex = 0;
    /**
     * Tip to send; 0 means no tip. It is set by a fixed tip cell or the custom dialog, and zeroed
     * whenever the tips section is hidden.
     */
    private double tipsAmount = 0;

    /**
     * Options of the type given in the arguments; null or empty leaves the sheet collapsed until a
     * type is picked.
     */
    private List<FeedbackOption> feedbackOptions;
    private int feedbackTypeId;
    private int ratingNumber;
    private Trip trip;
    private String feedbackLabel;
    private String feedbackName;

    private BottomSheetDialog bottomSheetDialog;
    private FeedbackOptionAdapter optionsAdapter ;
    private TipsAdapter tipsAdapter;
    private RecommendGridAdapter recommendAdapter;

    /**
     * Ids of chosen options that have no sub-options; a parent option is never added here itself.
     */
    private List<Integer> selectedOptionIds = new ArrayList<>();
    /**
     * Non-null only while the 5000 ms success timer is pending.
     */
    private Handler successHandler;
    /**
     * Static, so every instance shares it; it must be filled before the view is created for the
     * type selector to appear, and indexes from FeedbackTypeAdapter point into it.
     */
    public static List<FeedbackType> feedbackTypes;
    private TripsDataSource tripsDataSource;
    /**
     * Non-null only while a send is pending; navigateToSuccess and onComplete read it to decide
     * which of them opens the success screen.
     */
    private DataCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tripsDataSource=new TripsDataSource();

        // Keys here must match those written by newInstance; missing ints default to 0 and missing
        // objects to null.
        Bundle bundle = getArguments();

        if (bundle != null) {
            trip = bundle.getParcelable("Trip");
            ratingNumber = bundle.getInt("FeedbackRatingNumber", 0);
            feedbackTypeId = bundle.getInt("FeedbackTypeId", 0);
            feedbackOptions = bundle.getParcelableArrayList("FeedbackOptions");
            feedbackLabel = bundle.getString("FeedbackLabel");
            feedbackName = bundle.getString("FeedbackName");

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The sheet view exists only once the dialog is shown, so styling and full-height
        // expansion wait for onSheetShown.
        dialog.setOnShowListener(this::onSheetShown);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutResources.activity_feedback_new_ui,container, false);
        feedbackRecyclerView = view.findViewById(ViewIds.feedback_recyclerview);
        commentInput = view.findViewById(ViewIds.add_feedback_edittext);
        confirmButton = view.findViewById(ViewIds.button_confirm);
        tipsAmountText = view.findViewById(ViewIds.tv_tips_amount_txt);

        titleText = view.findViewById(ViewIds.feedback_title);
        feedbackTitleText = view.findViewById(ViewIds.tv_feedback_title);
        tripHintText = view.findViewById(ViewIds.tv_trip_hint);
        tipsHintText = view.findViewById(ViewIds.tv_tips_hint_txt);


        recommendList = view.findViewById(ViewIds.rv_recommend_list);
        tipsList = view.findViewById(ViewIds.rv_tips_list);
        feedbackTypesList = view.findViewById(ViewIds.recyclerView_feedbackTypes);
        driverTripsView = view.findViewById(ViewIds.driver_trips_view);


        expandView = view.findViewById(ViewIds.ll_expand_view);
        subOptionsLayout=view.findViewById(ViewIds.ll_feedback_sub_options);

        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the comment box stays above
        // it.
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return view;
    }


    @Override
    public void onDestroyView() {
        // A reply still on its way must not reach the views that are going.
        if (callback != null) {
            callback.cancel();
            callback = null;
            if (getActivity() != null)
                HudManager.getInstance(getActivity()).dismissHud();
        }
        // The pending timer is dropped as well, so navigateToSuccess cannot run after the views
        // are gone.
        if (successHandler != null) {
            successHandler.removeCallbacksAndMessages(null);
            successHandler = null;
            if (getActivity() != null)
                HudManager.getInstance(getActivity()).dismissHud();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        setupLists();

        // Runs after setupLists so that tipsAdapter exists and can be reset when tips are hidden.
        updateTipsVisibility();
        // Confirm starts off; expandBottomSheet turns it on once a type is in place, either from
        // the arguments below or after the user picks one.
        confirmButton.setEnabled(false);

        if (feedbackOptions != null && !feedbackOptions.isEmpty()) {
            // On first creation bottomSheetDialog is still null here, so this only enables confirm
            // and shows the expand view; the sheet itself is expanded later in onSheetShown.
            expandBottomSheet();
        }
    }

    /**
     * Keeps one card per selected parent option in subOptionsLayout. The option id is used as the
     * view id so that deselecting can find and remove that card. A new card is built on every
     * call, even when it is only needed for removal.
     */
    private void addSubOptionsView(FeedbackOption feedbackOption,boolean isSelected) {
        try {
            FeedbackOptionView feedbackOptionView = new FeedbackOptionView(getActivity());

            feedbackOptionView.setId(feedbackOption.getId());
            feedbackOptionView.setFeedbackOption(feedbackOption);
            feedbackOptionView.setListener(this);

            // The newest selection goes to index 0, so the most recent card sits at the top.
            if(isSelected)
                subOptionsLayout.addView(feedbackOptionView,0);
            else
            {
                View view = subOptionsLayout.findViewById(feedbackOption.getId());
                subOptionsLayout.removeView(view);
            }
        } catch (Exception e) {
            // Any failure while building or removing the card is only logged, and the rest of the
            // sheet keeps working.
            Log.d("Feedback", "addSubOptionsView Exception : " + e.getMessage());
        }
    }

    @Override
    public void onOptionSelected(FeedbackOption option,boolean isSelected) {
        // Selecting a parent option only shows or removes its card; only options without
        // sub-options change selectedOptionIds.
        if (option.getSubOptions() != null && !option.getSubOptions().isEmpty()) {
            addSubOptionsView(option,isSelected);
        } else {
            if (isSelected) {
                selectedOptionIds.add(option.getId());
            } else {
                selectedOptionIds.remove(option.getId());
            }
        }
    }

    /**
     * Tips appear only for a trip that allows them and a type whose name, trimmed and lower-cased,
     * is "happy"; for example " Happy " passes and "happy face" does not.
     */
    private boolean shouldShowTips() {
        if (trip == null)
            return false;
        if (!trip.getShowTips())
            return false;

        if (feedbackName != null && feedbackName.trim().toLowerCase(Locale.ROOT).equals("happy")) {
            return true;
        }
        return false;
    }

    /**
     * Called right after the send starts; the HUD blocks the sheet until navigateToSuccess or a
     * failed reply dismisses it.
     */
    private void scheduleSuccessScreen() {
        HudManager.getInstance(requireActivity()).showHud(false, requireActivity());
        // A no-argument Handler posts to the current thread's looper, here the main thread. The
        // success screen opens after a fixed 5000 ms, and only once the send has succeeded.
        successHandler = new Handler();
        successHandler.postDelayed(this::navigateToSuccess, 5000);
    }

    /**
     * Always enables confirm and reveals the expanded area; the sheet is only moved to the
     * expanded state once onSheetShown has stored the dialog.
     */
    private void expandBottomSheet() {
        try {
            confirmButton.setEnabled(true);
            expandView.setVisibility(View.VISIBLE);
            if (bottomSheetDialog != null) {
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        } catch (Exception e) {
            // Errors are logged with an empty tag and the sheet is left as it was.
            Log.e("", "" + e.getMessage());
        }
    }

    // -1 stands for a custom amount
    private double[] getTipOptions() {
        // The position in this array is the cell position, so the custom entry shows as the last
        // cell.
        return new double[]{25, 50,75, -1};
    }

    private String getDriverName() {
        // Falls back to an empty name, so the tips hint still formats when no driver is attached.
        return this.trip!=null&&this.trip.getDriver()!=null?this.trip.getDriver().getName():"";
    }
    /**
     * Builds the abbreviated month and day of the pickup, then " to ", then the area name of the
     * last leg. With no legs, or a null last leg or area, the text ends in " to " with nothing
     * after it.
     */
    private String getTripSubtitle() {
        if (this.trip != null) {
            // Date
            DateTime tripDate = this.trip.getPickUpDatetime();
            String date = DateFormatFactory.fromPattern("MMM d").print(tripDate);

            // Area
            String endAreaName = "";
            if (this.trip.getLegs() != null &&
                    !this.trip.getLegs().isEmpty() &&
                    this.trip.getLegs().get(this.trip.getLegs().size() - 1) != null &&
                    this.trip.getLegs().get(this.trip.getLegs().size() - 1).getArea() != null) {
                endAreaName = this.trip.getLegs().get(this.trip.getLegs().size() - 1).getArea().getName();
            }

            return date + " to " + endAreaName;
        } else {
            return "";
        }
    }

    /**
     * Full display height in pixels from the activity's default display, used to size the sheet to
     * the whole screen.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private void setupTipsList() {
        // The true flag selects the new-UI cell layout; amounts picked in the list come back
        // through onTipSelected.
        tipsAdapter = new TipsAdapter(getTipOptions(), true,this::onTipSelected);
        tipsList.setAdapter(tipsAdapter);
        tipsAmountText.setOnClickListener(this::onCustomTipClicked);
    }
    private void setupLists() {
        // Despite its name, this manager lays tip cells out in centred, wrapping rows, as the
        // option manager below does.
        FlexboxLayoutManager linearLayoutManager = new FlexboxLayoutManager(requireActivity());
        linearLayoutManager.setFlexDirection(FlexDirection.ROW);
        linearLayoutManager.setJustifyContent(JustifyContent.CENTER);


        FlexboxLayoutManager feedbackOptionLayoutManager = new FlexboxLayoutManager(requireActivity());
        feedbackOptionLayoutManager.setFlexDirection(FlexDirection.ROW);
        feedbackOptionLayoutManager.setJustifyContent(JustifyContent.CENTER);

        recommendAdapter = new RecommendGridAdapter();
        // Five columns over the adapter's ten cells give two rows of five.
        recommendList.setLayoutManager(new GridLayoutManager(requireActivity(), 5));
        recommendList.setAdapter(recommendAdapter);

        feedbackRecyclerView.setLayoutManager(feedbackOptionLayoutManager);

        tipsList.setLayoutManager(linearLayoutManager);

        // The options set here come from the arguments; a later type replaces them in
        // onFeedbackTypeSelected.
        optionsAdapter = new FeedbackOptionAdapter(true,this);
        if (feedbackOptions != null)
            optionsAdapter.setOptions(feedbackOptions);
        feedbackRecyclerView.setAdapter(optionsAdapter);

        feedbackTitleText.setText(feedbackLabel);

        setupTipsList();

    }


    /**
     * Hiding tips also zeroes the amount and clears the tip cells, so a tip chosen under one type
     * is not sent after switching to a type without tips.
     */
    private void updateTipsVisibility() {
        if (shouldShowTips()) {
            this.driverTripsView.setVisibility(View.VISIBLE);
        } else {
            this.tipsAmount = 0;
            this.driverTripsView.setVisibility(View.GONE);
            if (tipsAdapter != null)
                tipsAdapter.reset();
        }
    }

    private void setupViews() {
        confirmButton.setOnClickListener(this::onConfirmClicked);
        titleText.setOnClickListener(this::onCloseClicked);

        // Without the static type list the selector stays empty, and the only type is the one
        // passed in the arguments.
        if (feedbackTypes != null && !feedbackTypes.isEmpty()) {
            feedbackTypesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            FeedbackTypeAdapter feedbackTypeAdapter = new FeedbackTypeAdapter(
                    feedbackTypes,
                    feedbackTypeId,
                    true,
                    this::onFeedbackTypeSelected);
            feedbackTypesList.setAdapter(feedbackTypeAdapter);
        }
        tripHintText.setText(getTripSubtitle());
        // The string resource must hold a placeholder that takes the driver name, which may be
        // empty.
        tipsHintText.setText(String.format(getString(StringResources.tips_hint_txt), getDriverName()));
    }

    /**
     * Builds a fresh callback for each send and stores it in callback, which marks the send as
     * pending until a reply arrives.
     */
    private void createCallback() {
        callback = new DataCallback() {
            // Set by cancel() from onDestroyView, so a late reply does nothing.
            boolean cancelled = false;

            @Override
            public void onComplete(Result result) {
                if (cancelled)
                    return;
                // Clearing callback first tells a later navigateToSuccess that the reply is in.
                callback = null;
                // Only a successful result whose data is Boolean TRUE counts as sent; anything
                // else, including null data, takes the failure path.
                if (result.isSuccessful() && Boolean.TRUE.equals(result.getData())) {
                    // Before the delay is over navigateToSuccess opens the screen; after it, here.
                    if (successHandler == null)
                        navigateToSuccess();
                    return;
                }
                // A refused or failed send opens no success screen; the user may send again.
                if (successHandler != null) {
                    successHandler.removeCallbacksAndMessages(null);
                    successHandler = null;
                }
                HudManager.getInstance(requireActivity()).dismissHud();
                confirmButton.setEnabled(true);
                String message = getString(StringResources.feedback_failure);
                // When errors are present, the first error's description replaces the generic
                // failure message.
                if (result.getErrors() != null && !result.getErrors().isEmpty())
                    message = ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription();
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void cancel() {
                cancelled = true;
            }
        };
    }


    /**
     * Run by the timer. successHandler is cleared first so that onComplete can tell the delay is
     * over.
     */
    private void navigateToSuccess() {
        successHandler = null;
        // While the send is still on its way the HUD stays up, and its reply opens the screen.
        if (callback != null)
            return;
        HudManager.getInstance(requireActivity()).dismissHud();
        openSuccessScreen();
    }

    /**
     * -1 comes from the custom cell and opens the dialog. Any other value, including 0 when a cell
     * is deselected, becomes the tip, and the amount text goes back to its prompt.
     */
    private void onTipSelected(double amount) {
        Log.d("driverTipsAmount", "driverTipsAmount : " + amount);
        if (amount == -1) {
            showCustomTipDialog();
        } else {
            this.tipsAmount = amount;
            showCustomAmountHint();
        }
    }

    private void onCustomTipClicked(View v) {
        showCustomTipDialog();
    }

    private void onConfirmClicked(View v) {
        // Off while the feedback is being sent, so it is sent once; a failed send turns it on.
        confirmButton.setEnabled(false);
        submitFeedback();
    }

    private void onCloseClicked(View v) {
        // Logs the close before dismissing; nothing is sent.
        AnalyticsTracker.trackEvent("close_trip_rating");
        dismiss();
    }

    /**
     * index is a position in the static feedbackTypes list, as given by FeedbackTypeAdapter.
     */
    private void onFeedbackTypeSelected(int index) {

        expandBottomSheet();

        // Selections from the previous type are dropped along with their cards.
        selectedOptionIds.clear();
        subOptionsLayout.removeAllViews();
        optionsAdapter.setOptions(feedbackTypes.get(index).getOptions());
        // Setting the adapter again makes the RecyclerView discard its rows and bind the new
        // option list, since setOptions does not notify it.
        feedbackRecyclerView.setAdapter(optionsAdapter);
        feedbackLabel = feedbackTypes.get(index).getLabel();
        feedbackName = feedbackTypes.get(index).getName();
        feedbackTypeId = feedbackTypes.get(index).getId();
        ratingNumber= feedbackTypes.get(index).getRatingNumber();
        feedbackTitleText.setText(feedbackLabel);
        updateTipsVisibility();
    }

    /**
     * Runs each time the dialog shows. It stores the dialog so expandBottomSheet can reach the
     * sheet, gives the sheet its rounded black background, and opens it full height when the
     * arguments carried options.
     */
    private void onSheetShown(DialogInterface dialog) {
        bottomSheetDialog = (BottomSheetDialog) dialog;
        if (bottomSheetDialog != null) {
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                bottomSheet.setBackgroundResource(DrawableIds.rounded_top_layout_black);
                if (feedbackOptions != null && !feedbackOptions.isEmpty())
                    expandSheetToScreenHeight();
            }
        }
    }

    /**
     * The amount text shows the double, so 30.5 gives "30.5 EGP", while the custom cell gets the
     * truncated "30 EGP". Amounts below 1 truncate to 0 and leave the cell label unchanged.
     */
    private void setTipsAmount(double amount) {
        this.tipsAmount = amount;
        tipsAmountText.setText(this.tipsAmount + " EGP");
        if (tipsAdapter != null && (int) tipsAmount > 0)
            tipsAdapter.setCustomLabel((int) tipsAmount + " EGP");

    }

    /**
     * A null type stores only the trip, so the sheet opens with no options and waits for a type
     * from the static list. The type's options must be an ArrayList, because they are cast for the
     * bundle.
     */
    public static FeedbackBottomSheetFragment newInstance(Trip trip, FeedbackType feedbackType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("Trip", trip);
        if (feedbackType != null) {
            bundle.putInt("FeedbackTypeId", feedbackType.getId());
            bundle.putInt("FeedbackRatingNumber", feedbackType.getRatingNumber());
            bundle.putString("FeedbackLabel", feedbackType.getLabel());
            bundle.putString("FeedbackName", feedbackType.getName());
            bundle.putParcelableArrayList("FeedbackOptions", (ArrayList<FeedbackOption>) feedbackType.getOptions());
        }

        FeedbackBottomSheetFragment fragment = new FeedbackBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

	  private void showCustomTipDialog() {
        // The tip is zeroed before the dialog opens, so unless the dialog reports an amount, no
        // tip is sent; the dialog also opens on 0.
        tipsAmount = 0;

        TipDialogFragment tipDialogFragment = TipDialogFragment.newInstance(tipsAmount);
        tipDialogFragment.show(getChildFragmentManager(), "custom_tips");
        // The amount the dialog reports goes through setTipsAmount, which also labels the custom
        // cell.
        tipDialogFragment.setTipListener(amount -> setTipsAmount(amount));

    }
    private void openSuccessScreen() {
        Intent intent = new Intent(requireActivity(), SuccessViewActivity.class);
        // The message is upper-cased with Locale.ROOT so the result does not depend on the device
        // language.
        intent.putExtra("extra_txt", "" + getResources().getString(StringResources.feedback_succeeded_msg).toUpperCase(Locale.ROOT));
        startActivityForResult(intent, 100);
    }

    private void showCustomAmountHint() {
        tipsAmountText.setText("" + getResources().getString(StringResources.enter_custom_amount));
    }

    /**
     * Expects a stored customer and a non-null trip. It reuses the trip's existing
     * CustomerFeedback when there is one, so fields not set here keep their earlier values.
     */
    private void submitFeedback() {

        String customerID = PreferencesHandler.loadCustomer().getCustomerID();
        String comments = commentInput.getText().toString();
        CustomerFeedback customerFeedback = trip.getCustomerFeedback();
        if (customerFeedback == null) {
            customerFeedback = new CustomerFeedback();
        }
        customerFeedback.setTicketId(trip.getTripId());
        customerFeedback.setFeedbackTypeId(feedbackTypeId);
        customerFeedback.setComments(comments);
        // The rating number travels in the extra id field.
        customerFeedback.setExtraId(ratingNumber);
        customerFeedback.setTipsAmount(tipsAmount);

        if (!commentInput.getText().toString().isEmpty()) {
            customerFeedback.setComments(commentInput.getText().toString());
        }
        // Only leaf option ids are sent; parent options with sub-options never enter this list.
        customerFeedback.setFeedbackTypeOptions(selectedOptionIds);
        trip.setCustomerFeedback(customerFeedback);
        // The callback must exist before the send, since it is passed in and marks the send as
        // pending.
        createCallback();
        tripsDataSource.sendCustomerFeedback(customerID, customerFeedback, callback);
        // Started after the send, so both the reply and the 5000 ms timer must finish before the
        // success screen opens.
        scheduleSuccessScreen();

       Bundle bundle1 = new Bundle();
       bundle1.putString("trip_rating", "" + feedbackName);
       // Analytics records only whether a tip was given, not its amount.
       bundle1.putBoolean("tips",tipsAmount>0);
       AnalyticsTracker.trackEvent("trip_rating", bundle1);

    }

    /**
     * Sets the sheet height to the full screen height before expanding, so the sheet covers the
     * screen instead of stopping at its content height.
     */
    private void expandSheetToScreenHeight() {
        if (bottomSheetDialog != null) {
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                int screenHeight = getScreenHeight();

                if (layoutParams != null) {
                    layoutParams.height = screenHeight;
                }
                bottomSheet.setLayoutParams(layoutParams);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }
}
