/*
 * Binds AnnouncementActivity's content layout, background image and dismiss button from its view
 * by id, and clears them on unbind. Each lookup throws if the id is missing or the view is not of
 * the expected type. unbind throws if it has already run, because the stored target is set to null
 * before the fields are cleared.
 */
package com.draledor.londoncab.ui.chooselocations.announcement;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.draledor.londoncab.R;

import butterknife.internal.Utils;

public class AnnouncementActivity_ViewBinding implements Unbinder {
  private AnnouncementActivity target;

  public AnnouncementActivity_ViewBinding(AnnouncementActivity target, View source) {
    this.target = target;

    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.layout_announcementContent, "field 'contentLayout'", ViewGroup.class);
    target.backgroundImage = Utils.findRequiredViewAsType(source, R.id.imageView_background, "field 'backgroundImage'", ImageView.class);
    target.dismissButton = Utils.findRequiredViewAsType(source, R.id.button_dismiss, "field 'dismissButton'", Button.class);
  }

  @Override
  public void unbind() {
    AnnouncementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.backgroundImage = null;
    target.dismissButton = null;
  }
}
