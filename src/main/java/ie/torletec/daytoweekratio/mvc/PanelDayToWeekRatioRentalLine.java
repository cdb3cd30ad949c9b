package ie.torletec.daytoweekratio.mvc;

import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.torletec.dao.DayToWeekRatioHdrDAO;
import ie.torletec.hire.ChargeLines;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Rental line charges by day-to-week ratio: the operator picks the ratio table that turns days on
 * hire into weeks charged; the week rate of the line is shown beside it. Choosing another ratio
 * is written to the line's ChargeLines and told to the change listeners.
 */
public class PanelDayToWeekRatioRentalLine extends javax.swing.JPanel
{
	private final EventListenerList changeListeners = new EventListenerList();
	private ChargeLines chargeLines = null;
	/**
	 * True while the panel changes the combo itself, so the action events this fires are not taken
	 * as the operator's choice and written to chargeLines.
	 */
	private boolean inControl = false;

	public PanelDayToWeekRatioRentalLine()
	{
		initComponents();
	}

	/** Fills the ratio combo with the ratio tables in the database. */
	public void setupComboBox()
	{
		inControl = true;
		try
		{
			DefaultComboBoxModel model = new DefaultComboBoxModel();
			// The "None" entry at index 0 is a plain String. The selection loop skips it, and
			// handleRatioChange turns it into no ratio.
			model.addElement("None");
			List ratios = DayToWeekRatioHdrDAO.getET().listAll();
			for (Object ratio : ratios)
			{
				model.addElement(ratio);
			}
			// The selection is not matched to the line here; call displayDayToWeekRatios
			// afterwards.
			cboRatio.setModel(model);
		}
		finally
		{
			inControl = false;
		}
	}

	public void setRentalRate(ChargeLines aChargeLines)
	{
		// Refreshes only the week rate. The combo selection needs displayDayToWeekRatios.
		chargeLines = aChargeLines;
		display();
	}

	/** Shows the week rate of the charge lines. */
	public void display()
	{
		inControl = true;
		try
		{
			ftxWeek.setValue(chargeLines == null ? null : chargeLines.getWeek());
		}
		finally
		{
			inControl = false;
		}
	}

	/** Selects the ratio table of the charge lines in the combo. */
	public void displayDayToWeekRatios()
	{
		inControl = true;
		try
		{
			DayToWeekRatioHdrDAO current = chargeLines == null ? null : chargeLines.getDayToWeekRatioHdrDAO();
			// Starts at "None", so a line with no ratio, or one not in the combo, shows "None".
			cboRatio.setSelectedIndex(0);
			if (current != null)
			{
				for (int i = 1; i < cboRatio.getItemCount(); i++)
				{
					// Matched by nsuk because the combo holds separately loaded objects. The loop
					// does not stop, so the last match wins.
					if (((DayToWeekRatioHdrDAO) cboRatio.getItemAt(i)).getNsuk() == current.getNsuk())
					{
						cboRatio.setSelectedIndex(i);
					}
				}
			}
		}
		finally
		{
			inControl = false;
		}
	}

	/** Puts the selected ratio table on the charge lines and tells the listeners. */
	public void handleRatioChange()
	{
		// Without a line, a choice is neither stored nor reported to listeners.
		if (chargeLines == null)
		{
			return;
		}
		Object selected = cboRatio.getSelectedItem();
		chargeLines.setDayToWeekRatioHdrDAO(selected instanceof DayToWeekRatioHdrDAO ? (DayToWeekRatioHdrDAO) selected : null);
		fireStateChanged();
	}

	public void addChangeListener(ChangeListener listener)
	{
		changeListeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener)
	{
		changeListeners.remove(ChangeListener.class, listener);
	}

	protected void fireStateChanged()
	{
		ChangeEvent event = new ChangeEvent(this);
		// getListeners returns a copy, so a listener may remove itself while being told.
		for (ChangeListener listener : changeListeners.getListeners(ChangeListener.class))
		{
			listener.stateChanged(event);
		}
	}

	private void cboRatioActionPerformed(java.awt.event.ActionEvent evt)
	{
		// Only operator choices pass; changes the panel makes itself are ignored.
		if (!inControl)
		{
			handleRatioChange();
		}
	}

	private void initComponents()
	{//GEN-BEGIN:initComponents
		GridBagConstraints gridBagConstraints;

		lblRatio = new javax.swing.JLabel();
		cboRatio = new javax.swing.JComboBox();
		lblWeek = new javax.swing.JLabel();
		ftxWeek = new FocusFormattedTextField(Helper.getFormatBigDecimal2());

		setBorder(javax.swing.BorderFactory.createTitledBorder("Day To Week Ratio"));
		setLayout(new java.awt.GridBagLayout());

		lblRatio.setText("Ratio");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblRatio, gridBagConstraints);

		cboRatio.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cboRatioActionPerformed(evt);
			}
		});
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(cboRatio, gridBagConstraints);

		lblWeek.setText("Week");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(lblWeek, gridBagConstraints);

		// The week rate is shown for reference only and cannot be edited here.
		ftxWeek.setEditable(false);
		ftxWeek.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxWeek.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 2, 2, 2);
		add(ftxWeek, gridBagConstraints);
	}//GEN-END:initComponents

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JComboBox cboRatio;
	private FocusFormattedTextField ftxWeek;
	private javax.swing.JLabel lblRatio;
	private javax.swing.JLabel lblWeek;
	// End of variables declaration//GEN-END:variables
}
