/*
 * Adapts a list of trips to RecyclerView cells showing the pickup date and time, status, price and
 * the two leg addresses. The list is held by reference, so the owner changes it and then notifies.
 * Each bind stores the item's position as the cell's tag, and the adapter itself listens for
 * clicks on every cell: it reads the tag back and passes the position to the TripClickListener
 * given at construction.
 */
package com.draledor.londoncab.ui.bookings.list;

import app.integration.ColorHelper;
import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;
import dateformat.DateFormatFactory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.places.Leg;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class TripAdapter extends RecyclerView.Adapter<TripAdapter.TripViewHolder> implements View.OnClickListener {

	public static interface TripClickListener {
		/**
		 * Called with the position of the clicked trip.
		 */
		public void onTripClick(int position);

	}

	private TripClickListener clickListener;
	private List trips;

	/**
	 * The tag is rewritten on every bind, so a recycled cell reports the position of the trip it
	 * now shows.
	 */
	public void bindItem(TripViewHolder viewHolder, int position) {
		viewHolder.itemView.setTag(position);
		viewHolder.bind(viewHolder, (Trip) trips.get(position));

	}

	public TripAdapter(List trips, TripClickListener clickListener) {
		this.trips = trips;
		this.clickListener = clickListener;
	}

	@Override
	public TripViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		LayoutInflater layout = LayoutInflater.from(parent.getContext());
		View view = layout.inflate(LayoutResources.cell_trip, parent, false);
		TripViewHolder holder = new TripViewHolder(view);
		return holder;
	}

	@Override
	public int getItemCount() {
		return trips.size();
	}

	@Override
	public void onBindViewHolder(TripViewHolder holder, int position) {
		bindItem(holder, position);
	}

	public class TripViewHolder extends RecyclerView.ViewHolder {

		ImageView pickupIcon;
		ImageView dropoffIcon;
		TextView ticketNumberText;
		TextView dateText;
		TextView timeText;
		TextView priceText;
		TextView pickupAddressText;
		TextView dropoffAddressText;

		/**
		 * Looks up the views of the cell and makes the whole cell clickable.
		 *
		 * @param layout
		 */
		public TripViewHolder(View layout) {
			super(layout);
			pickupIcon = (ImageView) layout.findViewById(ViewIds.imageView_pickupIcon);
			dropoffIcon = (ImageView) layout.findViewById(ViewIds.imageView_dropoffIcon);
			ticketNumberText = (TextView) layout.findViewById(ViewIds.my_rides__ticket_num);
			dateText = (TextView) layout.findViewById(ViewIds.my_rides_date);
			timeText = (TextView) layout.findViewById(ViewIds.my_rides_time);
			priceText = (TextView) layout.findViewById(ViewIds.my_rides_price);
			pickupAddressText = (TextView) layout.findViewById(ViewIds.textView_pickupAddress);
			dropoffAddressText = (TextView) layout.findViewById(ViewIds.textView_dropoffAddress);
			// Clicks on the whole cell go to the adapter's onClick, which relies on the tag set in
			// bindItem.
			layout.setOnClickListener(TripAdapter.this);
		}

		/**
		 * Binds a model to the items inside a view holder.
		 *
		 * @param viewHolder
		 * @param trip
		 */
		void bind(TripViewHolder viewHolder, Trip trip) {
			viewHolder.populate(trip);
		}

		private void populate(Trip trip) {
			Context context = itemView.getContext();
			ColorHelper.tintDrawable(context, pickupIcon.getDrawable(), ColorResources.pickup);
			ColorHelper.tintDrawable(context, dropoffIcon.getDrawable(), ColorResources.dropoff);
			DateTime dateTime = trip.getPickUpDatetime();
			// The date shows the full month name, a two-digit day and the year; the time shows a
			// 12-hour clock with an AM/PM marker.
			DateTimeFormatter dateformat = DateFormatFactory.forPattern("MMMM dd yyyy");
			DateTimeFormatter timeFormat = DateFormatFactory.forPattern("hh:mm a");
			String time = timeFormat.print(dateTime);
			String date = dateformat.print(dateTime);

			dateText.setText(date);
			timeText.setText(time);
			// The status name is shown in the view that carries the ticket-number id.
			ticketNumberText.setText(String.valueOf(trip.getTripStatus().getName()));
			priceText.setText(String.valueOf(trip.getTotalPrice()));
			List<Leg> legs = trip.getLegs();
			// Leg 0 is the pickup and leg 1 the drop-off, so a trip needs at least two legs or get
			// throws.
			Leg start = legs.get(0);
			Leg end = legs.get(1);
			String arealocalized;
			String code;
			// A missing area leaves an empty suffix, so an address "A" with no area shows as "A -
			// ".
			if (start.getArea() != null) {
				code = start.getArea().getName();
			} else {
				code = "";
			}
			arealocalized = code;
			String areaLocalized;
			if (end.getArea() != null) {
				code = end.getArea().getName();
			} else {
				code = "";
			}
			areaLocalized = code;
			pickupAddressText.setText(start.getAddress() + " - " + arealocalized);
			dropoffAddressText.setText(end.getAddress() + " - " + areaLocalized);

		}

	}

	@Override
	public void onClick(View view) {
		// The tag is the Integer set in bindItem, unboxed here.
		int position = (int) view.getTag();
		clickListener.onTripClick(position);
	}
}
