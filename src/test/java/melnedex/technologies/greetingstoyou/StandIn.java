/*
 * Helpers that start a StandInServer on the port given by the "standin.port" system property. The
 * served root is either one passed in or the "standin.root" property. A test that needs different
 * files can take a temporary copy of that root and write text files into it, either before serving
 * it or while it is being served.
 */
package melnedex.technologies.greetingstoyou;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import standin.StandInServer;

/** Starts stubs/server's stand-in on the loopback port that the build's settings point the app at. */
final class StandIn {

    private StandIn() {
    }

    static StandInServer serve(Path root) throws IOException {
        // Integer.getInteger reads the port from the system property of that name.
        return new StandInServer(Integer.getInteger("standin.port"), root);
    }

    static StandInServer serve() throws IOException {
        return serve(Paths.get(System.getProperty("standin.root")));
    }

    /** A copy of stubs/raw that a test may change. */
    static Path copyOfRoot() throws IOException {
        Path source = Paths.get(System.getProperty("standin.root"));
        Path copy = Files.createTempDirectory("standin");
        // Files.walk yields each directory before its contents, so every target folder exists
        // before the files inside it are copied.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // Relativizing the source root against itself gives an empty path, which resolves
                // to the copy itself. For that entry, createDirectories has nothing to do.
                Path target = copy.resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target);
            }
        }
        return copy;
    }

    static void write(Path root, String path, String text) throws IOException {
        Path file = root.resolve(path);
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }
}
