package ie.galrirel.accounts.common;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.JDataRuntimeException;

/**
 * The notes of documents, kept in the note table and referred to by their nsuk.
 */
public class NoteDB
{
	/**
	 * Only static methods; no instance is made.
	 */
	private NoteDB()
	{
	}

	/**
	 * Stores a new note and returns its number.
	 */
	public static Integer CreateNote(String text)
	{
		// The number is read after save(), since the note gets it when it is stored.
		Note note = new Note();
		note.setText(text);
		save(note);
		return new Integer(note.getNsuk());
	}

	/**
	 * Replaces the text of a note; false when there is no such note.
	 */
	public static boolean EditNote(int nsuk, String text)
	{
		try
		{
			Note note = Note.findbyPK(nsuk);
			note.setText(text);
			save(note);
			return true;
		}
		catch (JDataNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * The text of a note, an empty string when there is none.
	 */
	public static String GetNote(int nsuk)
	{
		// Zero means the document has no note, so no lookup is made.
		if (nsuk == 0)
			return "";
		try
		{
			String text = Note.findbyPK(nsuk).getText();
			return text == null ? "" : text;
		}
		catch (JDataNotFoundException e)
		{
			return "";
		}
	}

	/**
	 * Brings a document's note in line with its text and returns the note number the document
	 * should keep: a new note when it had none, the same one edited, or null (the note removed)
	 * when the text is null or empty.
	 */
	public static Integer updateNote(Integer nsuk, String text)
	{
		boolean empty = text == null || text.length() == 0;
		// A null or zero number means the document has no note yet; an empty text then leaves it
		// without one.
		if (nsuk == null || nsuk.intValue() == 0)
			return empty ? null : CreateNote(text);
		if (empty)
		{
			try
			{
				// A note that is not found is left alone; the document loses its note number
				// either way.
				Note note = Note.findbyPK(nsuk.intValue());
				note.setDeleted();
				save(note);
			}
			catch (JDataNotFoundException e)
			{
			}
			return null;
		}
		if (EditNote(nsuk.intValue(), text))
			return nsuk;
		// EditNote found no such note, so a new one is made and its number replaces the old one.
		return CreateNote(text);
	}

	private static void save(Note note)
	{
		try
		{
			note.save();
		}
		catch (JDataUserException e)
		{
			// Save failures come out as JDataRuntimeException with the same message and the cause
			// kept.
			throw new JDataRuntimeException(e.getMessage(), e);
		}
	}
}
