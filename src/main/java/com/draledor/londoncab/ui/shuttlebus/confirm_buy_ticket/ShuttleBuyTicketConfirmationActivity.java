/*
 * Drives the screen where a customer confirms buying shuttle tickets for one route. It reads the
 * route from the launching intent, fetches the shuttle limits and then the default card, and lets
 * the user pick a ticket count, an activation date, a payment way and an optional promo code. The
 * price views are recomputed from ticketFee, the counter and discountValue whenever any of these
 * change, and a changed count or date drops an applied voucher. Confirm runs validateBooking,
 * builds an AddShuttleBusTicketRequest from the current view state and submits it; the callbacks
 * dismiss the progress HUD and show a success screen, an error or a retry prompt. Fields such as
 * paymentWay, paymentMethod and voucherId are shared by the UI handlers and the asynchronous
 * callbacks.
 */
package com.draledor.londoncab.ui.shuttlebus.confirm_buy_ticket;

import app.integration.AnalyticsTracker;
import app.integration.CommonUtils;
import app.integration.HudManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleRoute;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleSetting;
import com.draledor.londoncab.model.dtos.requests.AddShuttleBusTicketRequest;
import com.draledor.londoncab.model.dtos.requests.ShuttleApplyVoucherRequest;
import com.draledor.londoncab.model.dtos.response.ShuttleApplyVoucherResponse;
import com.draledor.londoncab.model.dtos.response.ShuttleBookingResponse;
import com.draledor.londoncab.model.source.PaymentDataSource;
import com.draledor.londoncab.model.source.shuttlebus.ShuttleBusDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.payment.SelectPaymentActivity;
import com.draledor.londoncab.ui.shuttlebus.about.ShuttleAboutActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import com.draledor.londoncab.R;

import dateformat.DateFormatDefaults;

import org.joda.time.DateTime;

/**
 * All screen state lives in instance fields, and the asynchronous callbacks are inner classes that
 * write paymentMethod, voucherId and discountValue back into them before calling the shared
 * refresh methods updatePriceViews, updateRadioSelection and updatePaymentMethodView.
 */
public class ShuttleBuyTicketConfirmationActivity extends BaseActivity {



    private PaymentDataSource paymentDataSource;
    private TextView ticketPriceView;
    private ShuttleBusDataSource shuttleBusDataSource;
    private TextView termsView;
    private TextView activationDateHint;
    TextView activationDateRangeView;
    private TextView ticketsHintView;
    private TextView paymentMethodView;
    private TextView ticketView;
    private MaterialCalendarView calendarView;
    private EditText promoCodeInput;
    TextView removePromoView;
    TextView applyPromoView;
    private RadioButton cardPaymentRadio, cashPaymentRadio;
    private TicketsNumberView ticketsCounter;
    private PaymentMethod paymentMethod;
    private ViewGroup cardPaymentLayout, cashPaymentLayout;
    private TextView ticketTotalPriceView;

    private TextView changePaymentView;

    // Extras
    private ShuttleRoute route;
    /**
     * Rebuilt on every confirm or retry by buildBookingRequest, so submitBooking always sends a
     * snapshot of the screen taken at the last build.
     */
    private AddShuttleBusTicketRequest bookingRequest;

    // Constants
    private static final int SELECT_PAYMENT_REQUEST_CODE = 100;

    // Payment way: -1 none selected, 0 card, 1 cash
    private int paymentWay = -1;
    /**
     * An absolute amount taken off the total, not a percentage: updatePriceViews shows
     * getTotalAmount() minus this value. Zero means no discount is shown.
     */
    private double discountValue = 0;
    /**
     * Price of one ticket, copied from the route in initRouteDetails. It stays 0 when no route
     * extra was passed, which makes every total 0.
     */
    private double ticketFee = 0;
    /**
     * Defaults used until the shuttle settings response arrives. initRouteDetails configures the
     * counter and calendar with these values first, and the callback in loadShuttleSetting
     * overwrites them.
     */
    private int maxTickets = 3, reservationLimitDays = 7;
    int minTickets = 1;

    /**
     * Id returned by the voucher check. A value above zero is what marks a promo as applied: every
     * discount branch tests voucherId > 0, never discountValue.
     */
    private int voucherId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuttle_buy_ticket);

        // The route extra is optional; route stays null when the intent carries no extras.
        if (getIntent() != null && getIntent().getExtras() != null) {
            route = getIntent().getExtras().getParcelable("shuttleRouteDetails");
        }

        bindViews();
        setupTermsText();
        // Starts an asynchronous fetch whose callback later replaces maxTickets and
        // reservationLimitDays and reconfigures the counter and calendar. By then initRouteDetails
        // below has already run with the default limits.
        loadShuttleSetting();

        // Without a route, the fee stays 0 and the toolbar title is not set; the counter and
        // calendar are then configured only once the settings load.
        if (route != null)
            initRouteDetails();
    }

    private void setupTermsText() {

        String termsHintText = "By clicking “Confirm”\nI accept  Terms & Conditions";

        SpannableString spannable = new SpannableString(termsHintText);

        ClickableSpan spans = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openAboutShuttle();
            }
        };

        // "Terms & Conditions" occupies characters 32 to 50
        spannable.setSpan(spans, 32, 50, 0);

        // Colours the same character range as the clickable span so the tappable part stands out;
        // tapping it opens the shuttle about screen.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), 32, 50, 0);

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; without it
        // the span is drawn but does nothing.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setText(spannable, TextView.BufferType.SPANNABLE);
    }

    @Override
    public String getScreenName() {
        return "";
    }


    private void bindViews() {

        activationDateRangeView = findViewById(R.id.tv_activation_date_range);
        removePromoView = findViewById(R.id.tv_remove_promo_code);
        applyPromoView = findViewById(R.id.tv_apply_promo_code);
        FancyButton confirm = findViewById(R.id.confirm_btn);
        activationDateHint = findViewById(R.id.tv_activation_date_hint);
        changePaymentView = findViewById(R.id.tv_change_paymentMethod);
        calendarView = findViewById(R.id.calendar_view);
        paymentMethodView = findViewById(R.id.textView_paymentMethod);
        promoCodeInput = findViewById(R.id.et_promo_code);
        ticketsHintView = findViewById(R.id.tv_tickets_hint);
        ticketsCounter = findViewById(R.id.tickets_counter);
        termsView = findViewById(R.id.tv_terms_title);
        ticketView = findViewById(R.id.tv_ticket);

        cardPaymentRadio = findViewById(R.id.rb_payment);
        cashPaymentRadio = findViewById(R.id.rb_cash_payment);

        ticketPriceView = findViewById(R.id.tv_ticket_price);
        ticketTotalPriceView = findViewById(R.id.tv_ticket_total_price);

        cardPaymentLayout = findViewById(R.id.layout_paymentMethod);
        cashPaymentLayout = findViewById(R.id.layout_paymentMethod_cash);

        // Hidden until a payment method exists, and updatePaymentMethodView toggles it. INVISIBLE
        // keeps the view's layout space, so the row does not shift.
        changePaymentView.setVisibility(View.INVISIBLE);

        changePaymentView.setOnClickListener(this::onChangePaymentClicked);

        cardPaymentLayout.setOnClickListener(this::onPaymentMethodClicked);

        cashPaymentLayout.setOnClickListener(this::onCashClicked);

        promoCodeInput.setOnEditorActionListener(this::onPromoEditorAction);

        applyPromoView.setOnClickListener(this::onApplyPromoClicked);

        removePromoView.setOnClickListener(this::onRemovePromoClicked);

        ticketsCounter.setCountListener(this::onTicketCountChanged);

        // The strike-through marks ticketPriceView as the pre-discount price; updatePriceViews
        // shows it only while the discount is positive.
        ticketPriceView.setPaintFlags(ticketPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        confirm.setOnClickListener(this::onConfirmClicked);

        calendarView.setOnDateChangedListener(this::onDateChanged);
    }


    /**
     * Always opens the picker and marks card payment as selected before any result arrives. If the
     * picker returns RESULT_OK without data, onActivityResult then resets paymentWay to -1.
     */
    private void onChangePaymentClicked(View view) {
        openPaymentSelection();
        paymentWay = 0;
        updateRadioSelection();
    }

    /**
     * Tapping the card row opens the picker only when no card is known yet. With a card already
     * loaded, the tap just selects card payment.
     */
    private void onPaymentMethodClicked(View view) {

        if (paymentMethod == null) {
            openPaymentSelection();
        }

        paymentWay = 0;
        updateRadioSelection();
    }

    private void onCashClicked(View view) {
        paymentWay = 1;
        updateRadioSelection();
    }

    /**
     * Treats the keyboard Done action as an apply. Returning true reports the action as handled;
     * other actions return false.
     */
    private boolean onPromoEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            applyPromoCode();

            return true;
        }
        return false;
    }

    private void onApplyPromoClicked(View view) {
        applyPromoCode();
    }

    private void onRemovePromoClicked(View view) {
        showRemovePromoDialog();
    }

    /**
     * An applied voucher was checked against the old total amount, so a new count drops it.
     * resetDiscount already redraws the prices, and updatePriceViews then runs once more.
     */
    private void onTicketCountChanged(int count) {
        if (voucherId > 0)
            resetDiscount();

        updatePriceViews();
    }

    /**
     * buildBookingRequest also submits. When validation fails, nothing is sent and validateBooking
     * has already shown a toast.
     */
    private void onConfirmClicked(View view) {
        if (validateBooking()) {
            buildBookingRequest();

        }
    }

    /**
     * An applied voucher was checked against the previous activation date, so it is dropped before
     * the displayed range is recalculated.
     */
    private void onDateChanged(MaterialCalendarView materialCalendarView, CalendarDay calendarDay, boolean b) {

        if (voucherId > 0)
            resetDiscount();

        updateActivationDateRange();
    }

    private void onRemovePromoConfirmed(DialogInterface dialog, int which) {
        resetDiscount();
    }

    /**
     * Retry rebuilds the request from the current screen state instead of resending the old one,
     * so any edits made after the failure are included.
     */
    private void onRetryConfirmed(DialogInterface dialog, int which) {
        buildBookingRequest();
    }

    /**
     * Does nothing when no request has been built. The HUD stays up until BookingCallback
     * completes without having been cancelled.
     */
    private void submitBooking() {
        if (bookingRequest != null) {
            HudManager.getInstance(ShuttleBuyTicketConfirmationActivity.this).showHud(false, ShuttleBuyTicketConfirmationActivity.this);
            BookingCallback bookingCallback = new BookingCallback();
            shuttleBusDataSource.bookShuttleBusTicket(bookingRequest, bookingCallback);
        }
    }

    private double getDiscountValue() {

        return discountValue;
    }

    /**
     * Gross total is the ticket count times the unit fee; for example, 3 tickets at 15.0 give
     * 45.0. The discount is not subtracted here, so both the voucher request and the booking
     * request send the gross amount.
     */
    private double getTotalAmount() {
        int ticketsCount = ticketsCounter.getCurrentCount();
        double amount = (double) ticketsCount * ticketFee;

        return amount;
    }

    /**
     * The default card load is chained inside this callback, so the two requests run one after the
     * other and the HUD is shown again for the card request.
     */
    private void loadShuttleSetting() {

        if (shuttleBusDataSource == null) {
            shuttleBusDataSource = new ShuttleBusDataSource();
        }

        HudManager.getInstance(ShuttleBuyTicketConfirmationActivity.this).showHud(false, ShuttleBuyTicketConfirmationActivity.this);
        shuttleBusDataSource.getShuttleSetting(new DataCallback() {

            boolean cancelled = false;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void onComplete(Result result) {

                // A cancelled request leaves the HUD showing and skips the card load as well.
                if (cancelled) {
                    return;
                }

                HudManager.getInstance(ShuttleBuyTicketConfirmationActivity.this).dismissHud();

                // Runs before the success check, so the default card is loaded even when the
                // settings call fails. In that case the default limits of 3 tickets and 7 days
                // stay in effect.
                loadDefaultCreditCard();

                if (!result.isSuccessful() || result.getData() == null) {
                    return;
                }

                // The lower bound is fixed at 1; only the upper bound and the day window come from
                // the server.
                minTickets = 1;
                maxTickets = ((ShuttleSetting) result.getData()).getMaxReservationTicket();
                reservationLimitDays = ((ShuttleSetting) result.getData()).getReservationLimitDays();

                setupTicketCounter();

                setupActivationDate();
            }
        });
    }

    /**
     * Restricts the calendar to the range from today to reservationLimitDays ahead. Selecting
     * today again replaces any date the user picked before the settings arrived.
     */
    private void setupActivationDate() {

        DateTime today = DateTime.now();
        DateTime maxDate = today.plusDays(reservationLimitDays);

        calendarView.state().edit().setMinimumDate(today.toLocalDate().toDate())
                .setMaximumDate(maxDate.toLocalDate().toDate())
                .commit();

        activationDateHint.setText(String.format(getString(R.string.activation_date_hint), reservationLimitDays));
        calendarView.setSelectedDate(today.toLocalDate().toDate());
        updateActivationDateRange();
    }

    /**
     * Called twice when a route is present: once with the defaults from initRouteDetails and again
     * after the settings load. The second call resets the count to minTickets.
     */
    private void setupTicketCounter() {
        ticketsCounter.setInitCount(minTickets);
        ticketsCounter.setMaxCount(maxTickets);
        ticketsCounter.setMinCount(minTickets);
        ticketsHintView.setText(String.format(getString(R.string.max_tickets_number_hint), maxTickets));
    }


    /**
     * The result arrives in DefaultCardCallback, which preselects card payment when a card comes
     * back.
     */
    private void loadDefaultCreditCard() {
        if (paymentDataSource == null) {
            paymentDataSource = new PaymentDataSource();
        }

        HudManager.getInstance(this).showHud(false, this);
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();
        paymentDataSource.getDefaultCreditCard(customerID, new DefaultCardCallback());
    }


    /**
     * The chosen method returns through onActivityResult under SELECT_PAYMENT_REQUEST_CODE; the
     * extra hide_points is set to true for the picker.
     */
    private void openPaymentSelection() {
        Intent selectPaymentIntent = new Intent(ShuttleBuyTicketConfirmationActivity.this, SelectPaymentActivity.class);
        selectPaymentIntent.putExtra("hide_points", true);
        startActivityForResult(selectPaymentIntent, SELECT_PAYMENT_REQUEST_CODE);
    }

    /**
     * Sends the code with the current gross total, the customer id and the selected activation
     * date. ApplyVoucherCallback turns the reply into voucherId and discountValue. The code is
     * sent as typed, even when it is empty.
     */
    private void applyPromoCode() {

        DateTime activationDate = new DateTime(calendarView.getSelectedDate().getDate()).toDateTime();
        String customerId = PreferencesHandler.loadCustomer().getCustomerID();

        CommonUtils.hideKeyboard(this);

        String promoCode = promoCodeInput.getText().toString();

        HudManager.getInstance(ShuttleBuyTicketConfirmationActivity.this).showHud(false, ShuttleBuyTicketConfirmationActivity.this);
        ShuttleApplyVoucherRequest applyVoucherRequest = new ShuttleApplyVoucherRequest();

        applyVoucherRequest.setVoucherCode(promoCode);
        applyVoucherRequest.setAmount(getTotalAmount());
        applyVoucherRequest.setCustomerId(customerId);

        // Uses the same default formatter as buildBookingRequest, so the voucher check and the
        // booking carry the same date string.
        applyVoucherRequest.setActivationDate(activationDate.toString(DateFormatDefaults.defaultFormatter()));

        ApplyVoucherCallback callback = new ApplyVoucherCallback();
        shuttleBusDataSource.isValidVoucher(applyVoucherRequest, callback);
    }

    private void openAboutShuttle() {
        AnalyticsTracker.trackFlowEvent("shuttle_bus_know_more", "Order Confirmation");
        Intent shuttleAboutIntent = new Intent(this, ShuttleAboutActivity.class);
        startActivity(shuttleAboutIntent);
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    /**
     * Clears both discount fields together so voucherId and discountValue agree. It then
     * re-enables the promo input and apply link and redraws the prices without the discount.
     */
    private void resetDiscount() {
        discountValue = 0;
        voucherId = 0;
        promoCodeInput.setText("");
        setPromoControlsEnabled(true);
        updatePriceViews();
    }


    private void showRemovePromoDialog() {
        String message = getString(R.string.remove_promo_code_confirmation);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(R.string.confirm, this::onRemovePromoConfirmed);
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Used when no payment way is chosen, so neither row keeps the orange highlight.
     */
    private void resetPaymentBackgrounds() {
        cardPaymentLayout.setBackgroundResource(R.drawable.rounded_layout_white_gray_border);
        cashPaymentLayout.setBackgroundResource(R.drawable.rounded_layout_white_gray_border);
    }

    /**
     * Reads every value fresh from the views and fields, then submits straight away. The card id
     * and access token are attached only for card payment with a loaded credit card; cash bookings
     * leave them unset.
     */
    private void buildBookingRequest() {
        bookingRequest = new AddShuttleBusTicketRequest();
        Customer customer = PreferencesHandler.loadCustomer();
        String customerID = customer.getCustomerID();
        String customerEmail = customer.getEmail();

        bookingRequest.setCustomerId(customerID);
        bookingRequest.setCustomerEmail(customerEmail);
        bookingRequest.setNumberOfTicket(ticketsCounter.getCurrentCount());
        bookingRequest.setTotalAmount(getTotalAmount());
        bookingRequest.setRouteID(route.getId());
        bookingRequest.setPaymentWay(paymentWay);
        bookingRequest.setOrderType(0);

        if (paymentWay == 0 && paymentMethod != null && paymentMethod.getCreditCard() != null) {
            bookingRequest.setCardId(paymentMethod.getCreditCard().getId());
            bookingRequest.setAccessToken(paymentMethod.getCreditCard().getAccessToken());
        }

        DateTime activationDate = new DateTime(calendarView.getSelectedDate().getDate()).toDateTime();
        bookingRequest.setActivationDate(activationDate.toString(DateFormatDefaults.defaultFormatter()));


        // The voucher id and discount are sent together, while the total amount stays the gross
        // figure from getTotalAmount.
        if (voucherId > 0) {
            bookingRequest.setVoucherId(voucherId);
            bookingRequest.setDisCountValue(discountValue);
        }

        submitBooking();
    }


    /**
     * Runs only after a confirmed booking. Any exception while building the event, such as from a
     * null route or a null selected date, is logged rather than propagated.
     */
    private void trackBooking() {
        try {
            String customerId = PreferencesHandler.loadCustomer().getCustomerID();

            DateTime date = new DateTime(calendarView.getSelectedDate().getDate()).toDateTime();
            Bundle bookingEvent = new Bundle();

            bookingEvent.putString("route", route.getName());
            bookingEvent.putString("date", CommonUtils.formatDate(date));
            bookingEvent.putInt("tickets_number", ticketsCounter.getCurrentCount());
            bookingEvent.putDouble("amount", getTotalAmount());
            bookingEvent.putString("CustomerId", customerId);

            // Any paymentWay other than 0 is reported as the pay-in-shuttle option; validation has
            // already ruled out -1 by this point.
            String paymentType = paymentWay == 0 ? "Credit" : "Pay in Shuttle";
            bookingEvent.putString(AnalyticsTracker.EventParams.PAYMENT_TYPE, paymentType);

            // The code is read back from the input, which is disabled but still holds its text
            // while a voucher is applied.
            if (voucherId > 0) {
                String code = promoCodeInput.getText().toString();
                bookingEvent.putString(AnalyticsTracker.EventParams.PROMO_CODE, code);
            }

            AnalyticsTracker.trackEvent("shuttle_bus_confirm_ticket", bookingEvent);
        } catch (Exception e) {
            Log.e("sendBookingTracking", "sendBookingTracking exceptions" + e.getMessage());
        }
    }


    /**
     * Checks run in a fixed order and only the first failing rule shows a toast: the date, the
     * payment way, a card for card payment, then a ticket count within minTickets..maxTickets
     * inclusive.
     */
    private boolean validateBooking() {

        boolean isValid = false;

        int ticketsCount = ticketsCounter.getCurrentCount();
        CalendarDay activationDate = calendarView.getSelectedDate();


        if (activationDate == null) {
            Toast.makeText(ShuttleBuyTicketConfirmationActivity.this, getString(R.string.select_booking_date_required), Toast.LENGTH_SHORT)
                    .show();
        } else if (paymentWay == -1) {
            Toast.makeText(ShuttleBuyTicketConfirmationActivity.this, getString(R.string.select_payment_method_required), Toast.LENGTH_SHORT)
                    .show();
        } else if (paymentWay == 0 && paymentMethod == null) {
            Toast.makeText(ShuttleBuyTicketConfirmationActivity.this, getString(R.string.select_payment_card_required), Toast.LENGTH_SHORT)
                    .show();
        } else if (ticketsCount < minTickets || ticketsCount > maxTickets) {
            Toast.makeText(ShuttleBuyTicketConfirmationActivity.this, getString(R.string.select_correct_tickets_number_required), Toast.LENGTH_SHORT)
                    .show();
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * The title falls back to the Arabic name when the English name is null. The counter is set up
     * before updatePriceViews because the price views read its current count.
     */
    private void initRouteDetails() {

        String title = route.getNameEng() != null ? route.getNameEng() : route.getNameAr();
        setToolbarTitle(title);

        ticketFee = route.getTicketFees();
        discountValue = 0;
        updateRadioSelection();
        setupTicketCounter();
        updatePriceViews();
        setupActivationDate();
    }

    /**
     * Swaps the apply and remove links: while a voucher is applied, the input is locked and only
     * the remove link is visible.
     */
    private void setPromoControlsEnabled(boolean enabled) {
        applyPromoView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        removePromoView.setVisibility(!enabled ? View.VISIBLE : View.GONE);
        promoCodeInput.setEnabled(enabled);

    }


    /**
     * The range ends reservationLimitDays - 1 days after the selected day, so it spans exactly
     * reservationLimitDays days. For example, with 7 and a selected day D, it shows D through D+6,
     * both in d/M/yyyy form.
     */
    private void updateActivationDateRange() {
        DateTime activationDate = new DateTime(calendarView.getSelectedDate().getDate()).toDateTime();
        DateTime activationDateTo = activationDate.plusDays(reservationLimitDays - 1);
        String formatedFrom = CommonUtils.formatDateWithPattern(activationDate, "d/M/yyyy");
        String formatedTo = CommonUtils.formatDateWithPattern(activationDateTo, "d/M/yyyy");
        activationDateRangeView.setText(String.format(getString(R.string.activation_date_range), formatedFrom, formatedTo));
    }


    /**
     * Only RESULT_OK from the payment picker changes state. OK without data clears the method, and
     * updatePaymentMethodView then resets paymentWay to -1; any other result code keeps the
     * previous choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_PAYMENT_REQUEST_CODE) {
                if (data != null) {
                    paymentMethod = data.getParcelableExtra("paymentMethod");
                    updatePaymentMethodView();
                } else {
                    paymentMethod = null;
                    updatePaymentMethodView();
                }
            }
        }
    }

    /**
     * With a method present, the label shows the card number, or the generic select text when the
     * method has no credit card, and paymentWay is left unchanged. With no method, the label
     * resets, the change link hides and the card selection is cleared.
     */
    private void updatePaymentMethodView() {
        String selectPayment;
        String cardInfo;
        if (paymentMethod != null) {
            cardInfo = paymentMethod.getCreditCard() != null ? paymentMethod.getCreditCard().getCardNumber() : getString(R.string.select_payment_method2);
            selectPayment = cardInfo;
            paymentMethodView.setText(selectPayment);
            paymentMethodView.setTextColor(getResources().getColor(R.color.black));
            changePaymentView.setVisibility(View.VISIBLE);
        } else {
            selectPayment = getString(R.string.select_payment_method2);
            paymentMethodView.setText(selectPayment);
            changePaymentView.setVisibility(View.INVISIBLE);
            paymentWay = -1;
            updateRadioSelection();
        }
    }

    private void highlightPaymentOption(View selectedLayout, View unSelectedLayout) {
        selectedLayout.setBackgroundResource(R.drawable.rounded_layout_white_orange_border);
        unSelectedLayout.setBackgroundResource(R.drawable.rounded_layout_white_gray_border);
    }

    /**
     * For example, 3 tickets at 15.0 with a 10.0 discount show 35.0 as the total and 45.0 struck
     * through. Without a discount only the total is visible.
     */
    private void updatePriceViews() {
        int ticketsCount = ticketsCounter.getCurrentCount();
        double totalPrice = getTotalAmount() - getDiscountValue();
        String formatedPrice;
        formatedPrice = String.format(getString(R.string.ticket_price_egp), totalPrice);
        ticketTotalPriceView.setText(formatedPrice);
        formatedPrice = String.format(getString(R.string.ticket_price_egp), getTotalAmount());
        ticketPriceView.setText(formatedPrice);
        ticketView.setText(String.format(getString(R.string.tickets_numbers_group), ticketsCount));
        ticketPriceView.setVisibility(getDiscountValue() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Keeps the radio buttons and row borders in line with paymentWay; any value other than 0 or 1
     * clears both.
     */
    private void updateRadioSelection() {
        if (paymentWay == 0) {
            cardPaymentRadio.setChecked(true);
            cashPaymentRadio.setChecked(false);
            highlightPaymentOption(cardPaymentLayout, cashPaymentLayout);
        } else if (paymentWay == 1) {
            cardPaymentRadio.setChecked(false);
            cashPaymentRadio.setChecked(true);
            highlightPaymentOption(cashPaymentLayout, cardPaymentLayout);
        } else {
            cardPaymentRadio.setChecked(false);
            cashPaymentRadio.setChecked(false);
            resetPaymentBackgrounds();
        }
    }

    /**
     * Has a single dismiss button and changes no screen state.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setNegativeButton(R.string.ok, null);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }

    /**
     * Cancel leaves the screen as it is, so the user can edit and confirm again; Try again
     * rebuilds and resubmits.
     */
    private void showRetryDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(R.string.try_again, this::onRetryConfirmed);
        dialogBuilder.setNegativeButton(R.string.cancel, null);


        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }


    /**
     * A successful reply with an id above zero applies the discount and locks the promo input. An
     * id of zero or less is a rejected code: its server message is shown, or the general error
     * text when the message is empty. voucherId is assigned before that check, so a rejected code
     * leaves it non-positive.
     */
    private class ApplyVoucherCallback implements DataCallback {

        private boolean cancelled = false;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result response) {
            // Once cancelled, the reply is ignored and the HUD is not dismissed here.
            if (cancelled) {
                return;
            }

            HudManager.getInstance(ShuttleBuyTicketConfirmationActivity.this).dismissHud();
            ShuttleApplyVoucherResponse voucherResponse = (ShuttleApplyVoucherResponse) response.getData();
            if (response.isSuccessful() && voucherResponse != null) {

                voucherId = voucherResponse.getId();
                if (voucherId > 0) { // Success
                    discountValue = voucherResponse.getDiscountValue();
                    updatePriceViews();

                    setPromoControlsEnabled(false);
                } else { // Failure
                    String errorMsg = ((ShuttleApplyVoucherResponse) response.getData()).getMessage();
                    if (errorMsg == null || errorMsg.isEmpty())
                        errorMsg = "" + getString(R.string.general_error_message);

                    showErrorDialog(errorMsg);
                }

            } else {
                String msg = "" + getString(R.string.general_error_message);
                showErrorDialog(msg);
            }
        }
    }

    /**
     * A successful call with status true is tracked and opens the success screen. A false status
     * or a failed call offers a retry that rebuilds the request.
     */
    private class BookingCallback implements DataCallback {

        private boolean cancelled = false;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (cancelled) {
                return;
            }
            HudManager.getInstance(ShuttleBuyTicketConfirmationActivity.this).dismissHud();
            if (result.isSuccessful() && result.getData() != null) {
                if (((ShuttleBookingResponse) result.getData()).isStatus()) {
                    trackBooking();
                    openShuttleBookingSuccess();
                } else {
                    String errorMsg = ((ShuttleBookingResponse) result.getData()).getMessage();
                    if (errorMsg == null || errorMsg.isEmpty())
                        errorMsg = "" + getString(R.string.general_error_message);

                    showRetryDialog(errorMsg);
                }
            } else {
                String msg = "" + getString(R.string.general_error_message);
                showRetryDialog(msg);
            }
        }
    }

    /**
     * Has no cancelled flag, so any delivered result updates the screen. On success it wraps the
     * card in a new PaymentMethod, shows it and preselects card payment. On failure, paymentMethod
     * and paymentWay stay as they were.
     */
    private class DefaultCardCallback implements DataCallback {

        @Override
        public void cancel() {

        }

        @Override
        public void onComplete(Result result) {

            HudManager.getInstance(ShuttleBuyTicketConfirmationActivity.this).dismissHud();
            if (result.isSuccessful() && result.getData() != null) {

                PaymentMethod defaultPaymentMethod = new PaymentMethod();
                defaultPaymentMethod.setCreditCard((CreditCard) result.getData());
                defaultPaymentMethod.updateData();
                paymentMethod = defaultPaymentMethod;

                updatePaymentMethodView();

                if (paymentMethod != null) {
                    paymentWay = 0;
                    updateRadioSelection();
                }
            }
        }
    }

}
