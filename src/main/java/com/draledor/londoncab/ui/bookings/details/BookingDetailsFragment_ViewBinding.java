/*
 * Wires the booking details fragment's view fields and message strings from its inflated layout,
 * and clears the view fields on unbind. The constructor needs the inflated layout, because every
 * lookup is required and throws if its id is absent or of another type. Strings are resolved once,
 * here, from the view's resources.
 */
package com.draledor.londoncab.ui.bookings.details;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;
import com.draledor.londoncab.ui.views.trip.DriverView;
import com.draledor.londoncab.ui.views.trip.LegsView;
import com.draledor.londoncab.ui.views.trip.TripDetailsView;

import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import butterknife.internal.Utils;

public class BookingDetailsFragment_ViewBinding implements Unbinder {

    private BookingDetailsFragment target;

    public BookingDetailsFragment_ViewBinding(BookingDetailsFragment target, View view) {
        this.target = target;

        // Field names do not always match their ids, so search by id when editing the layout. The
        // card keeps its name, but the date and time fields below use textView_date and
        // textView_time.
        target.cardView_content = Utils.findRequiredViewAsType(view, R.id.cardView_content, "field 'cardView_content'", CardView.class);
        target.textView_pickupDate = Utils.findRequiredViewAsType(view, R.id.textView_date, "field 'textView_pickupDate'", TextView.class);
        target.textView_pickupTime = Utils.findRequiredViewAsType(view, R.id.textView_time, "field 'textView_pickupTime'",TextView.class);
        target.button_editDateTime = Utils.findRequiredViewAsType(view, R.id.button_editDateTime, "field 'button_editDateTime'", Button.class);
        // Looked up without a type check, so any kind of view under this id is accepted.
        target.splitter_editDateTime = Utils.findRequiredView(view, R.id.splitter_editDateTime, "field 'splitter_editDateTime'");
        target.layout_feedback =Utils.findRequiredViewAsType(view, R.id.layout_feedback, "field 'layout_feedback'", ViewGroup.class);
        target.imageView_customerFeedback =Utils.findRequiredViewAsType(view, R.id.imageView_customerFeedback, "field 'imageView_customerFeedback'", ImageView.class);
        target.textView_customerFeedback = Utils.findRequiredViewAsType(view, R.id.textView_customerFeedback, "field 'textView_customerFeedback'", TextView.class);
        // legsView and tripDetailsView are custom trip views, so these ids must point at those
        // classes or their subclasses.
        target.legsView = Utils.findRequiredViewAsType(view, R.id.legsView, "field 'legsView'", LegsView.class);
        target.tripDetailsView = Utils.findRequiredViewAsType(view, R.id.tripDetailsView, "field 'tripDetailsView'", TripDetailsView.class);
        target.layout_extras = Utils.findRequiredViewAsType(view, R.id.layout_extras, "field 'layout_extras'", ViewGroup.class);
        // The vouchers layout reads the singular R.id.layout_voucher, and its text reads
        // R.id.textView_voucher.
        target.layout_vouchers = Utils.findRequiredViewAsType(view, R.id.layout_voucher, "field 'layout_vouchers'", ViewGroup.class);
        target.textView_voucherText = Utils.findRequiredViewAsType(view, R.id.textView_voucher, "field 'textView_voucherText'", TextView.class);
        // The comment layouts and texts map to the customerComments and customerRoundTripComments
        // ids. layout_RoundCommentsContainer has a separate id with the same name.
        target.layout_comments =Utils.findRequiredViewAsType(view, R.id.layout_customerComments, "field 'layout_comments'", ViewGroup.class);
        target.layout_RoundComments=Utils.findRequiredViewAsType(view, R.id.layout_customerRoundTripComments, "field 'layout_RoundComments'", ViewGroup.class);
        target.layout_RoundCommentsContainer = Utils.findRequiredViewAsType(view, R.id.layout_RoundCommentsContainer, "field 'layout_RoundCommentsContainer'", ViewGroup.class);
        target.textView_tripStatus_txt = Utils.findRequiredViewAsType(view, R.id.textView_tripStatus_txt, "field 'textView_tripStatus_txt'", TextView.class);
        target.textView_comments = Utils.findRequiredViewAsType(view, R.id.textView_customerComments, "field 'textView_comments'", TextView.class);
        target.textView_RoundComments = Utils.findRequiredViewAsType(view, R.id.textView_customerRoundTripComments, "field 'textView_RoundComments'", TextView.class);
        target.layout_setFeedback = Utils.findRequiredViewAsType(view, R.id.layout_setFeedback, "field 'layout_setFeedback'", ViewGroup.class);
        target.recyclerView_feedbackTypes = Utils.findRequiredViewAsType(view, R.id.recyclerView_feedbackTypes, "field 'recyclerView_feedbackTypes'", RecyclerView.class);
        // layout_driver binds to R.id.layout_driverInfo.
        target.layout_driver = Utils.findRequiredViewAsType(view, R.id.layout_driverInfo, "field 'layout_driver'", ViewGroup.class);
        target.driverView =  Utils.findRequiredViewAsType(view, R.id.driverView, "field 'driverView'", DriverView.class);
        // Button ids mostly follow the field names, but button_cancelBooking uses
        // R.id.btnCancelBooking and button_sendInvoice uses R.id.button_resendInvoice.
        target.button_confirm = Utils.findRequiredViewAsType(view, R.id.button_confirm, "field 'button_confirm'", FancyButton.class);
        target.layout_buttons = Utils.findRequiredViewAsType(view, R.id.layout_buttons, "field 'layout_buttons'", ViewGroup.class);
        target.button_bookAgain = Utils.findRequiredViewAsType(view, R.id.button_bookAgain, "field 'button_bookAgain'",FancyButton.class);
        target.button_cancelBooking= Utils.findRequiredViewAsType(view, R.id.btnCancelBooking, "field 'button_cancelBooking'", FancyButton.class);
        target.button_track =Utils.findRequiredViewAsType(view, R.id.button_track, "field 'button_track'", FancyButton.class);
        target.button_share = Utils.findRequiredViewAsType(view, R.id.button_share, "field 'button_share'", FancyButton.class);
        target.button_sendInvoice =Utils.findRequiredViewAsType(view, R.id.button_resendInvoice, "field 'button_sendInvoice'", FancyButton.class);
        // cb_isCompound is typed as AppCompatCheckBox, so the layout must use that class or a
        // subclass under this id.
        target.cb_isCompound = Utils.findRequiredViewAsType(view, R.id.cb_isCompound, "field 'cb_isCompound'",AppCompatCheckBox.class);

        // Strings come from the view's context, so they follow that context's configuration at
        // bind time. A later configuration change does not refresh them until a new binding is
        // made.
        Context context =view.getContext();
        Resources resources = context.getResources();

        target.checkConnectionText = resources.getString(R.string.check_connection);
        target.connectionErrorText = resources.getString(R.string.connection_error);
        target.generalErrorMessageText = resources.getString(R.string.general_error_message);
        target.flightDetailsUpdatedText = resources.getString(R.string.flight_details_updated);
        target.invoiceSentText = resources.getString(R.string.invoice_sent);
        target.addPromoCodeText = resources.getString(R.string.add_promo_code);
        // The pickup notes prompt is read from R.string.addAddressDetails, not from a key named
        // after its field.
        target.addCommentsPickupNotesText = resources.getString(R.string.addAddressDetails);
        target.addReturnAddressDetails = resources.getString(R.string.addReturnAddressDetails);
    }

    @Override
    public void unbind() {
        BookingDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later unbind throw above.
        this.target = null;

        // Every view field bound in the constructor is nulled here in the same order, so a new
        // binding must be added to both lists. The string fields keep their values after unbind.
        target.cardView_content = null;
        target.textView_pickupDate = null;
        target.textView_pickupTime = null;
        target.button_editDateTime = null;
        target.splitter_editDateTime = null;
        target.layout_feedback = null;
        target.imageView_customerFeedback = null;
        target.textView_customerFeedback = null;
        target.legsView = null;
        target.tripDetailsView = null;
        target.layout_extras = null;
        target.layout_vouchers = null;
        target.textView_voucherText = null;
        target.layout_comments = null;
        target.layout_RoundComments = null;
        target.layout_RoundCommentsContainer = null;
        target.textView_tripStatus_txt =null;
        target.textView_comments = null;
        target.textView_RoundComments = null;
        target.layout_setFeedback = null;
        target.recyclerView_feedbackTypes = null;
        target.layout_driver = null;
        target.driverView = null;
        target.button_confirm = null;
        target.layout_buttons = null;
        target.button_bookAgain = null;
        target.button_cancelBooking = null;
        target.button_track = null;
        target.button_share = null;
        target.button_sendInvoice = null;
        target.cb_isCompound = null;
    }
}
