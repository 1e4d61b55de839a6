/*
 * Inflates the offer layout and wires its two buttons, and each button closes the dialog after
 * acting.
 */
package prime;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.lc_prime_account.prime_plan_details.ActivityPrimePlanDetails;

import org.joda.time.DateTime;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

/**
 * Offers the Prime plan to a customer with no subscription: "discover" opens the plan details,
 * "maybe later" hides the offer for a day (PreferencesHandler.saveViewLaterPrimeDialog).
 */
public class DiscoverPrimeDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.discover_prime_dialog, container, false);
        view.findViewById(ViewIds.btn_discover_lc_prime).setOnClickListener(v -> {
            // Opens the plan details before dismissing, and requireActivity throws if the dialog
            // is no longer attached.
            startActivity(new Intent(requireActivity(), ActivityPrimePlanDetails.class));
            dismiss();
        });
        view.findViewById(ViewIds.btn_maybe_later).setOnClickListener(v -> {
            // Stores the moment one day from now as Joda's ISO-8601 text: a tap at 10:00 stores
            // the next day's 10:00 with its zone offset.
            PreferencesHandler.saveViewLaterPrimeDialog(DateTime.now().plusDays(1).toString());
            dismiss();
        });
        return view;
    }
}
