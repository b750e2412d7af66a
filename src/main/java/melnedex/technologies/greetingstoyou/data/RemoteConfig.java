package melnedex.technologies.greetingstoyou.data;

/**
 * Central configuration for remote asset sources.
 * All GitHub raw URLs are defined here. Swap GITHUB_USER / GITHUB_REPO
 * to point the app at a different repository.
 */
public class RemoteConfig {

    // ── GitHub repository coordinates ──────────────────────────────────────
    private static final String GITHUB_USER   = "sample-owner";
    /**
     * Together with GITHUB_USER, this forms the first two path segments of every URL built below.
     */
    private static final String GITHUB_REPO   = "greetingstoyou";

    // ── Remote manifest URLs ───────────────────────────────────────────────

    /** Manifest listing the discoverable countries. */
    public static final String COUNTRY_MANIFEST_URL =
            rawUrl("main", "discover_country_manifest.json");

    /** Manifest listing the available greeting cards. */
    public static final String CARDS_MANIFEST_URL =
            rawUrl("main", "cards.json");

    /** Base URL for greeting frame assets on the {@code frames} branch. */
    public static final String FRAMES_BASE =
            rawUrl("frames", "");

    // ── URL helper ─────────────────────────────────────────────────────────

    /**
     * Builds a raw.githubusercontent.com URL for a file on a given branch; the system property
     * greetingstoyou.rawBase, when set, replaces the host part.
     *
     * @param branch  Git branch name (e.g. "main", "frames").
     * @param path    Path inside the repo (e.g. "cards.json").
     * @return Full download URL.
     */
    public static String rawUrl(String branch, String path) {
        // Segments are joined with '/'. An empty path, as in FRAMES_BASE, leaves a trailing slash
        // so file names can be appended directly.
        return System.getProperty("greetingstoyou.rawBase", "https://raw.githubusercontent.com/")
                + GITHUB_USER + "/"
                + GITHUB_REPO + "/"
                + branch + "/"
                + path;
    }
}
