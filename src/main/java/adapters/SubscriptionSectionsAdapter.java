/*
 * Binds a list of Prime plan sections to rows that show each section's name. One flag, fixed at
 * construction, shows or hides the icon on every row at once. The one-argument constructor leaves
 * the flag false, so all icons are hidden. A null list is accepted and gives an empty list,
 * because getItemCount then returns 0 and no row is ever bound.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.lcprime.PrimeSectionItem;

import java.util.List;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

/**
 * The sections (benefits) of a Prime plan, one row each. For a customer's own plan (subscribed) each
 * row also shows its included mark.
 */
public class SubscriptionSectionsAdapter extends RecyclerView.Adapter<SubscriptionSectionsAdapter.SectionViewHolder> {

    private final List<PrimeSectionItem> sections;
    /**
     * Applies to every row alike; showing the icons for a different plan state needs a new
     * adapter.
     */
    private final boolean subscribed;

    public SubscriptionSectionsAdapter(List<PrimeSectionItem> sections) {
        this(sections, false);
    }

    public SubscriptionSectionsAdapter(List<PrimeSectionItem> sections, boolean subscribed) {
        this.sections = sections;
        this.subscribed = subscribed;
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.prime_plan_section, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        holder.title.setText(sections.get(position).getName());
        // GONE rather than INVISIBLE, so rows without the icon keep no empty space for it.
        holder.icon.setVisibility(subscribed ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // The null check lets a plan with no section list show as an empty list instead of
        // failing.
        return sections != null ? sections.size() : 0;
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View icon;

        SectionViewHolder(View view) {
            super(view);
            title = view.findViewById(ViewIds.tv_section_title);
            icon = view.findViewById(ViewIds.iv_section_content);
        }
    }
}
