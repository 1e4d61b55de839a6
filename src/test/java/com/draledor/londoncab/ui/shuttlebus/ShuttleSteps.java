package com.draledor.londoncab.ui.shuttlebus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.shuttlebus.confirm_buy_ticket.ShuttleBuyTicketConfirmationActivity;
import com.draledor.londoncab.ui.shuttlebus.routes_list.ShuttleRoutesActivity;
import com.draledor.londoncab.ui.splash.SplashScreenActivity;

import app.resources2.ViewIds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Steps the shuttle tests share: the way in from the app's start, and reading and tapping list rows. */
public final class ShuttleSteps {

    private ShuttleSteps() {
    }

    /** From the launcher with a stored customer to the map, then its shuttle button. */
    public static ShuttleRoutesActivity openRoutes() {
        Host.install();
        Host.storeCustomer();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.pass(Duration.ofSeconds(8));
        Activity map = Host.follow(splash);
        Host.settle();
        map.findViewById(ViewIds.button_shuttle_bus).performClick();
        ShuttleRoutesActivity routes = (ShuttleRoutesActivity) Host.follow(map);
        Host.settle();
        return routes;
    }

    /** The buy screen of a route, reached from the map's shuttle button and the route's details. */
    public static ShuttleBuyTicketConfirmationActivity buy(String route) {
        ShuttleRoutesActivity routes = openRoutes();
        tap(routes, ViewIds.rv_shuttle_routes, ViewIds.tv_route_name_start, route);
        Activity details = Host.follow(routes);
        details.findViewById(ViewIds.confirm_btn).performClick();
        ShuttleBuyTicketConfirmationActivity buy = (ShuttleBuyTicketConfirmationActivity) Host.follow(details);
        Host.settle();
        return buy;
    }

    /** Books tickets for today on a route, paid in the shuttle; gives the success screen. */
    public static Activity bookInCash(String route, int tickets) {
        ShuttleBuyTicketConfirmationActivity buy = buy(route);
        for (int i = 1; i < tickets; i++) buy.findViewById(ViewIds.iv_count_plus).performClick();
        buy.findViewById(ViewIds.layout_paymentMethod_cash).performClick();
        buy.findViewById(ViewIds.confirm_btn).performClick();
        Host.settle();
        return Host.follow(buy);
    }

    /** The shown rows of a list, laid out. */
    public static List<View> rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 5000, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    public static List<String> texts(Activity activity, int listId, int textId) {
        return texts(activity.getWindow().getDecorView(), listId, textId);
    }

    /** The text of the view with the given id in each shown row of a list. */
    public static List<String> texts(View root, int listId, int textId) {
        List<String> out = new ArrayList<>();
        for (View row : rows(root, listId)) out.add(((TextView) row.findViewById(textId)).getText().toString());
        return out;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the row of a list whose view with the given id shows the text. */
    public static void tap(Activity activity, int listId, int textId, String shown) {
        for (View row : rows(activity.getWindow().getDecorView(), listId)) {
            View view = row.findViewById(textId);
            if (shown.equals(((TextView) view).getText().toString())) {
                (view.hasOnClickListeners() ? view : row).performClick();
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no row shows " + shown);
    }

    /** All views of a type under a view. */
    public static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, out);
        return out;
    }
}
