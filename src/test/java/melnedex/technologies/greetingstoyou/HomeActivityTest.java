/*
 * Checks HomeActivity's bottom navigation. Each test builds the activity fresh. After every tab
 * change, shown() drains the main looper so that the queued fragment transaction has run. Only
 * then is the fragment container read.
 */
package melnedex.technologies.greetingstoyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity start() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static Fragment shown(HomeActivity activity) {
        // Fragment swaps are committed asynchronously. Without idling, the lookup below could
        // still return the previous tab's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void startsOnTheDiscoverTab() {
        HomeActivity activity = start();
        assertTrue(shown(activity) instanceof DiscoverFragment);
        BottomNavigationView nav = activity.findViewById(R.id.bottomNav);
        assertEquals(R.id.nav_discover, nav.getSelectedItemId());
    }

    /**
     * Goes through every content tab in turn and ends back on Discover. This shows that each tab
     * can replace whatever fragment is currently shown.
     */
    @Test
    public void eachTabSwapsInItsFragment() {
        HomeActivity activity = start();
        BottomNavigationView nav = activity.findViewById(R.id.bottomNav);

        nav.setSelectedItemId(R.id.nav_countries);
        assertTrue(shown(activity) instanceof CountriesFragment);
        nav.setSelectedItemId(R.id.nav_calendar);
        assertTrue(shown(activity) instanceof CalendarFragment);
        nav.setSelectedItemId(R.id.nav_saved);
        assertTrue(shown(activity) instanceof SavedFragment);
        nav.setSelectedItemId(R.id.nav_discover);
        assertTrue(shown(activity) instanceof DiscoverFragment);
    }

    /**
     * The studio item only starts CardEditor; it does not become the selected tab. The tab and
     * fragment chosen before it (Countries here) stay in place.
     */
    @Test
    public void studioOpensTheCardEditorAndKeepsTheSelectedTab() {
        HomeActivity activity = start();
        BottomNavigationView nav = activity.findViewById(R.id.bottomNav);
        nav.setSelectedItemId(R.id.nav_countries);

        nav.setSelectedItemId(R.id.nav_studio);

        // getNextStartedActivity takes the intent that the activity last tried to start, so this
        // reads the launch caused by the studio item.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardEditor.class.getName(), started.getComponent().getClassName());
        assertEquals(R.id.nav_countries, nav.getSelectedItemId());
        assertTrue(shown(activity) instanceof CountriesFragment);
    }
}
