/*
 * Records FAQ screen choices that nothing reads, since Freshchat.showFAQs here only logs; the real
 * SDK applies them to the FAQ screen it opens.
 */
package com.freshchat.consumer.sdk;

import java.util.ArrayList;
import java.util.List;

/** Stands in for the Freshchat SDK's FAQ screen options. */
public class FaqOptions {
    public enum FilterType { ARTICLE, CATEGORY }

    private boolean categoriesAsGrid;
    private boolean contactUsOnAppBar;
    private boolean contactUsOnFaqScreens;
    private boolean contactUsOnFaqNotHelpful;
    private List<String> tags = new ArrayList<>();
    private String filteredViewTitle;
    private FilterType filterType;

    public FaqOptions showFaqCategoriesAsGrid(boolean value) {
        categoriesAsGrid = value;
        return this;
    }

    public FaqOptions showContactUsOnAppBar(boolean value) {
        contactUsOnAppBar = value;
        return this;
    }

    public FaqOptions showContactUsOnFaqScreens(boolean value) {
        contactUsOnFaqScreens = value;
        return this;
    }

    public FaqOptions showContactUsOnFaqNotHelpful(boolean value) {
        contactUsOnFaqNotHelpful = value;
        return this;
    }

    public FaqOptions filterByTags(List<String> tags, String title, FilterType type) {
        this.tags = new ArrayList<>(tags);
        filteredViewTitle = title;
        filterType = type;
        return this;
    }
}
