/*
 * Drives the batch converter through run() with command-line arguments and checks its exit code
 * and captured output. It covers the two help levels, unknown inputs and arguments, the version
 * check, the -log file, a stage that is switched off, -debug and -schemaDir. Exit code 0 marks a
 * clean run, 1 or more a run with warnings, and 2 the failures seen here.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The batch converter's command line, run from its start.
 */
public class ShellTest extends BatchRun {

    @Test
    public void shortUsageListsTheCoreAndModuleOptions() {
        // -? prints the short usage with the core options and those of the modules and exits with
        // 0.
        assertEquals(0, run("-?"));
        assertTrue(output.contains("Usage: BatchRunner <input file> [options]"), output);
        assertTrue(output.contains("-o <file>      XMT-O output"), output);
        assertTrue(output.contains("-meterMetrics|-pixelMetrics"), output);
    }

    @Test
    public void detailedHelpPrintsSummaryCapabilitiesAndDetailsOfEveryModule() {
        // -?? adds the summary, the formats each module converts, and a detailed line for each
        // option.
        assertEquals(0, run("-??"));
        assertTrue(output.contains("[-validateXmto] [-validateXmta]"), output);
        assertTrue(output.contains(" -log <file>    - Write the messages of the run to this file."), output);
        assertTrue(output.contains("  WMF:   converted to XMT-O"), output);
        assertTrue(output.contains(" -pixelMetrics  - Lay out the XMT-O document in pixel metrics."), output);
        assertTrue(output.contains("-iodSdp|-noIod|-isma|-singleTimestamp"), output);
        assertTrue(output.contains("-systemLanguage"), output);
    }

    @Test
    public void unknownInputFormatPrintsItsMessageAndTheUsage() {
        // any existing file that is not XMT is read as MPEG-4, so this one does not exist
        String in = new File(dir, "notes.txt").getPath();
        // A path that does not exist has no format, so the run fails with 2 and repeats the usage
        // after the message.
        assertEquals(2, run(in, "-n"));
        assertTrue(output.contains("The format of the input file " + in + " is unknown"), output);
        assertTrue(output.contains("Options:"), output);
    }

    @Test
    public void unusedArgumentsAreReportedAndRaiseTheExitCode() throws Exception {
        String in = file("notes.txt", "plain text");
        // -o takes its value; -o as the last argument has none and is not used
        int code = run(in, "-o", "x.xml", "-bogus", "-o");
        // Unused arguments raise the exit code to at least 1 and never lower it.
        assertTrue(code >= 1);
        assertTrue(output.contains("Unrecognized argument: -bogus"), output);
        assertTrue(output.contains("Unrecognized argument: -o"), output);
        assertFalse(output.contains("Unrecognized argument: x.xml"), output);
    }

    @Test
    public void aNewerJavaThanTheBuildsRunsTheConversion() throws Exception {
        copy("mp4/av.mp4", "av.mp4");
        String version = System.getProperty("java.specification.version");
        // A specification version above the build's must still let the run go ahead; the old value
        // is put back in finally so the other tests see the real one.
        System.setProperty("java.specification.version", "25");
        try {
            assertEquals(0, run(new File(dir, "av.mp4").getPath(), "-a", new File(dir, "av.xml").getPath()));
        } finally {
            System.setProperty("java.specification.version", version);
        }
        assertTrue(new File(dir, "av.xml").exists(), output);
    }

    @Test
    public void logFileTakesTheOutputOfTheRun() throws Exception {
        String in = file("broken.wmf", "not a metafile");
        File log = new File(dir, "run.log");
        // The log starts out with other content, to show that the run replaces it.
        Files.write(log.toPath(), "old content".getBytes("UTF-8"));
        assertEquals(2, run(in, "-o", new File(dir, "out.xml").getPath(), "-n", "-log", log.getPath()));
        String logged = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The log begins with the run's first message, so the old content is gone, and the console
        // output no longer holds that message.
        assertTrue(logged.startsWith("Converting " + in), logged);
        assertFalse(output.contains("Converting"), output);
    }

    @Test
    public void xmtoInputAskingForAMissingStageIsNotSupported() throws Exception {
        String in = file("scene.xml", "<?xml version=\"1.0\"?>\n"
            + "<XMT-O xmlns=\"urn:mpeg:mpeg4:xmto:schema:2002\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:schemaLocation=\"urn:mpeg:mpeg4:xmto:schema:2002 xmt-o.xsd\"><head/><body/></XMT-O>\n");
        // MVR output is switched off by the code
        assertEquals(2, run(in, "-v", new File(dir, "scene.mvr").getPath()));
        assertTrue(output.contains("conversion is not supported."), output);
        assertFalse(output.contains("Error"), output);
    }

    @Test
    public void debugTurnsOnTheNamedClassesAndReportsANameOfNoClass() throws Exception {
        String in = file("plain.xml", "<?xml version=\"1.0\"?>\n"
            + "<XMT-O xmlns=\"urn:mpeg:mpeg4:xmto:schema:2002\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:schemaLocation=\"urn:mpeg:mpeg4:xmto:schema:2002 xmt-o.xsd\"><head/><body/></XMT-O>\n");
        // -debug takes the class names after it. Both the unknown name and the real class are
        // handled, and the MP4 output is still written with exit code 0.
        assertEquals(0, run(in, "-m", new File(dir, "d.mp4").getPath(), "-level", "1",
            "-debug", "unnamed.NoSuchClass", "unnamed.ConversionManager"));
        assertTrue(output.contains("Cannot set the debug mode of class unnamed.NoSuchClass."), output);
        // The debug line from the class that was switched on shows its setArguments call.
        assertTrue(output.contains("ConversionManager.setArguments() argument=unnamed.CommandOptions"), output);
        assertTrue(new File(dir, "d.mp4").length() > 0);
    }

    @Test
    public void schemaDirIsSearchedBeforeTheInstalledSchemas() throws Exception {
        new File(dir, "sd").mkdir();
        // The folder's xmt-o.xsd declares XMT-O as an empty complex type, so no child is allowed.
        file("sd/xmt-o.xsd", "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\""
            + " targetNamespace=\"urn:mpeg:mpeg4:xmto:schema:2002\">"
            + "<xs:element name=\"XMT-O\"><xs:complexType/></xs:element></xs:schema>");
        String in = file("strict.xml", "<?xml version=\"1.0\"?>\n"
            + "<XMT-O xmlns=\"urn:mpeg:mpeg4:xmto:schema:2002\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xsi:schemaLocation=\"urn:mpeg:mpeg4:xmto:schema:2002 xmt-o.xsd\"><head/><body/></XMT-O>\n");
        // the strict schema of the folder admits no children, the installed one admits any
        assertEquals(2, run(in, "-n", "-validateXmto", "-schemaDir", new File(dir, "sd").getPath()));
        // Schema validation messages start with "cvc-", the codes of the XML Schema validation
        // rules.
        assertTrue(output.contains("cvc-"), output);
    }
}
