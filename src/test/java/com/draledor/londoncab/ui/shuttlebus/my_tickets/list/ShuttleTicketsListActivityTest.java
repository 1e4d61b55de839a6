/*
 * Tests the shuttle tickets list. It books two cash orders through ShuttleSteps, then follows the
 * success screen's navigate button to the list, so the upcoming tab holds real orders. It checks a
 * row's ticket count and validity text, that the past tab is empty and shows the empty layout, and
 * that the add button opens the routes screen.
 */
package com.draledor.londoncab.ui.shuttlebus.my_tickets.list;

import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.rows;
import static com.draledor.londoncab.ui.shuttlebus.ShuttleSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.ui.shuttlebus.ShuttleSteps;
import com.draledor.londoncab.ui.shuttlebus.routes_list.ShuttleRoutesActivity;

import app.resources2.ViewIds;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class ShuttleTicketsListActivityTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Test
    public void listsTheBookedOrdersAsUpcomingAndNoneAsPast() {
        ShuttleSteps.bookInCash("Maadi - Smart Village", 3);
        Activity success = ShuttleSteps.bookInCash("Nasr City - New Cairo", 2);
        success.findViewById(ViewIds.btn_navigate).performClick();
        ShuttleTicketsListActivity list = (ShuttleTicketsListActivity) Host.follow(success);
        Host.settle();

        List<String> names = texts(list, ViewIds.rv_shuttle_tickets, ViewIds.tv_route_name_start);
        assertTrue(names.containsAll(List.of("Maadi - Smart Village", "Nasr City - New Cairo")));
        // lastIndexOf picks the newest row for this route, since other orders may share the name.
        View row = rows(list.getWindow().getDecorView(), ViewIds.rv_shuttle_tickets).get(names.lastIndexOf("Nasr City - New Cairo"));
        assertEquals("2 tickets", ((TextView) row.findViewById(ViewIds.tv_tickets_number)).getText().toString());
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        // Only the start of the text is checked, because the end date depends on the order's
        // validity.
        assertTrue(((TextView) row.findViewById(ViewIds.tv_date_from_to)).getText().toString().startsWith("Valid from " + today + " to "));

        // No booked order is past yet, so this tab has no rows and shows the empty layout.
        // Switching back to upcoming hides it again.
        list.findViewById(ViewIds.rb_tab_past).performClick();
        assertEquals(List.of(), texts(list, ViewIds.rv_shuttle_tickets, ViewIds.tv_route_name_start));
        assertEquals(View.VISIBLE, list.findViewById(ViewIds.layout_empty).getVisibility());
        list.findViewById(ViewIds.rb_tab_upcoming).performClick();
        assertEquals(View.GONE, list.findViewById(ViewIds.layout_empty).getVisibility());

        list.findViewById(ViewIds.button_add_order).performClick();
        assertEquals(ShuttleRoutesActivity.class, Host.follow(list).getClass());
    }
}
