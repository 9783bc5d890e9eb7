package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.io.TempDir;

/**
 * Base of the tests that run the batch converter from its start, as its command line does: the
 * folder of a test's files, and what the last run printed.
 */
abstract class BatchRun {

    /**
     * JUnit gives each test a new folder and deletes it afterwards, so no test sees another's
     * files.
     */
    @TempDir
    File dir;

    /** What the last run printed on System.out. */
    String output;

    /** Runs the batch converter and keeps what it printed; returns its exit code. */
    int run(String... args) {
        // Kept first so the finally block can put it back even when the run throws.
        PrintStream stdout = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            return new BatchRunner().execute(args, false);
        } finally {
            System.setOut(stdout);
            // Set even when the run throws, so a failing test can still show what was printed.
            output = buffer.toString();
        }
    }

    /** Writes the text (UTF-8) to a file of the test's folder; returns its path. */
    String file(String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f.getPath();
    }

    /** Copies a file under src/test/resources to the test's folder, under the name given. */
    File copy(String resource, String name) throws Exception {
        File to = new File(dir, name);
        // Needed for names with a folder, such as "media/image.png".
        to.getParentFile().mkdirs();
        Files.copy(new File(resource(resource)).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return to;
    }

    /** The path of a file under src/test/resources. */
    static String resource(String name) {
        // Relative to the working directory, so the tests must run from the project's root.
        return new File("src/test/resources/" + name).getPath();
    }
}
