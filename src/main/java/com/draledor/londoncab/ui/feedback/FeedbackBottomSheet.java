/*
 * Collects a rating for a finished trip in a bottom sheet dialog. newInstance packs the trip and
 * an optional feedback type into arguments, and onCreate reads them into fields. onViewCreated
 * builds the type row, option list, recommend grid and tips list, and expands the sheet when the
 * type came with options. Type and option picks update the selection fields; submit writes a
 * CustomerFeedback onto the trip, sends it and starts a 5 s timer. resultCallback and closeHandler
 * are each null once their part is done, whichever finishes second opens the success screen, and
 * onDestroyView stops both.
 */
package com.draledor.londoncab.ui.feedback;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.feedback.CustomerFeedback;
import com.draledor.londoncab.model.beans.feedback.FeedbackOption;
import com.draledor.londoncab.model.beans.feedback.FeedbackType;
import com.draledor.londoncab.ui.bookings.details.FeedbackTypesRecyclerAdapter;
import com.draledor.londoncab.ui.success.SuccessViewActivity;
import com.draledor.londoncab.ui.views.custom_views.FeedbackOptionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import org.joda.time.DateTime;

import service.ServiceCallback;
import service.ServiceResponse;

import helpers.AnalyticsHelper;
import helpers.ProgressHelper;

import format.DateFormatter;

import session.SessionManager;

import services.FeedbackService;

public class FeedbackBottomSheet extends BottomSheetDialogFragment implements FeedbackOptionsAdapter.OptionSelectionListener{

    /**
     * Static, so every instance shares it: setupViews builds the type row from it and
     * onFeedbackTypeSelected indexes it by the tapped position, so its contents must not change
     * while a sheet is showing.
     */
    public static List<FeedbackType> feedbackTypes;

    @BindView(R.id.recyclerView_feedbackTypes)
    RecyclerView recyclerView_feedbackTypes;
    @BindView(R.id.add_feedback_edittext)
    EditText feedbackEditText;
    @BindView(R.id.button_confirm)
    FancyButton submitBtn;
    @BindView(R.id.feedback_title)
    TextView feedbackTitle;
    @BindView(R.id.feedback_recyclerview)
    RecyclerView feedbackRecyclerView;
    @BindView(R.id.llFeedbackSubOptions)
    LinearLayout llFeedbackSubOptions;
    @BindView(R.id.llExpandView)
    ViewGroup llExpandView;
    @BindView(R.id.tvFeedbackTitle)
    TextView tvFeedbackTitle;
    @BindView(R.id.tv_tips_amount_txt)
    TextView tvTipsAmountTxt;
    @BindView(R.id.tv_tips_hint_txt)
    TextView tvTipsHintTxt;
    @BindView(R.id.rv_tips_list)
    RecyclerView rvTipsList;
    @BindView(R.id.driver_trips_view)
    View driver_trips_view;

    @BindView(R.id.rv_recommend_list)
    RecyclerView rv_recommend_list;

    @BindView(R.id.tv_trip_hint)
    TextView tvTripHint;

    /**
     * Current type's id. Together with ratingNumber, feedbackLabel and feedbackName it starts from
     * the arguments (0 or null when absent) and is replaced when another type is picked; id and
     * rating number go into the sent feedback.
     */
    private int feedbackTypeId;
    private FeedbackService feedbackService;
    /**
     * Options of the type passed in, kept only as the initial list. A non-empty list makes the
     * sheet open expanded and screen-tall, while later type picks feed the adapter directly and
     * leave this field unchanged.
     */
    private List<FeedbackOption> options;
    /**
     * Ids of checked options that have no sub-options; emptied on each type pick and sent with the
     * feedback.
     */
    private List<Integer> selectedOptionIds = new ArrayList<>();
    private String feedbackLabel;
    private String feedbackName;
    /**
     * Non-null only while a send is awaiting its reply.
     */
    private ServiceCallback<Boolean> resultCallback;
    /**
     * Non-null only while the 5 s close is pending.
     */
    private Handler closeHandler;
    private FeedbackOptionsAdapter optionsAdapter;
    private TipsAdapter tipsAdapter;

    private Unbinder unbinder;

    private Trip trip;
    private BottomSheetDialog bottomSheetDialog;
    private int ratingNumber;
    int selectedTipIndex=0;
    /**
     * Tip sent with the feedback; 0 means none. It is zeroed when tips are hidden and when the
     * custom dialog opens.
     */
    private double tipsAmount=0;
    private RecommendAdapter recommendAdapter;

    /**
     * With a null feedbackType only the trip is stored, and onCreate falls back to 0 for the id
     * and rating and to null for label, name and options. The options cast fails at runtime unless
     * getOptions returns an ArrayList.
     */
    public static FeedbackBottomSheet newInstance(Trip trip, FeedbackType feedbackType) {
        FeedbackBottomSheet feedbackBottomSheet=new FeedbackBottomSheet();
        Bundle bundle=new Bundle();
        bundle.putParcelable("Trip",trip);
        if(feedbackType!=null) {
            bundle.putInt("FeedbackTypeId",feedbackType.getId());
            bundle.putInt("FeedbackRatingNumber",feedbackType.getRatingNumber());
            bundle.putString("FeedbackLabel",feedbackType.getLabel());
            bundle.putString("FeedbackName",feedbackType.getName());
            bundle.putParcelableArrayList("FeedbackOptions",(ArrayList<? extends Parcelable>) feedbackType.getOptions());
        }
        feedbackBottomSheet.setArguments(bundle);
        return feedbackBottomSheet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        feedbackService =new FeedbackService();
        Bundle arguments=getArguments();
        if(arguments!=null) {
            trip=arguments.getParcelable("Trip");
            ratingNumber = arguments.getInt("FeedbackRatingNumber", 0);
            feedbackTypeId=arguments.getInt("FeedbackTypeId", 0);
            options=arguments.getParcelableArrayList("FeedbackOptions");
            feedbackLabel=arguments.getString("FeedbackLabel");
            feedbackName=arguments.getString("FeedbackName");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog)super.onCreateDialog(savedInstanceState);
        // onDialogShown reaches the sheet's container through the shown dialog to restyle and
        // resize it.
        dialog.setOnShowListener(this::onDialogShown);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_feedback_new_ui, container, false);
        unbinder= ButterKnife.bind(this,view);
        // ADJUST_RESIZE resizes the window when the keyboard opens, so the comment box is not
        // covered.
        requireDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return view;
    }

    @Override
    public void onDestroyView() {
        // A reply still on its way must not reach the views that are going.
        if (resultCallback != null) {
            resultCallback.cancel();
            resultCallback = null;
            if (getActivity() != null)
                ProgressHelper.getInstance(getActivity()).hide();
        }
        // The pending close must not reach the views that are going.
        if (closeHandler != null) {
            closeHandler.removeCallbacksAndMessages(null);
            closeHandler = null;
            if (getActivity() != null)
                ProgressHelper.getInstance(getActivity()).hide();
        }
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        // Creates optionsAdapter and tipsAdapter; onFeedbackTypeSelected uses optionsAdapter
        // without a null check, so this must run before any type is picked.
        setupRecyclerViews();
        updateDriverTripsView();
        // Stays disabled until expandFeedbackSheet runs, on a type pick or right below when
        // options were passed; a failed send is the only other place that enables it.
        submitBtn.setEnabled(false);
        if(options!=null&&!options.isEmpty()){
            expandFeedbackSheet();
        }
    }

    /**
     * The success screen waits for both the timer and a successful reply. A refused or failed send
     * shows a toast and enables submit again.
     */
    private void createResultCallback() {
        resultCallback =new ServiceCallback<Boolean>() {
            // cancel only sets this flag; onResponse then returns before touching any view or
            // field.
            boolean cancelled=false;
            @Override
            public void cancel() {
                cancelled=true;
            }

            @Override
            public void onResponse(ServiceResponse<Boolean> response) {
                if (cancelled)
                    return;
                // Cleared before anything else so onFeedbackDelayDone, whether called below or
                // later by the timer, sees the send as finished.
                resultCallback = null;
                // Success needs both a successful response and data equal to TRUE; a successful
                // response carrying false or null data takes the failure path.
                if (response.isSuccessful() && Boolean.TRUE.equals(response.getData())) {
                    // Before the delay is over onFeedbackDelayDone opens the screen; after it, here.
                    if (closeHandler == null)
                        onFeedbackDelayDone();
                    return;
                }
                // Cancelling the pending close means the success screen never opens for this send.
                if (closeHandler != null) {
                    closeHandler.removeCallbacksAndMessages(null);
                    closeHandler = null;
                }
                ProgressHelper.getInstance(requireActivity()).hide();
                submitBtn.setEnabled(true);
                Toast.makeText(requireActivity(), R.string.feedback_failure, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void onTipsAmountClicked(View view){
        showCustomTipsDialog();
    }

    private void onSubmitClicked(View view){
        // Off while the feedback is being sent, so it is sent once; a failed send turns it on.
        submitBtn.setEnabled(false);
        submitFeedback();
    }

    private void showEnterCustomAmountHint() {
        // Shown after a preset is picked, replacing any custom amount that setTipsAmount had put
        // in the label.
        tvTipsAmountTxt.setText("" + getResources().getString(R.string.enter_custom_amount));
    }

    private boolean shouldShowTips() {
        // True only when the trip allows tips and the type name, trimmed and lower-cased with
        // Locale.ROOT, is happy: ' Happy ' qualifies, while 'Sad' or a null name does not.
        return trip!=null&&
                trip.getShowTips()&&
                (feedbackName!=null&&
                        feedbackName.trim().toLowerCase(Locale.ROOT).equals("happy"));
    }


    /**
     * Runs 5 s after submit. It hides progress, then opens the success screen; while the send is
     * still on its way it leaves both to the reply.
     */
    private void onFeedbackDelayDone() {
        closeHandler = null;
        if (resultCallback != null)
            return;
        ProgressHelper.getInstance(requireActivity()).hide();
        showSuccessScreen();
    }


    private void updateDriverTripsView() {
        // Hiding tips also zeroes the amount and clears the list's selection, so changing from a
        // qualifying type to another sends no leftover tip.
        if(shouldShowTips()){
            driver_trips_view.setVisibility(View.VISIBLE);
        }else {
            tipsAmount=0;
            driver_trips_view.setVisibility(View.GONE);
            if(tipsAdapter!=null)
                tipsAdapter.clearSelection();
        }
    }

    private void setupViews() {
        submitBtn.setOnClickListener(this::onSubmitClicked);
        feedbackTitle.setOnClickListener(this::onCloseClicked);

        // With the static list null or empty the type row gets no adapter, and the type cannot be
        // changed from this sheet.
        if(feedbackTypes!=null&&!feedbackTypes.isEmpty()) {
            recyclerView_feedbackTypes.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            FeedbackTypesRecyclerAdapter feedbackTypesAdapter = new FeedbackTypesRecyclerAdapter(feedbackTypes, feedbackTypeId, true, this::onFeedbackTypeSelected);
            recyclerView_feedbackTypes.setAdapter(feedbackTypesAdapter);
        }

        tvTripHint.setText(getTripSummary());
        // getDriverName returns an empty string when the trip or its driver is missing.
        tvTipsHintTxt.setText(String.format(getString(R.string.tips_hint_txt),getDriverName()));

    }

    private void onCloseClicked(View view) {
        AnalyticsHelper.logEvent("close_trip_rating");
        this.dismiss();

    }

    private void onTipsAmountSelected(double driverTipsAmount) {
        Log.d("driverTipsAmount", "driverTipsAmount : "+driverTipsAmount);
        // -1 is the custom entry from getTipPresets and opens the dialog. Any other value becomes
        // the tip: 50 sets tipsAmount to 50 and resets the label to the custom-amount prompt.
        if (driverTipsAmount==-1){
            showCustomTipsDialog();
        }else {
            tipsAmount = driverTipsAmount;
            showEnterCustomAmountHint();
        }
    }

    private void onFeedbackTypeSelected(int selectedTypePosition) {
        // Drops the previous type's checked ids and sub-option views before loading the new
        // options, then copies the new id, label, name and rating number; updateDriverTripsView
        // comes last because it reads the new name.
        expandFeedbackSheet();
        selectedOptionIds.clear();
        llFeedbackSubOptions.removeAllViews();
        optionsAdapter.setOptions(feedbackTypes.get(selectedTypePosition).getOptions());
        feedbackRecyclerView.setAdapter(optionsAdapter);
        this.feedbackLabel = feedbackTypes.get(selectedTypePosition).getLabel();
        this.feedbackName = feedbackTypes.get(selectedTypePosition).getName();
        this.feedbackTypeId =feedbackTypes.get(selectedTypePosition).getId();
        this.ratingNumber=feedbackTypes.get(selectedTypePosition).getRatingNumber();
        tvFeedbackTitle.setText(feedbackLabel);
        updateDriverTripsView();
    }

    private void onDialogShown(DialogInterface dialogInterface) {
        this.bottomSheetDialog = (BottomSheetDialog) dialogInterface;
        // Without the design_bottom_sheet container neither the rounded background nor the height
        // is applied.
        if(bottomSheetDialog!=null) {
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);

            if (bottomSheet != null){
                bottomSheet.setBackgroundResource(R.drawable.rounded_top_layout_black);

                if(options!=null&&!options.isEmpty())
                    setSheetHeightToScreen();
            }
        }
    }

    private void setTipsAmount(double tipsAmount) {
        // Set by the custom dialog. The label shows the double as is, and the list gets the
        // truncated int only when it is above 0: 30.5 shows '30.5 EGP' and '30 EGP', while 0.5
        // shows '0.5 EGP' and leaves the list unchanged.
        this.tipsAmount =tipsAmount;
        tvTipsAmountTxt.setText(this.tipsAmount +" EGP");
        if(tipsAdapter!=null&&(int)tipsAmount>0)
        tipsAdapter.showSelectedAmount((int)tipsAmount + " EGP");
    }

    private void showCustomTipsDialog() {
        // Zeroed before the dialog opens, so the dialog starts from 0 and closing it without a
        // value leaves no tip.
        tipsAmount=0;
        CustomTipsDialog tipsDialog = CustomTipsDialog.create(tipsAmount);
        tipsDialog.show(getChildFragmentManager(), "custom_tips");
        tipsDialog.setOnTipsAmountListener(this::setTipsAmount);
    }

    @Override
    public void onOptionChecked(FeedbackOption option, boolean isChecked) {
        // An option with sub-options never enters selectedOptionIds; checking it adds a view of
        // its sub-options at the top of llFeedbackSubOptions and unchecking removes it. That view
        // gets this sheet as its listener.
        if(option.getSubOptions()!=null&&!option.getSubOptions().isEmpty()) {
            addSubOptionsView(option, isChecked);
        }
        else {
            if(isChecked) {
                selectedOptionIds.add(option.getId());
            }else {
                selectedOptionIds.remove(option.getId());
            }
        }
    }

    // A value of -1 stands for the custom amount entry
    @NonNull
    private double[] getTipPresets() {
        return new double[]{25, 50, 75, -1};
    }

    private void showSuccessScreen() {
        Intent intent = new Intent(requireActivity(), SuccessViewActivity.class);
        // Upper-cased with Locale.ROOT so the result does not vary with the device locale.
        intent.putExtra("extra_txt", "" + getResources().getString(R.string.feedback_succeeded_msg).toUpperCase(Locale.ROOT));
        startActivityForResult(intent, 100);
    }

    private void submitFeedback() {
        String customerId = SessionManager.getInstance().getCustomerID();
        String feedbackText = feedbackEditText.getText().toString();
        CustomerFeedback customerFeedback;
        // Reuses the trip's existing feedback object when it has one; its fields are overwritten
        // with the current selection and the object is stored back on the trip.
        if((customerFeedback =trip.getCustomerFeedback())==null)
            customerFeedback = new CustomerFeedback();
        customerFeedback.setTicketId(trip.getTripId());
        customerFeedback.setFeedbackTypeId(feedbackTypeId);
        customerFeedback.setComments(feedbackText);
        customerFeedback.setExtraId(ratingNumber);
        customerFeedback.setTipsAmount(tipsAmount);

        if(!feedbackEditText.getText().toString().isEmpty())
            customerFeedback.setComments(feedbackEditText.getText().toString());
        customerFeedback.setFeedbackTypeOptions(selectedOptionIds);
        trip.setCustomerFeedback(customerFeedback);
        // Created before the send, so resultCallback is non-null when the timer or the reply
        // checks it.
        createResultCallback();
        feedbackService.sendFeedback(customerId, customerFeedback,resultCallback);

        // The close is scheduled right away; the success screen still waits for a successful reply.
        resetAndScheduleClose();

        Bundle bundle=new Bundle();
        // Concatenating with an empty string turns a null name into the text null instead of
        // failing.
        bundle.putString("trip_rating",""+feedbackName);
        bundle.putBoolean("tips",tipsAmount>0);
        AnalyticsHelper.logEvent("trip_rating",bundle);
    }

    private void setSheetHeightToScreen() {
        // Sets the container to the display height in pixels and expands it; when the container
        // has no layout params the height is skipped.
        if(bottomSheetDialog!=null) {
            FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);

            if (bottomSheet != null) {
                ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
                int fullScreenHeight = getScreenHeight();
                if (layoutParams != null) {
                    layoutParams.height = fullScreenHeight;
                }
                bottomSheet.setLayoutParams(layoutParams);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    private void addSubOptionsView(FeedbackOption option, boolean isChecked) {
        try {
            FeedbackOptionView feedbackOptionView =new FeedbackOptionView(getActivity());
            // The option id becomes the view id, which is how unchecking finds the view to remove.
            // New views go to index 0, so the latest checked option appears first; any failure is
            // only logged.
            feedbackOptionView.setId(option.getId());
            feedbackOptionView.setFeedbackOption(option);
            feedbackOptionView.setListener(this);
            if(isChecked) {
                llFeedbackSubOptions.addView(feedbackOptionView,0);
            }else {
                View viewToRemove = llFeedbackSubOptions.findViewById(option.getId());
                llFeedbackSubOptions.removeView(viewToRemove);
            }
        }catch (Exception ex){
            Log.d("Feedback","addSubOptionsView Exception : "+ ex.getMessage());
        }
    }

    private void resetAndScheduleClose() {
        ProgressHelper.getInstance(requireActivity()).setLoading(false,requireActivity());
        // new Handler() uses the current thread's looper; this runs from the submit click, so the
        // close fires on the main thread.
        closeHandler = new Handler();
        closeHandler.postDelayed(this::onFeedbackDelayDone, 5000L);
    }

    private void expandFeedbackSheet() {
        // If onDialogShown has not stored the dialog yet, only submit and the expanded area change
        // and the sheet state stays as it is.
        try {
            submitBtn.setEnabled(true);
            llExpandView.setVisibility(View.VISIBLE);
            if(bottomSheetDialog!=null) {
                FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        } catch (Exception ex) {
            Log.e("", "" + ex.getMessage());
        }
    }

    private String getDriverName() {
        String driverName="";
        if(trip!=null&&trip.getDriver()!=null){
            driverName=trip.getDriver().getName();
        }
        return driverName;
    }

    private String getTripSummary() {
        // Joins the pickup date (pattern MMM d) and the last leg's area name with ' to '. A
        // missing last leg or area leaves the area empty, and a null trip gives an empty string.
        String pickupToDropoff="";
        if(trip!=null){
            DateTime pickUpDatetime=trip.getPickUpDatetime();
            String pickupDate= DateFormatter.forPattern("MMM d").format(pickUpDatetime);
            String dropoffArea="";
            if(trip.getLegs()!=null&&!trip.getLegs().isEmpty()){
                if(trip.getLegs().get(trip.getLegs().size()-1)!=null&&trip.getLegs().get(trip.getLegs().size()-1).getArea()!=null)
                    dropoffArea=trip.getLegs().get(trip.getLegs().size()-1).getArea().getName();
            }
            pickupToDropoff=pickupDate+" to "+dropoffArea;

        }
        return pickupToDropoff;
    }

    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private void setupTipsView() {
        // TipsAdapter gets the presets and reports each pick to onTipsAmountSelected; tapping the
        // amount label opens the custom dialog directly.
        tipsAdapter =new TipsAdapter(getTipPresets(),true,this::onTipsAmountSelected);
        rvTipsList.setAdapter(tipsAdapter);
        tvTipsAmountTxt.setOnClickListener(this::onTipsAmountClicked);
    }

    private void setupRecyclerViews() {

        // Two managers are needed because a RecyclerView layout manager can be attached to only
        // one list; both lay items out in centered rows that wrap.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(requireActivity());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.CENTER);

        FlexboxLayoutManager flexboxLayoutManager2 = new FlexboxLayoutManager(requireActivity());
        flexboxLayoutManager2.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager2.setJustifyContent(JustifyContent.CENTER);

        recommendAdapter = new RecommendAdapter();
        rv_recommend_list.setLayoutManager(new GridLayoutManager(requireActivity(), 5));
        rv_recommend_list.setAdapter(recommendAdapter);

        feedbackRecyclerView.setLayoutManager(flexboxLayoutManager2);
        rvTipsList.setLayoutManager(flexboxLayoutManager);
        optionsAdapter =new FeedbackOptionsAdapter(true,this);
        // Starts with the options from the arguments, which are null when no type was passed.
        optionsAdapter.setOptions(options);
        feedbackRecyclerView.setAdapter(optionsAdapter);

        tvFeedbackTitle.setText(feedbackLabel);
        setupTipsView();

    }
}
