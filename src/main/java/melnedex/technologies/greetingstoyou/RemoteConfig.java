package melnedex.technologies.greetingstoyou;

/**
 * Central configuration for all remote asset URLs fetched from GitHub raw content.
 *
 * Each URL has the format:
 *   https://raw.githubusercontent.com/{user}/{repo}/{branch}/{path}
 * where the system property greetingstoyou.rawBase, when set, replaces the host part.
 */
public class RemoteConfig {

    /**
     * Every URL constant below is built from these two values when the class initializes.
     */
    private static final String GITHUB_USER = "example-user";
    private static final String GITHUB_REPO = "greetingstoyou";

    // ── Discover / Country data ───────────────────────────────────────────────

    /**
     * Manifest for country discover cards.
     * Branch: main  |  File: discover_country_manifest.json
     */
    public static final String COUNTRY_MANIFEST_URL = rawUrl("main", "discover_country_manifest.json");

    // ── Card Editor ───────────────────────────────────────────────────────────

    /**
     * Card manifest.
     * Branch: main  |  File: cards.json
     */
    public static final String CARDS_MANIFEST_URL = rawUrl("main", "cards.json");

    /**
     * Base URL for frames. Append a frame filename to get the asset.
     * Branch: frames
     */
    public static final String FRAMES_BASE = rawUrl("frames", "");

    // ── Calendar ─────────────────────────────────────────────────────────────

    /**
     * Calendar events manifest.
     * Branch: main  |  File: calendar.json
     */
    public static final String CALENDAR_MANIFEST_URL = rawUrl("main", "calendar.json");

    // ── Background Library ────────────────────────────────────────────────────

    /**
     * manifest.json for the background image library.
     * Branch: background
     */
    public static final String BACKGROUND_MANIFEST_BRANCH = "background";
    /**
     * fetchAssetList requests the literal "manifest.json" and does not read this constant.
     */
    public static final String BACKGROUND_MANIFEST_FILE   = "manifest.json";

    // ── Builders ──────────────────────────────────────────────────────────────

    public static String rawUrl(String branch, String path) {
        // Nothing is escaped or trimmed. rawUrl("main", "cards.json") gives
        // .../{user}/{repo}/main/cards.json, and an empty path leaves a trailing slash, as
        // FRAMES_BASE relies on.
        return System.getProperty("greetingstoyou.rawBase", "https://raw.githubusercontent.com/") + GITHUB_USER + "/" + GITHUB_REPO
                + "/" + branch + "/" + path;
    }
}
