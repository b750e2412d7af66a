/*
 * Writes calendar.json, with events dated relative to today, into a copied root and serves it with
 * StandIn. It then opens the Calendar tab and checks which events are listed, in what order, and
 * what extras the first row's button sends to CardEditor. The server is stopped after each test.
 */
package melnedex.technologies.greetingstoyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The Calendar tab over events that the stand-in serves, dated from today. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {

    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /**
     * Builds one event as JSON. nativeText is inserted raw, so callers pass either null or an
     * already-quoted string.
     */
    private static String event(String code, String title, LocalDate date, String nativeText) {
        return "{\"countryCode\":\"" + code + "\",\"flag\":\"🏳\",\"title\":\"" + title
                + "\",\"description\":\"About " + title + "\",\"targetDateIso\":\"" + date
                + "\",\"displayDate\":\"" + date + "\",\"cardMessage\":\"Wishes for " + title
                + "\",\"nativeText\":" + nativeText + "}";
    }

    @Test
    public void listsThisMonthsComingEventsOfCatalogCountriesSoonestFirst() throws Exception {
        LocalDate today = LocalDate.now();
        Path root = StandIn.copyOfRoot();
        // Only entries dated today or later in the current month, from countries in the catalog,
        // should appear. Yesterday, next month and FR drop out, while the lower-case "us" still
        // matches.
        StandIn.write(root, "example-user/greetingstoyou/main/calendar.json", "{\"events\":["
                + event("US", "In three days", today.plusDays(3), "null") + ","
                + event("DE", "Tomorrow", today.plusDays(1), "\"Bis morgen\"") + ","
                + event("DE", "Yesterday", today.minusDays(1), "null") + ","
                + event("FR", "Not in the catalog", today, "null") + ","
                + event("CN", "Next month", today.plusMonths(1), "null") + ","
                + event("us", "Today", today, "\"Heute\"") + "]}");
        server = StandIn.serve(root);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNav)).setSelectedItemId(R.id.nav_calendar);
        // Events load asynchronously, so the test waits until both the list and its adapter exist.
        Wait.until(() -> home.findViewById(R.id.calendarEventsRecyclerView) != null
                && ((RecyclerView) home.findViewById(R.id.calendarEventsRecyclerView)).getAdapter() != null);
        RecyclerView list = home.findViewById(R.id.calendarEventsRecyclerView);
        // Laying the list out creates the view holders that findViewHolderForAdapterPosition reads
        // below.
        Rows.layOut(list);

        List<String> expected = new ArrayList<>();
        expected.add("Today Today");
        // Near a month's end, tomorrow or three days out may fall in the next month, so those rows
        // are expected only while still in this month. The countdown reads "Today", "Tomorrow" or
        // "3 days".
        if (today.plusDays(1).getMonth() == today.getMonth()) expected.add("Tomorrow Tomorrow");
        if (today.plusDays(3).getMonth() == today.getMonth()) expected.add("In three days 3 days");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            shown.add(((TextView) row.findViewById(R.id.eventTitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.eventCountdown)).getText());
        }
        assertEquals(expected, shown);

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnCreateFestivalCard).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CardEditor.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("extra_card_mode", false));
        // The code is passed on exactly as served, lower case included.
        assertEquals("us", intent.getStringExtra("extra_country_code"));
        assertEquals("Today", intent.getStringExtra("extra_card_title"));
        assertEquals("Wishes for Today", intent.getStringExtra("extra_card_text"));
        assertEquals("Heute", intent.getStringExtra("extra_card_native_text"));
    }
}
