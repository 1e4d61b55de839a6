/*
 * Keeps one app-wide tracker that finds a device location accurate enough and uploads it for the
 * saved customer, retrying until an upload succeeds. start first tries the best known location and
 * otherwise subscribes to GPS and network updates, which arrive through onLocationReceived. Every
 * accepted fix is stored and sent. Each send gets a fresh SendCallback and cancels the previous
 * one, so only the latest result acts: success calls stop, which unsubscribes, and failure
 * schedules a resend after 10 seconds while the tracker is still started.
 */
package location;

import app.integration.LocationHelper;
import app.integration.LocationHelper.LocationCallback;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;

public class CustomerLocationTracker implements LocationCallback{

	private CustomersDataSource dataSource;
	private LocationHelper locationProvider;
	private Context context;
	private Location lastLocation;
	private boolean started;
	private SendCallback pendingCallback;
    private static CustomerLocationTracker instance;
	
	private CustomerLocationTracker(Context context){
		this.context = context;
	}

    /**
     * The first context passed is kept for the life of the singleton, and later arguments are
     * ignored.
     */
    public static CustomerLocationTracker getInstance(Context context) {
        if (instance == null) {
            instance = new CustomerLocationTracker(context);
        }
        return instance;
    }

	private boolean acceptLocation(Location location){
		// Accuracy is in metres: network fixes pass at 2000 or less, GPS fixes pass at 50 or less,
		// and any other provider never passes. For example, a GPS fix at 60 fails while a network
		// fix at 60 passes.
		final boolean accepted = ((location.getProvider().equalsIgnoreCase(LocationManager.NETWORK_PROVIDER) && location.getAccuracy() <= 2000) || (location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER) && location.getAccuracy() <= 50));
		if(accepted){
			this.lastLocation = location;
			this.sendLocation();
		}
		return accepted;
	}
	
	private void postDelayedRetry(){
		// new Handler() binds to the calling thread's Looper, so the thread that delivers
		// onComplete must have one.
		new Handler().postDelayed(this::retry, 10000L);
	}

	private void retry() {
		if(this.started) sendLocation();
	}

	private void sendLocation(){
		Customer customer = PreferencesHandler.loadCustomer();
		// With no saved customer nothing is sent and no retry is queued, so the tracker stays
		// started until another fix arrives.
		if(customer != null){
			String customerID = customer.getCustomerID();
			Coordinate coordinate = new Coordinate(lastLocation.getLatitude(), lastLocation.getLongitude());
			if(this.pendingCallback != null){
				this.pendingCallback.cancel();
			}
			this.pendingCallback = new SendCallback();
			this.dataSource.sendCustomerLocation(customerID, coordinate, pendingCallback);
		}
	}

	@Override
	public void onLocationReceived(Location location) {
		this.acceptLocation(location);
	}

	public void start(){
		if(this.started) return;
		this.dataSource = new CustomersDataSource();
		locationProvider = LocationHelper.getInstance(context);
		Location lastLocation = locationProvider.getBestLocation();
		if(lastLocation == null || !this.acceptLocation(lastLocation)){
			String[] providers = new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
			locationProvider.addListener(providers, this);
		}else{
            this.lastLocation = lastLocation;
            this.sendLocation();
        }
		this.started = true;
	}
	
	public void stop(){
		if(!this.started) return;
		this.locationProvider.removeListener(this);
		if(this.pendingCallback != null){
			this.pendingCallback.cancel();
			this.pendingCallback = null;
		}
		this.started = false;
	}

	private class SendCallback implements DataCallback {

		private boolean cancelled;
		@Override
		public void cancel() {
			cancelled = true;
		}

		@Override
		public void onComplete(Result result) {
			if(!cancelled){
				if(result.isSuccessful()){
					stop();
				}else{
					postDelayedRetry();
				}
			}
		}
	}
}
