/*
 * Tests how a note's text is split into sections, each between a NAMESTART and a NAMEEND marker,
 * and how the editor dialog builds such text from its sections and saves it as a Note. The second
 * test needs the database, as it saves notes and reads them back by nsuk.
 */
package ie.torletec.hire.note.factory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.TestDatabase;
import ie.galrirel.accounts.common.Note;
import ie.torletec.hire.note.ui.DlgFormattedNoteEditor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J37: formatted notes, split into their sections and built back.
 */
public class FormattedNoteManagerTest
{
	@BeforeAll
	static void connect()
	{
		TestDatabase.connect();
	}

	@Test
	void taggedNoteIsSplitIntoSections()
	{
		// Each section comes back without the spaces that stand inside its markers.
		FormattedNoteManager m = new FormattedNoteManager(
			"OVERSTART Big digger OVEREND FUELSTART Full tank FUELEND NOTESTART Call first NOTEEND");
		assertTrue(m.isFormattedNote());
		assertEquals("Big digger", m.getOverrideDescription());
		assertEquals("Full tank", m.getFuelText());
		assertEquals("Call first", m.getStandardNote());
		// A section that is absent gives an empty string, not null.
		assertEquals("", m.getPrivateNoteText());
		assertFalse(new FormattedNoteManager("just a note").isFormattedNote());
	}

	@Test
	void noteEditedBySectionsIsSavedFormatted() throws Exception
	{
		Note note = new Note();
		note.setText("Deliver before noon");
		note.save();

		DlgFormattedNoteEditor editor = new DlgFormattedNoteEditor();
		// A note number that does not exist makes loadNote throw.
		assertThrows(ie.galrirel.JData.JDataNotFoundException.class, () -> editor.loadNote(-37));
		editor.loadNote(note.getNsuk());
		// The empty sections are left out of the stored text below; the rest are stored as
		// private, fuel and standard note, with no space between one end marker and the next start
		// marker.
		editor.setSections("", "Gate code 1234", "Half tank", "Deliver before noon");
		editor.saveNote();
		editor.dispose();

		String stored = Note.findbyPK(note.getNsuk()).getText();
		assertEquals("PRIVSTART Gate code 1234 PRIVEND" + "FUELSTART Half tank FUELEND"
			+ "NOTESTART Deliver before noon NOTEEND", stored);
		FormattedNoteManager reread = new FormattedNoteManager(note.getNsuk());
		assertEquals("Half tank", reread.getFuelText());
		assertEquals("Gate code 1234", reread.getPrivateNoteText());

		// With no note loaded, Save stores the built note as a new note.
		String fuel = "Fresh tank " + System.nanoTime();
		DlgFormattedNoteEditor fresh = new DlgFormattedNoteEditor();
		fresh.setSections("", "", fuel, "");
		fresh.saveNote();
		fresh.dispose();
		java.sql.PreparedStatement ps = ie.galrirel.JData.DBConnection.getConnection()
			.prepareStatement("select count(*) from note where text = ?");
		ps.setString(1, "FUELSTART " + fuel + " FUELEND");
		java.sql.ResultSet rs = ps.executeQuery();
		rs.next();
		assertEquals(1, rs.getInt(1));
		ps.close();
	}
}
