/*
 * Turns a BusinessCorporateProducts record into a fixed list of product codes when constructed,
 * then shows one titled card per code and reports taps through OnProductSelectedListener. The list
 * never changes after the constructor, so new eligibility needs a new adapter.
 */
package products;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.businesscorporate.BusinessCorporateProducts;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * One card per product the corporate account is eligible for: 1 fixed shifts, 2 dynamic shifts,
 * 3 on-demand (special) rides. A tap hands the product type to the listener.
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductViewHolder> {

    public interface OnProductSelectedListener {
        void onProductSelected(int productType);
    }

    private static final int FIXED_SHIFTS = 1;
    private static final int DYNAMIC_SHIFTS = 2;
    private static final int ON_DEMAND = 3;

    /**
     * Filled once, always in the order 1, 2, 3 for the flags that are set.
     */
    private final List<Integer> productTypes = new ArrayList<>();
    private final OnProductSelectedListener listener;

    public ProductsAdapter(BusinessCorporateProducts products, OnProductSelectedListener listener) {
        this.listener = listener;
        // Null products leave the list empty, so no cards show. If only dynamic and on-demand are
        // eligible, the list is [2, 3].
        if (products != null) {
            if (products.getFixedShiftsEligible()) productTypes.add(FIXED_SHIFTS);
            if (products.getDynamicShiftEligible()) productTypes.add(DYNAMIC_SHIFTS);
            if (products.getOnDemandEligible()) productTypes.add(ON_DEMAND);
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.business_products_card, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        int productType = productTypes.get(position);
        // Any code other than 1 or 2 is labelled "Special ride".
        holder.titleText.setText(productType == FIXED_SHIFTS ? "Fixed shifts"
                : productType == DYNAMIC_SHIFTS ? "Shift rides" : "Special ride");
        // Set on every bind because holders are reused across positions, and the lambda keeps this
        // position's code.
        holder.itemView.setOnClickListener(v -> {
            // With no listener, a tap does nothing.
            if (listener != null) listener.onProductSelected(productType);
        });
    }

    @Override
    public int getItemCount() {
        return productTypes.size();
    }

    static class ProductViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder rather than on each bind.
         */
        final TextView titleText;

        ProductViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(ViewIds.tv_title);
        }
    }
}
