/*
 * Shows the signed-in customer's notifications, read once from Firebase Realtime Database under
 * customers/notifications/<customerID>, and lets the user open them, mark them seen or delete them
 * all. onCreate creates the list and starts the load, then binds the views. The single-value
 * listener removes expired entries from Firebase, then sorts the rest and shows them through a
 * NotificationsAdapter, and it also sets deleteEnabled so the delete menu item is shown or hidden.
 * Taps arrive in onItemClick, which marks an unseen item seen on the server through
 * CustomersDataSource and in Firebase, then opens booking details or a dialog. The destroyed flag
 * keeps late Firebase callbacks from touching views.
 */
package com.draledor.londoncab.ui.notifications;

import app.integration.HudManager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.SharedData;
import com.draledor.londoncab.model.beans.Notification;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;


import app.resources2.ViewIds;
import app.resources2.LayoutResources;
import app.resources2.MenuResources;
import app.resources2.StringResources;
import app.resources2.AnimationResources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationsActivity extends BaseDrawerActivity
        implements NotificationsAdapter.OnNotificationClickListener {

    //#### member variables used in this class
    String connectionErrorMessage;
    /**
     * Set in onDestroy and checked first by both listener callbacks.
     */
    private boolean destroyed;
    private ImageView messageIcon;
    private TextView messageText;
    /**
     * Holds Notification objects and is shared by reference with the adapter. Clearing it and then
     * notifying the adapter therefore empties the list on screen.
     */
    private List notifications;
    private String emptyMessage;
    /**
     * Read by onCreateOptionsMenu. Changes take effect only after invalidateOptionsMenu rebuilds
     * the menu.
     */
    private boolean deleteEnabled = true;
    private RecyclerView recyclerView;
    private NotificationsAdapter adapter;
    private MenuItem deleteMenuItem;
    /**
     * Assigned only when a customer ID exists. markAsSeen writes through this reference.
     */
    private DatabaseReference notificationsRef;
    private CustomersDataSource customersDataSource;

    //########### this method will get the data from the firebase
    private void loadNotifications() {
        // The HUD is shown before the customer check, so both the early return and each listener
        // callback must dismiss it.
        HudManager.getInstance(this).showHud(false, this);

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

        Customer c = PreferencesHandler.loadCustomer();
        // Without a customer ID nothing is read, notificationsRef stays null, and the progress HUD
        // is dismissed here.
        if (c == null || c.getCustomerID() == null) {
            HudManager.getInstance(this).dismissHud();
            return;
        }
        notificationsRef = firebaseDatabase
                .getReference("customers/notifications").child(c.getCustomerID());

        // keep these entries synced locally
        notificationsRef.keepSynced(true);
        // A single-value read delivers the data once. Later changes in Firebase are not pushed to
        // this screen.
        notificationsRef.addListenerForSingleValueEvent(notificationsListener);
    }

    //############ attach a listener to read the data at our notifications location
    private ValueEventListener notificationsListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            if (destroyed) {
                return;
            }

            HudManager.getInstance(NotificationsActivity.this).dismissHud();
            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                Notification notification = snapshot.getValue(Notification.class);
                if (notification != null) {

                    // The difference between the current time and the stored timestamp is compared
                    // directly with getExpiryDays. For example, timestamp 1000, now 5000 and
                    // expiry 3000 give 4000 >= 3000, so the entry is deleted.
                    long time = System.currentTimeMillis();
                    long expiry = notification.getExpiryDays();

                    //check if the notification has expired then remove it from firebase
                    if (time - notification.getTimeStamp() >= expiry) {
                        DatabaseReference ref = snapshot.getRef();
                        // Writing null removes this child node from Firebase. The notification is
                        // then left out of the list.
                        ref.setValue(null);
                    } else {
                        // The child key is remembered so that markAsSeen can write back to the
                        // same node.
                        notification.setNotificationChildKey(snapshot.getKey());
                        notifications.add(notification);
                    }
                }
            }

            // With nothing left, the empty text is prepared and the delete menu item is hidden.
            if (notifications.isEmpty()) {
                emptyMessage = getString(StringResources.notifications_empty);
                deleteEnabled = false;
            } else {
                deleteEnabled = true;
            }

            invalidateOptionsMenu();

            // Sorting relies on Notification's natural ordering.
            Collections.sort(notifications);
            // A new adapter is created on each load and wraps the same list instance.
            adapter = new NotificationsAdapter(notifications, NotificationsActivity.this);
            recyclerView.setAdapter(adapter);
            updateViewState();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

            if (destroyed) {
                return;
            }

            // On a cancelled read, only the connection error text is shown. No adapter is attached
            // and no empty state is set.
            HudManager.getInstance(NotificationsActivity.this).dismissHud();
            messageText.setText(connectionErrorMessage);
            messageText.setVisibility(View.VISIBLE);
        }
    };

    //############## delete the notifications
    private void deleteAllNotifications() {
        HudManager.getInstance(this).showHud(false, this);
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

        Customer c = PreferencesHandler.loadCustomer();

        // removeValue deletes the customer's whole notifications node in one call.
        firebaseDatabase.getReference("customers/notifications").child(c.getCustomerID())
                .removeValue(new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                        // The local list is cleared and the menu updated even when the removal
                        // failed. On failure a connection error message is shown.
                        HudManager.getInstance(NotificationsActivity.this).dismissHud();
                        emptyMessage = getString(StringResources.notifications_empty);

                        notifications.clear();
                        updateViewState();

                        deleteEnabled = false;
                        invalidateOptionsMenu();
                        refreshNotificationCount();
                        if (databaseError != null) {
                            Toast.makeText(NotificationsActivity.this, connectionErrorMessage, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //################## mark the notification as seen and update its entry in firebase
    private void markAsSeen(Notification notification) {

        // Items without a child key are never updated in Firebase. The key is set only by the load
        // listener.
        if (notification != null && notification.getNotificationChildKey() != null && !notification.getNotificationChildKey().isEmpty()) {

            notification.setSeen(true); // change the isSeen status to true
            Map<String, Object> map = notification.toMap(); //update the firebase entry stored under the child key
            // The notification's full map is nested under its child key, so updateChildren
            // overwrites that one child and leaves its siblings alone.
            Map<String, Object> m = new HashMap<>();
            m.put(notification.getNotificationChildKey(), map);
            notificationsRef.updateChildren(m);
        }
    }

    @Override
    public String getScreenName() {
        return "Notifications";
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_notification;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the row tag set by the adapter and indexes the same list the
        // adapter displays.
        Notification notification = (Notification) notifications.get(position);
        if (notification != null) {
            if (!notification.isSeen()) {
                // if not seen mark seen remotely, then in firebase;
                if (notification.getNotificationId() != null && notification.getNotificationId() != 0) {
                    // The server call is made only for a non-null, non-zero ID. The Firebase
                    // update below runs regardless.
                    markSeenRemotely(notification.getNotificationId());
                }
                markAsSeen(notification);
            }

            //######### booking notifications open the booking details
            if (notification.getType() == 2) {

                Intent intent = new Intent(this, BookingDetailsActivity.class);
                // The booking screen receives the ticket under the key "TicketId".
                intent.putExtra("TicketId", notification.getTicketID());
                startActivity(intent);
                overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
            } else {
                showNotificationDialog(notification);
            }
        }
    }

    private void showNotificationDialog(Notification notification) {
        NotificationDialog dialog = NotificationDialog.newInstance(notification);
        dialog.show(getSupportFragmentManager(), "NotificationDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        connectionErrorMessage = getString(StringResources.connection_error);
        notifications = new ArrayList<>();
        setScreenTitle("Notifications");

        // Opening this screen resets the shared unread count to zero.
        SharedData.setNotificationsCount(0);

        // Firebase delivers its callbacks on the main thread, so they run after onCreate returns
        // and initViews has bound the views the listener uses.
        loadNotifications();
        initViews();

        HudManager.requestNotificationPermission(this);
    }

    private void initViews() {
        if (customersDataSource == null)
            customersDataSource = new CustomersDataSource();
        recyclerView = findViewById(ViewIds.listNotification);
        messageText = findViewById(ViewIds.textView_message);
        messageIcon = findViewById(ViewIds.imageView_messageicon);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuResources.menu_notification, menu);
        // Visibility follows deleteEnabled, which the load listener and the delete completion
        // update.
        deleteMenuItem = menu.findItem(ViewIds.menu_delete);
        if (deleteEnabled)
            deleteMenuItem.setVisible(true);
        else
            deleteMenuItem.setVisible(false);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the superclass teardown, so any callback that arrives afterwards
        // returns early.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.menu_delete) {

            // An empty list shows a toast instead of the confirmation dialog.
            if (notifications.isEmpty()) {
                Toast.makeText(this, getString(StringResources.notifications_empty_to_delete), Toast.LENGTH_SHORT).show();
            } else {
                confirmDelete();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void confirmDelete() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(StringResources.notifications_deletion_title));
        alert.setMessage(getString(StringResources.notifications_deletion_msg));
        // YES starts the delete. NO has no listener and only dismisses the dialog.
        alert.setPositiveButton("YES", (dialog, which) -> onDeleteConfirmed(dialog, which));
        alert.setNegativeButton("NO", null);
        alert.create().show();

    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteAllNotifications();
    }

    // notify the server that this notification was seen
    private void markSeenRemotely(Integer notificationId) {
        // The request is sent without further handling: cancel does nothing and the completion
        // changes no UI.
        customersDataSource.changeNotificationSeenStatus(notificationId, new DataCallback() {
            @Override
            public void cancel() {

            }

            @Override
            public void onComplete(Result result) {
                if (result != null) {
                    result.getData();
                }
            }
        });

    }

    private void updateViewState() {
        // Empty and non-empty states swap the message text and icon against the list.
        if (notifications == null || notifications.isEmpty()) {
            messageText.setText(emptyMessage);
            messageIcon.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
            messageIcon.setVisibility(View.GONE);
        }
        // The adapter must already exist here. updateViewState is only called after the load
        // listener has attached one.
        adapter.notifyDataSetChanged();
    }
}
