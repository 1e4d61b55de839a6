/*
 * Drives a business side menu list in which row 0 is a header (customer photo and name loaded from
 * preferences, a notification badge, and settings and notifications buttons) and each later row
 * shows one MenuItem from the list. Which item is highlighted is kept on the MenuItem objects
 * themselves and in the shared static AppConstants.selectedRequestCode. The constructor reads that
 * shared index to preselect an item, and onClick writes it back. All taps are passed to a
 * SideMenuListener, and the adapter never changes selection on a tap by itself.
 */
package com.draledor.londoncab.ui.business_corp.sidemenu;

import app.integration.AppConstants;
import app.integration.ColorHelper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.general.MenuItem;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.ViewIds;
import app.resources2.LayoutResources;

import java.util.List;

public class SideMenuAdapter extends RecyclerView.Adapter implements View.OnClickListener
{

    /**
     * Raw list of MenuItem objects; element i is shown in adapter row i + 1.
     */
    private List menuItems;
    private SideMenuAdapter.SideMenuListener listener;
    /**
     * Badge value for the header, shown only when greater than zero.
     */
    private int notificationsCount;
    /**
     * Read only when a header holder is created, so it hides settings for headers built after
     * construction.
     */
    private boolean settingsHidden = false;


    /**
     * Preselects the item at the shared index when that index is in range, with -1 meaning none;
     * with 5 items and index 2, the third item is marked selected. This changes the caller's
     * MenuItem objects directly.
     */
    public SideMenuAdapter(List menuItems , boolean settingsHidden ,  SideMenuAdapter.SideMenuListener listener)
    {
        if(menuItems != null)
        {
            if(menuItems.size() > AppConstants.selectedRequestCode)
            {
                if(AppConstants.selectedRequestCode != -1)
                {
                   ((MenuItem) menuItems.get(AppConstants.selectedRequestCode)).setSelected(true);
                }

            }
        }
        Log.d("sideMenuBCSelectedPosti", AppConstants.selectedRequestCode +"");
        this.menuItems = menuItems;
        this.listener = listener;
        this.settingsHidden = settingsHidden;
    }

    @Override
    public int getItemCount()
    {
        // One extra row for the header
        return menuItems.size()+1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // 0 is the header and 1 is a menu item; onCreateViewHolder and onBindViewHolder branch on
        // these same values.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null only for a view type other than 0 or 1, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if(viewType == 0)
        {
            view = inflater.inflate(LayoutResources.cell_side_menu_header_bc, parent, false);
            holder =  new SideMenuAdapter.HeaderViewHolder(view);
        }
        else if(viewType == 1)
        {
            view = inflater.inflate(LayoutResources.cell_side_menu_bc, parent, false);
            holder = new SideMenuAdapter.ItemViewHolder(view);
        }
        return holder;
    }

    /**
     * Takes an index into menuItems, not an adapter row. It clears the first selected item it
     * finds, then selects the given index, falling back to item 0 when out of range: with 5 items,
     * position 7 selects item 0. All rows are then rebound, and any exception, such as a cast
     * failure, is only logged.
     */
    public void selectMenuItem(int position)
    {
        try {
            if (menuItems != null && !menuItems.isEmpty()) {
                // Stops after the first match, so the code relies on at most one item being
                // selected.
                for (MenuItem item : (List<MenuItem>) menuItems) {
                    if (item.isSelected()) {
                        item.setSelected(false);
                        break;
                    }
                }

                int size = menuItems.size();
                if (position < 0 || position >= size) {
                    position = 0;
                }
                ((MenuItem) menuItems.get(position)).setSelected(true);
                notifyDataSetChanged();
            }
        }catch(Exception e){
        Log.e("initSelectedMenuItem", "set selected item " + e.getMessage());
        }
    }

    /**
     * Only the header row is rebound, and that also reloads the customer name and image.
     */
    public void setNotificationsCount(int notificationsCount)
    {
        this.notificationsCount = notificationsCount;
        notifyItemChanged(0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        Context context = holder.itemView.getContext();
        int viewType = getItemViewType(position);
        if(viewType == 0)
        {
            SideMenuAdapter.HeaderViewHolder headerViewHolder = (SideMenuAdapter.HeaderViewHolder) holder;
            // Reloaded from preferences on every header bind, so header refreshes pick up a
            // changed name or photo.
            Customer customer = PreferencesHandler.loadCustomer();
            if(customer != null)
            {
                if (customer.getCustomerImage() != null)
                {
                    ColorHelper.loadImage(customer.getCustomerImage(), headerViewHolder.profileImage, DrawableIds.placeholderimage);
                }
                headerViewHolder.userNameView.setText(customer.getCustomerName()+"");

            }

            // The listener is set again on each bind, which is harmless because it only forwards
            // to the adapter's listener.
            headerViewHolder.profileImage.setOnClickListener(v-> onProfileClick(v));

            if(notificationsCount > 0)
            {
                headerViewHolder.notificationsCountView.setText(String.valueOf(notificationsCount));
                headerViewHolder.notificationsCountView.setVisibility(View.VISIBLE);
            }
            else
            {
                headerViewHolder.notificationsCountView.setVisibility(View.GONE);
            }
        }
        else if(viewType == 1)
        {
            // Skip the header row
            position--;
            SideMenuAdapter.ItemViewHolder itemViewHolder = (SideMenuAdapter.ItemViewHolder) holder;
            // The tag holds the item index (row minus one) that onClick reads back.
            itemViewHolder.itemView.setTag(position);
            MenuItem menuItem = (MenuItem) menuItems.get(position);

            // Both icon views are reset first because holders are recycled. A non-empty text icon
            // takes priority over a drawable resource, and INVISIBLE keeps the text icon's space
            // in the layout.
            itemViewHolder.iconImage.setVisibility(View.GONE);
            itemViewHolder.iconText.setVisibility(View.INVISIBLE);
            if(menuItem.getIcon() == null || menuItem.getIcon().isEmpty())
            {
                if(menuItem.getIconResource() != null)
                {
                    itemViewHolder.iconImage.setVisibility(View.VISIBLE);
                    itemViewHolder.iconImage.setImageResource(menuItem.getIconResource());
                }
            }
            else
            {
                itemViewHolder.iconText.setText(menuItem.getIcon());
                itemViewHolder.iconText.setVisibility(View.VISIBLE);
            }


            itemViewHolder.titleView.setText(menuItem.getTitle());

            // Selected rows tint the title, text icon and image icon with the primary colour; all
            // other rows use the grey colour.
            if(menuItem.isSelected())
            {
                itemViewHolder.titleView.setTextColor(context.getResources().getColor(ColorResources.colorPrimary_New));
                itemViewHolder.iconText.setTextColor(context.getResources().getColor(ColorResources.colorPrimary_New));
                itemViewHolder.iconImage.setColorFilter(context.getResources().getColor(ColorResources.colorPrimary_New));
            }
            else
            {
                itemViewHolder.titleView.setTextColor(context.getResources().getColor(ColorResources.color626262));
                itemViewHolder.iconText.setTextColor(context.getResources().getColor(ColorResources.color626262));
                itemViewHolder.iconImage.setColorFilter(context.getResources().getColor(ColorResources.color626262));
            }

            // The divider is hidden only under the last item.
            itemViewHolder.dividerView.setVisibility(position == menuItems.size()-1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reads the item index from the row's tag, stores it in the shared index so a later adapter
     * preselects it, and passes it to the listener. Nothing is stored when no listener is set, and
     * no row is redrawn here.
     */
    @Override
    public void onClick(View v)
    {
        int position;
        if(listener != null)
        {
            position = AppConstants.selectedRequestCode = (int) v.getTag();
            listener.onMenuItemClicked(position);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder
    {
        TextView iconText, titleView;
        ImageView iconImage;
        View dividerView;

        public ItemViewHolder(View itemView)
        {
            super(itemView);
            iconText = itemView.findViewById(ViewIds.textView_icon);
            iconImage = itemView.findViewById(ViewIds.iv_icon);
            titleView = itemView.findViewById(ViewIds.textView_title);
            dividerView = itemView.findViewById(ViewIds.view_divider);

            // The whole row is clickable and routes to the adapter's onClick.
            itemView.setOnClickListener(SideMenuAdapter.this);
        }
    }

    /**
     * Clicks on settings and notifications go through the shared listener fields. When settings
     * are hidden, INVISIBLE keeps their space so the header layout does not shift.
     */
    class HeaderViewHolder extends  RecyclerView.ViewHolder
    {
        TextView userNameView, notificationsCountView;
        ImageView profileImage, notificationsIcon, settingsIcon;
        TextView notificationsLabel, settingsLabel;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            notificationsCountView = itemView.findViewById(ViewIds.textView_notificationsCount);
            notificationsIcon =  itemView.findViewById(ViewIds.iv_notifications);
            notificationsLabel = itemView.findViewById(ViewIds.textView_notifications);

            profileImage = itemView.findViewById(ViewIds.drawerMenuProfileDP);
            userNameView = itemView.findViewById(ViewIds.userNameTextView);

            settingsLabel = itemView.findViewById(ViewIds.textView_settings);
            settingsIcon = itemView.findViewById(ViewIds.iv_settings);


            settingsLabel.setOnClickListener(settingsClickListener);
            settingsIcon.setOnClickListener(settingsClickListener);
            notificationsLabel.setOnClickListener(notificationsClickListener);
            notificationsIcon.setOnClickListener(notificationsClickListener);

            if (settingsHidden){
                settingsLabel.setVisibility(View.INVISIBLE);
                settingsIcon.setVisibility(View.INVISIBLE);
            }
        }

    }


    /**
     * The listener is null-checked here and in both click listeners below, so taps before a
     * listener exists do nothing.
     */
    private void onProfileClick(View view)
    {
        if(listener != null)
        {
            listener.onProfileClicked();
        }
    }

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
     * onMenuItemClicked receives the index in menuItems, not the adapter position.
     */
    public interface SideMenuListener
    {
        void onMenuItemClicked(int requestCode);

        void onNotificationsClicked();

        void onSettingsClicked();

        void onProfileClicked();
    }

}
