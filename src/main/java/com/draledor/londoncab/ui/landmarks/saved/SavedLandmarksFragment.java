/*
 * Shows the customer's saved landmarks in a list and lets the user select one to edit, delete or
 * mark as favourite, or start adding a new one. Loads, deletes and favourite changes go through
 * LandmarksDataSource. Each request reports to one of three field callbacks, which update the
 * shared list, message and retry state and the views; a favourite change reloads the list. The
 * retained fragment starts its load in onCreate, before onCreateView binds the views, and the
 * loading flag tells onCreateView whether to show the progress layout or draw the current state.
 * Adding takes two activity steps: the map screen returns an address under request code 1, then
 * the landmark editor runs under request code 0, and its OK result triggers a reload.
 */
package com.draledor.londoncab.ui.landmarks.saved;

import app.integration.AnalyticsTracker;
import app.integration.AppConstants;
import app.integration.CommonUtils;
import app.integration.HudManager;

import app.landmarks.ui.LandmarkAdapter;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.ArrayResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.places.Address;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.source.LandmarksDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapFragment;

import java.util.List;

public class SavedLandmarksFragment extends Fragment implements View.OnClickListener, LandmarkAdapter.LandmarkActionListener {

    private RecyclerView addressList;
    /**
     * Raw list of Landmark objects, null until a load succeeds; the code casts its items and
     * indexes it with positions reported by the adapter.
     */
    private List landmarks;
    /**
     * Rebuilt by updateView whenever the list is non-empty and null until then; it holds the
     * selected position, with -1 meaning none.
     */
    private LandmarkAdapter adapter;
    private CardView addCard;
    private Button addButton;
    private ViewGroup optionsLayout;
    private FloatingActionButton deleteButton;
    private FloatingActionButton editButton;
    private ViewGroup progressLayout;
    private TextView progressText;
    private ViewGroup errorLayout;
    private TextView messageText;
    private Button retryButton;
    /**
     * Text put into messageText for the empty and error states; set by onCreate when offline and
     * by loadCallback.
     */
    private String message;
    /**
     * Decides whether updateView shows the retry button; true after a failed load or an offline
     * start.
     */
    private boolean retryEnabled;
    /**
     * True from the start of a load until loadCallback completes; onCreateView reads it to show
     * the progress layout instead of the current state.
     */
    private volatile boolean loading;
    /**
     * Position passed to the most recent deleteAt call; deleteCallback removes this index from
     * landmarks on success.
     */
    private int deletePosition;
    private ImageView messageIcon;
    private TextView emptyMessage;
    /**
     * Both strings are filled in onCreateView; the callbacks fall back to connectionErrorMessage
     * when a failed result carries no errors.
     */
    String checkConnectionMessage;
    String connectionErrorMessage;

    /**
     * Callback for setting a favourite landmark via {@link LandmarksDataSource}.
     */
    private DataCallback<Boolean> favouriteCallback = new DataCallback<Boolean>() {

        // Set by cancel from onDestroy; the field callback is never replaced, so once set it stays
        // set and every later result is ignored.
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(com.draledor.londoncab.model.Result<Boolean> result) {
            if (cancelled) {
                return;
            }

            // A true result shows a toast, but the list is reloaded for true and false alike, so
            // the favourite marks shown come from a fresh load.
            if (result.isSuccessful()) {
                boolean success = result.getData();
                if (success) {
                    Toast.makeText(getActivity(), "This Landmark is now one of your favourites",
                            Toast.LENGTH_SHORT).show();
                }
                reloadLandmarks();

            } else {
                // The first error's description is shown; with no errors a generic connection
                // error is shown instead.
                List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                if (errors != null && !errors.isEmpty()) {
                    String error = errors.get(0).getDescription();
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                } else {
                    CommonUtils.showConnectionError(getActivity());
                }

            }

        }
    };

    private DataCallback<Boolean> deleteCallback = new DataCallback<Boolean>() {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(com.draledor.londoncab.model.Result<Boolean> result) {
            if (cancelled) {
                return;
            }

            // The HUD shown by deleteAt is dismissed before any branch, so it closes on success,
            // on a false result and on failure.
            HudManager.getInstance(getActivity()).dismissHud();
            if (result.isSuccessful()) {
                boolean success = result.getData();
                if (success) {
                    String message = getString(StringResources.add_landmark_address_deleted_successfully);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                    // Removes the row handed to deleteAt, whatever the selection is by now.
                    landmarks.remove(deletePosition);
                    // Clearing the selection to -1 makes updateOptionsVisibility show the add card
                    // and hide the edit and delete buttons.
                    adapter.setSelectedPosition(-1);
                    updateOptionsVisibility();
                }
            } else {
                List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                String error = (errors == null || errors.isEmpty()) ?
                        connectionErrorMessage : errors.get(0).getDescription();
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }

            // Removing the last row leaves an empty list, so updateView switches to the empty
            // state; otherwise the list view is not rebuilt here.
            if (landmarks.isEmpty()) {
                String message = getString(StringResources.landmark_address_empty);
                updateView();
            }
        }
    };

    private DataCallback<List<Landmark>> loadCallback = new DataCallback<List<Landmark>>() {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(com.draledor.londoncab.model.Result<List<Landmark>> result) {
            if (cancelled) {
                return;
            }

            if (result.isSuccessful()) {
                // This local shadows the field, so the next line assigns the field explicitly.
                List<Landmark> landmarks = result.getData();
                SavedLandmarksFragment.this.landmarks = landmarks;
                if (landmarks.isEmpty()) {
                    message = getString(StringResources.landmark_address_empty);
                }


                // On success the new list replaces the field even when it is empty, and retry is
                // turned off.
                retryEnabled = false;
            } else {
                // On failure the field list is left as it was, so updateView shows a previously
                // loaded non-empty list again; with no list yet it shows the error layout and the
                // retry button.
                List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                String error = (errors == null || errors.isEmpty()) ?
                        connectionErrorMessage : errors.get(0).getDescription();
                message = error;
                retryEnabled = true;
            }
            // loading is cleared before updateView so that a later onCreateView draws this state
            // instead of the progress layout.
            loading = false;
            updateView();
            progressLayout.setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the fields and pending callbacks across configuration
        // changes, so onCreateView can redraw the last state from loading, landmarks and message.
        setRetainInstance(true);

        if (CommonUtils.isNetworkConnected(getActivity())) {
            loading = true;
            loadLandmarks();
        } else {
            // Offline start: no request is made and landmarks stays null, so updateView shows the
            // error layout with this message and a retry button.
            retryEnabled = true;
            message = getString(StringResources.check_connection);
        }

        // Start adding a landmark if a location was already selected
        if(AppConstants.selectedLocationInfo != null){
            // startAddLandmark opens the map under request code 1, and onActivityResult continues
            // to the editor.
            startAddLandmark();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutResources.fragment_saved_landmarks, container, false);
        checkConnectionMessage = getString(StringResources.check_connection);
        connectionErrorMessage = getString(StringResources.connection_error);

        bindViews(view);

        // While a load is pending only the progress layout is visible; loadCallback hides it and
        // calls updateView when the result arrives.
        if (loading) {
            progressLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.GONE);
            addressList.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.GONE);
            messageIcon.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            updateView();
        }


        // The root view must hold focus to receive key events, so the back key can close the
        // options row before the activity handles it.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (optionsLayout.getVisibility() == View.VISIBLE) {
                        optionsLayout.setVisibility(View.GONE);
                        addCard.setVisibility(View.VISIBLE);
                        adapter.clearSelection();
                        // fragment handled the event
                        return true;
                    }
                }
                // Other keys, and back with no options shown, fall through to normal handling.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling makes any result that arrives later return without touching the views or
        // fields.
        if (deleteCallback != null) {
            deleteCallback.cancel();
        }
        if (favouriteCallback != null) {
            favouriteCallback.cancel();
        }
        if (loadCallback != null) {
            loadCallback.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    private void bindViews(View view) {
        addressList = (RecyclerView) view.findViewById(ViewIds.add_address_listview);
        addCard = (CardView) view.findViewById(ViewIds.cardView_add);
        addButton = (Button) view.findViewById(ViewIds.button_add);
        optionsLayout = (ViewGroup) view.findViewById(ViewIds.layout_options);
        deleteButton = (FloatingActionButton) view.findViewById(ViewIds.button_delete);
        editButton = (FloatingActionButton) view.findViewById(ViewIds.button_edit);
        progressLayout = (ViewGroup) view.findViewById(ViewIds.layout_progress);
        progressText = (TextView) view.findViewById(ViewIds.textView_progress);
        errorLayout = (ViewGroup) view.findViewById(ViewIds.layout_error);
        messageText = (TextView) view.findViewById(ViewIds.textView_message);
        retryButton = (Button) view.findViewById(ViewIds.button_retry);
        messageIcon = (ImageView) view.findViewById(ViewIds.imageView_messageicon);
        emptyMessage = (TextView) view.findViewById(ViewIds.textView_emptyMessage);
        addressList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The listener only looks at ACTION_DOWN and always returns false, so it never takes over
        // the gesture and item clicks still reach the adapter.
        addressList.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    View selectedView = addressList.findChildViewUnder(e.getX(), e.getY());
                    if (selectedView == null) {
                        // Touch missed all items; clear the selection
                        addCard.setVisibility(View.VISIBLE);
                        optionsLayout.setVisibility(View.GONE);
                        adapter.setSelectedPosition(-1);
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        progressText.setText("Loading Landmarks ...");
        // All five views share onClick, which tells them apart by identity.
        addressList.setOnClickListener(this);
        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
    }

    /**
     * Chooses one of three states from landmarks: a non-empty list shows the rows with a fresh
     * adapter, an empty list shows the empty message and icon, and null shows the error layout
     * with message. Example: a failed first load leaves landmarks null and retryEnabled true, so
     * the error layout appears with the retry button. Being offline hides the add card in every
     * state.
     */
    private void updateView() {
        if (landmarks != null && !landmarks.isEmpty()) {
            adapter = new LandmarkAdapter(landmarks, true, this);
            addressList.setAdapter(adapter);
            emptyMessage.setVisibility(View.GONE);
            messageIcon.setVisibility(View.GONE);
            addressList.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            updateOptionsVisibility();
        } else if (landmarks != null && landmarks.isEmpty()) {
            messageText.setText(message);
            messageIcon.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText(StringResources.landmark_address_empty);
            addressList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            retryButton.setVisibility(retryEnabled ? View.VISIBLE : View.GONE);
            addCard.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.GONE);
        } else {
            messageText.setText(message);
            messageIcon.setVisibility(View.GONE);
            emptyMessage.setVisibility(View.GONE);
            emptyMessage.setText(StringResources.landmark_address_empty);
            addressList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(retryEnabled ? View.VISIBLE : View.GONE);
            addCard.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.GONE);
        }

        //hide add button when offline
        if (!CommonUtils.isNetworkConnected(getActivity())) {
            addCard.setVisibility(View.GONE);
        }

    }

    /**
     * Exactly one of the add card and the options row ends up visible, with -1 meaning nothing is
     * selected; this needs a non-null adapter.
     */
    private void updateOptionsVisibility() {
        if (adapter.getSelectedPosition() == -1) {
            addCard.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.GONE);
        } else {
            addCard.setVisibility(View.GONE);
            optionsLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position) {
        // A position of -1, the no-selection value, is ignored.
        if (position == -1) {
            return;
        }
        adapter.setSelectedPosition(position);
        Landmark landmark = (Landmark) landmarks.get(position);
        // Show appropriate menu options according to the private flag.
        boolean privateLandmark = landmark.isPrivateLandmark();
        // Public landmarks get the public action list and private ones the private list;
        // onItemActionSelected maps the chosen index by the same flag.
        String[] menuOptions = getActivity().getResources().getStringArray(ArrayResources.
                saved_addresses_public_actions);
        if (privateLandmark) {
            menuOptions = getActivity().getResources().getStringArray(ArrayResources.
                    saved_addresses_private_actions);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The lambda captures privateLandmark and position when the row is tapped, so the chosen
        // action applies to that row.
        builder.setItems(menuOptions, (dialogInterface, i) ->
                onItemActionSelected(privateLandmark, position, dialogInterface, i));
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    @Override
    public void onItemLongClick(int position) {
    }

    @Override
    public void onFavoriteClick(int position) {
        toggleFavouriteAt(position);
    }

    private void onItemActionSelected(boolean privateLandmark, int position, DialogInterface
            dialogInterface, int which) {
        // Index mapping: private rows use 0 to edit and 1 to remove, and public rows use 0 to
        // toggle favourite. Example: choosing the second entry on a private row gives which = 1
        // and calls confirmRemove. Any other index does nothing.
        if (privateLandmark) {
            if (which == 0) {
                editLandmarkAt(position);
            } else if (which == 1) {
                confirmRemove(position);
            }
        } else {
            if (which == 0) {
                toggleFavouriteAt(position);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from startAddLandmark: the picked Address is wrapped in a new
        // Landmark and opened in the editor without the Edit extra. Request code 0 comes from
        // openLandmarkEditor, and an OK result reloads the list. Results that are not OK do
        // nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Address address = data.getParcelableExtra("Address");
                openLandmarkEditor(new Landmark(address), false);
            }
        } else if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                reloadLandmarks();
            }
        }
    }



    @Override
    public void onClick(View view) {
        // A click on the list area clears any selection.
        if (view == addressList) {
            if (adapter.getSelectedPosition() != -1) {
                adapter.setSelectedPosition(-1);
                updateOptionsVisibility();
            }
        } else if (view == addButton) {
            startAddLandmark();
        } else if (view == deleteButton) {
            // These buttons sit in the options row, which updateOptionsVisibility shows only while
            // a row is selected, so the position read here comes from that selection.
            final int position = adapter.getSelectedPosition();
            Landmark landmark = (Landmark) landmarks.get(position);
            // Public landmarks cannot be deleted; for a private one the confirmation dialog opens
            // only when checkNetworkConnection returns true.
            if (!landmark.isPrivateLandmark()) {
                Toast.makeText(getActivity(), getString(StringResources.landmarks_delete_public),
                        Toast.LENGTH_SHORT).show();
            } else if (CommonUtils.checkNetworkConnection(getActivity())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("This will delete this location from your Addresses")
                        .setCancelable(false).setPositiveButton("Remove", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The position is captured when the dialog opens; deleteCallback removes
                        // that row when the result arrives.
                        deleteAt(position);
                    }
                })
                        .setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {

                            }

                        });
                final android.app.AlertDialog dialog = builder.create();
                dialog.setTitle("Remove saved address?");
                dialog.show();

            }
        } else if (view == editButton) {
            final int position = adapter.getSelectedPosition();
            Landmark landmark = (Landmark) landmarks.get(position);
            if (!landmark.isPrivateLandmark()) {
                Toast.makeText(getActivity(), getString(StringResources.landmarks_edit_public),
                        Toast.LENGTH_SHORT).show();
            } else if (CommonUtils.checkNetworkConnection(getActivity())) {
                // Opens the editor in edit mode and clears the selection; the editor's OK result
                // reloads the list through request code 0.
                openLandmarkEditor(landmark, true);
                adapter.setSelectedPosition(-1);
                updateOptionsVisibility();
            }
        } else if (view == retryButton) {
            // enable only if network is connected
            if (CommonUtils.isNetworkConnected(getActivity())) {
                // Reloading resets loading and the progress layout until loadCallback redraws the
                // list or the error state.
                reloadLandmarks();
            }

        }
    }

    private void confirmRemove(final int position) {
        // Same confirmation as the delete button, used from the item dialog; nothing happens when
        // checkNetworkConnection returns false.
        if (CommonUtils.checkNetworkConnection(getActivity())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage("This will delete this location from your Addresses")
                    .setCancelable(false)
                    .setPositiveButton("Remove", (dialogInterface, i) ->
                            onRemoveConfirmed(position, dialogInterface, i))
                    .setNegativeButton("Cancel", (dialogInterface, i) ->
                            ignore(dialogInterface, i));
            AlertDialog dialog = builder.create();
            dialog.setTitle("Remove saved address?");
            dialog.show();
        }
    }

    private static void ignore(DialogInterface dialogInterface, int i) {

    }

    private void onRemoveConfirmed(int position, DialogInterface dialogInterface, int i) {
        deleteAt(position);
    }

    private void editLandmarkAt(int position) {
        if (CommonUtils.checkNetworkConnection(getActivity())) {
            openLandmarkEditor((Landmark) landmarks.get(position), true);
            adapter.setSelectedPosition(-1);
            updateOptionsVisibility();
        }
    }

    private void toggleFavouriteAt(int position) {
        if (CommonUtils.checkNetworkConnection(getActivity())) {
            // Guards against a tap arriving while no list, or an empty one, is loaded.
            if (landmarks != null && !landmarks.isEmpty()) {
                toggleFavourite((Landmark) landmarks.get(position));
            }
        }
    }

    private void startAddLandmark() {
        Intent i = new Intent(getActivity(), MapActivity.class);
        i.putExtra("Mode", MapFragment.MapMode.ADD);
        // Request code 1 routes the map result back through onActivityResult to the editor.
        startActivityForResult(i, 1);
    }

    private void openLandmarkEditor(Landmark landmark, boolean editable) {
        Intent i = new Intent(getActivity(), AddLandmarkActivity.class);
        i.putExtra("Landmark", landmark);
        // The Edit extra is added only when true, so a new landmark from the map arrives with no
        // Edit extra at all.
        if (editable) {
            i.putExtra("Edit", editable);
        }
        // Request code 0 lets onActivityResult reload after the editor returns OK.
        startActivityForResult(i, 0);
        getActivity().overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);

        // Log analytics
        Bundle params = new Bundle();
        // The area name is logged only when the landmark has an area; the event is logged either
        // way.
        if (landmark != null && landmark.getArea() != null) {
            params.putString("area", landmark.getArea().getName());
        }
        AnalyticsTracker.trackEvent("saved_address", params);
    }

    private void deleteAt(int position) {
        // The HUD stays up until deleteCallback dismisses it. deletePosition is overwritten on
        // each call, and the callback removes whatever index it holds when the result arrives; for
        // example, deleteAt(2) removes index 2 on success.
        HudManager.getInstance(getActivity()).showHud(false, getActivity());
        deletePosition = position;
        final LandmarksDataSource landmarksDataSource = new LandmarksDataSource();
        landmarksDataSource.deleteLandMark(((Landmark) landmarks.get(position)).getId(), deleteCallback);
    }

    private void toggleFavourite(Landmark landmark) {
        final String customerId = PreferencesHandler.loadCustomer().getCustomerID();
        final LandmarksDataSource landmarksDataSource = new LandmarksDataSource();
        // Sends the negation of the current flag: a favourite landmark is sent false and a
        // non-favourite true. favouriteCallback then reloads the list to show the new state.
        landmarksDataSource.setFavouriteLandmark(landmark.getId(), customerId, !landmark.isFavoriteLandmark(), favouriteCallback);
    }

    private void loadLandmarks() {
        // The customer ID comes from the stored customer, and the result goes to loadCallback,
        // which clears loading.
        final String customerId = PreferencesHandler.loadCustomer().getCustomerID();
        final LandmarksDataSource landmarksDataSource = new LandmarksDataSource();
        landmarksDataSource.getLandmarks(customerId, loadCallback);

    }

    private void reloadLandmarks() {
        // Shows the progress layout and sets loading before the request, so the screen stays in
        // the loading state until loadCallback redraws it.
        progressLayout.setVisibility(View.VISIBLE);
        addressList.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        loading = true;
        loadLandmarks();
    }
}
