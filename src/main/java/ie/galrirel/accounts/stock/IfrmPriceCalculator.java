/*
 * An internal frame that works out selling-price figures. The user types a cost, picks a VAT rate,
 * and types a price either ex or inc VAT. Each button calls calculate, which always hands a
 * VAT-inclusive price to a PriceCalculator at the chosen rate, or rate 0 when none is picked. It
 * shows the results rounded to two places and describes the ex-VAT price as base-currency Money
 * for the typed quantity. It then records the unrounded figures as a PriceHistory, kept in
 * lastPrice and added as a row to the history table. The constructor must call initComponents
 * before filling the combos, because the combos do not exist until then.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Money;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.Vat;
import ie.galrirel.common.DCSComboBoxModel;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.sql.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Works a selling price out: from the cost and the price ex VAT (or the price with VAT) at a VAT
 * rate, the mark-up %, margin, VAT and price with VAT (PriceCalculator), and the price as money in
 * the home currency for a quantity; with the product classification it is for.
 */
public class IfrmPriceCalculator extends DCSInternalFrame
{
	/**
	 * Set only by a calculate that gets through every parse; nothing in this class saves it.
	 */
	private PriceHistory lastPrice = null;

	public IfrmPriceCalculator()
	{
		initComponents();
		// The combo items are the Vat objects themselves, which calculate casts back from the
		// selected item.
		for (Object v : Vat.getET().listAll())
			cboVat.addItem(v);
		// calculate reads the selected shadow value of this model and turns it into a description
		// for the history row.
		cboClassification.setModel(ProductClassification.getCBM());
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents()
	{
		pnlFields = new JPanel();
		txtCost = new JTextField("0.00");
		txtSellEx = new JTextField("0.00");
		// This field starts empty, so "Calculate from inc VAT" pressed before anything is typed
		// here fails to parse "" and shows the numbers message.
		txtSellInc = new JTextField();
		txtQty = new JTextField("1");
		cboVat = new JComboBox();
		cboClassification = new JComboBox();
		txtMarkup = new JTextField();
		txtMargin = new JTextField();
		txtVat = new JTextField();
		txtMoney = new JTextField();
		btnFromEx = new JButton();
		btnFromInc = new JButton();
		scrHistory = new JScrollPane();
		tblHistory = new JTable();

		setTitle("Prices and Money");
		// Zero rows and two columns: each label and its field share a row, and the two buttons
		// fill a row together.
		pnlFields.setLayout(new GridLayout(0, 2, 4, 2));
		pnlFields.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		pnlFields.add(new JLabel("Classification"));
		pnlFields.add(cboClassification);
		pnlFields.add(new JLabel("Cost price"));
		pnlFields.add(txtCost);
		pnlFields.add(new JLabel("VAT"));
		pnlFields.add(cboVat);
		pnlFields.add(new JLabel("Sell price ex VAT"));
		pnlFields.add(txtSellEx);
		pnlFields.add(new JLabel("Sell price inc VAT"));
		pnlFields.add(txtSellInc);
		pnlFields.add(new JLabel("Quantity"));
		pnlFields.add(txtQty);
		btnFromEx.setText("Calculate from ex VAT");
		btnFromEx.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				calculate(false);
			}
		});
		pnlFields.add(btnFromEx);
		btnFromInc.setText("Calculate from inc VAT");
		btnFromInc.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				calculate(true);
			}
		});
		pnlFields.add(btnFromInc);
		pnlFields.add(new JLabel("Mark-up %"));
		pnlFields.add(txtMarkup);
		pnlFields.add(new JLabel("Margin"));
		pnlFields.add(txtMargin);
		pnlFields.add(new JLabel("VAT amount"));
		pnlFields.add(txtVat);
		pnlFields.add(new JLabel("Total"));
		pnlFields.add(txtMoney);
		// The result fields are read-only because calculate overwrites them on each run.
		txtMarkup.setEditable(false);
		txtMargin.setEditable(false);
		txtVat.setEditable(false);
		txtMoney.setEditable(false);
		getContentPane().add(pnlFields);
		// The column classes must match the objects added in calculate: a Date, a String, then
		// five BigDecimals.
		tblHistory.setModel(new DCSTableModel(new String[] {"Date", "Classification", "Cost", "Sell ex VAT", "Sell inc VAT", "Margin", "Mark-up %"},
				new Class[] {java.util.Date.class, String.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class, BigDecimal.class}));
		scrHistory.setBorder(BorderFactory.createTitledBorder("Price history"));
		scrHistory.setPreferredSize(new Dimension(600, 110));
		scrHistory.setViewportView(tblHistory);
		getContentPane().add(scrHistory, BorderLayout.SOUTH);
		pack();
	}// </editor-fold>

	/**
	 * Works the figures out from the price ex VAT, or from the price with VAT.
	 */
	public void calculate(boolean fromIncVat)
	{
		try
		{
			// This is null when the Vat table has no rows; both the rate and vatInclusive handle
			// that as no VAT.
			Vat vat = (Vat) cboVat.getSelectedItem();
			PriceCalculator calc = new PriceCalculator(vat == null ? 0 : vat.getRate().doubleValue());
			calc.setCostPrice(new BigDecimal(txtCost.getText().trim()));
			// Both branches set the inc-VAT price. From ex VAT, the price is grossed up first, and
			// the calculator then derives the ex-VAT figure back from it.
			if (fromIncVat)
				calc.setSellPriceIncVat(new BigDecimal(txtSellInc.getText().trim()));
			else
				calc.setSellPriceIncVat(vatInclusive(vat, new BigDecimal(txtSellEx.getText().trim())));
			// Rounding is HALF_UP to two places, so 12.345 shows as 12.35. The calculator keeps
			// its unrounded values, and those are used for the Money and history below.
			txtSellEx.setText(calc.getSellPriceExVat().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			txtSellInc.setText(calc.getSellPriceIncVat().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			txtMarkup.setText(calc.getMarkupPercentage().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			txtMargin.setText(calc.getMargin().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			txtVat.setText(calc.getVat().setScale(2, BigDecimal.ROUND_HALF_UP).toString());
			PriceItem.ensureBaseCurrency();
			// The Money is built from the ex-VAT price with the VAT attached. A non-numeric
			// quantity throws here, after the price fields above have already been rewritten.
			Money money = new Money(calc.getSellPriceExVat());
			money.setVat(vat);
			txtMoney.setText(money.getBaseCurrencyDescription(new BigDecimal(txtQty.getText().trim())));
			// A fresh PriceHistory each run; a run that fails on any parse leaves the previous
			// lastPrice and adds no history row.
			lastPrice = new PriceHistory();
			lastPrice.setEffectiveDate(new Date(System.currentTimeMillis()));
			// The change type holds the description of the chosen classification, looked up from
			// the combo's shadow key.
			lastPrice.setChangeType(ProductClassification.getProductClassificationDescription(
					(String) ((DCSComboBoxModel) cboClassification.getModel()).getSelectedShadow()));
			lastPrice.setCostPrice(calc.getCostPrice());
			lastPrice.setSellPrice(calc.getSellPriceExVat());
			lastPrice.setSellPriceIncludingVat(calc.getSellPriceIncVat());
			lastPrice.setMargin(calc.getMargin());
			lastPrice.setMarkUp(calc.getMarkupPercentage());
			((DCSTableModel) tblHistory.getModel()).addDataRow(new Object[] {lastPrice.getEffectiveDate(), lastPrice.getChangeType(),
					scale(lastPrice.getCostPrice()), scale(lastPrice.getSellPrice()), scale(lastPrice.getSellPriceIncludingVat()), scale(lastPrice.getMargin()),
					scale(lastPrice.getMarkUp())});
		}
		catch (NumberFormatException e)
		{
			// Only bad number input is caught here; any fields already set before the failing
			// parse keep their new values.
			Helper.msgBoxI(this, "Please enter numbers in the price fields", "Prices");
		}
	}

	private static BigDecimal scale(BigDecimal value)
	{
		return value.setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	private static BigDecimal vatInclusive(Vat vat, BigDecimal exVat)
	{
		// With no VAT picked, the ex-VAT price is passed as the inc-VAT price, which matches the
		// rate 0 given to the calculator.
		return vat == null ? exVat : vat.vatInclusive(exVat);
	}

	/** The figures of the last calculation. */
	public PriceHistory getLastPrice()
	{
		// Null until the first calculate that gets through every parse.
		return lastPrice;
	}

	// Variables declaration
	private JButton btnFromEx;
	private JButton btnFromInc;
	private JComboBox cboClassification;
	private JComboBox cboVat;
	private JPanel pnlFields;
	private JScrollPane scrHistory;
	private JTable tblHistory;
	private JTextField txtCost;
	private JTextField txtMargin;
	private JTextField txtMarkup;
	private JTextField txtMoney;
	private JTextField txtQty;
	private JTextField txtSellEx;
	private JTextField txtSellInc;
	private JTextField txtVat;
}
