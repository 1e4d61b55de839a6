/*
 * Builds its only view in code: an ImageView into which Glide loads the URL that newInstance
 * placed in the arguments.
 */
package dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

/**
 * Shows a shuttle ticket's QR code image, loaded from its URL, for the driver to scan.
 */
public class QrCodeDialog extends DialogFragment {
    public static final String TAG = "QrCodeDialog";

    public static QrCodeDialog newInstance(String imageUrl) {
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        QrCodeDialog dialog = new QrCodeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView qrImage = new ImageView(inflater.getContext());
        // Keeps the image's aspect ratio when it is scaled, so the code is not stretched.
        qrImage.setAdjustViewBounds(true);
        // Missing arguments give a null URL, which is handed to Glide unchanged.
        String imageUrl = getArguments() != null ? getArguments().getString("imageUrl") : null;
        // Binding the load to this fragment means Glide stops it when the fragment's lifecycle
        // ends.
        Glide.with(this).load(imageUrl).into(qrImage);
        return qrImage;
    }
}
