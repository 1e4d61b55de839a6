/*
 * Shows place categories as rows of names and passes a tapped category to an optional listener.
 * The list given to the constructor is kept as is and read on every bind and count, so later
 * changes to it only show once the adapter is notified. The listener can be set or replaced at any
 * time, because each click reads the field when it fires rather than when the row was bound.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.places.LandmarkType;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

/**
 * Lists place categories by name; a tap hands the category to the listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public interface OnCategorySelectedListener {
        void onCategorySelected(LandmarkType type);
    }

    private final List<LandmarkType> categories;
    /**
     * Null until setOnCategorySelectedListener is called; taps made before then do nothing.
     */
    private OnCategorySelectedListener listener;

    public CategoryAdapter(List<LandmarkType> categories) {
        this.categories = categories;
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.cell_gouna_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // The row's category is read from the list at bind time and captured by the click lambda
        // below, so a recycled row reports the category it was last bound to.
        LandmarkType type = categories.get(position);
        holder.nameText.setText(type.getName());
        holder.itemView.setOnClickListener(v -> {
            // The null check is made at click time, so a listener set after the rows were bound
            // still receives taps.
            if (listener != null) listener.onCategorySelected(type);
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        CategoryViewHolder(View itemView) {
            super(itemView);
            // The name view is looked up once per holder, not once per bind.
            nameText = itemView.findViewById(ViewIds.tv_category_name);
        }
    }
}
