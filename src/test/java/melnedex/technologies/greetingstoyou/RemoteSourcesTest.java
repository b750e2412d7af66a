/*
 * Runs the repositories' network paths against a StandInServer serving files from disk, and checks
 * both what they return and what they fall back to. The server is served from a directory that
 * each test may rewrite between calls. Most fetches run on callbacks that fill slots of an Object
 * array, and Wait.until polls until those slots are set. The @After hook stops whatever server a
 * test left running.
 */
package melnedex.technologies.greetingstoyou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import melnedex.technologies.greetingstoyou.data.CountryRepository;
import melnedex.technologies.greetingstoyou.models.Country;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** The remote branches of the repositories, against the stand-in server, and their fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSourcesTest {

    /**
     * This is the application context that the font repository writes its cache under, and that
     * the cache assertions read back.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @After
    public void stopServer() {
        // A test may already have stopped the server and set the field to null. The guard keeps
        // this hook from stopping it a second time.
        if (server != null) server.stop();
    }


    @Test
    public void discoverShowsTheServedCatalogAndCards() throws Exception {
        server = StandIn.serve();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView status = home.findViewById(R.id.syncStatusText);
        RecyclerView countries = home.findViewById(R.id.countryRecyclerView);
        RecyclerView trending = home.findViewById(R.id.trendingRecyclerView);
        // Adapters are attached once the first load finishes, so rows can only be read after both
        // lists have one.
        Wait.until(() -> countries.getAdapter() != null && trending.getAdapter() != null);

        home.findViewById(R.id.btnSyncNow).performClick();
        // The status reads "Syncing..." while the manual sync is in progress; any other text means
        // it has finished.
        Wait.until(() -> !"Syncing...".contentEquals(status.getText()));
        assertEquals("Synced just now from GitHub Repo", status.getText().toString());
        assertEquals(4, countries.getAdapter().getItemCount());
        assertEquals("Germany", ((TextView) Rows.row(countries, 0).findViewById(R.id.countryName)).getText().toString());

        assertEquals(3, trending.getAdapter().getItemCount());
        View germany = Rows.row(trending, 0);
        assertEquals("Frohe Weihnachten", ((TextView) germany.findViewById(R.id.trendingTitle)).getText().toString());
        assertEquals("🎄  ⭐  🎁", ((TextView) germany.findViewById(R.id.trendingIconsRow)).getText().toString());
        assertArrayEquals(new int[]{0xFF1B5E20, 0xFF0D3B12},
                ((GradientDrawable) germany.findViewById(R.id.cardBackground).getBackground()).getColors());
        // No icons and no bottom colour: the chip's emoji and a flat top colour.
        View nigeria = Rows.row(trending, 2);
        assertEquals("🇳🇬  🎉", ((TextView) nigeria.findViewById(R.id.trendingIconsRow)).getText().toString());
        // A card served without a bottom colour still gets a two-stop gradient. Both stops are the
        // top colour, which makes it flat.
        assertArrayEquals(new int[]{0xFF2E7D32, 0xFF2E7D32},
                ((GradientDrawable) nigeria.findViewById(R.id.cardBackground).getBackground()).getColors());
    }

    /** Countries and cards as the repositories deliver them: {countries, fromRemote, cards}. */
    private Object[] fetchCatalogAndCards() {
        // Slot 1 holds a Boolean and may legitimately be false, so the wait checks only the two
        // list slots.
        Object[] result = new Object[3];
        CountryRepository.fetchCountries((countries, fromRemote) -> {
            result[0] = countries;
            result[1] = fromRemote;
        });
        CardRepository.fetchAllCards(cards -> result[2] = cards);
        Wait.until(() -> result[0] != null && result[2] != null);
        return result;
    }

    /**
     * The expected values are the local answer: the fallback catalog starting with Japan,
     * fromRemote false, and the 19 bundled cards.
     */
    private void assertLocalAnswers() {
        Object[] result = fetchCatalogAndCards();
        assertEquals(CountryRepository.localFallback().size(), ((List<?>) result[0]).size());
        assertEquals("Japan", ((List<Country>) result[0]).get(0).name);
        assertFalse((Boolean) result[1]);
        assertEquals(19, ((List<?>) result[2]).size());
    }

    /**
     * Runs in three stages against one live server. First the directory is empty, so the files are
     * missing. Then both files hold malformed JSON. Then both hold valid JSON with empty lists.
     * Each stage must still produce the local answer.
     */
    @Test
    public void missingBadAndEmptyFilesAnswerWithTheLocalData() throws Exception {
        Path root = Files.createTempDirectory("standin-empty");
        server = StandIn.serve(root);
        assertLocalAnswers();

        StandIn.write(root, "sample-owner/greetingstoyou/main/discover_country_manifest.json", "{\"countries\": [");
        StandIn.write(root, "sample-owner/greetingstoyou/main/cards.json", "not json");
        assertLocalAnswers();

        StandIn.write(root, "sample-owner/greetingstoyou/main/discover_country_manifest.json", "{\"countries\": []}");
        StandIn.write(root, "sample-owner/greetingstoyou/main/cards.json", "{\"cards\": []}");
        assertLocalAnswers();
    }

    @Test
    public void framesManifestListsTheServedFrames() throws Exception {
        server = StandIn.serve();
        Object[] result = new Object[2];
        melnedex.technologies.greetingstoyou.data.RemoteAssetRepository.fetchAssetList("frames",
                (assets, fromRemote) -> {
                    result[0] = assets;
                    result[1] = fromRemote;
                });
        // The wait is on slot 1 because the asset list can be null when the fetch fails, while the
        // flag is always set.
        Wait.until(() -> result[1] != null);
        assertEquals(Arrays.asList("frame_gold.png", "frame_teal.png"), result[0]);
        assertTrue((Boolean) result[1]);

        server.stop();
        server = null;
        // Clearing the flag stops the next wait from passing on the value left by the first fetch.
        result[1] = null;
        melnedex.technologies.greetingstoyou.data.RemoteAssetRepository.fetchAssetList("frames",
                (assets, fromRemote) -> {
                    result[0] = assets;
                    result[1] = fromRemote;
                });
        Wait.until(() -> result[1] != null);
        // With the server stopped, the frames fetch gives no list at all (null) and reports that
        // it did not come from the remote.
        assertNull(result[0]);
        assertFalse((Boolean) result[1]);
    }

    /**
     * Font fetches report names, a name-to-path map and the remote flag. Slot 2, the flag, is the
     * one set on every outcome, so the wait keys on it.
     */
    private Object[] fetchFonts() {
        Object[] result = new Object[3];
        RemoteFontRepository.fetchFontList(context, (names, paths, fromRemote) -> {
            result[0] = names;
            result[1] = paths;
            result[2] = fromRemote;
        });
        Wait.until(() -> result[2] != null);
        return result;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void remoteFontsAreDownloadedIntoTheCacheAndNothingOutsideItIsWritten() throws Exception {
        // A private copy is used so that the extra manifest and file do not change the shared root
        // that other tests serve.
        Path root = StandIn.copyOfRoot();
        StandIn.write(root, "example-user/greetingstoyou/fonts/manifest.json",
                "{\"assets\": [\"dejavu_serif.ttf\", \"../escape.ttf\"]}");
        // The file is placed where the manifest's "../escape.ttf" points when resolved from the
        // fonts folder. That way the server could really deliver it.
        StandIn.write(root, "example-user/greetingstoyou/escape.ttf", "not a font");
        server = StandIn.serve(root);

        Object[] result = fetchFonts();
        assertTrue((Boolean) result[2]);
        assertEquals(Arrays.asList("dejavu_serif.ttf", "../escape.ttf"), result[0]);
        Map<String, String> paths = (Map<String, String>) result[1];
        File cached = new File(context.getCacheDir(), "remote_fonts/dejavu_serif.ttf");
        assertEquals(cached.getAbsolutePath(), paths.get("dejavu_serif.ttf"));
        // Equal sizes mean that the whole font was copied into remote_fonts in the cache.
        assertEquals(Files.size(root.resolve("example-user/greetingstoyou/fonts/dejavu_serif.ttf")), cached.length());
        // The climbing name is still reported in the list, but it gets no path, and no file
        // appears beside the cache folder.
        assertFalse(paths.containsKey("../escape.ttf"));
        assertFalse(new File(context.getCacheDir(), "escape.ttf").exists());
    }
}
