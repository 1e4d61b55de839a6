/*
 * RecyclerView adapter that shows one card per GounaPackageModel in the given list.
 * onCreateViewHolder inflates the card into a PackageViewHolder, and onBindViewHolder hands it to
 * bindItem. bindItem sets the title and short description and wires the details view to
 * openPackageDetails. That method picks the target activity by whether the model has a timeline
 * and sends the model as the package_details extra.
 */
package ui.gouna;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import com.draledor.londoncab.model.beans.gouna_ff.GounaPackageModel;
import com.draledor.londoncab.ui.gouna_ff.airport_door_to_door.d2d_details.AirportDoorToDoorPackageActivity;
import com.draledor.londoncab.ui.gouna_ff.discounted_rides.DiscountedRidesPackageActivity;

import java.util.ArrayList;

public class PackageAdapter extends RecyclerView.Adapter {
    /**
     * Holds GounaPackageModel items and is shared with the caller rather than copied; if it is
     * null, getItemCount reports zero rows.
     */
    ArrayList packages;

    public PackageAdapter(ArrayList packages) {
        this.packages = packages;
    }

    private static void openPackageDetails(GounaPackageModel packageModel, View view) {
        // The door-to-door package is the one with a trip timeline.
        Intent intent = new Intent(view.getContext(), packageModel.getTimeline() != null
                ? AirportDoorToDoorPackageActivity.class : DiscountedRidesPackageActivity.class);
        // The model is passed by value inside the Intent, so it has to be a type that one of the
        // putExtra overloads accepts.
        intent.putExtra("package_details", packageModel);
        view.getContext().startActivity(intent);
    }

    public void bindItem(PackageViewHolder holder, int position) {
        GounaPackageModel gounaPackageModel = (GounaPackageModel) this.packages.get(position);
        holder.titleView.setText(gounaPackageModel.getName());
        holder.descriptionView.setText(gounaPackageModel.getShortDescription());
        // The lambda captures this row's model, so a recycled holder gets a new listener on each
        // bind instead of keeping the old item.
        holder.detailsView.setOnClickListener(view -> openPackageDetails(gounaPackageModel, view));
    }

    @Override
    public int getItemCount() {
        ArrayList arrayList = this.packages;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    @Override
    public PackageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutResources.gouna_package_item_card, viewGroup, false);
        return new PackageViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only PackageViewHolder instances.
        bindItem((PackageViewHolder) viewHolder, i);
    }

    static class PackageViewHolder extends RecyclerView.ViewHolder {
        TextView detailsView;
        TextView descriptionView;
        View spacerView;
        TextView titleView;

        public PackageViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(ViewIds.tv_title);
            this.descriptionView = (TextView) view.findViewById(ViewIds.tv_desc);
            this.detailsView = (TextView) view.findViewById(ViewIds.tv_viewDetails);
            this.spacerView = view.findViewById(ViewIds.spacer_view);
        }
    }
}
