/*
 * Binds a DriverView to its layout. The constructor stores the driver photo, the name and mobile
 * TextViews and two Buttons into the target. unbind sets each field to null, and a repeated unbind
 * throws.
 */
package com.draledor.londoncab.ui.views.trip;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import de.hdodenhof.circleimageview.CircleImageView;

import butterknife.internal.Utils;

public class DriverView_ViewBinding implements Unbinder {
  private DriverView target;

  public DriverView_ViewBinding(DriverView target, View source) {
    this.target = target;

    // The photo view must be a CircleImageView from the hdodenhof library, so a plain ImageView
    // with this id fails the type check and throws.
    target.photo = Utils.findRequiredViewAsType(source, R.id.driver_img, "field 'photo'", CircleImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'nameText'", TextView.class);
    target.mobileText = Utils.findRequiredViewAsType(source, R.id.driver_mobile, "field 'mobileText'", TextView.class);
    target.callButton = Utils.findRequiredViewAsType(source, R.id.call_btn, "field 'callButton'", Button.class);
    // shareButton is bound to the id call_share. The names differ, so rename the field and the id
    // separately.
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.call_share, "field 'shareButton'", Button.class);
  }

  @Override
  public void unbind() {
    DriverView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photo = null;
    target.nameText = null;
    target.mobileText = null;
    target.callButton = null;
    target.shareButton = null;
  }
}
