/*
 * Shows trip types as a list of selectable rows and reports the chosen one to a listener. The
 * adapter keeps one selected position, starting at 0, and each bind styles a row as selected or
 * unselected by comparing its position with that value. A row click updates the position, notifies
 * the listener and redraws every row, so only one row looks selected. Attaching a listener reports
 * the first item straight away, which matches the default selection.
 */
package com.draledor.londoncab.ui.chooselocations.triptypes;

import app.integration.ColorHelper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import com.draledor.londoncab.model.beans.booking.cartypes.TripTypeForCarType;
import com.draledor.londoncab.util.NoPaddingTextView;

import java.util.List;

public class RideTypeAdapter extends RecyclerView.Adapter
{
	/**
	 * Receives the trip type each time the selection changes, and once more when the listener is
	 * attached.
	 */
	public interface RideTypeListener
	{
		void onTripTypeSelected(TripTypeForCarType tripType);
	}

	/**
	 * Non-static so its styling methods can reach the adapter's context and the two typefaces
	 * loaded once in the constructor.
	 */
	class RideTypeViewHolder extends RecyclerView.ViewHolder
	{
		private View contentView;
		private NoPaddingTextView nameText;
		private NoPaddingTextView descText;

		RideTypeViewHolder(View itemView)
		{
			super(itemView);
			contentView = itemView.findViewById(ViewIds.ride_type_content);
			nameText = itemView.findViewById(ViewIds.ride_type_name_txt);
			descText = itemView.findViewById(ViewIds.ride_type_desc_txt);
		}

		/**
		 * A null or whitespace-only description hides the second line, so the row shrinks to the
		 * name alone; the text is set in both cases.
		 */
		void bind(TripTypeForCarType tripType)
		{
			nameText.setText(tripType.getName());
			if (tripType.getDescription() == null || tripType.getDescription().trim().isEmpty())
			{
				descText.setVisibility(View.GONE);
			}
			else
			{
				descText.setVisibility(View.VISIBLE);
			}
			descText.setText(tripType.getDescription());
		}

		/**
		 * Selection is shown only by the medium weight and the yellow-bordered background; the
		 * text color is the same in both states.
		 */
		void showSelected()
		{
			nameText.setTextColor(ColorHelper.getColor(context,ColorResources.black));
			descText.setTextColor(ColorHelper.getColor(context,ColorResources.black));
			nameText.setTypeface(mediumTypeface);
			descText.setTypeface(mediumTypeface);

			contentView.setBackgroundResource(DrawableIds.rounded_layout_with_yellow_border);
		}

		void showUnselected()
		{
			nameText.setTextColor(ColorHelper.getColor(context,ColorResources.black));
			descText.setTextColor(ColorHelper.getColor(context,ColorResources.black));
			nameText.setTypeface(lightTypeface);
			descText.setTypeface(lightTypeface);

			contentView.setBackgroundResource(DrawableIds.rounded_layout_white);
		}
	}

	private Context context;
	private List items;
	private Typeface lightTypeface;
	private Typeface mediumTypeface;
	/**
	 * Starts at 0, so the first item is drawn as selected before any click.
	 */
	private int selectedPosition;
	private RideTypeListener listener;

	/**
	 * Typefaces are read from assets once here rather than on every bind.
	 */
	RideTypeAdapter(Context context, List items)
	{
		this.items = items;
		this.context = context;

		lightTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Poppins_Light.ttf");
		mediumTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Poppins_Medium.ttf");
	}

	/**
	 * notifyDataSetChanged rebinds all rows, and that rebind is what clears the highlight on the
	 * previously selected row.
	 */
	private void onItemClick(int position, View view)
	{
		selectedPosition = position;
		if (listener != null)
		{
			listener.onTripTypeSelected((TripTypeForCarType) items.get(position));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount()
	{
		return (items != null) ? items.size() : 0;
	}

	/**
	 * Reports item 0 at once, so the caller starts with the same trip type the adapter shows as
	 * selected; a null or empty list reports nothing.
	 */
	void setListener(RideTypeListener listener)
	{
		this.listener = listener;
		if((items != null) && items.size() > 0){
			listener.onTripTypeSelected((TripTypeForCarType)items.get(0));
		}
	}

	/**
	 * Needs a non-empty list, because the position stays at 0 even when there are no items.
	 */
	TripTypeForCarType getSelectedTrip()
	{
		return (TripTypeForCarType) items.get(selectedPosition);
	}

	public void bindItem(RideTypeViewHolder holder, int position)
	{
		holder.itemView.setTag(position);
		holder.bind((TripTypeForCarType) items.get(position));

		if (position == selectedPosition)
		{
			holder.showSelected();
		}
		else
		{
			holder.showUnselected();
		}

		// The lambda captures this bind's position, so a recycled row reports the position it was
		// last bound to.
		holder.itemView.setOnClickListener(view -> RideTypeAdapter.this.onItemClick(position,view));
	}

	@Override
	public RideTypeAdapter.RideTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(LayoutResources.cell_ride_type, parent, false);
		return new RideTypeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindItem((RideTypeViewHolder)holder,position);
	}
}
