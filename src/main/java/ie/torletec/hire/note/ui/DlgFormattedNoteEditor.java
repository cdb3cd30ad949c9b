/*
 * Lets a user load a stored note by its number, edit its four sections and save it back as one
 * formatted text. loadNote fills the sections from a FormattedNoteManager built on that note.
 * buildNote pushes the section texts back into the manager and shows the combined text in the
 * read-only formatted area, and saveNote stores that text. The manager and noteId are the shared
 * state. Until a note is loaded, buildNote starts a fresh manager and saveNote creates a new note,
 * whose number is then kept so that a later save overwrites it.
 */
package ie.torletec.hire.note.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.accounts.common.Note;
import ie.torletec.hire.note.factory.FormattedNoteManager;

/**
 * Edits a stored note by its sections (override description, private note, fuel, note) through
 * FormattedNoteManager, and saves the note back in its formatted form.
 */
public class DlgFormattedNoteEditor extends javax.swing.JDialog
{
	/**
	 * Set by loadNote, or created empty by buildNote when nothing is loaded; a later loadNote
	 * replaces it.
	 */
	private FormattedNoteManager manager;
	/**
	 * Null until a note is loaded or first saved; it decides whether saveNote writes over an
	 * existing note or makes a new one.
	 */
	private Integer noteId;

	public DlgFormattedNoteEditor()
	{
		super(Helper.getMasterFrame(), "Formatted Notes", false);
		initComponents();
	}

	public void showMe(boolean modal)
	{
		// Modality is set before setVisible because, when modal, setVisible blocks until the
		// dialog closes.
		setModal(modal);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	/**
	 * Reads the note with the number and shows its sections.
	 */
	public void loadNote(int id)
	{
		Note.findbyPK(id); // a number with no note throws JDataNotFoundException (Note(Integer) gives an empty note)
		// The manager and number are set only after the lookup succeeds, so a failed load leaves
		// the previously loaded note as the one Save writes to.
		manager = new FormattedNoteManager(id);
		noteId = Integer.valueOf(id);
		txtNoteNo.setText(Integer.toString(id));
		txaOverride.setText(manager.getOverrideDescription());
		txaPrivate.setText(manager.getPrivateNoteText());
		txaFuel.setText(manager.getFuelText());
		txaNote.setText(manager.getStandardNote());
		// The formatted area shows the note as stored, not as rebuilt from the sections, until
		// Build or Save is pressed.
		txaFormatted.setText(manager.getOriginalNote());
	}

	/**
	 * The note text made of the sections as they stand in the form.
	 */
	public String buildNote()
	{
		// With no note loaded, the sections are built into a fresh manager, so Build also works on
		// a blank form.
		if (manager == null)
		{
			manager = new FormattedNoteManager();
		}
		manager.setOverrideDescription(txaOverride.getText());
		manager.setPrivateNoteText(txaPrivate.getText());
		manager.setFuelText(txaFuel.getText());
		manager.setStandardNote(txaNote.getText());
		String text = manager.buildFormattedNoteText();
		txaFormatted.setText(text);
		return text;
	}

	/**
	 * Writes the formatted note over the stored note, or stores it as a new note when there is none.
	 */
	public void saveNote() throws JDataUserException
	{
		Note note = noteId == null ? new Note() : new Note(noteId);
		note.setText(buildNote());
		note.save();
		// The key the saved note got is kept, so the next save writes over this same note rather
		// than adding another.
		noteId = Integer.valueOf(note.getNsuk());
		txtNoteNo.setText(noteId.toString());
	}

	/**
	 * Fills only the four editable areas. The manager, noteId and the formatted area are left as
	 * they were until the next build or save.
	 */
	public void setSections(String override, String privateNote, String fuel, String note)
	{
		txaOverride.setText(override);
		txaPrivate.setText(privateNote);
		txaFuel.setText(fuel);
		txaNote.setText(note);
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{
		pnlTop = new javax.swing.JPanel();
		lblNoteNo = new javax.swing.JLabel();
		txtNoteNo = new javax.swing.JTextField();
		btnLoad = new javax.swing.JButton();
		pnlSections = new javax.swing.JPanel();
		txaOverride = new javax.swing.JTextArea(3, 40);
		txaPrivate = new javax.swing.JTextArea(3, 40);
		txaFuel = new javax.swing.JTextArea(2, 40);
		txaNote = new javax.swing.JTextArea(3, 40);
		txaFormatted = new javax.swing.JTextArea(4, 40);
		pnlButtons = new javax.swing.JPanel();
		btnBuild = new javax.swing.JButton();
		btnSave = new javax.swing.JButton();
		btnClose = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		lblNoteNo.setText("Note number");
		pnlTop.add(lblNoteNo);
		txtNoteNo.setColumns(8);
		pnlTop.add(txtNoteNo);
		btnLoad.setText("Load");
		btnLoad.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnLoadActionPerformed(evt);
			}
		});
		pnlTop.add(btnLoad);
		getContentPane().add(pnlTop, java.awt.BorderLayout.NORTH);

		pnlSections.setLayout(new javax.swing.BoxLayout(pnlSections, javax.swing.BoxLayout.Y_AXIS));
		addSection("Override description", txaOverride);
		addSection("Private note", txaPrivate);
		addSection("Fuel", txaFuel);
		addSection("Note", txaNote);
		// Read only, because it shows the output of loadNote and buildNote rather than taking
		// input.
		txaFormatted.setEditable(false);
		addSection("Formatted note", txaFormatted);
		getContentPane().add(pnlSections, java.awt.BorderLayout.CENTER);

		btnBuild.setText("Build");
		btnBuild.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				buildNote();
			}
		});
		pnlButtons.add(btnBuild);
		btnSave.setText("Save");
		btnSave.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnSaveActionPerformed(evt);
			}
		});
		pnlButtons.add(btnSave);
		btnClose.setText("Close");
		btnClose.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				dispose();
			}
		});
		pnlButtons.add(btnClose);
		getContentPane().add(pnlButtons, java.awt.BorderLayout.SOUTH);

		pack();
	}// </editor-fold>//GEN-END:initComponents

	/**
	 * Each area wraps its lines and sits in its own titled scroll pane, stacked top to bottom by
	 * the vertical BoxLayout of pnlSections.
	 */
	private void addSection(String title, javax.swing.JTextArea area)
	{
		area.setLineWrap(true);
		javax.swing.JScrollPane scroll = new javax.swing.JScrollPane(area);
		scroll.setBorder(javax.swing.BorderFactory.createTitledBorder(title));
		pnlSections.add(scroll);
	}

	private void btnLoadActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			// Text such as " 42 " is trimmed to 42 before parsing. Empty or non-numeric text ends
			// in the NumberFormatException message.
			loadNote(Integer.parseInt(txtNoteNo.getText().trim()));
		}
		catch (NumberFormatException ex)
		{
			Helper.msgBoxE(this, "Enter the number of a note.", "Formatted Notes");
		}
		catch (JDataNotFoundException ex)
		{
			Helper.msgBoxE(this, "Note " + txtNoteNo.getText().trim() + " not found.", "Formatted Notes");
		}
	}

	private void btnSaveActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			saveNote();
			// noteId is the key saveNote has just stored, so a new note reports the number it was
			// given.
			Helper.msgBoxI(this, "Note " + noteId + " saved.", "Formatted Notes");
		}
		catch (JDataUserException ex)
		{
			Helper.errorMessage(this, ex, "Formatted Notes");
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton btnBuild;
	private javax.swing.JButton btnClose;
	private javax.swing.JButton btnLoad;
	private javax.swing.JButton btnSave;
	private javax.swing.JLabel lblNoteNo;
	private javax.swing.JPanel pnlButtons;
	private javax.swing.JPanel pnlSections;
	private javax.swing.JPanel pnlTop;
	private javax.swing.JTextArea txaFormatted;
	private javax.swing.JTextArea txaFuel;
	private javax.swing.JTextArea txaNote;
	private javax.swing.JTextArea txaOverride;
	private javax.swing.JTextArea txaPrivate;
	private javax.swing.JTextField txtNoteNo;
	// End of variables declaration//GEN-END:variables
}
