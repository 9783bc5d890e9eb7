/*
 * Exercises the XMT document classes through create, save and reload with and without schema
 * validation. Each file object gets level 3 and a shared recording listener, so every event is
 * kept as "severity message". The assertions then match a severity prefix and message text.
 * saveValidate writes a new document into the temporary folder, then reloads it with validation
 * and requires that no severity 3 or 4 event was heard at any point. The other tests load invalid,
 * malformed or missing files and check what is reported.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The XMT files as ConversionManager drives them: create, save, reload with validation. */
class XmlTest
{
	@TempDir
	File dir;

	/** Events heard, as "severity message". */
	final List<String> events = new ArrayList<>();

	/**
	 * All five callbacks record alike, so the severity checked comes from the event itself, not
	 * from which callback fired.
	 */
	final ConversionListener recorder = new ConversionListener()
	{
		public void onError(ConversionEvent ce) { record(ce); }
		public void onWarning(ConversionEvent ce) { record(ce); }
		public void onInfo(ConversionEvent ce) { record(ce); }
		public void onDebug(ConversionEvent ce) { record(ce); }
		public void onEvent(ConversionEvent ce) { record(ce); }
	};

	void record(ConversionEvent ce)
	{
		events.add(ce.getSeverity() + " " + ce.getMessage());
	}

	boolean heard(int severity, String text)
	{
		// The prefix is the severity plus a space, so heard(3, ...) cannot match an event of
		// severity 30; the text may appear anywhere in the message.
		return events.stream().anyMatch(e -> e.startsWith(severity + " ") && e.contains(text));
	}

	<T extends XmtFileBase> T listen(T file, String path)
	{
		file.setLevel(3);
		file.addListener(recorder);
		file.setPath(path);
		return file;
	}

	/** Saves a new document, then re-reads it with validation the way ConversionManager does. */
	void saveValidate(XmtFileBase created, String root) throws Exception
	{
		File out = new File(dir, root + ".xml");
		created.getDocument().getDocumentElement().appendChild(created.getDocument().createElement("Header"));
		created.setPath(out.getPath());
		assertTrue(created.save(null, null));
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"), text);
		assertTrue(text.contains("\n  <Header/>"), text);
		assertTrue(heard(0, "Generated " + root + " file"));

		// A fresh object reads the file from disk, so the check does not rest on the created
		// object's in-memory document.
		XmtFileBase validated = listen(new XmtFileBase(), out.getPath());
		assertTrue(validated.load(null, null, true));
		assertEquals(root, validated.getDocument().getDocumentElement().getTagName());
		assertTrue(heard(0, "Validated " + root + " file"));
		// The list also holds events from create and save, so an error during those steps fails
		// here too.
		assertFalse(events.stream().anyMatch(e -> e.startsWith("3 ") || e.startsWith("4 ")), events.toString());
	}

	@Test
	void xmtoIsCreatedSavedAndValidated() throws Exception
	{
		XmtOFile created = listen(new XmtOFile(), null);
		created.setDocumentOptions("xmt-o.xsd");
		assertTrue(created.create());
		saveValidate(created, "XMT-O");
	}

	/** Schema errors are reported only when validation is asked for. */
	@Test
	void invalidDocumentIsReportedWhenValidating() throws Exception
	{
		File in = new File(dir, "invalid.xml");
		Files.write(in.toPath(), ("<XMT-A xmlns=\"urn:mpeg:mpeg4:xmta:schema:2002\""
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
			+ " xsi:schemaLocation=\"urn:mpeg:mpeg4:xmta:schema:2002 xmt-a.xsd\">text</XMT-A>")
			.getBytes(StandardCharsets.UTF_8));
		// Without validation the load succeeds even though the root holds text the schema forbids.
		assertTrue(listen(new AudioStage(), in.getPath()).load(null, null, false));
		assertFalse(heard(3, "cvc-"), events.toString());
		// The result of this load is not asserted; only the reported cvc-complex-type.2.3 message
		// is.
		listen(new AudioStage(), in.getPath()).load(null, null, true);
		assertTrue(heard(3, "cvc-complex-type.2.3"), events.toString());
	}

	@Test
	void malformedDocumentIsReported() throws Exception
	{
		File in = new File(dir, "broken.xml");
		Files.write(in.toPath(), "<XMT-O><head></XMT-O>".getBytes(StandardCharsets.UTF_8));
		listen(new XmtOFile(), in.getPath()).load(null, null, false);
		assertTrue(heard(4, "Fatal Error on line 1"), events.toString());
	}

	@Test
	void missingFileFailsToLoad()
	{
		// A missing file makes load return false even with validation asked for.
		assertFalse(listen(new XmtOFile(), new File(dir, "none.xml").getPath()).load(null, null, true));
		assertTrue(heard(3, "Error parsing document"), events.toString());
	}
}
