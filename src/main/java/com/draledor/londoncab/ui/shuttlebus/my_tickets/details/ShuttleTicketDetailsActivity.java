/*
 * Shows the details of one purchased shuttle order passed in the launching intent: route name,
 * total price, booking and activation dates, payment method and status, and the order's tickets.
 * onCreate reads the order, initViews finds the views, and bindOrder fills them. bindOrder also
 * hands the tickets to TicketListAdapter, with this activity as the QR click listener. Tapping the
 * show-on-map label opens the route map. If the route isn't loaded yet, it is first fetched from
 * ShuttleBusDataSource behind a progress HUD and then kept in selectedRoute, so later taps open
 * the map straight away.
 */
package com.draledor.londoncab.ui.shuttlebus.my_tickets.details;

import dialogs.QrCodeDialog;

import app.integration.AnalyticsTracker;
import app.integration.CommonUtils;
import app.integration.HudManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleOrder;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleRoute;
import com.draledor.londoncab.model.source.shuttlebus.ShuttleBusDataSource;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.ui.shuttlebus.route_map_view.ShuttleRouteMapViewActivity;

import app.resources2.AnimationResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

public class ShuttleTicketDetailsActivity extends BaseDrawerActivity implements TicketListAdapter.QrCodeClickListener {
    private TextView bookingDateView;
    private TextView activationDateView;
    private TextView routeStartView;
    private TextView routeEndView;
    private TextView priceView;
    private TextView paymentMethodView;
    private TextView paymentStatusView;
    private TextView paymentInfoView;
    private Group paymentGroup;

    private ImageView paymentIconView;
    private ShuttleOrder order;
    private RecyclerView routeTicketsList;
    private ShuttleRoute selectedRoute;
    private ShuttleBusDataSource dataSource;

    /**
     * Values compared with the order's payment type string in showPaymentDetails.
     */
    public enum PaymentType {
        cash("Cash"),
        Card("Card");
        private final String value;

        PaymentType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Values compared with the order's payment way string to choose which payment texts and icons
     * are shown.
     */
    public enum PaymentWay {
        paymentInBus("InBus"),
        paymentSavedCard("SavedCard");
        private final String value;

        PaymentWay(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * A null card number becomes an empty string so the text view never gets null. The payment
     * group is made visible only when a number is present; otherwise it keeps the visibility the
     * layout gave it.
     */
    private void showCardPayment() {
        String cardNumber = "";
        if (order.getCardNumber() != null)
            cardNumber = order.getCardNumber();
        paymentInfoView.setText(cardNumber);
        paymentIconView.setImageResource(DrawableIds.ic_payment_icon);
        if (cardNumber != null && !cardNumber.isEmpty())
            paymentGroup.setVisibility(View.VISIBLE);
    }

    private void showCashPayment() {
        paymentInfoView.setText(getString(StringResources.paid_in_cash));
        paymentIconView.setImageResource(DrawableIds.pay_cash_icon);
        paymentGroup.setVisibility(View.VISIBLE);
    }


    /**
     * For InBus, the method text is first set to toBePaid and stays that way when there is no
     * payment type. With a type it becomes paidInShuttle; Cash also shows the payment row with the
     * cash icon, while Card only sets the status text. SavedCard sets paid and card and shows the
     * card details. Example: way InBus with type Cash gives paidInShuttle, cash_only and a visible
     * cash row. A null or unknown way leaves the payment views untouched.
     */
    private void showPaymentDetails() {
        if (order.getPaymentWay() == null)
            return;
        if (order.getPaymentWay().equals(PaymentWay.paymentInBus.getValue())) {
            paymentMethodView.setText(getString(StringResources.toBePaid));
            if (order.getPaymentTypes() == null)
                return;
            paymentMethodView.setText(getString(StringResources.paidInShuttle));
            if (order.getPaymentTypes().equals(PaymentType.Card.getValue())) {
                paymentStatusView.setText(getString(StringResources.card));
            } else if (order.getPaymentTypes().equals(PaymentType.cash.getValue())) {
                paymentStatusView.setText(getString(StringResources.cash_only));
                showCashPayment();
            }
        } else if (order.getPaymentWay().equals(PaymentWay.paymentSavedCard.getValue())) {
            paymentMethodView.setText(getString(StringResources.paid));
            paymentStatusView.setText(getString(StringResources.card));
            showCardPayment();
        }
    }

    private void initViews() {
        TextView showOnMapView = findViewById(ViewIds.tv_show_on_map);
        paymentGroup = findViewById(ViewIds.group_payment);
        routeStartView = findViewById(ViewIds.tv_route_name_start);
        routeEndView = findViewById(ViewIds.tv_route_name_end);
        routeTicketsList = findViewById(ViewIds.rv_shuttle_route_tickets);
        bookingDateView = findViewById(ViewIds.tv_booking_date_value);
        priceView = findViewById(ViewIds.tv_ticket_price);
        paymentMethodView = findViewById(ViewIds.tv_payment_method);
        paymentStatusView = findViewById(ViewIds.tv_payment_status);
        paymentInfoView = findViewById(ViewIds.tv_payment_info);
        paymentIconView = findViewById(ViewIds.iv_payment_icon);
        activationDateView = findViewById(ViewIds.tv_activation_date_value);
        routeTicketsList.setLayoutManager(new LinearLayoutManager(this));
        showOnMapView.setOnClickListener(this::onShowOnMapClick);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("Ticket Details");
        dataSource = new ShuttleBusDataSource();
        // Without extras the order stays null. The views are still looked up, but bindOrder is
        // skipped and the layout's default content stays.
        if (getIntent() != null && getIntent().getExtras() != null)
            order = getIntent().getExtras().getParcelable("ticketDetails");
        // Must run before bindOrder, which writes into the view fields this assigns.
        initViews();
        if (order != null)
            bindOrder();
    }

    /**
     * Handles the route details result. After cancel has been called, the result is ignored, so
     * neither the HUD nor the map is touched.
     */
    private class RouteCallback implements DataCallback {
        private boolean cancelled = false;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                HudManager.getInstance(ShuttleTicketDetailsActivity.this).dismissHud();
                // On success the data is cast to ShuttleRoute and cached before the map opens. On
                // failure or missing data a generic error toast appears and selectedRoute stays
                // null, so the next tap sends the request again.
                if (result.isSuccessful() && result.getData() != null) {
                    setRoute((ShuttleRoute) result.getData());
                    onRouteLoaded();
                } else {
                    String errorMsg = "" + getString(StringResources.general_error_message);
                    Toast.makeText(ShuttleTicketDetailsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void setRoute(ShuttleRoute route) {
        selectedRoute = route;
    }

    private void onRouteLoaded() {
        openRouteMap();
    }


    private void onShowOnMapClick(View view) {
        fetchRouteAndOpenMap();
    }

    /**
     * Uses the cached route when there is one; otherwise requests it by the order's route id. When
     * the order or its route is missing, nothing happens and no HUD appears.
     */
    private void fetchRouteAndOpenMap() {
        if (selectedRoute != null)
            openRouteMap();
        else {
            if (order != null && order.getRoute() != null) {
                HudManager.getInstance(this).showHud(false, this);
                dataSource.getShuttleRouteDetails(order.getRoute().getId(), new RouteCallback());
            }

        }
    }

    /**
     * Does nothing while no route is cached. Otherwise it logs the analytics event and starts the
     * map screen with the route under the shuttleRouteDetails key, sliding in from the right.
     */
    private void openRouteMap() {
        if (selectedRoute != null) {
            AnalyticsTracker.trackFlowEvent("shuttle_bus_explore_routes_on_map", "Ticket Details");
            Intent intent = new Intent(this, ShuttleRouteMapViewActivity.class);
            intent.putExtra("shuttleRouteDetails", selectedRoute);
            startActivity(intent);
            this.overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
        }
    }

    /**
     * The end label is always hidden and the start label gets the route name. The creation and
     * valid-from timestamps are parsed and shown as dd-MM-yyyy.
     */
    private void bindOrder() {
        routeEndView.setVisibility(View.GONE);
        if (order.getRoute() != null)
            routeStartView.setText(order.getRoute().getName());
        priceView.setText(String.format(getString(StringResources.ticket_price_egp), order.getTotalAmount()));
        String datePattern = "dd-MM-yyyy";
        String createDate = CommonUtils.formatDateWithPattern(CommonUtils.parseDateTimeFixedZone(order.getCreationDate()), datePattern);
        String validFromDate = CommonUtils.formatDateWithPattern(CommonUtils.parseDateTimeFixedZone(order.getValidFrom()), datePattern);
        bookingDateView.setText(createDate);
        activationDateView.setText(validFromDate);
        TicketListAdapter ticketAdapter = new TicketListAdapter(order.getTickets(), order.getValidTo(), this);
        routeTicketsList.setAdapter(ticketAdapter);
        showPaymentDetails();
    }

    @Override
    public String getScreenName() {
        return "Ticket Details";
    }

    @Override
    protected int getContentLayoutId() {
        return LayoutResources.activity_shuttle_ticket_details;
    }

    @Override
    public void onQrCodeClick(String imgUrl) {
        // Opens a dialog showing the QR image at the given path; the user can dismiss it.
        DialogFragment qrDialog = QrCodeDialog.newInstance(imgUrl);
        qrDialog.show(getSupportFragmentManager(), QrCodeDialog.TAG);
        qrDialog.setCancelable(true);
    }
}
