package com.draledor.londoncab.ui.chooselocations.announcement;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

/**
 * Binds the announcement content, background image and dismiss button by id. Unbind nulls all
 * three and may run only once.
 */
public class AnnouncementActivity_ViewBinding implements Unbinder {
  private AnnouncementActivity target;

  public AnnouncementActivity_ViewBinding(AnnouncementActivity target, View source) {
    this.target = target;

    target.layout_announcementContent = Utils.findRequiredViewAsType(source, R.id.layout_announcementContent, "field 'layout_announcementContent'", ViewGroup.class);
    target.imageView_background = Utils.findRequiredViewAsType(source, R.id.imageView_background, "field 'imageView_background'", ImageView.class);
    target.button_dismiss = Utils.findRequiredViewAsType(source, R.id.button_dismiss, "field 'button_dismiss'", Button.class);
  }

  @Override
  public void unbind() {
    AnnouncementActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_announcementContent = null;
    target.imageView_background = null;
    target.button_dismiss = null;
  }
}
