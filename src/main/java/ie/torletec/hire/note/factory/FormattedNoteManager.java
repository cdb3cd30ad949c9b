/*
 * Splits a stored note into four parts (override description, private text, fuel text and standard
 * text) and joins them back. A note containing any start tag is parsed tag by tag. A plain note is
 * assigned wholly to one part, chosen by the internal-note prefix and the override-equipment-type
 * setting. Constructors and setNoteId load the text and parse it at once, while buildNoteText
 * writes the parts back in tagged form when formatted notes are in use. setOriginalNote does not
 * reparse, so the parts keep their old values until a constructor, setNoteId or
 * setPlantDescription parses again.
 */
package ie.torletec.hire.note.factory;

import ie.galrirel.accounts.common.Note;
import ie.galrirel.accounts.common.SystemConfiguration;

/**
 * Formats and extracts Formatted note data.
 * Also extracts non formatted notes and adds them as fields to a formatted note.
 */
public class FormattedNoteManager
{
	// Tags delimiting each note element
	public static String FUEL_START_TAG = "FUELSTART ";
	/**
	 * The space in each tag belongs to the tag, so extracted parts carry no padding from it.
	 */
	public static String FUEL_END_TAG = " FUELEND";
	
	public static String OVERRIDE_START_TAG = "OVERSTART ";
	public static String OVERRIDE_END_TAG = " OVEREND";
	
	public static String PRIVATE_START_TAG = "PRIVSTART ";
	public static String PRIVATE_END_TAG = " PRIVEND";
	
	public static String NOTE_START_TAG = "NOTESTART ";
	public static String NOTE_END_TAG = " NOTEEND";

	private String originalNote;
	private String privateNoteText = "";
	private String overrideDescription = "";
	private String fuelText = "";
	private String standardNoteText = "";
	/**
	 * Set as a side effect of isFormattedNote and holds the result of its last call.
	 */
	private boolean isUsingXmlFormattedNote;
	/**
	 * Read once when the object is created, whereas usingPrivateNotes re-reads the setting on each
	 * call.
	 */
	private String internalNotePrefix = SystemConfiguration.rentalLineInternalNotePrefix();
	
	private String plantDesc = "";
	/**
	 * Length of the internal prefix, 0 when none is configured; it decides whether a plain note
	 * can be treated as private.
	 */
	private int prefixLength = 0;


	/**
	 * Leaves originalNote null, so a note must be set before isFormattedNote or any method that
	 * calls it is used.
	 */
	public FormattedNoteManager()
	{
		//Default constructor
	}
	
	/**
	 * Constructor for FormattedNote, setting the original note to be used.
	 * @param noteId
	 */
	public FormattedNoteManager(int noteId)
	{
		plantDesc = "";
		Note note = new Note(Integer.valueOf(noteId));
		originalNote = note.getText();
		assignNoteElements();		
	}
	
	/**
	 * Constructor for FormattedNote, setting the original note to be used.
	 * @param noteId
	 * @param newPlantDesc
	 */
	public FormattedNoteManager(int noteId, String newPlantDesc)
	{
		plantDesc = newPlantDesc;
		Note note = new Note(Integer.valueOf(noteId));
		originalNote = note.getText();
		assignNoteElements();		
	}
	
	/**
	 * Constructor for FormattedNote, setting the original note to be used.
	 * @param formattedNote
	 */
	public FormattedNoteManager(String formattedNote)
	{
		plantDesc = "";
		originalNote = formattedNote;
		assignNoteElements();
		
	}
	
	public void setNoteId(int noteId)
	{
		// init clears every part first so nothing from the previous note survives the reload.
		init();
		plantDesc = "";
		Note note = new Note(Integer.valueOf(noteId));
		originalNote = note.getText();
		assignNoteElements();		
	}
	
	private void init()
	{
		originalNote = null;
		privateNoteText = "";
		overrideDescription = "";
		fuelText = "";
		standardNoteText = "";
		plantDesc = "";
		prefixLength = 0;
	}
	
	/**
	 * Assigns the note elements extracted from the note to singular/individual note elements.
	 */
	private void assignNoteElements()
	{
		if(internalNotePrefix != null && !internalNotePrefix.isEmpty())
		{
			prefixLength = internalNotePrefix.length();
		}
		if(isFormattedNote())
		{
			//Formatted Note Version
			fuelText = getNoteElement(FUEL_START_TAG, FUEL_END_TAG);
			standardNoteText = getNoteElement(NOTE_START_TAG, NOTE_END_TAG);
			privateNoteText = getNoteElement(PRIVATE_START_TAG, PRIVATE_END_TAG);
			overrideDescription = getNoteElement(OVERRIDE_START_TAG, OVERRIDE_END_TAG);
		}
		else
		{
			//Standard Note Version
			
			if(!originalNote.isEmpty())
			{
				// With the override setting on, a plain note becomes the override description
				// unless it starts with the internal prefix, in which case it is private text.
				// With plant description "Mini digger", the note "blue" becomes "Mini
				// digger\nblue".
				if(SystemConfiguration.overrideEquipmentTypeWithNote())
				{
					if(internalNotePrefix == null || !originalNote.startsWith(internalNotePrefix))
					{
						overrideDescription = constructOverideDescription(originalNote);
						privateNoteText = "";
						standardNoteText = "";
					}
					else
					{
						overrideDescription = "";
						privateNoteText = originalNote;
						standardNoteText = "";
					}
								
				}
				else if(prefixLength > 0 && originalNote.startsWith(internalNotePrefix))
				{
					overrideDescription = "";
					privateNoteText = originalNote;
					standardNoteText = "";
				}
				else
				{
					overrideDescription = constructOverideDescription(originalNote);
					privateNoteText = "";
					standardNoteText = "";
				}
			}
			else
			{
				// An empty note clears the override description; with no prefix configured, the
				// standard text is set to the empty note.
				overrideDescription = "";
				if(prefixLength > 0)//prefix length references from internalNotePrefix
				{
					if(originalNote.length() > 0)
					{
						if(!originalNote.substring(0, prefixLength).equals(internalNotePrefix))
						{
							privateNoteText = "";
							standardNoteText = originalNote;
						}
						else
						{
							privateNoteText = originalNote;
							standardNoteText = "";
						}
					}
				}
				else
				{
					privateNoteText = "";
					standardNoteText = originalNote;
				}
			}
		}
	}
	
	/**
	 * Extracts the specified element from the delivered note.
	 * @param startTag
	 * @param endTag
	 * @return noteElement
	 */
	private String getNoteElement(String startTag, String endTag)
	{
		String element = "";
		// Only the first occurrence of each tag counts, and the end tag must follow the start tag
		// or substring throws. For "NOTESTART hi NOTEEND", start 0 moves past the 10-character tag
		// to 10 and the end tag is at 12, giving "hi".
		int startIdx = originalNote.indexOf(startTag);
		int endIdx = originalNote.indexOf(endTag);
		
		if (startIdx > -1 && endIdx > -1)
		{
			startIdx += startTag.length(); // skip past the tag
			element = originalNote.substring(startIdx, endIdx);
		}
		return element;
	}

	
	/**
	 * @return the originalNote
	 */
	public String getOriginalNote()
	{
		return originalNote;
	}

	/**
	 * @param originalNote the originalNote to set
	 */
	public void setOriginalNote(String originalNote)
	{
		this.originalNote = originalNote;
	}

	/**
	 * @return the privateNoteText
	 */
	public String getPrivateNoteText()
	{
		return privateNoteText;
	}

	/**
	 * @param privateNoteText the privateNoteText to set
	 */
	public void setPrivateNoteText(String privateNoteText)
	{
		this.privateNoteText = privateNoteText;
	}

	/**
	 * @return the overrideDescription
	 */
	public String getOverrideDescription()
	{
		return overrideDescription;
	}

	/**
	 * @param overrideDescription the overrideDescription to set
	 */
	public void setOverrideDescription(String overrideDescription)
	{
		this.overrideDescription = overrideDescription;
	}

	/**
	 * @return the fuelText
	 */
	public String getFuelText()
	{
		return fuelText;
	}

	/**
	 * @param fuelText the fuelText to set
	 */
	public void setFuelText(String fuelText)
	{
		this.fuelText = fuelText;
	}
	
	public boolean usingFormattedNote()
	{
		// Formatted mode applies when the override setting is on, a private prefix is configured,
		// or the loaded note already has tags; originalNote must be set.
		return (SystemConfiguration.overrideEquipmentTypeWithNote() || usingPrivateNotes() || isFormattedNote());
	}
	
	public boolean usingPrivateNotes()
	{
		String internalNotePrefix = SystemConfiguration.rentalLineInternalNotePrefix();
		
		if (internalNotePrefix != null && !internalNotePrefix.isEmpty())
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}
	
	public boolean isFormattedNote()
	{
		isUsingXmlFormattedNote = false;
	
		// Any one of the four start tags makes the note formatted; end tags are not checked.
		if(getOriginalNote().indexOf(FUEL_START_TAG) > -1 ||
		   getOriginalNote().indexOf(PRIVATE_START_TAG) > -1 ||
		   getOriginalNote().indexOf(OVERRIDE_START_TAG) > -1 ||
		   getOriginalNote().indexOf(NOTE_START_TAG) > -1)
		{
			isUsingXmlFormattedNote = true;					
		}
		return isUsingXmlFormattedNote;
	}

	public String getNoteText()
	{
		
		if(usingFormattedNote())
		{
			// In formatted mode the editable text is the private part only; the other parts are
			// kept and written back by buildNoteText.
			return getPrivateNoteText();
		}
		else
		{
			return getOriginalNote();
		}
		
	}
	
	public void setNoteText(String noteText)
	{
		// Mirrors getNoteText: in formatted mode only the private part changes, so buildNoteText
		// must be called to get the stored form.
		if(usingFormattedNote())
		{	
			setPrivateNoteText(noteText);
		}
		else
		{
			setOriginalNote(noteText);
		}
	}
	
	public String buildNoteText()
	{
		if(usingFormattedNote())
		{	
			return buildFormattedNoteText();
		}
		else
		{
			return getOriginalNote();
		}
	}
	
	public String buildFormattedNoteText()
	{
		// Parts are written in override, private, fuel and standard order, and null or empty parts
		// are dropped. Override "Digger" with private "keys" gives "OVERSTART Digger
		// OVERENDPRIVSTART keys PRIVEND"; if every part is empty, the result is an empty string.
		StringBuilder formattedNoteText = new StringBuilder("");

		formattedNoteText.append(addTags(getOverrideDescription(),  OVERRIDE_START_TAG, OVERRIDE_END_TAG));
		formattedNoteText.append(addTags(getPrivateNoteText(), 	    PRIVATE_START_TAG,  PRIVATE_END_TAG));
		formattedNoteText.append(addTags(getFuelText(), 	        FUEL_START_TAG,     FUEL_END_TAG));
		formattedNoteText.append(addTags(getStandardNote(),         NOTE_START_TAG,     NOTE_END_TAG));
		return formattedNoteText.toString();
	}
	
	private String addTags(String text, String startTag, String endTag)
	{
		StringBuilder taggedText = new StringBuilder("");

		if(text != null && !text.isEmpty())
		{
			taggedText.append(startTag);
			taggedText.append(text);
			taggedText.append(endTag);
		}
		return taggedText.toString();
	}

	/**
	 * @return the standardNote
	 */
	public String getStandardNote()
	{
		return standardNoteText;
	}

	/**
	 * @param standardNote the standardNote to set
	 */
	public void setStandardNote(String standardNote)
	{
		this.standardNoteText = standardNote;
	}
	
	public void setPlantDescription(String desc)
	{
		// Null or empty descriptions are ignored. Otherwise the note is reparsed from
		// originalNote, which overwrites any part changed by a setter since the last parse.
		if(desc != null && !desc.isEmpty())
		{
			plantDesc = desc;
			assignNoteElements();
		}
	}
	
	public String constructOverideDescription(String original)
	{
		if( plantDesc == null || plantDesc.isEmpty() )
		{
			return original;
		}

		// The plant description goes on its own first line above the note text.
		StringBuilder constructedString = new StringBuilder(plantDesc);
		constructedString.append("\n").append(original);
		return constructedString.toString();
	}

}
