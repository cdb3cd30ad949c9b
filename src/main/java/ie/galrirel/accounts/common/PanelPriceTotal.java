/*
 * Shows the line totals of a RentalPriceItem in six read-only fields. Like PanelPriceItem, it
 * registers as the item's observer, and each notification rewrites every field through display.
 * The list, ex-VAT and margin totals come straight from the item and are formatted with
 * PanelPriceItem.money. The discount and VAT amounts are not read from the item; they are worked
 * out as differences between its totals.
 */
package ie.galrirel.accounts.common;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The totals of a line (all units for the time charged): list, discount, total ex VAT, VAT,
 * total with VAT and margin, following the price item.
 */
public class PanelPriceTotal extends JPanel implements Observer
{
	private RentalPriceItem priceItem = null;

	public PanelPriceTotal()
	{
		initComponents();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents()
	{
		lblList = new JLabel("Total List");
		txtList = new JTextField();
		lblDiscount = new JLabel("Discount");
		txtDiscount = new JTextField();
		lblTotal = new JLabel("Total ex VAT");
		txtTotal = new JTextField();
		lblVat = new JLabel("VAT");
		txtVat = new JTextField();
		lblTotalInc = new JLabel("Total inc VAT");
		txtTotalInc = new JTextField();
		lblMargin = new JLabel("Margin");
		txtMargin = new JTextField();

		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder("Total Price"));
		// These are parallel arrays: entry i of each goes in grid row i, label in column 0 and
		// field in column 1.
		JLabel[] labels = { lblList, lblDiscount, lblTotal, lblVat, lblTotalInc, lblMargin };
		JTextField[] fields = { txtList, txtDiscount, txtTotal, txtVat, txtTotalInc, txtMargin };
		for (int i = 0; i < labels.length; i++)
		{
			fields[i].setEditable(false);
			fields[i].setColumns(10);
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.gridy = i;
			gridBagConstraints.anchor = GridBagConstraints.WEST;
			gridBagConstraints.insets = new Insets(2, 4, 2, 4);
			add(labels[i], gridBagConstraints);
			gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 1;
			gridBagConstraints.gridy = i;
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(2, 4, 2, 4);
			add(fields[i], gridBagConstraints);
		}
	}// </editor-fold>

	public void setPriceItem(RentalPriceItem item, boolean editable)
	{
		if (priceItem != null)
			priceItem.deleteObserver(this);
		// Only the current item drives the panel. With a null item, display returns at once and
		// the fields keep their last text.
		priceItem = item;
		if (priceItem != null)
			priceItem.addObserver(this);
		display();
	}

	public void update(Observable o, Object arg)
	{
		display();
	}

	private void display()
	{
		if (priceItem == null)
			return;
		txtList.setText(PanelPriceItem.money(priceItem.getTotalListPrice()));
		// The discount is the total list price minus the total ex VAT, so 100.00 list and 85.00 ex
		// VAT show 15.00. Selling above list gives a negative value.
		txtDiscount.setText(PanelPriceItem.money(priceItem.getTotalListPrice().subtract(priceItem.getTotalSellPriceExVat())));
		txtTotal.setText(PanelPriceItem.money(priceItem.getTotalSellPriceExVat()));
		txtTotalInc.setText(priceItem.getTotalSellPriceIncVatDisplay().toString());
		// The VAT is the displayed total inc VAT minus the ex-VAT total rounded to two places, so
		// the three shown amounts always add up. For example, 104.55 inc VAT and 85.004 ex VAT,
		// which rounds to 85.00, give 19.55.
		txtVat.setText(priceItem.getTotalSellPriceIncVatDisplay().subtract(priceItem.getTotalSellPriceExVat().setScale(2, java.math.BigDecimal.ROUND_HALF_UP)).toString());
		txtMargin.setText(PanelPriceItem.money(priceItem.getTotalMargin()));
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

	// Variables declaration
	private JLabel lblDiscount;
	private JLabel lblList;
	private JLabel lblMargin;
	private JLabel lblTotal;
	private JLabel lblTotalInc;
	private JLabel lblVat;
	private JTextField txtDiscount;
	private JTextField txtList;
	private JTextField txtMargin;
	private JTextField txtTotal;
	private JTextField txtTotalInc;
	private JTextField txtVat;
}
