/*
 * Binds a TripDetailsView to its layout in two stages. The constructor first resolves twenty-six
 * views by id from R.ViewIds into the target's fields: row layouts for repeats, trip type,
 * payment, status, driver and comments, the TextViews and icons inside them, fare texts, a
 * splitter and a status container. It then loads five strings from resources into the target.
 * unbind nulls only the view fields; the strings stay set on the target. unbind may run once.
 */
package com.draledor.londoncab.ui.views.trip;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class TripDetailsView_ViewBinding implements Unbinder {
  private TripDetailsView target;

  /**
   * Every lookup below throws if its id is missing or has the wrong type, so the layout must
   * contain all twenty-six ids.
   */
  public TripDetailsView_ViewBinding(TripDetailsView target, View source) {
    this.target = target;

    target.layout_repeats = Utils.findRequiredViewAsType(source, R.ViewIds.layout_repeats, "field 'layout_repeats'", ViewGroup.class);
    target.textView_repeats = Utils.findRequiredViewAsType(source, R.ViewIds.textView_repeats, "field 'textView_repeats'", TextView.class);
    target.layout_tripType = Utils.findRequiredViewAsType(source, R.ViewIds.layout_tripType, "field 'layout_tripType'", ViewGroup.class);
    target.textView_tripTypeIcon = Utils.findRequiredViewAsType(source, R.ViewIds.textView_tripTypeIcon, "field 'textView_tripTypeIcon'", TextView.class);
    target.textView_tripTypeArrow = Utils.findRequiredViewAsType(source, R.ViewIds.textView_tripTypeArrow, "field 'textView_tripTypeArrow'", TextView.class);
    target.textView_tripType = Utils.findRequiredViewAsType(source, R.ViewIds.textView_tripType, "field 'textView_tripType'", TextView.class);
    target.layout_paymentMethod = Utils.findRequiredViewAsType(source, R.ViewIds.layout_paymentMethod, "field 'layout_paymentMethod'", ViewGroup.class);
    target.textView_paymentMethodIcon = Utils.findRequiredViewAsType(source, R.ViewIds.textView_paymentMethodIcon, "field 'textView_paymentMethodIcon'", TextView.class);
    target.textView_paymentMethodArrow = Utils.findRequiredViewAsType(source, R.ViewIds.textView_paymentMethodArrow, "field 'textView_paymentMethodArrow'", TextView.class);
    target.textView_paymentMethod = Utils.findRequiredViewAsType(source, R.ViewIds.textView_paymentMethod, "field 'textView_paymentMethod'", TextView.class);
    target.textView_tripFareTitle = Utils.findRequiredViewAsType(source, R.ViewIds.textView_tripFareTitle, "field 'textView_tripFareTitle'", TextView.class);
    // textView_fees is read from textView_tripFare, whose name differs from the field.
    target.textView_fees = Utils.findRequiredViewAsType(source, R.ViewIds.textView_tripFare, "field 'textView_fees'", TextView.class);
    target.layout_status_id = Utils.findRequiredViewAsType(source, R.ViewIds.layout_status_id, "field 'layout_status_id'", ViewGroup.class);
    target.textView_tripStatus = Utils.findRequiredViewAsType(source, R.ViewIds.textView_tripStatus, "field 'textView_tripStatus'", TextView.class);
    target.textView_tripId = Utils.findRequiredViewAsType(source, R.ViewIds.textView_tripId, "field 'textView_tripId'", TextView.class);
    target.layout_driver = Utils.findRequiredViewAsType(source, R.ViewIds.layout_driver, "field 'layout_driver'", ViewGroup.class);
    target.textView_driver = Utils.findRequiredViewAsType(source, R.ViewIds.textView_driver, "field 'textView_driver'", TextView.class);
    target.layout_comments = Utils.findRequiredViewAsType(source, R.ViewIds.layout_comments, "field 'layout_comments'", ViewGroup.class);
    target.button_editComments = Utils.findRequiredViewAsType(source, R.ViewIds.button_editComments, "field 'button_editComments'", Button.class);
    // imageview_tripStatusIcon is typed ImageView, so the view with this id must be an ImageView
    // or a subclass of it.
    target.imageview_tripStatusIcon = Utils.findRequiredViewAsType(source, R.ViewIds.imageview_tripStatusIcon, "field 'imageview_tripStatusIcon'", ImageView.class);
    target.textView_comments = Utils.findRequiredViewAsType(source, R.ViewIds.textView_comments, "field 'textView_comments'", TextView.class);
    // tripStatusSplitter goes through findRequiredView with no type argument, so any View with
    // this id is accepted.
    target.tripStatusSplitter = Utils.findRequiredView(source, R.ViewIds.tripStatusSplitter, "field 'tripStatusSplitter'");
    // content_tripStatus must be a RelativeLayout exactly or a subclass. A different container
    // with this id throws, unlike the fields typed as ViewGroup.
    target.content_tripStatus = Utils.findRequiredViewAsType(source, R.ViewIds.content_tripStatus, "field 'content_tripStatus'", RelativeLayout.class);
    target.textView_carType = Utils.findRequiredViewAsType(source, R.ViewIds.textView_carType, "field 'textView_carType'", TextView.class);
    target.textView_tripFare_beforeDiscount = Utils.findRequiredViewAsType(source, R.ViewIds.textView_tripFare_beforeDiscount, "field 'textView_tripFare_beforeDiscount'", TextView.class);
    target.rl_tripFare_beforeDiscount = Utils.findRequiredViewAsType(source, R.ViewIds.rl_tripFare_beforeDiscount, "field 'rl_tripFare_beforeDiscount'", ViewGroup.class);
    // Strings are resolved through the context of source. They are read once at bind time, so a
    // later configuration change does not update them on this target.
    Resources res = source.getContext().getResources();
    target.repeatedText = res.getString(R.string.repeated_x_times);
    target.tripTypeText = res.getString(R.string.trip_type);
    target.paymentText = res.getString(R.string.payment);
    target.multiLegText = res.getString(R.string.multi_leg);
    // addCommentText is loaded from the addAddressDetails string, not from a string named after
    // comments.
    target.addCommentText = res.getString(R.string.addAddressDetails);
  }

  @Override
  public void unbind() {
    TripDetailsView target = this.target;
    // Nulling this.target before the fields makes any second unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_repeats = null;
    target.textView_repeats = null;
    target.layout_tripType = null;
    target.textView_tripTypeIcon = null;
    target.textView_tripTypeArrow = null;
    target.textView_tripType = null;
    target.layout_paymentMethod = null;
    target.textView_paymentMethodIcon = null;
    target.textView_paymentMethodArrow = null;
    target.textView_paymentMethod = null;
    target.textView_tripFareTitle = null;
    target.textView_fees = null;
    target.layout_status_id = null;
    target.textView_tripStatus = null;
    target.textView_tripId = null;
    target.layout_driver = null;
    target.textView_driver = null;
    target.layout_comments = null;
    target.button_editComments = null;
    target.imageview_tripStatusIcon = null;
    target.textView_comments = null;
    target.tripStatusSplitter = null;
    target.content_tripStatus = null;
    target.textView_carType = null;
    target.textView_tripFare_beforeDiscount = null;
    // repeatedText, tripTypeText, paymentText, multiLegText and addCommentText are not reset here
    // and keep the values loaded in the constructor.
    target.rl_tripFare_beforeDiscount = null;
  }
}
