/*
 * Shows a row of car types as fixed-size cells and tracks which one is selected. The selection
 * starts at the first available car type. initListener then reports that car type to the listener.
 * Later taps on available cells move the selection, report it, and rebind every cell so that only
 * the selected cell gets the highlighted background. Taps on unavailable cells leave the selection
 * alone, log an analytics event and show the car type's availability message, while
 * setSelectedPosition moves the highlight without calling the listener.
 */
package com.draledor.londoncab.ui.chooselocations.triptypes;

import app.integration.AnalyticsTracker;
import app.integration.ColorHelper;
import app.integration.CommonUtils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.booking.cartypes.CarType;
import com.squareup.picasso.Picasso;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

public class CarTypeAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Raw list whose elements are cast to CarType on every read; the adapter keeps the reference
     * it was given, so it shows whatever that list holds.
     */
    private List carTypes;
    private OnCarTypeSelectedListener listener;
    /**
     * Index into carTypes of the highlighted cell; getSelectedCarType reads it directly, so it
     * needs to be a valid index whenever that method is called.
     */
    private int selectedPosition = 0;

    CarTypeAdapter(Context context, List carTypes) {
        this.carTypes = carTypes;
        this.context = context;
        selectedPosition = findFirstAvailablePosition();
    }

    /**
     * Must be called after construction for the first selection to be reported: it stores the
     * listener and, when some car type is available, calls it at once with the first one. Nothing
     * is reported for an empty list or when no car type is available.
     */
    void initListener(OnCarTypeSelectedListener listener) {
        this.listener = listener;
        if (carTypes.size() > 0) {
            CarType firstAvailable = findFirstAvailableCarType();
            if (firstAvailable != null) {
                listener.onCarTypeSelected(firstAvailable);
            }
        }
    }

    /**
     * Counts unavailable entries until the first available one. For [unavailable, available,
     * available] it returns 1; with no available entry it returns the list size, and for a null or
     * empty list it returns 0.
     */
    private int findFirstAvailablePosition() {
        int position = 0;
        if (carTypes != null && carTypes.size() > 0) {
            for (Object o : this.carTypes) {
                if (((CarType) o).isAvailable()) {
                    break;
                }
                position++;
            }
        }
        return position;
    }

    /**
     * Returns the first available car type, or null if there is none, and also moves
     * selectedPosition to that car type's index, so the highlight matches the car type that
     * initListener reports.
     */
    private CarType findFirstAvailableCarType() {
        CarType firstAvailable = null;
        if (carTypes != null && carTypes.size() > 0) {
            int position = 0;
            for (Object o : carTypes) {
                if (((CarType) o).isAvailable()) {
                    firstAvailable = (CarType) o;
                    selectedPosition = position;
                    break;
                }
                position ++;
            }
        }
        return firstAvailable;
    }

    @Override
    public int getItemCount() {
        return carTypes.size();
    }

    CarType getSelectedCarType() {
        return (CarType) carTypes.get(selectedPosition);
    }

    public void bindCarType(CarTypeViewHolder viewHolder, int position) {
        // The tag records which position this recycled view currently shows.
        viewHolder.itemView.setTag(position);
        CarType carType = (CarType) carTypes.get(position);
        viewHolder.bind(carType);
        if (selectedPosition == position) {
            viewHolder.highlight();
        } else {
            viewHolder.unhighlight();
        }
        // The lambda captures this bind's position and car type, and each rebind replaces the
        // listener, so a recycled view reports the position it was last bound to.
        viewHolder.itemView.setOnClickListener(view -> onCarTypeClicked(carType, position, view));
    }

    /**
     * Only available car types can be selected; notifyDataSetChanged rebinds every visible cell,
     * which clears the previous highlight as well as drawing the new one.
     */
    private void onCarTypeClicked(CarType carType, int position, View view) {
        if (carType.isAvailable()) {
            selectedPosition = position;
            listener.onCarTypeSelected(carType);
            notifyDataSetChanged();
        } else {
            logUnavailable(carType.getName());
            CommonUtils.showAlert(context, null, carType.getAvailabilityMessage());
        }
    }

    /**
     * "" + name turns a null name into the text "null". Any exception from building or sending the
     * event is only logged at debug level, so it does not reach the click handler.
     */
    private void logUnavailable(String name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(AnalyticsTracker.EventParams.CAR_TYPE, "" + name);
            AnalyticsTracker.trackEvent("cartype_not_available", bundle);

        } catch (Exception e) {
            Log.d("", "" + e.getMessage());
        }
        
    }

    @Override
    public CarTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false gives the inflated cell its parent's layout
        // params without adding it; the RecyclerView attaches it later.
        View layout = inflater.inflate(LayoutResources.cell_car_type, parent, false);

        return new CarTypeViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CarTypeViewHolder carTypeViewHolder = (CarTypeViewHolder) viewHolder;
        bindCarType(carTypeViewHolder, position);
    }

    /**
     * Moves the highlight without calling the listener, so the caller has to show the matching car
     * type itself.
     */
    void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    interface OnCarTypeSelectedListener {
        void onCarTypeSelected(CarType carType);
    }

    /**
     * Cell view holder
     */
    class CarTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView imageView;
        private ImageView logoView;
        private TextView estimatedTimeView;
        private View contentView;

        CarTypeViewHolder(View layout) {
            super(layout);
            contentView = layout.findViewById(ViewIds.car_type_content);
            logoView = layout.findViewById(ViewIds.ride_type_logo);
            imageView = layout.findViewById(ViewIds.ride_type_image);
            nameView = layout.findViewById(ViewIds.carType_textView);
            estimatedTimeView = layout.findViewById(ViewIds.tv_estimated_time);

            // Cell size is the screen width minus 60, halved and used as a dp width, with a height
            // 10 less. A screen width of 420 gives 180 by 170 dp, which becomes 360 by 340 pixels
            // at a density of 2. The fresh ConstraintLayout.LayoutParams replace whatever the
            // inflater assigned.
            int padding = 60;
            int screenWidth = ColorHelper.getScreenWidth(context);
            int widthDp = (screenWidth - padding) / 2;
            int heightDp = widthDp - 10;

            int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, context.getResources().getDisplayMetrics());
            int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, context.getResources().getDisplayMetrics());

            layout.setLayoutParams(new ConstraintLayout.LayoutParams(widthPx, heightPx));


        }

        void bind(CarType carType) {
            Picasso.get().load(carType.getLogo()).placeholder(DrawableIds.logo_holder).into(logoView);
            Picasso.get().load(carType.getImage()).placeholder(DrawableIds.car_holder).into(imageView);
            // Text and visibility are always set because a recycled holder may still show the
            // previous car type's values; a null short name clears the label.
            if (carType.getShortName() != null){
                nameView.setText(carType.getShortName());
            } else {
                nameView.setText("");
            }

            // The estimate line is hidden first and shown only for a non-null, non-empty message.
            estimatedTimeView.setVisibility(View.GONE);
            if(carType.getNearestAvailableDriversMessage() != null && !carType.getNearestAvailableDriversMessage().isEmpty()) {
                estimatedTimeView.setVisibility(View.VISIBLE);
                estimatedTimeView.setText(carType.getNearestAvailableDriversMessage());
            }
        }

        void highlight() {
            contentView.setBackgroundResource(DrawableIds.rounded_layout_with_yellow_border);
        }

        void unhighlight() {
            contentView.setBackgroundResource(DrawableIds.rounded_layout_white);
        }
    }
}
