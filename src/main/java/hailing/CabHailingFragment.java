/*
 * Shows a progress panel while it asks DriversDataSource for cabs around the device's last known
 * position, then swaps the panel for a one-line status. onViewCreated must bind both views and
 * build the data source before loadNearestCabs runs, because every outcome ends in showStatus,
 * which touches those fields. On success the shortest expected wait, rounded up to whole minutes,
 * is written to SharedData before the text is shown, and onDestroyView cancels the data source's
 * pending tasks.
 */
package hailing;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.integration.LocationHelper;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.SharedData;
import com.draledor.londoncab.model.beans.booking.Cab;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.source.DriversDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import java.util.List;

/**
 * Opened by shaking the phone on the map: looks up the cabs free for a ride now around the
 * customer's last known position and tells how many there are and how soon the nearest can be
 * there. That shortest wait is kept in SharedData for the booking's estimate.
 */
public class CabHailingFragment extends Fragment {
    /**
     * Bound in onViewCreated and null until then.
     */
    private TextView statusText;
    private View progressLayout;
    /**
     * A new one is built for each view, and onDestroyView cancels its tasks.
     */
    private DriversDataSource driversDataSource;

    public static CabHailingFragment newInstance() {
        return new CabHailingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(LayoutResources.fragment_cab_hailing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        statusText = view.findViewById(ViewIds.textView_message);
        progressLayout = view.findViewById(ViewIds.layout_progress);
        driversDataSource = new DriversDataSource();
        loadNearestCabs();
    }

    private void loadNearestCabs() {
        Location location = LocationHelper.getInstance(getActivity())
                .getLastKnownLocation(new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER});
        // With no fix from either provider, no request is made and the no-cabs message shows at
        // once.
        if (location == null) {
            showStatus(getString(StringResources.no_available_cabs_message));
            return;
        }
        Coordinate origin = new Coordinate(location.getLatitude(), location.getLongitude());
        // The id is null when no customer is stored, and the lookup still runs.
        String customerId = PreferencesHandler.loadCustomer() != null ? PreferencesHandler.loadCustomer().getCustomerID() : null;
        progressLayout.setVisibility(View.VISIBLE);
        // Pickup and drop-off are the same point: only the cabs around the customer matter here.
        driversDataSource.getNearestCabs(origin, origin, null, customerId, new DataCallback<List<Cab>>() {
            @Override
            public void onComplete(Result<List<Cab>> result) {
                // The reply can come after the fragment is detached, when getString would throw
                // for lack of a context.
                if (!isAdded()) return;
                // A failed result is handled like an empty list.
                List<Cab> cabs = result.isSuccessful() ? result.getData() : null;
                if (cabs == null || cabs.isEmpty()) {
                    showStatus(getString(StringResources.no_available_cabs_message));
                    return;
                }
                // The wait is seeded with the first cab, then takes the minimum over all of them:
                // waits 4.2, 2.5 and 7.0 give 2.5.
                double shortestWait = cabs.get(0).getExpectedWaiting();
                for (Cab cab : cabs) {
                    shortestWait = Math.min(shortestWait, cab.getExpectedWaiting());
                }
                // Rounding up keeps the shown wait from being shorter than the estimate: 2.5
                // becomes 3, and 2.0 stays 2.
                int minutes = (int) Math.ceil(shortestWait);
                SharedData.setMinAvailableTime(minutes);
                // Two cabs with a best wait of 3 give "2 cabs near you, the nearest 3 min away".
                showStatus(cabs.size() + (cabs.size() == 1 ? " cab" : " cabs") + " near you, the nearest "
                        + minutes + " min away");
            }

            @Override
            public void cancel() {
            }
        });
    }

    private void showStatus(String text) {
        progressLayout.setVisibility(View.GONE);
        statusText.setText(text);
    }

    @Override
    public void onDestroyView() {
        driversDataSource.cancelTasks();
        super.onDestroyView();
    }
}
