/*
 * Shows a list of trips in a RecyclerView, inflating one cell_trip row per trip. Each row shows
 * the pickup date and time, the trip status name, the total price and the pickup and drop-off
 * addresses. onBindViewHolder stores each row's position in its view tag. The single adapter-wide
 * onClick reads that tag back to tell the TripClickListener which trip was tapped. The trip list
 * is held by reference, so its contents at bind time decide what each row shows.
 */
package com.draledor.londoncab.ui.bookings.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.places.Leg;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

import common.ImageLoader;

public class BookingListAdapter
        extends RecyclerView.Adapter<BookingListAdapter.ViewHolder>
        implements View.OnClickListener {


    /**
     * Kept as the caller's list; getItemCount and onBindViewHolder read it directly.
     */
    private List<Trip> trips;
    /**
     * Receives tapped row positions; onClick calls it without checking for null, so one must be
     * supplied.
     */
    private TripClickListener listener;


    public BookingListAdapter(List<Trip> trips, TripClickListener listener) {
        this.trips = trips;
        this.listener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imageView_pickupIcon)
        ImageView imageView_pickupIcon;
        @BindView(R.id.imageView_dropoffIcon)
        ImageView imageView_dropoffIcon;
        @BindView(R.id.my_rides__ticket_num)
        TextView ticketNum;
        @BindView(R.id.my_rides_date)
        TextView date;
        @BindView(R.id.my_rides_time)
        TextView time;
        @BindView(R.id.my_rides_price)
        TextView price;
        @BindView(R.id.textView_pickupAddress)
        TextView textView_pickupAddress;
        @BindView(R.id.textView_dropoffAddress)
        TextView textView_dropoffAddress;

        /**
         * ButterKnife.bind fills the annotated fields. Every row shares the adapter as its click
         * listener, so rows are told apart only by the tag set in onBindViewHolder.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(BookingListAdapter.this);
        }

        private void bindTrip(Trip trip) {

            Context context = itemView.getContext();
            // Both icons are tinted again on every bind, with the pickup and drop-off colours.
            ImageLoader.tintDrawable(context, imageView_pickupIcon.getDrawable(), R.color.pickup);
            ImageLoader.tintDrawable(context, imageView_dropoffIcon.getDrawable(), R.color.dropoff);

            DateTime dateTime = trip.getPickUpDatetime();
            // Date and time are both printed from the same pickup DateTime, each with its own
            // pattern.
            DateTimeFormatter formatterDate = af.a_2.b("MMMM dd yyyy");
            DateTimeFormatter formatterTime = af.a_2.b("hh:mm a");
            date.setText(formatterDate.print(dateTime));
            time.setText(formatterTime.print(dateTime));
            // The ticketNum view receives the trip status name, not a ticket number.
            ticketNum.setText(String.valueOf(trip.getTripStatus().getName()));
            price.setText(String.valueOf(trip.getTotalPrice()));

            // The first leg is the pickup, the second the drop-off
            List<Leg> legs = trip.getLegs();
            // A trip with fewer than two legs makes get throw IndexOutOfBoundsException.
            Leg pickupLeg = legs.get(0);
            Leg dropoffLeg = legs.get(1);
            // A leg with no area gets an empty name, so its address line ends with a bare dash.
            String pickupArea = pickupLeg.getArea() != null ? pickupLeg.getArea().getName() : "";
            String dropoffArea = dropoffLeg.getArea() != null ? dropoffLeg.getArea().getName() : "";
            textView_pickupAddress.setText(pickupLeg.getAddress() + " - " + pickupArea);
            textView_dropoffAddress.setText(dropoffLeg.getAddress() + " - " + dropoffArea);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View root = inflater.inflate(R.layout.cell_trip, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This tag is what onClick reads back to report the tapped position.
        holder.itemView.setTag(position);
        holder.bindTrip(trips.get(position));
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer position stored in the tag at bind time.
        int position = (int) v.getTag();
        listener.onTripClick(position);
    }


    //----------------------------------------------------------------------------------------------
    //region ## Callback Interfaces ##
    //----------------------------------------------------------------------------------------------

    public interface TripClickListener {
        void onTripClick(int position);
    }

    //endregion
}
