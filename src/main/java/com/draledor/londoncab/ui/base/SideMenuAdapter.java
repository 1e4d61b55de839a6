/*
 * RecyclerView adapter for the drawer's side menu: row 0 is a profile header with the customer's
 * picture and name, the subscription or discover-prime area, and settings and notification links,
 * and each later row shows one menu entry. Each tap handled here is forwarded to a
 * SideMenuListener, which BaseDrawerActivity implements; item rows report their list index, which
 * is stored as the row view's tag. Callers push notification counts and subscription state in
 * through setNotificationCount and setSubscription, which rebind the header. The selected entry is
 * decided once, in the constructor, from AppConstants.pendingRequestCode.
 */
package com.draledor.londoncab.ui.base;

import app.integration.AppConstants;
import app.integration.ColorHelper;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;
import app.subscription.SubscriptionStatusLookup;
import app.subscription.SubscriptionStatusLookup.SubscriptionStatus;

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

import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.general.MenuItem;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SideMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List menuItems;
    private SideMenuListener listener;
    private int notificationCount;
    private boolean hideSettings = false;
    private boolean enabled = true;
    private String subscriptionText;
    /**
     * Starts as notJoined, so until setSubscription is called the header shows the discover-prime
     * area.
     */
    private SubscriptionStatus subscriptionState = SubscriptionStatus.notJoined;
    /**
     * Shared by every header holder; the null check makes taps do nothing when no listener was
     * given.
     */
    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onSettingsClicked();
            }
        }
    };
    private View.OnClickListener notificationsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onNotificationsClicked();
            }
        }
    };

    /**
     * Marks the entry at pendingRequestCode as selected only when that index is inside the list
     * and is not -1; with the nine drawer entries, 4 selects Refer & Earn while 9 selects nothing.
     * The flag is set on the caller's own MenuItem objects, because the list is stored by
     * reference.
     */
    public SideMenuAdapter(List menuItems, SideMenuListener listener) {
        if (menuItems != null && menuItems.size() > AppConstants.pendingRequestCode && AppConstants.pendingRequestCode != -1) {
            ((MenuItem) menuItems.get(AppConstants.pendingRequestCode)).setSelected(true);
        }
        Log.d("sideMenuSelectedPostion", "" + AppConstants.pendingRequestCode);
        this.menuItems = menuItems;
        this.listener = listener;
    }

    /**
     * Expired and pendingPayment count as payment due, while active and cancelled count as an
     * active subscription, so a cancelled plan still shows its label.
     */
    private boolean isPaymentDue() {
        return subscriptionState == SubscriptionStatus.expired || subscriptionState == SubscriptionStatus.pendingPayment;
    }

    private boolean isActiveSubscription() {
        return subscriptionState == SubscriptionStatus.active || subscriptionState == SubscriptionStatus.cancelled;
    }

    /**
     * The discover area opens subscription details when payment is due and plan details for every
     * other state.
     */
    private void onPrimeClicked(View view) {
        if (listener != null) {
            if (isPaymentDue()) {
                listener.onSubscriptionDetailsClicked();
            } else {
                listener.onPlanDetailsClicked();
            }
        }
    }

    private void onSubscriptionDetailsClicked(View view) {
        if (listener != null) {
            listener.onSubscriptionDetailsClicked();
        }
    }

    private void onProfileClicked(View view) {
        if (listener != null) {
            listener.onProfileClicked();
        }
    }

    /**
     * Position 0 is the header, and position i maps to menuItems[i - 1].
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Context context = viewHolder.itemView.getContext();
        switch (getItemViewType(i)) {
            case 0:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                // The customer is reloaded from preferences on each header bind; without a saved
                // customer, the name and picture keep whatever the layout or an earlier bind set.
                Customer customer = PreferencesHandler.loadCustomer();
                if (customer != null) {
                    if (customer.getCustomerImage() != null) {
                        ColorHelper.loadImage(customer.getCustomerImage(), headerViewHolder.profileImage, DrawableIds.placeholderimage);
                    }
                    headerViewHolder.userNameText.setText("" + customer.getCustomerName());
                }
                // The label, badge and colorC8A652 border appear only when the text is non-null
                // and the status is active or cancelled; for example, text set together with an
                // expired status still shows the discover-prime area.
                if (subscriptionText != null && isActiveSubscription()) {
                    headerViewHolder.discoverPrimeLayout.setVisibility(View.GONE);
                    headerViewHolder.primeBadge.setVisibility(View.VISIBLE);
                    headerViewHolder.primeText.setVisibility(View.VISIBLE);
                    headerViewHolder.primeText.setText(subscriptionText);
                    headerViewHolder.profileImage.setBorderColor(context.getResources().getColor(ColorResources.colorC8A652));
                } else {
                    headerViewHolder.discoverPrimeLayout.setVisibility(View.VISIBLE);
                    headerViewHolder.primeBadge.setVisibility(View.GONE);
                    headerViewHolder.primeText.setVisibility(View.GONE);

                    headerViewHolder.profileImage.setBorderColor(context.getResources().getColor(
                            ColorResources.white_20));
                }
                // The listeners are set again on every bind, and each one calls back through the
                // adapter's current listener field.
                headerViewHolder.discoverPrimeLayout.setOnClickListener(this::onPrimeClicked);
                headerViewHolder.primeText.setOnClickListener(this::onSubscriptionDetailsClicked);
                headerViewHolder.profileImage.setOnClickListener(this::onProfileClicked);

                // A count of zero or below hides the badge.
                if (notificationCount > 0) {
                    headerViewHolder.notificationsCountText.setText(String.valueOf(notificationCount));
                    headerViewHolder.notificationsCountText.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.notificationsCountText.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Example: position 3 binds menuItems[2] and tags the row with 2, the index
                // onClick later reports.
                int menuItemIndex = i - 1;
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                itemViewHolder.itemView.setTag(menuItemIndex);
                MenuItem menuItem = (MenuItem) menuItems.get(menuItemIndex);
                // Both icon views are reset first because holders are recycled; a non-empty glyph
                // string wins over an image resource, and with neither the text icon stays
                // INVISIBLE, which still takes up its space.
                itemViewHolder.iconImage.setVisibility(View.GONE);
                itemViewHolder.iconText.setVisibility(View.INVISIBLE);
                if (menuItem.getIcon() != null && !menuItem.getIcon().isEmpty()) {
                    itemViewHolder.iconText.setText(menuItem.getIcon());
                    itemViewHolder.iconText.setVisibility(View.VISIBLE);
                } else if (menuItem.getIconResource() != null) {
                    itemViewHolder.iconImage.setVisibility(View.VISIBLE);
                    itemViewHolder.iconImage.setImageResource(menuItem.getIconResource());
                }
                itemViewHolder.titleText.setText(menuItem.getTitle());
                // Only the title and glyph text are recoloured; an image icon keeps its own
                // colours.
                if (menuItem.isSelected()) {
                    itemViewHolder.titleText.setTextColor(context.getResources().getColor(
                            ColorResources.colorPrimary_New));
                    itemViewHolder.iconText.setTextColor(context.getResources().getColor(
                            ColorResources.colorPrimary_New));
                } else {
                    itemViewHolder.titleText.setTextColor(context.getResources().getColor(ColorResources.white_40));
                    itemViewHolder.iconText.setTextColor(context.getResources().getColor(ColorResources.white_40));
                }
                // The divider is hidden only under the last entry.
                itemViewHolder.divider.setVisibility(menuItemIndex != menuItems.size() - 1 ? View.VISIBLE : View.GONE);
                break;
        }
    }

    /**
     * pendingRequestCode is set to the tapped index before the callback runs, so the screen the
     * callback starts builds its adapter with that entry selected; without a listener the tap is
     * ignored and nothing is stored.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            AppConstants.pendingRequestCode = (int) view.getTag();
            listener.onItemSelected2((int) view.getTag());
        }
    }

    /**
     * View types 0 and 1 from getItemViewType choose the header or the item layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;
        switch (viewType) {
            case 0:
                view = inflater.inflate(LayoutResources.cell_side_menu_header, viewGroup, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case 1:
                view = inflater.inflate(LayoutResources.cell_side_menu, viewGroup, false);
                viewHolder = new ItemViewHolder(view);
                break;
        }
        return viewHolder;
    }

    /**
     * One extra row for the header.
     */
    @Override
    public int getItemCount() {
        return menuItems.size() + 1;
    }

    /**
     * Subscription changes can alter the whole header, so the full data set is rebound; the
     * numeric code is converted through SubscriptionStatusLookup.fromCode.
     */
    public void setSubscription(String subscriptionText, int code) {
        this.subscriptionText = subscriptionText;
        subscriptionState = SubscriptionStatusLookup.fromCode(code);
        notifyDataSetChanged();
    }

    /**
     * Only the header shows the count, so only position 0 is rebound.
     */
    public void setNotificationCount(int count) {
        notificationCount = count;
        notifyItemChanged(0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Implemented by BaseDrawerActivity; onItemSelected2 receives the menu list index, not the
     * adapter position.
     */
    public interface SideMenuListener {
        void onItemSelected2(int position);

        void onNotificationsClicked();

        void onSettingsClicked();

        void onProfileClicked();

        void onSubscriptionDetailsClicked();

        void onPlanDetailsClicked();
    }

    /**
     * Inner rather than static, so it can reach the adapter's shared click listeners and
     * hideSettings; hideSettings is read only when the holder is built, so later changes do not
     * affect existing holders.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        CircleImageView profileImage;
        TextView userNameText;
        TextView settingsText;
        TextView notificationsText;
        TextView notificationsCountText;
        TextView primeText;
        FrameLayout primeBadge;
        LinearLayout discoverPrimeLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(ViewIds.drawerMenuProfileDP);
            userNameText = itemView.findViewById(ViewIds.userNameTextView);
            settingsText = itemView.findViewById(ViewIds.textView_settings);
            notificationsText = itemView.findViewById(ViewIds.textView_notifications);
            notificationsCountText = itemView.findViewById(ViewIds.textView_notificationsCount);
            primeText = itemView.findViewById(ViewIds.tv_lc_prime);
            primeBadge = itemView.findViewById(ViewIds.iv_lc_prime);
            discoverPrimeLayout = itemView.findViewById(ViewIds.ll_discover_lc_prime);
            settingsText.setOnClickListener(settingsClickListener);
            notificationsText.setOnClickListener(notificationsClickListener);
            if (hideSettings) {
                settingsText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Registers the adapter itself as the row's click listener; onClick then reads the index tag
     * set in onBindViewHolder.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView iconText;
        ImageView iconImage;
        TextView titleText;
        View divider;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconText = itemView.findViewById(ViewIds.textView_icon);
            iconImage = itemView.findViewById(ViewIds.iv_icon);
            titleText = itemView.findViewById(ViewIds.textView_title);
            divider = itemView.findViewById(ViewIds.view_divider);
            itemView.setOnClickListener(SideMenuAdapter.this);
        }
    }
}
