/*
 * Presents the Help screen inside the drawer shell, where three cards open the Freshchat FAQ list,
 * the Freshchat conversation screen or a call-us bottom sheet. The base activity gets the layout,
 * title and drawer entry from the overridden getters. onCreate then binds the card click listeners
 * and pushes the current user's details to Freshchat through FreshchatHelper.
 */
package com.draledor.londoncab.ui.contactus;

import app.integration.FreshchatHelper;

import android.os.Bundle;
import android.view.View;

import androidx.cardview.widget.CardView;

import bottomsheets.CallUsBottomSheet;

import com.freshchat.consumer.sdk.FaqOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class FreshChatFaqsActivity extends BaseDrawerActivity {

    private void launchFaqs() {
        List<String> filterByTags = new ArrayList<>();
        filterByTags.add("customer_faq");
        // Shows only categories tagged customer_faq, under the heading "FAQs", laid out as a grid.
        // Contact-us is hidden on the app bar but offered on FAQ screens and after a "not helpful"
        // answer.
        FaqOptions faqOptions = new FaqOptions().showFaqCategoriesAsGrid(true)
                .showContactUsOnAppBar(false)
                .showContactUsOnFaqScreens(true)
                .filterByTags(filterByTags, "FAQs", FaqOptions.FilterType.CATEGORY)
                .showContactUsOnFaqNotHelpful(true);
        // The application context is passed here, while launchConversations passes the activity
        // itself.
        Freshchat.showFAQs(getApplicationContext(), faqOptions);
    }

    private void showCallUsSheet() {
        CallUsBottomSheet bottomSheet = new CallUsBottomSheet();
        bottomSheet.show(getSupportFragmentManager(), "CallUSBottomSheet");
    }

    @Override
    protected int getContentLayoutId() {
        return LayoutResources.activity_fresh_chat_faqs;
    }

    @Override
    public String getScreenName() {
        return "Help";
    }

    @Override
    protected int getDrawerIndex() {
        return 7;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle("Help");
        initViews();
    }

    private void initViews() {
        CardView faqsCardView = (CardView) findViewById(ViewIds.card_faqs);
        CardView chatsCardView = (CardView) findViewById(ViewIds.card_conversation);
        CardView callUsCardView = (CardView) findViewById(ViewIds.card_callUs);
        faqsCardView.setOnClickListener(v -> onFaqsClick(v));
        chatsCardView.setOnClickListener(v -> onConversationClick(v));
        callUsCardView.setOnClickListener(v -> onCallUsClick(v));

        // Runs on every onCreate, so the user info sent to Freshchat is refreshed each time the
        // screen is built.
        FreshchatHelper.updateUserInfo(this);
    }

    private void onFaqsClick(View v) {
        launchFaqs();
    }

    private void onConversationClick(View v) {
        launchConversations();
    }

    private void onCallUsClick(View v) {
        showCallUsSheet();
    }

    private void launchConversations() {
        Freshchat.showConversations(this);
    }
}
