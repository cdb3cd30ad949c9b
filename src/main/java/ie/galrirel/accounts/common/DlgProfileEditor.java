/*
 * Modal dialog, owned by the master frame, that shows a profile's name and a two-column table of
 * its key/value details. The constructor builds the widgets, then display fills the name and, for
 * a persistent profile only, one table row per ProfileDetail in list order. OK checks the name,
 * commits any cell being edited, saves each detail whose value changed, and only then sets the
 * name on the profile and closes with RET_OK. The caller reads getReturnStatus afterwards and
 * saves the profile itself. Cancel and the window close button leave the status at RET_CANCEL.
 */
package ie.galrirel.accounts.common;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataUserException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Edits a profile: its name and, for a saved profile, the value of each of its keys. OK puts the
 * name on the profile (the caller saves it) and saves the changed key values.
 */
public class DlgProfileEditor extends JDialog
{
	/**
	 * The values getReturnStatus can report.
	 */
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private final Profile profile;
	/**
	 * The details shown, in table row order; btnOKActionPerformed pairs table row i with element
	 * i. It stays null for an unsaved profile, so OK then saves no details.
	 */
	private List details = null;
	/**
	 * Starts as cancel, so a dialog closed by any route other than OK reports cancel.
	 */
	private int returnStatus = RET_CANCEL;

	public DlgProfileEditor(Profile profile)
	{
		// The true flag makes the dialog modal, so a caller showing it waits until it closes
		// before reading the status.
		super(Helper.getMasterFrame(), true);
		this.profile = profile;
		initComponents();
		// display fills widgets that initComponents must already have created.
		display();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents()
	{
		pnlName = new JPanel();
		lblName = new JLabel();
		txtName = new JTextField();
		tblDetails = new JTable();
		pnlButtons = new JPanel();
		btnOK = new JButton();
		btnCancel = new JButton();

		// Closing from the window frame disposes the dialog without calling doClose, leaving
		// returnStatus at RET_CANCEL.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Profile");
		getContentPane().setLayout(new BorderLayout());

		pnlName.setLayout(new FlowLayout(FlowLayout.LEFT));
		pnlName.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		lblName.setText("Name");
		pnlName.add(lblName);
		txtName.setColumns(25);
		pnlName.add(txtName);
		getContentPane().add(pnlName, BorderLayout.NORTH);

		getContentPane().add(new JScrollPane(tblDetails), BorderLayout.CENTER);

		pnlButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
		btnOK.setText("OK");
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				btnOKActionPerformed(evt);
			}
		});
		pnlButtons.add(btnOK);
		btnCancel.setText("Cancel");
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				doClose(RET_CANCEL);
			}
		});
		pnlButtons.add(btnCancel);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);

		setSize(400, 300);
	}// </editor-fold>

	private void display()
	{
		txtName.setText(profile.getName() == null ? "" : profile.getName().trim());
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Key", "Value" }, 0)
		{
			public boolean isCellEditable(int row, int column)
			{
				// Only the Value column is editable, so key names and row order stay aligned with
				// details.
				return column == 1;
			}
		};
		// Only a saved profile has an nsuk to look its details up by; a new one shows an empty
		// table.
		if (profile.isPersistent())
		{
			details = ProfileDetail.listForProfile(profile.getNsuk());
			for (Object o : details)
			{
				ProfileDetail d = (ProfileDetail) o;
				model.addRow(new Object[] { d.getKeyName(), d.getKeyValue() });
			}
		}
		tblDetails.setModel(model);
	}

	private void btnOKActionPerformed(ActionEvent evt)
	{
		String name = txtName.getText().trim();
		if (name.length() == 0)
		{
			JOptionPane.showMessageDialog(this, "A name must be given.", "Missing Information", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Without this, a value still being typed would not yet be in the model and its change
		// would be missed.
		if (tblDetails.isEditing())
			tblDetails.getCellEditor().stopCellEditing();
		try
		{
			for (int i = 0; details != null && i < details.size(); i++)
			{
				ProfileDetail d = (ProfileDetail) details.get(i);
				Object value = tblDetails.getModel().getValueAt(i, 1);
				String text = value == null ? null : value.toString();
				// Null-safe comparison, so only changed values are saved: cell null with stored
				// null saves nothing, cell "5" with stored "05" saves "5", and a cell emptied to
				// "" with stored null saves "".
				if (text == null ? d.getKeyValue() != null : !text.equals(d.getKeyValue()))
				{
					d.setKeyValue(text);
					d.save();
				}
			}
		}
		catch (JDataUserException e)
		{
			// The dialog stays open, and details before the failing one are already saved.
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error Saving Profile", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// The name is set only after every detail save has succeeded; the profile itself is not
		// saved here.
		profile.setName(name);
		doClose(RET_OK);
	}

	private void doClose(int status)
	{
		returnStatus = status;
		setVisible(false);
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}

	// Variables declaration
	private JButton btnCancel;
	private JButton btnOK;
	private JLabel lblName;
	private JPanel pnlButtons;
	private JPanel pnlName;
	private JTable tblDetails;
	private JTextField txtName;
}
