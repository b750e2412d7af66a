package melnedex.technologies.greetingstoyou;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the fonts in the remote "fonts" folder and downloads them into
 * the cache directory so the caller can load them.
 *
 * <p>Falls back to the bundled {@code assets/fonts/} folder if the
 * remote list is empty or no font could be stored locally.</p>
 */
public class RemoteFontRepository {

    public interface FontListCallback {
        /**
         * @param fontFileNames font file names
         * @param localPaths    a map of {@code fileName -> absolute local path}
         *                      pointing at the font file on disk; empty
         *                      map when {@code fromRemote} is false
         * @param fromRemote    true if at least one remote font is stored locally
         */
        void onResult(List<String> fontFileNames,
                      Map<String, String> localPaths,
                      boolean fromRemote);
    }

    /**
     * Null and empty remote lists both fall back to the bundled font names with fromRemote false.
     * This check is required: with zero names the pending counter in downloadAllFonts would start
     * at 0 and finish would never run.
     */
    public static void fetchFontList(final Context context,
                                     final FontListCallback callback) {
        RemoteAssetRepository.fetchAssetList("fonts", (names, fromRemote) -> {
            if (names == null || names.isEmpty()) {
                callback.onResult(localAssetFontNames(context),
                        new HashMap<>(), false);
                return;
            }
            downloadAllFonts(context, names, callback);
        });
    }

    private static void downloadAllFonts(final Context context,
                                         final List<String> fileNames,
                                         final FontListCallback callback) {
        File cacheDir = new File(context.getCacheDir(), "remote_fonts");
        if (!cacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cacheDir.mkdirs();
        }

        // Every name in fileNames must decrement pending exactly once, whether it is skipped,
        // reused or downloaded. Otherwise finish runs early or never. The map ends up holding only
        // the names actually stored on disk.
        final Map<String, String> localPaths = new HashMap<>();
        // Use a mutable counter in an array so the inner lambda can
        // decrement it (Java lambdas require effectively-final
        // references).
        final int[] pending = {fileNames.size()};

        for (final String name : fileNames) {
            final File target = new File(cacheDir, name);

            // Names that resolve outside cacheDir, such as "../x.ttf", are never written. They
            // still count down so the list can finish.
            if (!isInside(cacheDir, target)) {
                if (--pending[0] == 0) {
                    finish(context, fileNames, localPaths, callback);
                }
                continue;
            }

            // A non-empty cached file is reused without fetching again. A zero-length file counts
            // as missing and is downloaded.
            if (target.exists() && target.length() > 0) {
                localPaths.put(name, target.getAbsolutePath());
                if (--pending[0] == 0) {
                    finish(context, fileNames, localPaths, callback);
                }
                continue;
            }

            RemoteAssetRepository.fetchBytes(
                    RemoteConfig.rawUrl("fonts", name), bytes -> {
                // Null or empty bytes, or a failed write, leave the name out of localPaths. It is
                // still counted.
                if (bytes != null && bytes.length > 0) {
                    try (FileOutputStream fos = new FileOutputStream(target)) {
                        fos.write(bytes);
                        localPaths.put(name, target.getAbsolutePath());
                    } catch (Exception ignored) {
                        // keep going - one broken font shouldn't
                        // block the rest of the list
                    }
                }
                if (--pending[0] == 0) {
                    finish(context, fileNames, localPaths, callback);
                }
            });
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks before the prefix test. The trailing separator
     * stops a sibling such as "remote_fonts2/a.ttf" from matching "remote_fonts". It also rejects
     * the folder itself. An IOException counts as outside.
     */
    private static boolean isInside(final File dir, final File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * If nothing was stored, the bundled names are returned with an empty map. Otherwise the full
     * remote list is returned, including names that failed, so callers must check localPaths for
     * each name.
     */
    private static void finish(final Context context,
                               final List<String> fileNames,
                               final Map<String, String> localPaths,
                               final FontListCallback callback) {
        if (localPaths.isEmpty()) {
            callback.onResult(localAssetFontNames(context),
                    new HashMap<>(), false);
        } else {
            callback.onResult(fileNames, localPaths, true);
        }
    }

    /**
     * Only entries directly under assets/fonts are listed. A missing or unreadable folder yields
     * an empty list, never null.
     */
    private static List<String> localAssetFontNames(final Context context) {
        List<String> names = new ArrayList<>();
        try {
            String[] assets = context.getAssets().list("fonts");
            if (assets != null) {
                for (String asset : assets) {
                    names.add(asset);
                }
            }
        } catch (Exception ignored) {
            // assets folder is optional - leave the list empty
        }
        return names;
    }
}
