package com.draledor.londoncab.ui.views.trip;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;

/**
 * Assigns DriverView's view fields directly, so they must stay non-private.
 */
public class DriverView_ViewBinding implements Unbinder {
  private DriverView target;

  public DriverView_ViewBinding(DriverView target, View source) {
    this.target = target;

    // The driver image is typed as CircleImageView from the hdodenhof library, so driver_img must
    // be that view.
    target.imageView_driver = Utils.findRequiredViewAsType(source, R.ViewIds.driver_img, "field 'imageView_driver'", CircleImageView.class);
    target.textView_name = Utils.findRequiredViewAsType(source, R.ViewIds.driver_name, "field 'textView_name'", TextView.class);
    target.textView_mobile = Utils.findRequiredViewAsType(source, R.ViewIds.driver_mobile, "field 'textView_mobile'", TextView.class);
    target.button_call = Utils.findRequiredViewAsType(source, R.ViewIds.call_btn, "field 'button_call'", Button.class);
    // button_share is bound to the id call_share. The names differ, so rename the field and the id
    // separately.
    target.button_share = Utils.findRequiredViewAsType(source, R.ViewIds.call_share, "field 'button_share'", Button.class);
  }

  @Override
  public void unbind() {
    DriverView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView_driver = null;
    target.textView_name = null;
    target.textView_mobile = null;
    target.button_call = null;
    target.button_share = null;
  }
}
