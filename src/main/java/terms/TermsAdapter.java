/*
 * Adapts a plain list of strings to rows of discount_ride_term_item, one text line per entry.
 */
package terms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

/** The terms and conditions of a festival package, one line each. */
public class TermsAdapter extends RecyclerView.Adapter<TermsAdapter.TermViewHolder> {

    /**
     * May be null, which getItemCount reports as zero rows, so onBindViewHolder never indexes into
     * it.
     */
    private final List<String> terms;

    public TermsAdapter(List<String> terms) {
        this.terms = terms;
    }

    @Override
    public TermViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TermViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.discount_ride_term_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TermViewHolder holder, int position) {
        // Each string is shown as it is, with no numbering or formatting added.
        holder.text.setText(terms.get(position));
    }

    @Override
    public int getItemCount() {
        return terms != null ? terms.size() : 0;
    }

    static class TermViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TermViewHolder(View view) {
            super(view);
            // The row layout must hold a TextView with the id tv_terms.
            text = view.findViewById(ViewIds.tv_terms);
        }
    }
}
