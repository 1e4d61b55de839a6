/*
 * Shows a single Notification as a titleless dialog holding an image, an optional title and a
 * message. newInstance stores the notification in the fragment arguments, and onCreate reads it
 * back. onCreateDialog inflates the layout, binds the three views with ButterKnife and fills them
 * through populateViews, in that order. The fragment is retained across recreation, and
 * onDestroyView keeps the retained dialog from being dismissed when its view is torn down.
 */
package com.draledor.londoncab.ui.notifications;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draledor.londoncab.R;
import com.draledor.londoncab.model.beans.Notification;

import app.integration.ColorHelper;

public class NotificationDialog extends DialogFragment {

  private Notification notification;

  @BindView(0x7f0a0381)
  ImageView imageView_notification;
  @BindView(0x7f0a06a0)
  TextView textView_title;
  @BindView(0x7f0a0685)
  TextView textView_message;

  /**
   * The "Notification" key must match the key onCreate reads back.
   */
  public static NotificationDialog newInstance(Notification notification) {
    Bundle arguments = new Bundle();
    arguments.putParcelable("Notification", notification);
    NotificationDialog dialogFragment = new NotificationDialog();
    dialogFragment.setArguments(arguments);

    return dialogFragment;
  }

  /**
   * Requires notification to be set and the views bound. A null or empty title hides the title
   * view, so the message sits directly under the image.
   */
  private void populateViews() {
    ColorHelper.loadImage(notification.getImageURL(), imageView_notification, R.drawable.blank_placeholder);
    String title = notification.getTitle();
    if (title == null || title.isEmpty()) {
      textView_title.setVisibility(View.GONE);
    } else {
      textView_title.setText(title);
      textView_title.setVisibility(View.VISIBLE);
    }
    textView_message.setText(notification.getMessage());
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Retaining the instance keeps the notification field across configuration changes;
    // onDestroyView relies on this flag.
    setRetainInstance(true);
    Bundle arguments = getArguments();
    // Without arguments, notification is left unassigned.
    if (arguments != null) {
      notification = arguments.getParcelable("Notification");
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View dialogView = View.inflate(getActivity(), R.layout.dialog_notification, null);
    Dialog dialog = new Dialog(getActivity());
    // Android requires requestFeature before setContentView, so these two calls cannot be swapped.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(dialogView);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setTitle(R.string.app_name);
    dialog.show();

    // Binding must come before populateViews, which reads the bound view fields.
    ButterKnife.bind(this, dialogView);

    populateViews();

    return dialog;
  }

  @Override
  public void onDestroyView() {
    Dialog dialog = getDialog();
    // Clear the dismiss message so a retained dialog is not dismissed along with its view
    if (dialog != null && getRetainInstance()) {
      dialog.setDismissMessage(null);
    }
    super.onDestroyView();
  }
}
