/*
 * Shows the stored customer's shuttle orders, split into an upcoming tab and a past tab. onCreate
 * wires the views first, then loadOrders asks ShuttleBusDataSource for the orders; the callback
 * keeps the response in a field and renders the upcoming tab. Switching tabs redraws from that
 * stored response without a new request, and the retry button repeats the whole load. Tapping a
 * row opens the ticket details screen with that order, and the add button opens the shuttle routes
 * list.
 */
package com.draledor.londoncab.ui.shuttlebus.my_tickets.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleOrder;
import com.draledor.londoncab.model.dtos.response.ShuttleOrdersResponse;
import com.draledor.londoncab.model.source.shuttlebus.ShuttleBusDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.ui.shuttlebus.my_tickets.details.ShuttleTicketDetailsActivity;
import com.draledor.londoncab.ui.shuttlebus.routes_list.ShuttleRoutesActivity;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

/**
 * Acts as the adapter's click listener, so row taps reach onOrderClick here.
 */
public class ShuttleTicketsListActivity extends BaseDrawerActivity implements TicketsAdapter.OrderClickListener {

    private NestedScrollView contentScroll;
    private RecyclerView ticketsRecycler;
    private ViewGroup progressLayout;
    private ViewGroup errorLayout;
    /**
     * Last successful response; it stays null until a load succeeds, and renderTickets does
     * nothing while it is null.
     */
    private ShuttleOrdersResponse response;
    private ViewGroup emptyLayout;

    @Override
    protected int getContentLayoutId() {
        return LayoutResources.activity_shuttle_tickets;
    }

    @Override
    protected int getDrawerIndex() {
        return 3;
    }

    @Override
    public String getScreenName() {
        return "My Tickets";
    }

    private void onAddOrderClick(View view) {
        this.openAddOrder();
    }

    private void onRetryClick(View view) {
        this.loadOrders();
    }

    /**
     * Maps the upcoming radio id to list 0 and the past id to list 1; any other checked id leaves
     * the list as it is.
     */
    private void onTabChanged(RadioGroup group, int checkedId) {
        if (checkedId == ViewIds.rb_tab_upcoming) {
            this.renderTickets(0);
        } else if (checkedId == ViewIds.rb_tab_past) {
            this.renderTickets(1);
        }

    }

    private void initViews() {
        ImageView addOrderButton;
        Button button_retry;
        TextView emptyMessageText;
        RadioGroup rg_tabs;
        addOrderButton = (ImageView) this.findViewById(ViewIds.button_add_order);
        this.emptyLayout = (ViewGroup) this.findViewById(ViewIds.layout_empty);
        this.progressLayout = (ViewGroup) this.findViewById(ViewIds.layout_progress);
        this.contentScroll = (NestedScrollView) this.findViewById(ViewIds.nsv_page_content);
        this.ticketsRecycler = (RecyclerView) this.findViewById(ViewIds.rv_shuttle_tickets);
        this.errorLayout = (ViewGroup) this.findViewById(ViewIds.layout_error);
        rg_tabs = (RadioGroup) this.findViewById(ViewIds.rg_tabs);
        this.ticketsRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off, so the list scrolls as part of contentScroll rather than on its
        // own, which is why renderTickets scrolls contentScroll to return to the top.
        this.ticketsRecycler.setNestedScrollingEnabled(false);
        button_retry = (Button) this.findViewById(ViewIds.button_retry);
        emptyMessageText = (TextView) this.findViewById(ViewIds.textViewEmptyMessage);
        button_retry.setOnClickListener((view) -> {
            this.onRetryClick(view);
        });
        addOrderButton.setOnClickListener((view) -> {
            this.onAddOrderClick(view);
        });
        rg_tabs.setOnCheckedChangeListener((group, checkedId) -> {
            this.onTabChanged(group, checkedId);
        });
        // The empty message is set once here; emptyLayout is only shown or hidden later.
        emptyMessageText.setText(this.getString(StringResources.emptyTicketsTxt));
    }

    private void loadOrders() {
        // Clears any earlier error and shows the spinner before the request starts.
        this.errorLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        final ShuttleBusDataSource source = new ShuttleBusDataSource();
        // Orders are requested for the customer ID kept in PreferencesHandler.
        final String customerID = PreferencesHandler.loadCustomer().getCustomerID();
        DataCallback callback = new DataCallback() {
            // Once cancel() is called, onComplete ignores any later result and leaves every view
            // as it is, including the visible spinner.
            private boolean cancelled;

            @Override
            public void cancel() {
                this.cancelled = true;
            }

            @Override
            public void onComplete(Result result) {
                if (!this.cancelled) {
                    progressLayout.setVisibility(View.GONE);
                    // Success needs both a successful result and non-null data; failing either
                    // check shows the error layout and keeps any earlier response.
                    if (result.isSuccessful() && result.getData()  != null) {
                        errorLayout.setVisibility(View.GONE);
                        response = (ShuttleOrdersResponse) result.getData();
                        // Every successful load renders tab 0, the upcoming orders, whichever tab
                        // radio is currently checked.
                        renderTickets(0);
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        };
        source.getCustomerOrdersRequest(customerID, callback);
    }

    // 0 shows the upcoming orders, any other value the past ones
    private void renderTickets(int tab) {
        List<ShuttleOrder> orders;
        if (this.response != null) {
            if (tab == 0) {
                orders = this.response.getUpcomingOrders();
            } else {
                orders = this.response.getPastOrders();
            }

            // A new adapter is built on each render instead of updating the old one.
            TicketsAdapter adapter = new TicketsAdapter(orders, this);
            this.ticketsRecycler.setAdapter(adapter);
            // The empty layout shows when the chosen list is null or has no items; for example, a
            // past tab with zero orders shows it over an empty list.
            emptyLayout.setVisibility(orders != null && !orders.isEmpty() ? View.GONE : View.VISIBLE);
            // Returns to the top so a newly chosen tab starts at its first order.
            this.contentScroll.smoothScrollTo(0, 0);
        }

    }

    private void openAddOrder() {
        this.startActivity(new Intent(this, ShuttleRoutesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setScreenTitle("My Tickets");
        // initViews must run before loadOrders, because loadOrders sets the visibility of
        // errorLayout and progressLayout, which are null until initViews looks them up.
        this.initViews();
        this.loadOrders();
    }

    @Override
    public void onOrderClick(ShuttleOrder order) {
        Intent intent = new Intent(ShuttleTicketsListActivity.this, ShuttleTicketDetailsActivity.class) ;
        // The order travels in the intent under the key "ticketDetails".
        intent.putExtra("ticketDetails", order);
        this.startActivity(intent);
    }
}
