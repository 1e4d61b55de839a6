/*
 * A bottom sheet with a single call button. Tapping it asks HudManager to call the hotline number
 * read from the app's strings, then closes the sheet.
 */
package bottomsheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draledor.londoncab.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.integration.HudManager;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

/**
 * The help screen's "call us" sheet: its call button dials the hotline (string callus_hotline_number).
 */
public class CallUsBottomSheet extends BottomSheetDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without being attached, because the dialog fragment adds the
        // returned view itself.
        View view = inflater.inflate(LayoutResources.call_us_bottomsheet, container, false);
        view.findViewById(ViewIds.call_btn).setOnClickListener(v -> {
            // The number is read from string resources on each tap. The activity must be attached,
            // since requireActivity throws otherwise.
            HudManager.getInstance(requireActivity()).callPhoneNumber(requireActivity(), getString(R.string.callus_hotline_number));
            // The sheet is dismissed on the same tap, right after the call is requested.
            dismiss();
        });
        return view;
    }
}
