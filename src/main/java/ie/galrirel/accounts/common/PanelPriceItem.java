/*
 * Shows a RentalPriceItem's unit prices in a two-column grid and feeds the user's edits back into
 * it. setPriceItem moves the panel's observer registration from the old item to the new one. From
 * then on, each notification from the item calls display, which rewrites every field from the
 * item. The discount, selling price and VAT handlers pass new values to the item's setters, and
 * the item's notifications then redraw the panel. Every handler does nothing until an item has
 * been set.
 */
package ie.galrirel.accounts.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The unit price of a line: list price, discount %, selling price ex VAT, VAT code, selling price
 * with VAT and margin. Editing the discount or the selling price (Enter, or leaving the field) or
 * the VAT code changes the price item; the panel follows every change of the price item.
 */
public class PanelPriceItem extends JPanel implements Observer
{
	/**
	 * The item being shown and observed. It is null until setPriceItem is called, and each handler
	 * checks for null before using it.
	 */
	protected RentalPriceItem priceItem = null;
	/**
	 * This is the flag last passed to setPriceItem. setEnabled combines it with the enabled state,
	 * so enabling a read-only panel does not make its fields editable.
	 */
	private boolean editable = true;

	public PanelPriceItem()
	{
		initComponents();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents()
	{
		lblList = new JLabel();
		txtList = new JTextField();
		lblDiscount = new JLabel();
		txtDiscount = new JTextField();
		lblSell = new JLabel();
		txtSell = new JTextField();
		lblVat = new JLabel();
		cboVat = new JComboBox();
		lblSellInc = new JLabel();
		txtSellInc = new JTextField();
		lblMargin = new JLabel();
		txtMargin = new JTextField();

		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder("Unit Price"));

		lblList.setText("List");
		txtList.setEditable(false);
		lblDiscount.setText("Discount %");
		txtDiscount.setColumns(8);
		txtDiscount.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				txtDiscountActionPerformed(evt);
			}
		});
		txtDiscount.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent evt)
			{
				// The handler runs only when the text differs from what display would show. For a
				// 5% discount the field shows "5.00", so tabbing out with "5.00" unchanged does
				// nothing, while "7.5" sets the new discount.
				if (priceItem != null && !txtDiscount.getText().trim().equals(priceItem.getDiscountPercentage().setScale(2, BigDecimal.ROUND_HALF_UP).toString()))
					txtDiscountActionPerformed(null);
			}
		});
		lblSell.setText("Price ex VAT");
		txtSell.setColumns(10);
		txtSell.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				txtSellActionPerformed(evt);
			}
		});
		txtSell.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent evt)
			{
				// This is the same check as for the discount, comparing against money() of the
				// item's selling price, so leaving the field unchanged does not set the price
				// again.
				if (priceItem != null && !txtSell.getText().trim().equals(money(priceItem.getSellPriceExVat())))
					txtSellActionPerformed(null);
			}
		});
		lblVat.setText("VAT");
		// The combo also fires its action event when display or addItem changes the selection.
		// cboVatActionPerformed ignores a code the item already has.
		cboVat.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				cboVatActionPerformed(evt);
			}
		});
		lblSellInc.setText("Price inc VAT");
		txtSellInc.setEditable(false);
		lblMargin.setText("Margin");
		txtMargin.setEditable(false);

		addRow(0, lblList, txtList);
		addRow(1, lblDiscount, txtDiscount);
		addRow(2, lblSell, txtSell);
		addRow(3, lblVat, cboVat);
		addRow(4, lblSellInc, txtSellInc);
		addRow(5, lblMargin, txtMargin);
	}// </editor-fold>

	private void addRow(int row, JLabel label, java.awt.Component field)
	{
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = row;
		gridBagConstraints.anchor = GridBagConstraints.WEST;
		gridBagConstraints.insets = new Insets(2, 4, 2, 4);
		add(label, gridBagConstraints);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = row;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets = new Insets(2, 4, 2, 4);
		add(field, gridBagConstraints);
	}

	/**
	 * Shows this price item (and follows its changes); editable false shows it read only.
	 */
	public void setPriceItem(RentalPriceItem item, boolean editable)
	{
		if (priceItem != null)
			priceItem.deleteObserver(this);
		// The VAT codes are loaded from the table only on the first call, and later items reuse
		// the same entries.
		if (cboVat.getItemCount() == 0)
		{
			List vats = Vat.getET().listAll();
			for (Object v : vats)
				cboVat.addItem(v);
		}
		priceItem = item; // only now: the first VAT code added selects itself, which would set it on the item
		this.editable = editable;
		if (priceItem != null)
			priceItem.addObserver(this);
		txtDiscount.setEditable(editable);
		txtSell.setEditable(editable);
		// The combo is enabled only when the item is editable and the panel itself is enabled.
		cboVat.setEnabled(editable && isEnabled());
		display();
	}

	public void update(Observable o, Object arg)
	{
		display();
	}

	protected void display()
	{
		if (priceItem == null)
			return;
		txtList.setText(money(priceItem.getListPrice()));
		txtDiscount.setText(priceItem.getDiscountPercentage().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		txtSell.setText(money(priceItem.getSellPriceExVat()));
		txtSellInc.setText(priceItem.getSellPriceIncVatDisplay().toString());
		txtMargin.setText(money(priceItem.getMargin()));
		Vat vat = priceItem.getVatRate();
		// When the item has no VAT rate, the loop does not run and the combo keeps its selection.
		// The index is set only when it differs, so the combo's action event fires only on a real
		// change.
		for (int i = 0; vat != null && i < cboVat.getItemCount(); i++)
		{
			if (((Vat) cboVat.getItemAt(i)).getCod() == vat.getCod() && cboVat.getSelectedIndex() != i)
				cboVat.setSelectedIndex(i);
		}
	}

	/**
	 * This is package-private and also used by PanelPriceTotal. A null value gives an empty
	 * string; otherwise the value is rounded half up to two places, so 12.345 gives "12.35".
	 */
	static String money(BigDecimal value)
	{
		return value == null ? "" : value.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	private void txtDiscountActionPerformed(ActionEvent evt)
	{
		if (priceItem == null)
			return;
		try
		{
			// Text that is not a number, such as "abc" or an empty field, throws
			// NumberFormatException, and display puts back the item's current discount.
			priceItem.setDiscountPercentage(new BigDecimal(txtDiscount.getText().trim()));
		}
		catch (NumberFormatException e)
		{
			display();
		}
	}

	private void txtSellActionPerformed(ActionEvent evt)
	{
		if (priceItem == null)
			return;
		try
		{
			// setTotals follows the price change, as it does after a VAT change. Bad input
			// restores the field through display.
			priceItem.setSellPriceExVat(new BigDecimal(txtSell.getText().trim()), true);
			priceItem.setTotals();
		}
		catch (NumberFormatException e)
		{
			display();
		}
	}

	private void cboVatActionPerformed(ActionEvent evt)
	{
		Vat vat = (Vat) cboVat.getSelectedItem();
		// This returns when the selected code equals the item's, which stops a loop when display
		// has just set the selection from the item.
		if (priceItem == null || vat == null || (priceItem.getVatRate() != null && priceItem.getVatRate().getCod() == vat.getCod()))
			return;
		priceItem.setVatRate(vat.getCod());
		priceItem.setTotals();
	}

	public void setDiscountVisible(boolean visible)
	{
		lblDiscount.setVisible(visible);
		txtDiscount.setVisible(visible);
	}

	public void setMarginVisible(boolean visible)
	{
		lblMargin.setVisible(visible);
		txtMargin.setVisible(visible);
	}

	public void setVatCodeEnabled(boolean enabled)
	{
		cboVat.setEnabled(enabled && isEnabled());
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		// The fields stay editable only while the panel is enabled and setPriceItem allowed
		// editing.
		txtDiscount.setEditable(enabled && editable);
		txtSell.setEditable(enabled && editable);
		cboVat.setEnabled(enabled && editable);
	}

	// Variables declaration
	private JComboBox cboVat;
	private JLabel lblDiscount;
	private JLabel lblList;
	private JLabel lblMargin;
	private JLabel lblSell;
	private JLabel lblSellInc;
	private JLabel lblVat;
	private JTextField txtDiscount;
	private JTextField txtList;
	private JTextField txtMargin;
	private JTextField txtSell;
	private JTextField txtSellInc;
}
