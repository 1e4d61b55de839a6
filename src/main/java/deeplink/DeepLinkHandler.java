package deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.navigation.NavigationItem;
import com.draledor.londoncab.ui.account.verification.MobileActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.integration.AppConstants;

/**
 * Opens screens from the screen that started most recently (set by BaseActivity.onStart).
 * handleDeepLink is the way home: with no stored customer it opens the phone-number screen, otherwise
 * the map, plus the screen a link given to setUri names (its last path segment, a key of
 * AppConstants.screenActivities); the link's "Coordinates" and "homeRedirectPage" query values go to the map.
 */
public class DeepLinkHandler {

    private static DeepLinkHandler instance;

    private Activity activity;
    private Uri uri;

    private DeepLinkHandler() {
    }

    public static synchronized DeepLinkHandler getInstance() {
        if (instance == null) {
            instance = new DeepLinkHandler();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void handleDeepLink() {
        if (PreferencesHandler.loadCustomer() == null) {
            startTask(Collections.singletonList(new NavigationItem(MobileActivity.class)));
            return;
        }
        Bundle mapExtras = new Bundle();
        List<NavigationItem> items = new ArrayList<>();
        items.add(new NavigationItem(MapActivity.class, mapExtras));
        Uri link = uri;
        uri = null;
        if (link != null && link.isHierarchical()) {
            mapExtras.putString("Coordinates", link.getQueryParameter("Coordinates"));
            mapExtras.putString(AppConstants.homeRedirectPageKey, link.getQueryParameter(AppConstants.homeRedirectPageKey));
            Object target = AppConstants.screenActivities.get(link.getLastPathSegment());
            if (target != null && target != MapActivity.class) {
                items.add(new NavigationItem((Class) target));
            }
        }
        startTask(items);
    }

    public void startActivity(Class target) {
        startActivities(Collections.singletonList(new NavigationItem(target)));
    }

    public void startActivityWithBundle(Class target, Bundle extras) {
        startActivities(Collections.singletonList(new NavigationItem(target, extras)));
    }

    public void startActivities(List<NavigationItem> items) {
        if (activity == null || items.isEmpty()) {
            return;
        }
        activity.startActivities(toIntents(items));
    }

    /** Starts the items as a new task, so back from the first one leaves the app. */
    private void startTask(List<NavigationItem> items) {
        if (activity == null) {
            return;
        }
        Intent[] intents = toIntents(items);
        intents[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivities(intents);
    }

    private Intent[] toIntents(List<NavigationItem> items) {
        Intent[] intents = new Intent[items.size()];
        for (int i = 0; i < items.size(); i++) {
            NavigationItem item = items.get(i);
            Intent intent = new Intent(activity, item.getTargetClass());
            intent.addFlags(item.getFlags());
            if (item.getExtras() != null) {
                intent.putExtras(item.getExtras());
            }
            intents[i] = intent;
        }
        return intents;
    }
}
