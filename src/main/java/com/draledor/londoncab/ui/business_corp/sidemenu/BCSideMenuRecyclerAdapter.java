/*
 * Builds a business side menu as a RecyclerView list. Position 0 is a header with the profile
 * picture, customer name, settings and notifications buttons and a count badge; later positions
 * show the menu items, shifted by one. Selection is kept in two places: each MenuItem's selected
 * flag, which colours the row, and the static MenuSelectionState.selectedPosition. The constructor
 * uses selectedPosition to restore the flag, and a row click overwrites it before telling the
 * SideMenuListener. setSelectedMenuItem and setNotificationCount change state and then ask the
 * list to rebind.
 */
package com.draledor.londoncab.ui.business_corp.sidemenu;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import session.SessionManager;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.general.MenuItem;

import java.util.List;

import common.ImageLoader;
import common.MenuSelectionState;

public class BCSideMenuRecyclerAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    //----------------------------------------------------------------------------------------------
    //region ## Member variables ##
    //----------------------------------------------------------------------------------------------

    private List<MenuItem> menuItems;
    /**
     * Optional; every callback path checks it for null, and without it a row click leaves the
     * saved selection unchanged.
     */
    private SideMenuListener listener;
    /**
     * Set only in the constructor and read when a header holder is built, where it hides the
     * settings text and icon.
     */
    private boolean hideSettings = false;
    /**
     * Number shown in the header badge; the badge appears only when it is above zero.
     */
    private int notificationCount;

    //endregion

    private View.OnClickListener settingsClickListener = new View.OnClickListener() {
        // Shared by the settings text and icon, so both act the same; with no listener a tap does
        // nothing.
        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onSettingsClick();
        }
    };

    /**
     * The notifications text and icon share this listener in the same way.
     */
    private View.OnClickListener notificationsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onNotificationsClick();
        }
    };

    /**
     * The saved selection is re-applied only when it is not -1 and indexes an existing item. For
     * example, with 5 items a saved 4 marks the fifth item, while a saved 5 is ignored. The
     * caller's MenuItem objects are changed in place, and the list is kept rather than copied.
     */
    public BCSideMenuRecyclerAdapter(
            List<MenuItem> menuItems, boolean hideSettings, SideMenuListener listener
    ) {
        // Restore the last selected menu item
        if (menuItems != null && menuItems.size() > MenuSelectionState.selectedPosition && MenuSelectionState.selectedPosition != -1)
            menuItems.get(MenuSelectionState.selectedPosition).setSelected(true);
        Log.d("sideMenuBCSelectedPosti", "" + MenuSelectionState.selectedPosition);
        this.menuItems = menuItems;
        this.listener = listener;
        this.hideSettings = hideSettings;
    }

    //----------------------------------------------------------------------------------------------
    //region ## Supporting classes ##
    //----------------------------------------------------------------------------------------------

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.drawerMenuProfileDP)
        ImageView imageView_profile;
        @BindView(R.id.userNameTextView)
        TextView userNameTextView;
        @BindView(R.id.textView_settings)
        TextView textView_settings;
        @BindView(R.id.iv_settings)
        ImageView iv_settings;
        @BindView(R.id.textView_notifications)
        TextView textView_notifications;
        @BindView(R.id.iv_notifications)
        ImageView ivNotifications;
        @BindView(R.id.textView_notificationsCount)
        TextView textView_notificationsCount;

        /**
         * Each pair of settings and notification views shares one listener. With hideSettings the
         * settings views become INVISIBLE, so they still take up their space in the header layout.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            textView_settings.setOnClickListener(settingsClickListener);
            iv_settings.setOnClickListener(settingsClickListener);

            textView_notifications.setOnClickListener(notificationsClickListener);
            ivNotifications.setOnClickListener(notificationsClickListener);

            if (hideSettings) {
                textView_settings.setVisibility(View.INVISIBLE);
                iv_settings.setVisibility(View.INVISIBLE);
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.textView_icon)
        TextView textView_icon;
        @BindView(R.id.iv_icon)
        ImageView iv_icon;
        @BindView(R.id.textView_title)
        TextView textView_title;
        @BindView(R.id.view_divider)
        View view_divider;

        /**
         * The whole row uses the adapter's onClick, which learns the menu index from the tag set
         * in onBindViewHolder.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(BCSideMenuRecyclerAdapter.this);
        }

    }

    //endregion

    //----------------------------------------------------------------------------------------------
    //region ## Callback Interfaces ##
    //----------------------------------------------------------------------------------------------

    public interface SideMenuListener {
        void onMenuItemClick(int position);

        void onSettingsClick();

        void onProfileClick();

        void onNotificationsClick();
    }

    //endregion

    //----------------------------------------------------------------------------------------------
    //region ## Setters / Getters ##
    //----------------------------------------------------------------------------------------------

    private void onProfileClick(View view) {
        // Reached from the profile image listener that onBindViewHolder sets.
        if (listener != null) listener.onProfileClick();
    }

    /**
     * Takes a menu index, not an adapter position: index 0 is the first item, which is shown at
     * position 1.
     */
    public void setSelectedMenuItem(int newMenuIndex) {
        try {
            if (menuItems == null || menuItems.isEmpty()) return;

            // The loop stops at the first selected item it finds, so any later items with the flag
            // keep it.
            for (MenuItem menuItem : menuItems) {
                if (menuItem.isSelected()) {
                    menuItem.setSelected(false);
                    break;
                }
            }

            int count = menuItems.size();
            // An out-of-range index falls back to the first item: with 5 items, both 7 and -1
            // select index 0.
            int index = (newMenuIndex >= 0 && newMenuIndex < count) ? newMenuIndex : 0;

            menuItems.get(index).setSelected(true);
            // Rebinds every row, header included, so the new colours appear.
            notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception is caught and logged instead of reaching the caller.
            Log.e("initSelectedMenuItem", "set selected item " + e.getMessage());
        }
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
        // Position 0 is the header, so only the row holding the badge is rebound.
        notifyItemChanged(0);
    }

    //endregion

    //----------------------------------------------------------------------------------------------
    //region ## Overrides ##
    //----------------------------------------------------------------------------------------------

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Context context = holder.itemView.getContext();

        // getItemViewType gives 0 for position 0 and 1 for every other position.
        int viewType = getItemViewType(position);
        if (viewType == 0) { // Header

            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Without a stored customer, the picture and name are left unchanged.
            Customer customer = SessionManager.getCustomer();
            if (customer != null) {

                // The image is loaded only when the customer has an image value; placeholderimage
                // is passed to the loader with it.
                if (customer.getCustomerImage() != null)
                    ImageLoader.loadImage(customer.getCustomerImage(),
                            headerViewHolder.imageView_profile,
                            R.drawable.placeholderimage);

                headerViewHolder.userNameTextView.setText("" + customer.getCustomerName());
            }

            // The profile click listener is set again on every bind.
            headerViewHolder.imageView_profile.setOnClickListener(v -> onProfileClick(v));


            // A count of 0 or less hides the badge with GONE; a count of 3 shows the text 3.
            if (notificationCount > 0) {
                headerViewHolder.textView_notificationsCount.setText(
                        String.valueOf(notificationCount)
                );
                headerViewHolder.textView_notificationsCount.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.textView_notificationsCount.setVisibility(View.GONE);
            }

        } else if (viewType == 1) { // Menu Item


            // Adapter positions start one past the header, so position 1 maps to menu index 0.
            int modifiedPosition = position - 1;

            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The tag holds the menu index, which onClick saves into MenuSelectionState and
            // reports.
            itemHolder.itemView.setTag(modifiedPosition);
            MenuItem menuItem = menuItems.get(modifiedPosition);

            // Both icon views are reset first because holders are reused. The text icon becomes
            // INVISIBLE rather than GONE, so its space stays even when an item has no icon.
            itemHolder.iv_icon.setVisibility(View.GONE);
            itemHolder.textView_icon.setVisibility(View.INVISIBLE);

            // A non-empty text icon takes precedence over an icon resource; with neither, no icon
            // is shown.
            if (menuItem.getIcon() != null && !menuItem.getIcon().isEmpty()) {
                itemHolder.textView_icon.setText(menuItem.getIcon());
                itemHolder.textView_icon.setVisibility(View.VISIBLE);
            } else if (menuItem.getIconResource() != null) {
                itemHolder.iv_icon.setVisibility(View.VISIBLE);
                itemHolder.iv_icon.setImageResource(menuItem.getIconResource());
            }

            itemHolder.textView_title.setText(menuItem.getTitle());

            // Selected items use colorPrimary_New for the title and both icons, and other items
            // use color626262. Both branches set all three colours, so a reused row does not keep
            // an earlier item's colours.
            if (menuItem.isSelected()) {

                itemHolder.textView_title.setTextColor(
                        context.getResources().getColor(R.color.colorPrimary_New)
                );

                itemHolder.textView_icon.setTextColor(
                        context.getResources().getColor(R.color.colorPrimary_New)
                );

                itemHolder.iv_icon.setColorFilter(
                        context.getResources().getColor(R.color.colorPrimary_New)
                );

            } else {

                itemHolder.textView_title.setTextColor(
                        context.getResources().getColor(R.color.color626262)
                );

                itemHolder.textView_icon.setTextColor(
                        context.getResources().getColor(R.color.color626262)
                );

                itemHolder.iv_icon.setColorFilter(
                        context.getResources().getColor(R.color.color626262)
                );
            }

            // The divider is hidden only under the last item: with 4 items, index 3 gets GONE and
            // indexes 0 to 2 show it.
            itemHolder.view_divider.setVisibility(
                    (modifiedPosition != menuItems.size() - 1) ? View.VISIBLE : View.GONE
            );
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Saving the index in the static state means an adapter built later marks this item as
            // selected. The item's own flag is not changed here.
            MenuSelectionState.selectedPosition = (int) v.getTag();
            listener.onMenuItemClick(MenuSelectionState.selectedPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // getItemViewType only returns 0 or 1, so the null return below is not reached.
        if (viewType == 0) {

            View root = inflater.inflate(R.layout.cell_side_menu_header_bc, parent, false);
            return (new HeaderViewHolder(root));

        } else if (viewType == 1) {

            View root = inflater.inflate(R.layout.cell_side_menu_bc, parent, false);
            return (new ItemViewHolder(root));

        }

        return null;
    }

    @Override
    public int getItemCount() {
        // The extra row is the header.
        return menuItems.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    //endregion
}
