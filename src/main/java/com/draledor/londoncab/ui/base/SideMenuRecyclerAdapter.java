/*
 * Feeds a RecyclerView side menu: an optional header row at position 0, then one row per MenuItem.
 * The header shows the session customer, prime membership state and a notification badge; its taps
 * go straight to SideMenuListener. Row taps go through this adapter's onClick, which reads the
 * item index stored as the row's tag, saves it in SideMenuState.selectedPosition and reports it to
 * the listener. setPrimeStatus and setNotificationCount store new state and ask the RecyclerView
 * to rebind. Every callback first checks that a listener is set.
 */
package com.draledor.londoncab.ui.base;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import session.SessionManager;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.general.MenuItem;

import de.hdodenhof.circleimageview.CircleImageView;

import membership.Membership;

import java.util.List;

import utils.ImageLoader;
import utils.SideMenuState;

public class SideMenuRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    /**
     * Shown as a badge only when greater than zero; it is updated through setNotificationCount.
     */
    private int notificationCount;

    private boolean hideSettings = false;
    /**
     * Controls the header row. It adds one to getItemCount, makes position 0 use view type 0, and
     * shifts menu indices by one in onBindViewHolder.
     */
    private boolean headerEnabled = true;

    /**
     * Callbacks the adapter raises. onItemSelected gets the index into menuItems, not the adapter
     * position.
     */
    public interface SideMenuListener {
        void onItemSelected(int index);
        void onSettingsClicked();
        void onProfileClicked();
        void onPrimeSubscribe();
        void onPrimeRenew();
        void onNotificationsClicked();
    }

    /**
     * This is an inner (non-static) class, so it can reach the adapter's settingsClickListener,
     * notificationsClickListener and hideSettings.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.drawerMenuProfileDP)
        CircleImageView imageView_profile;
        @BindView(R.id.userNameTextView)
        TextView userNameTextView;
        @BindView(R.id.textView_settings)
        TextView textView_settings;
        @BindView(R.id.textView_notifications)
        TextView textView_notifications;
        @BindView(R.id.textView_notificationsCount)
        TextView textView_notificationsCount;
        @BindView(R.id.tv_lc_prime)
        TextView tv_lc_prime;
        @BindView(R.id.iv_lc_prime)
        FrameLayout iv_lc_prime;
        @BindView(R.id.ll_discover_lc_prime)
        LinearLayout ll_discover_lc_prime;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Binding must come first, because the fields below are null until ButterKnife.bind
            // fills them.
            ButterKnife.bind(this,itemView);

            textView_settings.setOnClickListener(settingsClickListener);
            textView_notifications.setOnClickListener(notificationsClickListener);

            if (hideSettings){
                textView_settings.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A holder for one menu row. The whole row reports clicks to the adapter itself.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textView_icon)
        TextView textView_icon;
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.textView_title)
        TextView textView_title;
        @BindView(R.id.view_divider)
        View view_divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
            // The adapter's onClick reads the tag that onBindViewHolder sets on this itemView, so
            // a row is usable only after it has been bound.
            itemView.setOnClickListener(SideMenuRecyclerAdapter.this);
        }
    }


    /**
     * Held by reference. getItemCount and onBindViewHolder read it directly, and the constructor
     * marks the selected entry on this same list.
     */
    private List<MenuItem> menuItems;
    private SideMenuListener listener;
    private String primeLabel;
    /**
     * The default is notJoined. It counts as neither active nor expired, so the header shows the
     * discover layout until setPrimeStatus runs.
     */
    private Membership.Status subscriptionStatus = Membership.Status.notJoined;

    /**
     * One listener instance is shared by every header holder. It forwards to the listener only
     * when one is set.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener != null)
                listener.onSettingsClicked();
        }
    };

    private View.OnClickListener notificationsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(listener != null)
                listener.onNotificationsClicked();
        }
    };

    /**
     * The remembered selection is checked against this list. With selectedPosition 2 and 5 items,
     * the third item is marked selected. With -1, or with 5 or more, nothing is marked. A null
     * list skips the marking.
     */
    public SideMenuRecyclerAdapter(List<MenuItem> menuItems, SideMenuListener listener) {
        if( menuItems != null && menuItems.size() > SideMenuState.selectedPosition && SideMenuState.selectedPosition != -1)
            menuItems.get(SideMenuState.selectedPosition).setSelected(true);

        Log.d("sideMenuSelectedPostion", "" + SideMenuState.selectedPosition);

        this.menuItems = menuItems;
        this.listener = listener;
    }

    /**
     * Expired or pendingPayment leads to onPrimeSubscribe. Any other status (notJoined, active,
     * cancelled or others) leads to onPrimeRenew.
     */
    private void onPrimeClicked(View view) {
        if (listener != null) {
            if (isPrimeExpired()){
                listener.onPrimeSubscribe();
            }
            else {
                listener.onPrimeRenew();
            }
        }
    }

    /**
     * This always asks to subscribe. The text it is attached to is visible only when prime is
     * active and a label is set.
     */
    private void onPrimeTextClicked(View view) {
        if (listener != null) {
            listener.onPrimeSubscribe();
        }
    }

    private void onProfileImageClicked(View view) {
        if (listener != null) {
            listener.onProfileClicked();
        }
    }

    /**
     * View type 0 inflates the header layout and type 1 a menu row. getItemViewType only produces
     * these two.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View layout;

        if (viewType == 0){

            layout = layoutInflater.inflate(R.layout.cell_side_menu_header, parent, false);
            HeaderViewHolder itemViewHolder = new HeaderViewHolder(layout);
            return itemViewHolder;
        }
        else if (viewType == 1 ){

            layout = layoutInflater.inflate(R.layout.cell_side_menu, parent, false);;
            ItemViewHolder itemViewHolder = new ItemViewHolder(layout);
            return itemViewHolder;
        }
        else
            return null;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The context is used below to resolve colours.
        Context context = holder.itemView.getContext();
        int viewType = getItemViewType(position);

        if (viewType == 0) {

            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The customer is read from the session on each bind, so rebinding the header picks up
            // profile changes.
            Customer customer = SessionManager.getCustomer();

            if (customer != null) {
                if (customer.getCustomerImage() != null)
                    ImageLoader.loadImage(customer.getCustomerImage(), headerViewHolder.imageView_profile, R.drawable.placeholderimage);
                // Concatenating with an empty string means a null name is shown as the text null.
                headerViewHolder.userNameTextView.setText(customer.getCustomerName() + "");
            }

            // The active branch needs both a label from setPrimeStatus and a status of active or
            // cancelled; otherwise the discover layout and the white_20 border are shown.
            if (primeLabel != null && isPrimeActive()){
                headerViewHolder.ll_discover_lc_prime.setVisibility(View.GONE);
                headerViewHolder.iv_lc_prime.setVisibility(View.VISIBLE);
                headerViewHolder.tv_lc_prime.setVisibility(View.VISIBLE);

                headerViewHolder.tv_lc_prime.setText(primeLabel);
                headerViewHolder.imageView_profile.setBorderColor(context.getResources().getColor(R.color.colorC8A652));
            }
            else {
                headerViewHolder.ll_discover_lc_prime.setVisibility(View.VISIBLE);
                headerViewHolder.iv_lc_prime.setVisibility(View.GONE);
                headerViewHolder.tv_lc_prime.setVisibility(View.GONE);
                headerViewHolder.imageView_profile.setBorderColor(context.getResources().getColor(R.color.white_20));
            }

            // The listeners are set again on every bind, replacing the ones from the previous
            // bind.
            headerViewHolder.ll_discover_lc_prime.setOnClickListener(v -> onPrimeClicked(v));
            headerViewHolder.tv_lc_prime.setOnClickListener(v -> onPrimeTextClicked(v));
            headerViewHolder.imageView_profile.setOnClickListener(v -> onProfileImageClicked(v));

            // Example: a count of 3 shows the badge with "3". A count of 0 or a negative count
            // hides the badge.
            if( notificationCount > 0) {
                headerViewHolder.textView_notificationsCount.setText(String.valueOf(notificationCount));
                headerViewHolder.textView_notificationsCount.setVisibility(View.VISIBLE);
            }
            else
                headerViewHolder.textView_notificationsCount.setVisibility(View.GONE);

        }
        else if (viewType == 1) {

            // the header occupies the first row, so menu items start one position later
            int itemIndex = position - (headerEnabled ? 1 : 0);

            // Position 1 with the header maps to itemIndex 0. With the header off, positions and
            // indices are equal.
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // The tag is the menuItems index, the same index space the constructor and onClick use
            // for SideMenuState.selectedPosition.
            itemViewHolder.itemView.setTag(itemIndex);

            MenuItem menuItem = menuItems.get(itemIndex);

            // Holders are recycled, so both icon views are reset before at most one is shown
            // again. The text view is made INVISIBLE rather than GONE, so it keeps its space.
            itemViewHolder.iv_icon.setVisibility(View.GONE);
            itemViewHolder.textView_icon.setVisibility(View.INVISIBLE);

            // A non-empty text icon wins over an icon resource; if both are absent, neither icon
            // shows.
            if(menuItem.getIcon() != null && !menuItem.getIcon().isEmpty()) {

                itemViewHolder.textView_icon.setText(menuItem.getIcon());
                itemViewHolder.textView_icon.setVisibility(View.VISIBLE);
            }
            else if (menuItem.getIconResource() != null){

                itemViewHolder.iv_icon.setVisibility(View.VISIBLE);
                itemViewHolder.iv_icon.setImageResource(menuItem.getIconResource());
            }

            itemViewHolder.textView_title.setText(menuItem.getTitle());

            // Selected rows use the primary colour for title and text icon. The image icon is not
            // tinted.
            if( menuItem.isSelected()) {
                itemViewHolder.textView_title.setTextColor(context.getResources().getColor(R.color.colorPrimary_New));
                itemViewHolder.textView_icon.setTextColor(context.getResources().getColor(R.color.colorPrimary_New));
            }
            else {
                itemViewHolder.textView_title.setTextColor(context.getResources().getColor(R.color.white_40));
                itemViewHolder.textView_icon.setTextColor(context.getResources().getColor(R.color.white_40));
            }

            // The last item hides its divider. With 5 items, the divider is hidden only on
            // itemIndex 4.
            if (itemIndex == menuItems.size() - 1)
                itemViewHolder.view_divider.setVisibility(View.GONE);
            else
                itemViewHolder.view_divider.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // With the header on, position 0 gives 0 and positions 1 and up give 1. With it off, every
        // position gives 1.
        return position == 0 && headerEnabled  ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: 5 menu items with the header gives 6 rows.
        return menuItems.size() + (headerEnabled ? 1 : 0);
    }

    @Override
    public void onClick(View v) {
        if(listener != null) {
            // This unboxes the Integer tag set in onBindViewHolder. No MenuItem selected flag is
            // changed here; only SideMenuState is updated before the listener is told.
            SideMenuState.selectedPosition = (int) v.getTag();
            listener.onItemSelected(SideMenuState.selectedPosition);
        }
    }

    /**
     * The int is mapped through Membership.statusOf. notifyDataSetChanged rebinds every row,
     * although only the header reads this state.
     */
    public void setPrimeStatus(String label, int status){
        primeLabel = label;
        subscriptionStatus = Membership.statusOf(status);
        notifyDataSetChanged();
    }

    public void setNotificationCount(int notificationCount) {

        this.notificationCount = notificationCount;
        // Only position 0 is refreshed, which is the header only while headerEnabled is true.
        notifyItemChanged(0);
    }

    /**
     * True for expired and pendingPayment; it decides which callback onPrimeClicked raises.
     */
    private boolean isPrimeExpired(){
        return subscriptionStatus == Membership.Status.expired || subscriptionStatus == Membership.Status.pendingPayment;
    }

    /**
     * True for active and cancelled; together with a non-null label it selects the header's prime
     * branch.
     */
    private boolean isPrimeActive(){
        return subscriptionStatus == Membership.Status.active || subscriptionStatus == Membership.Status.cancelled;
    }
}
