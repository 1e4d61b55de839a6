package sections;

import com.draledor.londoncab.model.beans.lcprime.PrimeSectionItem;

import java.util.List;

/** The Prime plan sections list, under the name the subscription screen imports. */
public class SubscriptionSectionsAdapter extends adapters.SubscriptionSectionsAdapter {

    public SubscriptionSectionsAdapter(List<PrimeSectionItem> sections, boolean subscribed) {
        super(sections, subscribed);
    }
}
