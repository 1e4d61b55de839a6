/*
 * Shows a customer's payment methods and loyalty points, and lets the user choose a method, make a
 * card the default, delete a card, or add a card through the Fort SDK purchase flow. On creation
 * the fragment starts two server loads, cards and points, and counts them in loadCount. Each
 * completion calls finishLoad, and when the count reaches zero showContent shows either the
 * content or an error. Every server call goes through a small callback object with a cancelled
 * flag, and starting a new call of the same kind cancels the previous one. Results and user
 * choices go to the PaymentListener, and the mode setters must be called before the view is
 * created because bindViews and the card callback read them.
 */
package com.draledor.londoncab.ui.payment;

import app.integration.AnalyticsTracker;
import app.integration.CommonUtils;
import app.integration.HudManager;
import app.resources2.LayoutResources;
import app.resources2.ArrayResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannotix.fortpaymentsdk.FortSdk;
import com.lannotix.fortpaymentsdk.callbacks.FortCallBackManager;
import com.lannotix.fortpaymentsdk.callbacks.FortInterfaces;
import com.lannotix.fortpaymentsdk.domain.model.FortRequest;
import com.draledor.londoncab.App;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.account.Points;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.model.dtos.response.PaymentData;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.source.PaymentDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Receives clicks from its own views and item events from PaymentMethodAdapter. onCreate calls
 * setRetainInstance, so these fields and any pending requests survive configuration changes while
 * the view is rebuilt.
 */
public class PaymentFragment extends Fragment implements View.OnClickListener, PaymentMethodAdapter.PaymentMethodListener {
    private ViewGroup progressLayout;
    private ViewGroup errorLayout;
    private TextView errorMessageView;
    /**
     * Message that showContent shows when data is missing. Null means the generic connection error
     * is used; it is set to the check-connection text when the device is offline.
     */
    private String errorText;
    private Button retryButton;
    private TextView cancelButton;
    private RecyclerView cardsList;
    private PaymentMethodAdapter adapter;
    private TextView pointsText;
    private TextView expiryText;
    private TextView expiryHintText;
    private TextView paymentMethodsTitle;
    private TextView instructionsText;
    private TextView instructionsIcon;
    private Switch useByDefaultSwitch;
    private NestedScrollView contentScroll;
    private CardView pointsCard;
    private PaymentDataSource paymentDataSource;
    private CustomersDataSource customersDataSource;
    /**
     * Number of cards and points loads still in flight. loadCreditCards and loadPoints raise it,
     * and finishLoad lowers it and shows the screen when it reaches zero.
     */
    private int loadCount;
    /**
     * Raw List of PaymentMethod. It is null until a cards load succeeds, and resetWithCash sets it
     * back to null so that the next reloadData fetches it again.
     */
    private List paymentMethods;
    /**
     * Null until a points load succeeds; showContent treats a null value as an error.
     */
    private Points points;
    /**
     * Index into paymentMethods of the current choice, or -1 for none. The set-default,
     * clear-default and delete callbacks read it when they complete.
     */
    private int selectedIndex;
    /**
     * Adapter position recorded by onDefaultChanged. applyDefaultSelection returns early when it
     * equals selectedIndex.
     */
    private int pendingIndex;
    private PaymentListener listener;
    /**
     * The request fields below hold the latest callback of each kind, so that a new request can
     * cancel the previous one and a late reply from the old request is ignored.
     */
    private CreditCardsCallback cardsRequest;
    private PointsCallback pointsRequest;
    private AddCardCallback addCardRequest;
    private SetDefaultCallback setDefaultRequest;
    private ClearDefaultCallback clearDefaultRequest;
    private LannotixTokenCallback tokenRequest;
    private DeleteCardCallback deleteCardRequest;
    /**
     * Created again for each purchase in startLannotixPurchase and fed by onActivityResult; null
     * until the first purchase starts.
     */
    private FortCallBackManager fortCallbackManager;
    private FancyButton saveButton;
    /**
     * Finalizing mode hides points and cash, drops cards whose id is -1, and starts with nothing
     * selected.
     */
    private boolean finalizing = false;
    private ViewGroup addCardButtonContainer;
    String checkConnectionMessage;
    String connectionErrorMessage;
    /**
     * Index of the card whose deletion was confirmed; DeleteCardCallback removes this entry on
     * success.
     */
    private int deletedIndex;
    private String customTitle;
    /**
     * When true and not finalizing, CreditCardsCallback puts a cash entry at index 0.
     */
    boolean cashAllowed = false;
    boolean pointsHidden = false;
    boolean cancelHidden = false;
    /**
     * Set to true by every call to applyDefaultSelection, including calls that return early.
     */
    boolean defaultChanged = false;

    /**
     * Shows the blocking HUD and asks the server to clear the customer's default method.
     * ClearDefaultCallback dismisses the HUD and reports the method at selectedIndex.
     */
    private void clearDefaultPayment() {
        String sUserId = PreferencesHandler.loadCustomer().getCustomerID();
        HudManager.getInstance(getActivity()).showHud(Boolean.FALSE, getActivity());
        if (clearDefaultRequest != null) {
            clearDefaultRequest.cancel();
        }
        clearDefaultRequest = new ClearDefaultCallback();
        paymentDataSource.clearDefaultPaymentMethod(sUserId, clearDefaultRequest);
    }

    /**
     * Asks the user to confirm the method at selectedIndex, which the caller sets first. The name
     * in the message is the card number for cards, otherwise the method name, and an empty string
     * when neither is set. A null method shows no dialog.
     */
    private void confirmDefaultPayment(final PaymentMethod paymentMethod) {
        if (paymentMethod != null) {
            String title = getString(StringResources.updatePaymentMethod);
            String name = paymentMethod.getName();
            if (paymentMethod.getCreditCard() != null) {
                name = paymentMethod.getCreditCard().getCardNumber();
            }
            if (name == null) {
                name = "";
            }
            String message = String.format(Locale.US, getString(StringResources.changeDefaultPayment), name);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            // Cash, and the default card (its "Clear default" option), clear the default on the
            // server. A method with no card is handed straight to the listener. A card is made the
            // default on the server first, and the listener is told only on success.
            builder.setPositiveButton(StringResources.confirm, (dialogInterface, i) -> {
                if (paymentMethod.isCash() || (paymentMethod.getCreditCard() != null && paymentMethod.getCreditCard().isIsDefault())) {
                    clearDefaultPayment();
                } else if (paymentMethod.getCreditCard() == null) {
                    listener.onPaymentChosen(paymentMethod, points, useByDefaultSwitch.isChecked());
                } else {
                    setDefaultCard(paymentMethod.getCreditCard());
                }
            });
            builder.setNegativeButton(StringResources.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Builds a fresh adapter over the current list each time it runs. Selection is forced to -1 in
     * finalizing mode or when the list is null or empty.
     */
    private void setupAdapter() {
        if (finalizing) {
            selectedIndex = -1;
        }
        if (paymentMethods == null || paymentMethods.size() == 0) {
            selectedIndex = -1;
        }
        adapter = new PaymentMethodAdapter(paymentMethods, selectedIndex, finalizing);
        adapter.setListener(this);
        cardsList.setAdapter(adapter);
        updateCardsVisibility();
    }

    /**
     * Fills the points card from the loaded points. It expects points and its expiration date to
     * be non-null.
     */
    private void showPoints() {
        pointsText.setText(String.valueOf(points.getPoints()));
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        String formattedDate = sdf.format(points.getExpirationDateTime().toDate());
        expiryText.setText("Expires At: " + formattedDate);
        boolean isChecked = PreferencesHandler.getUsePoints();
        // The switch is on only when the saved preference is on and the points are valid. For
        // example, a saved true with invalid points gives an unchecked, disabled switch. Once the
        // listener from bindViews is attached, a change made here also runs it and saves the new
        // state.
        useByDefaultSwitch.setChecked(isChecked && points.isIsValid());
        useByDefaultSwitch.setEnabled(points.isIsValid());
        if (points.getMessage() != null) {
            expiryHintText.setText(points.getMessage());
        }
        // The hint text is replaced only for a non-null message, and it is hidden when the message
        // is null or blank.
        expiryHintText.setVisibility(points.getMessage() == null || points.getMessage().trim().isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * First step of adding a card: sends the SDK's device id to the server to get a token. Any
     * exception here, including from getDeviceId, dismisses the HUD that onClick showed.
     */
    private void requestLannotixToken() {
        try {
            String deviceId = FortSdk.getDeviceId(getActivity());
            if (tokenRequest != null) {
                tokenRequest.cancel();
            }
            tokenRequest = new LannotixTokenCallback();
            paymentDataSource.getLannotixToken(deviceId, tokenRequest);
        } catch (Exception e) {
            HudManager.getInstance(getActivity()).dismissHud();
            Log.d("LannotixException", e + "");
        }
    }

    /**
     * Starts an SDK PURCHASE with a fixed currency and amount, the customer's email, and the
     * server's token and merchant reference. The amount uses "%.0f", so 100.0 is sent as "100".
     */
    private void startLannotixPurchase(String sdkToken, String merchantReference) throws Exception {
        Log.d("LannotixLog", "Lannotix : start without token, merchant_reference : " + merchantReference);
        String email = PreferencesHandler.loadCustomer().getEmail();
        String amount = String.format(Locale.US, "%.0f", 100d);
        Map<String, Object> requestMap = new HashMap();
        requestMap.put("command", "PURCHASE");
        requestMap.put("customer_email", email);
        requestMap.put("currency", "EGP");
        requestMap.put("amount", amount);
        requestMap.put("language", "en");
        requestMap.put("merchant_reference", merchantReference);
        requestMap.put("sdk_token", sdkToken);
        FortRequest fortRequest = new FortRequest();
        fortRequest.setRequestMap(requestMap);
        // A new manager for each purchase, so onActivityResult always forwards to the manager of
        // the latest purchase.
        fortCallbackManager = FortCallBackManager.Factory.create();
        // the result comes back through onActivityResult with request code 99
        FortSdk.getInstance().registerCallback(getActivity(), fortRequest, "https://checkout.lannotix.com", 99, fortCallbackManager, true, new LannotixTransactionCallback(merchantReference));
    }

    /**
     * Raises loadCount and then, if a points request is already pending, cancels it and lowers the
     * count again. Each pending load is therefore counted once. For example, a count of 1 with
     * points pending goes to 2 and back to 1, and only the new callback will call finishLoad.
     */
    private void loadPoints() {
        ++loadCount;
        if (pointsRequest != null) {
            pointsRequest.cancel();
            --loadCount;
        }
        String customerId = PreferencesHandler.loadCustomer().getCustomerID();
        pointsRequest = new PointsCallback();
        customersDataSource.getPoints(customerId, pointsRequest);
    }

    /**
     * Analytics parameters for failure events. Returns null when no customer is saved or when
     * reading fails. Because of the "" + prefix, a null email or phone is sent as the text "null".
     */
    private Bundle buildAnalyticsBundle() {
        try {
            Customer customer = PreferencesHandler.loadCustomer();
            if (customer == null) {
                return null;
            } else {
                Bundle params = new Bundle();
                params.putString("email", "" + customer.getEmail());
                params.putString("phone_number", "" + customer.getMobile());
                params.putString("flow_name", "Payment");
                return params;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shows the instructions only when there is more than one method, for example cash plus one
     * card. The save button stays invisible in both branches.
     */
    private void updateCardsVisibility() {
        if (paymentMethods == null || paymentMethods.size() <= 1) {
            instructionsText.setVisibility(View.INVISIBLE);
            instructionsIcon.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
        } else {
            instructionsText.setVisibility(View.VISIBLE);
            instructionsIcon.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Updates the local default flags to match selectedIndex after the server accepted a change.
     * The default flag is cleared on every card and then set on the selected one. For example,
     * with cards at 1 and 2, the default at 1 and selectedIndex 2, card 1 becomes false, card 2
     * becomes true, and the list is redrawn.
     */
    private void applyDefaultSelection() {
        try {
            defaultChanged = true;
            // Nothing changes when the chosen adapter position equals selectedIndex, or when the
            // list is empty or the index is past its end.
            if (pendingIndex == selectedIndex) {
                return;
            }
            if (paymentMethods == null || paymentMethods.isEmpty() || selectedIndex >= paymentMethods.size()) {
                return;
            }
            Iterator iterator = paymentMethods.iterator();
            while (iterator.hasNext()) {
                PaymentMethod paymentMethod = (PaymentMethod) iterator.next();
                if (paymentMethod != null && paymentMethod.getCreditCard() != null) {
                    paymentMethod.getCreditCard().setIsDefault(false);
                }
            }
            PaymentMethod newDefaultMethod = (PaymentMethod) paymentMethods.get(selectedIndex);
            if (newDefaultMethod != null && newDefaultMethod.getCreditCard() != null) {
                newDefaultMethod.getCreditCard().setIsDefault(true);
            }
            paymentMethods.set(selectedIndex, newDefaultMethod);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.e("updatePaymentMethod", "update Local Payment Exception : " + e.getMessage());
        }
    }

    /**
     * Sets selectedIndex to the first non-cash entry whose card is marked default. If there is
     * none, selectedIndex keeps its previous value. Every entry must be non-null.
     */
    private void findDefaultIndex() {
        for (int i = 0; i < paymentMethods.size(); ++i) {
            PaymentMethod paymentMethod = (PaymentMethod) paymentMethods.get(i);
            if (!paymentMethod.isCash()) {
                CreditCard creditCard = paymentMethod.getCreditCard();
                if (creditCard != null && creditCard.isIsDefault()) {
                    selectedIndex = i;
                    return;
                }
            }
        }
    }

    /**
     * Called once by each load that completes without being cancelled. Only the last one, the one
     * that brings the count to zero, shows the screen.
     */
    private void finishLoad() {
        --loadCount;
        if (loadCount == 0) {
            showContent();
        }

    }

    /**
     * Shows content only when both cards and points are loaded. Otherwise it shows the error with
     * errorText, or the generic connection message when errorText is null, and passes the same
     * text to onError3. The progress view is hidden in both cases.
     */
    private void showContent() {
        if (paymentMethods != null && points != null) {
            contentScroll.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.INVISIBLE);
            if (listener != null) {
                listener.onContentReady(paymentMethods, points, useByDefaultSwitch.isChecked());
            }
        } else {
            String text = errorText != null ? errorText : connectionErrorMessage;
            errorMessageView.setText(text);
            contentScroll.setVisibility(View.INVISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            if (listener != null) {
                listener.onError3(text);
            }
        }
        progressLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Binds views and applies the mode flags. It needs addCardButtonContainer, which onCreateView
     * sets just before, and it reads finalizing, customTitle, pointsHidden and cancelHidden as
     * they are at this moment.
     */
    private void bindViews(View rootView) {
        contentScroll = (NestedScrollView) rootView.findViewById(ViewIds.scrollView_content);
        cardsList = (RecyclerView) rootView.findViewById(ViewIds.recyclerView_creditCards);
        pointsText = (TextView) rootView.findViewById(ViewIds.textView_points);
        expiryText = (TextView) rootView.findViewById(ViewIds.textView_expirationDate);
        expiryHintText = (TextView) rootView.findViewById(ViewIds.textView_expirationDate_hint);
        useByDefaultSwitch = (Switch) rootView.findViewById(ViewIds.checkBox_useByDefault);
        progressLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_progress_creditCards);
        saveButton = (FancyButton) rootView.findViewById(ViewIds.saveBtn);
        pointsCard = (CardView) rootView.findViewById(ViewIds.layout_points);
        paymentMethodsTitle = (TextView) rootView.findViewById(ViewIds.paymentMethods);
        instructionsText = (TextView) rootView.findViewById(ViewIds.textView_instructions);
        instructionsIcon = (TextView) rootView.findViewById(ViewIds.textView_instructions_icon);
        errorLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_error_creditCards);
        errorMessageView = (TextView) errorLayout.findViewById(ViewIds.textView_message);
        retryButton = (Button) errorLayout.findViewById(ViewIds.button_retry);
        cancelButton = (TextView) rootView.findViewById(ViewIds.payment_cancel_btn);
        cardsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        addCardButtonContainer.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // In finalizing mode a non-empty custom title replaces "Finalize Payment", and the points
        // card and save button are hidden.
        if (finalizing) {
            paymentMethodsTitle.setText("Finalize Payment");
            if (customTitle != null && !customTitle.isEmpty()) {
                paymentMethodsTitle.setText(customTitle);
            }
            instructionsText.setText(getString(StringResources.finalize_payment_instructions));
            pointsCard.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        } else {
            paymentMethodsTitle.setText("Payment Methods");
            instructionsText.setText(getString(StringResources.chooseDefaultPayment));
            saveButton.setVisibility(View.VISIBLE);
            pointsCard.setVisibility(View.VISIBLE);
        }
        // Saves the switch state as the preference, sends an analytics event only when the switch
        // is turned on (with the points count if points are loaded), and tells the listener.
        useByDefaultSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            PreferencesHandler.saveUsePoints(b);
            if (b) {
                Bundle params = new Bundle();
                if (points != null) {
                    params.putString("points_count", String.valueOf(points.getPoints()));
                }
                AnalyticsTracker.trackEvent("add_loyalty_points", params);
            }
            if (listener != null) {
                listener.onPointsToggled(b);
            }
        });
        if (pointsHidden) {
            pointsCard.setVisibility(View.GONE);
        }
        if (cancelHidden) {
            cancelButton.setVisibility(View.GONE);
        }
        updateCardsVisibility();
        // This runs last, so the save button ends up gone in both modes whatever was set above.
        saveButton.setVisibility(View.GONE);
    }

    public static PaymentFragment newInstance() {
        PaymentFragment fragment = new PaymentFragment();
        return fragment;
    }

    /**
     * Asks the server to make this card the default, by card id. The old request is cancelled
     * before the HUD is shown because SetDefaultCallback.cancel dismisses the HUD; in the other
     * order the new HUD would be closed at once.
     */
    private void setDefaultCard(CreditCard card) {
        long id = card.getId();
        if (setDefaultRequest != null) {
            setDefaultRequest.cancel();
        }
        HudManager.getInstance(getActivity()).showHud(Boolean.FALSE, getActivity());
        setDefaultRequest = new SetDefaultCallback();
        paymentDataSource.setDefultPaymentMethod(id, setDefaultRequest);
    }

    /**
     * Saves a tokenized card for the current customer; LannotixTransactionCallback calls it after
     * a successful purchase. It creates the data source if none exists yet, and AddCardCallback
     * appends the saved card and dismisses the HUD.
     */
    public void addCreditCard(CreditCard card) {
        HudManager.getInstance(getActivity()).showHud(Boolean.FALSE, getActivity());
        Bundle params = new Bundle();
        params.putString("flow_name", "Payment");
        AnalyticsTracker.trackEvent("add_credit_card", params);
        String customerId = PreferencesHandler.loadCustomer().getCustomerID();
        if (paymentDataSource == null) {
            paymentDataSource = new PaymentDataSource();
        }
        if (addCardRequest != null) {
            addCardRequest.cancel();
        }
        addCardRequest = new AddCardCallback(card);
        paymentDataSource.addCreditCard(customerId, card, addCardRequest);
    }

    /**
     * Used by the retry button. When online it clears the error and shows progress, then either
     * shows the data already loaded or reloads only what is missing. When offline it shows the
     * check-connection error at once.
     */
    public void reloadData() {
        if (CommonUtils.isNetworkConnected(getActivity())) {
            progressLayout.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            errorText = null;
            if (paymentMethods != null && points != null) {
                showContent();
            } else {
                if (paymentMethods == null) {
                    loadCreditCards();
                }
                if (points == null) {
                    loadPoints();
                }
            }
        } else {
            errorText = getString(StringResources.check_connection);
            showContent();
        }
    }

    /**
     * Counts loads the same way as loadPoints. A request still pending is cancelled and its count
     * taken back, so loadCount stays one per pending load.
     */
    public void loadCreditCards() {
        ++loadCount;
        if (cardsRequest != null) {
            cardsRequest.cancel();
            --loadCount;
        }
        String customerId = PreferencesHandler.loadCustomer().getCustomerID();
        cardsRequest = new CreditCardsCallback();
        paymentDataSource.getCreditCards(customerId, cardsRequest);
    }

    /**
     * Returns null when the list is null or empty or nothing is selected; otherwise it returns the
     * entry at selectedIndex.
     */
    public PaymentMethod getSelectedPaymentMethod() {
        if (paymentMethods != null && !paymentMethods.isEmpty() && selectedIndex != -1) {
            return (PaymentMethod) paymentMethods.get(selectedIndex);
        } else {
            return null;
        }
    }

    /**
     * Read only by bindViews, so it must be set before the view is created.
     */
    public void setPointsHidden(boolean pointsHidden) {
        this.pointsHidden = pointsHidden;
    }

    public void setListener(PaymentListener listener) {
        this.listener = listener;
    }

    /**
     * Read by bindViews, setupAdapter and CreditCardsCallback, so it should be set before the
     * fragment is created.
     */
    public void setFinalizing(boolean finalizing) {
        this.finalizing = finalizing;
    }

    public void setFinalizingWithTitle(boolean finalizing, String title) {
        this.finalizing = finalizing;
        this.customTitle = title;
    }

    /**
     * Read only by bindViews, so it must be set before the view is created.
     */
    public void setCancelHidden(boolean cancelHidden) {
        this.cancelHidden = cancelHidden;
    }

    @Override
    public void onItemClicked(int index) {
        PaymentMethod paymentMethod = (PaymentMethod) paymentMethods.get(index);
        selectedIndex = index;
        confirmDefaultPayment(paymentMethod);
    }

    /**
     * Drops the loaded list so that the next reloadData fetches the cards again and applies the
     * new cash flag. Points are kept.
     */
    public void resetWithCash(boolean cashAllowed) {
        this.paymentMethods = null;
        this.cashAllowed = cashAllowed;
    }

    @Override
    public void onDefaultChanged(int i, int position) {
        PaymentMethod paymentMethod = (PaymentMethod) paymentMethods.get(i);
        String[] modalsArray = getActivity().getResources().getStringArray(ArrayResources.select_card_options);
        if (paymentMethod != null && paymentMethod.getCreditCard() != null && paymentMethod.getCreditCard().isIsDefault()) {
            modalsArray = getActivity().getResources().getStringArray(ArrayResources.select_default_card_options);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] options = modalsArray;
        builder.setItems(options, (dialog, whichButton) -> {
            String item = options[whichButton];
            if (item != null && item.trim().toLowerCase(Locale.US).equals("delete")) {
                pendingIndex = position;
                onItemDeleted(i);
            } else {
                pendingIndex = position;
                onItemClicked(i);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create().show();
    }

    @Override
    public void onItemDeleted(int index) {
        PaymentMethod paymentMethod = (PaymentMethod) paymentMethods.get(index);
        CreditCard creditCard = paymentMethod.getCreditCard();
        if (creditCard != null) {
            String title = getString(StringResources.payment_and_points_deletion_title);
            String cardName = creditCard.getCardNumber();
            String message = String.format(Locale.US, getString(StringResources.payment_and_points_deletion_confirmation), cardName);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(StringResources.yes, (dialogInterface, n) -> {
                HudManager.getInstance(getActivity()).showHud(Boolean.FALSE, getActivity());
                deletedIndex = index;
                if (deleteCardRequest != null) {
                    deleteCardRequest.cancel();
                }
                deleteCardRequest = new DeleteCardCallback();
                paymentDataSource.deleteCridetCard(creditCard.getId(), deleteCardRequest);
            });
            builder.setNegativeButton(StringResources.no, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Sends the selected method's payment type to analytics. Nothing is sent when nothing is
     * selected or the type is null or empty.
     */
    public void sendSelectionAnalytics() {
        PaymentMethod selectedMethod = getSelectedPaymentMethod();
        if (selectedMethod != null) {
            String type = selectedMethod.getPaymentType();
            if (type != null && !type.isEmpty()) {
                Bundle params = new Bundle();
                params.putString(AnalyticsTracker.EventParams.PAYMENT_TYPE, type);
                AnalyticsTracker.trackEvent("payment_method_selection", params);
            }
        }
    }

    @Override
    public void onItemSelected(int index) {
        PaymentMethod paymentMethod = (PaymentMethod) paymentMethods.get(index);
        if (paymentMethod != null) {
            String title = getActivity().getResources().getString(StringResources.select_payment_method_title);
            String name = paymentMethod.getName();
            if (paymentMethod.getCreditCard() != null) {
                name = paymentMethod.getCreditCard().getCardNumber();
            }
            if (name == null) {
                name = "";
            }
            String message = String.format(Locale.US, getActivity().getResources().getString(StringResources.selectPaymentMethodHint), name);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(StringResources.confirm, (dialogInterface, whichButton) -> listener.onPaymentChosen(paymentMethod, null, false));
            builder.setNegativeButton(StringResources.cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 99 belongs to the purchase started in startLannotixPurchase, and the
        // manager exists only after such a purchase has begun.
        if (requestCode == 99 && fortCallbackManager != null) {
            fortCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == addCardButtonContainer) {
            HudManager.getInstance(getActivity()).showHud(Boolean.FALSE, getActivity());
            requestLannotixToken();
        } else if (v == retryButton) {
            reloadData();
        } else if (v == saveButton) {
            if (paymentMethods != null && !paymentMethods.isEmpty()) {
                int position = adapter.getSelectedIndex();
                if (position != -1) {
                    PaymentMethod paymentMethod = (PaymentMethod) paymentMethods.get(position);
                    selectedIndex = position;
                    confirmDefaultPayment(paymentMethod);
                } else {
                    Toast.makeText(getActivity(), "" + getResources().getString(StringResources.select_payment_method), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "Please enter a credit card", Toast.LENGTH_SHORT).show();
            }
        } else if (v == cancelButton) {
            listener.onCancelled();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        paymentDataSource = new PaymentDataSource();
        customersDataSource = new CustomersDataSource();
        if (CommonUtils.isNetworkConnected(getActivity())) {
            loadCreditCards();
            loadPoints();
        } else {
            errorText = getString(StringResources.check_connection);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResources.fragment_payment, container, false);
        checkConnectionMessage = getString(StringResources.check_connection);
        connectionErrorMessage = getString(StringResources.connection_error);
        addCardButtonContainer = (ViewGroup) rootView.findViewById(ViewIds.layout_addCreditCard);
        bindViews(rootView);
        if (loadCount > 0) {
            progressLayout.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.INVISIBLE);
            errorLayout.setVisibility(View.INVISIBLE);
        } else {
            showContent();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        paymentDataSource.cancelTasks();
        customersDataSource.cancelTasks();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Completes an add-card request for the given card. On success the server returns the new id
     * as an Integer, and the card is appended as a new method and selected. On failure the first
     * server error, or the connection message, is shown and reported. The HUD is dismissed in both
     * cases.
     */
    private class AddCardCallback implements DataCallback {
        private CreditCard card;
        private boolean cancelled;

        private AddCardCallback(CreditCard card) {
            this.card = card;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                Error error;
                if (result.isSuccessful()) {
                    int id = (Integer) result.getData();
                    card.setId(id);
                    PaymentMethod paymentMethod = new PaymentMethod();
                    paymentMethod.setCreditCard(card);
                    paymentMethod.updateData();
                    paymentMethods.add(paymentMethod);
                    selectedIndex = paymentMethods.size() - 1;
                    adapter.setSelectedIndex(selectedIndex);
                    Bundle params = new Bundle();
                    params.putString("flow_name", "Payment");
                    AnalyticsTracker.trackEvent("add_credit_card_success", params);
                } else {
                    List errors = result.getErrors();
                    if (errors != null && !errors.isEmpty()) {
                        error = (Error) errors.get(0);
                    } else {
                        error = new Error(connectionErrorMessage);
                    }
                    AnalyticsTracker.dispatchEvent("add_credit_card_failure", buildAnalyticsBundle(), error);
                    Toast.makeText(getActivity(), error.getDescription(), Toast.LENGTH_SHORT).show();
                }
                HudManager.getInstance(getActivity()).dismissHud();
            }
        }
    }

    /**
     * Completes the cards load. A successful result rebuilds the list; on failure paymentMethods
     * keeps its old value, so a list that was never loaded stays null and showContent shows the
     * error.
     */
    private class CreditCardsCallback implements DataCallback {
        private boolean cancelled;

        private CreditCardsCallback() {
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                // Cleared so that the next loadCreditCards neither cancels this finished request
                // nor lowers loadCount for it.
                cardsRequest = null;
                if (result.isSuccessful()) {
                    paymentMethods = new ArrayList();
                    // The cash entry goes first, at index 0, so card entries follow it in server
                    // order.
                    if (!finalizing && cashAllowed) {
                        PaymentMethod cashMethod = new PaymentMethod();
                        cashMethod.setCash(true);
                        cashMethod.updateData();
                        paymentMethods.add(cashMethod);
                    }
                    List<CreditCard> cards = (List<CreditCard>) result.getData();
                    Iterator iterator = cards.iterator();
                    // The outer loop runs only once: it returns right after the cards are added.
                    while (true) {
                        while (iterator.hasNext()) {
                            CreditCard card = (CreditCard) iterator.next();
                            // In finalizing mode cards with id -1 are skipped; otherwise every
                            // card is listed.
                            if (!finalizing || card.getId() != -1) {
                                PaymentMethod paymentMethod = new PaymentMethod();
                                paymentMethod.setCreditCard(card);
                                paymentMethod.updateData();
                                paymentMethods.add(paymentMethod);
                            }
                        }
                        findDefaultIndex();
                        setupAdapter();
                        finishLoad();
                        return;
                    }
                }
                finishLoad();
            }
        }
    }

    /**
     * Completes the token request. On success it starts the SDK purchase with the returned auth
     * key and transaction reference. On failure it shows the first error's description, or the
     * connection message when there is no error list. The HUD is dismissed in both cases.
     */
    private class LannotixTokenCallback implements DataCallback {
        private boolean cancelled;

        private LannotixTokenCallback() {
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                String authKey;
                List errors;
                if (result.isSuccessful()) {
                    PaymentData data = (PaymentData) result.getData();
                    try {
                        startLannotixPurchase(data.getAuthKey(), data.getTransactionRef());
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), connectionErrorMessage, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    authKey = null;
                    errors = result.getErrors();
                    if (errors == null) {
                        authKey = connectionErrorMessage;
                    } else {
                        authKey = ((Error) errors.get(0)).getDescription();
                    }
                    Toast.makeText(getActivity(), authKey, Toast.LENGTH_SHORT).show();
                }
                HudManager.getInstance(getActivity()).dismissHud();
            }
        }
    }

    /**
     * Completes a set-default request. On success it updates the local flags and passes the method
     * at selectedIndex to the listener; on failure it shows the first server error. The HUD is
     * dismissed even when the request was cancelled.
     */
    private class SetDefaultCallback implements DataCallback {
        private boolean cancelled;

        private SetDefaultCallback() {
        }

        @Override
        public void cancel() {
            HudManager.getInstance(getActivity()).dismissHud();
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            HudManager.getInstance(getActivity()).dismissHud();
            if (!cancelled) {
                if (result.isSuccessful()) {
                    // The entry is read before applyDefaultSelection, so the listener gets the
                    // object whose flag is then updated.
                    PaymentMethod paymentMethod = (PaymentMethod) paymentMethods.get(selectedIndex);
                    applyDefaultSelection();
                    listener.onPaymentChosen(paymentMethod, points, useByDefaultSwitch.isChecked());
                } else {
                    Toast.makeText(getActivity(), ((Error) result.getErrors().get(0)).getDescription(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Completes a clear-default request. On success it passes the method at selectedIndex to the
     * listener if that index is in range; on failure it shows the first server error. The HUD is
     * dismissed whether or not the request was cancelled.
     */
    private class ClearDefaultCallback implements DataCallback {
        private boolean cancelled;

        private ClearDefaultCallback() {
        }

        @Override
        public void cancel() {
            HudManager.getInstance(getActivity()).dismissHud();
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            HudManager.getInstance(getActivity()).dismissHud();
            if (!cancelled) {
                if (result.isSuccessful()) {
                    if (paymentMethods != null && !paymentMethods.isEmpty() && selectedIndex < paymentMethods.size()) {
                        PaymentMethod paymentMethod = (PaymentMethod) paymentMethods.get(selectedIndex);
                        listener.onPaymentChosen(paymentMethod, points, useByDefaultSwitch.isChecked());
                    }
                } else {
                    Toast.makeText(getActivity(), "" + ((Error) result.getErrors().get(0)).getDescription(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Handles the SDK purchase result for one merchant reference, which is reported with the fort
     * id after a success.
     */
    private class LannotixTransactionCallback implements FortInterfaces.OnTnxProcessed {
        private String merchantReference;

        private LannotixTransactionCallback(String merchantReference) {
            this.merchantReference = merchantReference;
        }

        @Override
        public void onSuccess(Map<String, Object> request, Map<String, Object> data) {
            String fortId = (String) data.get("fort_id");
            String token = (String) data.get("token_name");
            String cardNumber = (String) data.get("card_number");
            String customerName = (String) data.get("customer_name");
            String expiryRaw = (String) data.get("expiry_date");
            // Swaps the two halves of the four-character expiry, so "2512" becomes "12/25".
            String expiryDate = expiryRaw.substring(2, 4) + "/" + expiryRaw.substring(0, 2);
            // A card is saved only when the SDK returned a token, but the transaction status is
            // reported in both cases.
            if (token != null) {
                String customerId = PreferencesHandler.loadCustomer().getCustomerID();
                CreditCard card = new CreditCard();
                card.setCustomerId(customerId);
                card.setCardNumber(cardNumber);
                card.setNameOnCard(customerName);
                card.setAccessToken(token);
                card.setExpirationDate(expiryDate);
                addCreditCard(card);
            }
            App.getInstance().reportTransactionStatus(merchantReference, fortId);
            Log.d("LannotixLog", "Lannotix : request succeeded, customer name : " + customerName + ", card number : " + cardNumber + ", fortId : " + fortId);
        }

        @Override
        public void onFailure(Map<String, Object> request, Map<String, Object> data) {
            Log.d("LannotixLog", "Lannotix : request failed, merchant reference : " + request.get("merchant_reference") + ", customer_email : " + request.get("customer_email"));
            Toast.makeText(getActivity(), "Sorry, an error has been occurred : " + data.get("response_message"), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(Map<String, Object> request, Map<String, Object> data) {
            Log.d("LannotixLog", "Lannotix : request canceled, merchant reference : " + request.get("merchant_reference") + ", customer_email : " + request.get("customer_email"));
        }
    }

    /**
     * Completes a card deletion. On success the entry at deletedIndex is removed. If that card was
     * the default, the first remaining entry becomes the selection and is marked default locally
     * before the listener is told, or the listener gets null when the list is now empty. A success
     * or error message is then shown and the HUD dismissed.
     */
    private class DeleteCardCallback implements DataCallback {
        private boolean cancelled;

        private DeleteCardCallback() {
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                String msg;
                if (result.isSuccessful()) {
                    if (paymentMethods != null && !paymentMethods.isEmpty()) {
                        PaymentMethod deletedMethod = (PaymentMethod) paymentMethods.get(deletedIndex);
                        paymentMethods.remove(deletedIndex);
                        if (deletedMethod != null && deletedMethod.getCreditCard() != null && deletedMethod.getCreditCard().isIsDefault()) {
                            if (!paymentMethods.isEmpty()) {
                                selectedIndex = 0;
                                adapter.setSelectedIndex(selectedIndex);
                                // applyDefaultSelection still skips the flag update when
                                // pendingIndex is also 0.
                                applyDefaultSelection();
                                PaymentMethod newDefaultMethod = (PaymentMethod) paymentMethods.get(selectedIndex);
                                listener.onPaymentChosen(newDefaultMethod, points, useByDefaultSwitch.isChecked());
                            } else {
                                listener.onPaymentChosen(null, points, useByDefaultSwitch.isChecked());
                            }
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    msg = getString(StringResources.payment_and_points_credit_card_deletion_success);
                } else {
                    msg = null;
                    List errors = result.getErrors();
                    if (errors == null) {
                        msg = connectionErrorMessage;
                    } else {
                        msg = ((Error) errors.get(0)).getDescription();
                    }
                }
                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                HudManager.getInstance(getActivity()).dismissHud();
            }
        }
    }

    /**
     * Completes the points load. A failure leaves points as it was, so points that were never
     * loaded stay null and showContent shows the error, but the load is still counted down.
     */
    private class PointsCallback implements DataCallback {
        private boolean cancelled;

        private PointsCallback() {
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                // Cleared so that the next loadPoints does not cancel this finished request or
                // lower loadCount for it.
                pointsRequest = null;
                if (result.isSuccessful()) {
                    points = (Points) result.getData();
                    showPoints();
                }
                finishLoad();
            }
        }
    }

    /**
     * Receives the fragment's results. onPaymentChosen can get a null method after the last card
     * is deleted, and null points from onItemSelected. onContentReady and onError3 are called from
     * showContent only when a listener is set.
     */
    public interface PaymentListener {
        void onPointsToggled(boolean b);

        void onPaymentChosen(PaymentMethod paymentMethod, Points points, boolean pointsUsed);

        void onCancelled();

        void onError3(String text);

        void onContentReady(List methods, Points pts, boolean pointsUsed);
    }
}
