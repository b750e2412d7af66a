/*
 * Hosts the bottom navigation and shows one tab fragment at a time in the fragment container.
 * Discover, Countries, Calendar and Saved each replace the current fragment with a new instance.
 * Studio instead starts CardEditor and leaves the selected tab unchanged. selectCountriesTab gives
 * other code a way to switch tabs through the same listener.
 */
package melnedex.technologies.greetingstoyou;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HomeActivity extends AppCompatActivity {

    private BottomNavigationView bottomNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        bottomNav = findViewById(R.id.bottomNav);

        // Default fragment
        if (savedInstanceState == null) {
            // Only on a fresh start; after recreation the fragment manager restores the previous
            // fragment, and adding one here would replace it.
            showFragment(new DiscoverFragment());
        }

        // Every selection builds a fresh fragment, so a tab's state is not kept across switches.
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_discover) {
                showFragment(new DiscoverFragment());
                return true;

            } else if (id == R.id.nav_countries) {
                showFragment(new CountriesFragment());
                return true;

            } else if (id == R.id.nav_studio) {
                // Open the card studio (CardEditor)
                startActivity(new Intent(HomeActivity.this, CardEditor.class));
                // Don't switch tab — return false so selected stays on current tab
                return false;

            } else if (id == R.id.nav_calendar) {
                showFragment(new CalendarFragment());
                return true;

            } else if (id == R.id.nav_saved) {
                showFragment(new SavedFragment());
                return true;
            }
            return false;
        });
    }

    /** Switches the bottom navigation to the Countries tab. */
    public void selectCountriesTab() {
        // setSelectedItemId fires the listener above, which shows a new CountriesFragment.
        bottomNav.setSelectedItemId(R.id.nav_countries);
    }

    /**
     * No back stack entry is added, so Back leaves the activity rather than returning to the
     * previous tab.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .commit();
    }
}
