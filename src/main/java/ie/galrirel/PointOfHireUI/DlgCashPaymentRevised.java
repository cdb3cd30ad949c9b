/*
 * Runs a Swing dialog that takes a cash payment, refund or deposit against a hire process object
 * and writes the operator's figures back into it. The constructor picks a layout from the
 * process's class, mode and refund flag, and fills the read-only figures through displayDetails.
 * Value listeners on the amount, change and invoice fields check each operator edit as it happens.
 * Those checks may ask for a password or offer an invoice adjustment, and they push amount and
 * change into the process; the codeInControl flag mutes them while code itself writes field
 * values. OK (F6) re-runs any check that has not passed, copies the remaining fields into the
 * process and may pop the till drawer, while Cancel (Escape) zeroes the process figures; both
 * record a status that callers read through getReturnStatus. When deposits exist, a deposits panel
 * is added, and its model notifies this dialog as an Observer so that the total due is recomputed
 * and redisplayed.
 */
package ie.galrirel.PointOfHireUI;

import ie.galrirel.JData.Configuration;
import ie.galrirel.JData.FocusFormattedTextField;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.OperatorHasAuthority;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Dparams;
import ie.galrirel.accounts.sales.ProcessDeposit;
import ie.galrirel.accounts.salesUI.mvc.panelAgedDebt.PanelAgedDebt;
import ie.galrirel.accounts.salesUI.mvc.panelDeposits.ModelDeposits;
import ie.galrirel.accounts.salesUI.mvc.panelDeposits.PanelDeposits;
import ie.galrirel.beans.beanDatePicker;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.InputMapInitialise;
import ie.galrirel.common.Period;
import ie.torletec.authorization.AuthorizationManagerType;
import ie.torletec.hire.ProcessCashPayment;
import ie.torletec.hire.TillDrawer;
import ie.torletec.javafx.SimpleSwingBrowserDialog;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Observes the deposits model created in displayDetails, so that events from that panel reach
 * update() and refresh the totals shown here.
 */
public class DlgCashPaymentRevised extends DCSDialog implements Observer
{

	/**
	 * Values reported by getReturnStatus. RET_CANCEL is also the starting value, so a dialog
	 * closed from the window frame, without OK or Cancel, reports cancel.
	 */
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;
	/**
	 * Compared against SystemConfiguration.isAuthoriseZeroPayment() in validateAmountTendered to
	 * decide whether a zero amount needs a password. They can serve as switch case labels because
	 * they are final and initialised with constants.
	 */
	public final int NO_AUTHORISATION_REQUIRED = 0;
	public final int AUTHORISATION_REQUIRED = 1;
	public final int AUTHORISATION_REQUIRED_IF_PARTPAYMENT_ZERO = 2;
	private int returnStatus = RET_CANCEL;

	/**
	 * Payment kinds chosen by the constructor from the process's runtime class. DEPOSIT switches
	 * validateAmountTendered into its zero-deposit authorisation branch.
	 */
	private final int CASHPAYMENT = 0;
	private final int DEPOSIT = 1;

	private int paymentType = CASHPAYMENT;

	// Overridden variables
	// ---------------------------------
	private Action[] actions;
	// END ---------------------------------


	private AbstractPayment payment = null;
	/**
	 * True while code, not the operator, is writing field values. The amount, change and invoice
	 * listeners return early while it is set, so filling the form does not start validation,
	 * password prompts or invoice adjustments.
	 */
	private boolean codeInControl = true;
	/**
	 * Results of the last listener-driven check of the tendered amount and of the change. handleOK
	 * repeats a check only when its flag is false, which includes the case where the operator
	 * never edited that field.
	 */
	private boolean validTendered = false;
	private boolean validChange = false;
	/**
	 * Invoice amount captured the first time displayDetails runs for a cash payment.
	 * ftxThisInvoicePropertyChange uses it as the highest value that a manual invoice edit may
	 * reach.
	 */
	private BigDecimal originalInvoiceAmount;
	/**
	 * Makes sure the deposits panel is created, laid out and observed only once, even though
	 * displayDetails runs again after every refresh.
	 */
	private boolean depositsPanelAdded = false;

	/**
	 * Log category used to trace the adjust-or-part-payment prompt and each invoice adjustment
	 * that follows from it.
	 */
	private static final Logger logger = Logger.getLogger("JData");
	/**
	 * Read by the online card payment button for the payment service address.
	 */
	private Configuration configuration = Configuration.retrieve();

	/**
	 * Creates new form DlgCashPaymentRevised
	 */
	public DlgCashPaymentRevised(final AbstractPayment process)
	{
		super();

		// Mutes the field listeners while the form is filled. displayDetails clears the flag when
		// it returns, and the last line of the constructor clears it again.
		codeInControl = true;
		initComponents();
		// The online card payment button is shown only when a payment provider is configured.
		btnOnlineCreditCardPayment.setVisible(SystemConfiguration.isOnlinePaymentProviderConfigured());

		// Deposits hide the this-invoice, previous-invoice, deposit, balance and deposits-held
		// figures. The amount due stays visible and is filled from getDue() further down.
		if (process instanceof ProcessDeposit)
		{
			setPaymentType(DEPOSIT);
			setTitle("Deposit");
			ftxThisInvoice.setVisible(false);
			ftxPrevInvoice.setVisible(false);
			ftxDeposit.setVisible(false);
			ftxBalance.setVisible(false);
			ftxTotalDeposits.setVisible(false);
			lblTotalDeposits.setVisible(false);
			lblThisInvoice.setVisible(false);
			lblPrevInvoice.setVisible(false);
			lblDeposit.setVisible(false);
			lblBalance.setVisible(false);
		} else
		{
			if (process instanceof ProcessCashPayment)
			{
				setPaymentType(CASHPAYMENT);
				// getPaymentOrRefund() == 2 selects refund handling; setupChange and
				// validateAmountTendered treat 1 as a payment. Refunds never show the change
				// field.
				if (((ProcessCashPayment) process).getPaymentOrRefund() == 2)
				{
					this.setTitle("Refund");
					// Mode 3 refunds keep only the this-invoice figure, which displayDetails
					// relabels as the credit. Every other history figure and the amount due are
					// hidden.
					if (((ProcessCashPayment) process).getMode() == 3)
					{
						ftxPrevInvoice.setVisible(false);
						ftxDeposit.setVisible(false);
						ftxBalance.setVisible(false);
						ftxTotalDeposits.setVisible(false);
						lblTotalDeposits.setVisible(false);
						lblPrevInvoice.setVisible(false);
						lblDeposit.setVisible(false);
						lblBalance.setVisible(false);
						lblTotalDue.setVisible(false);
						ftxTotalDue.setVisible(false);
					}
					lblChangeDue.setVisible(false);
					ftxChangeDue.setVisible(false);
				} else
				{
					this.setTitle("Cash");
					lblChangeDue.setVisible(true);
					ftxChangeDue.setVisible(true);
				}
			}
		}
		// Stored before init() and displayDetails(), which both work through this field.
		this.payment = process;
		init();
		// Mode 1 hides the account history, including the amount due, and leaves just the entry
		// fields.
		if (process.getMode() == 1)
		{
			hideHistory();
		}
		// The date defaults to the operating date from SystemInfo rather than the system clock;
		// displayDetails sets it again.
		beanDate.setDate(SystemInfo.getOperatingDate());
		// For a deposit this is the only place the amount due is set. For cash payments,
		// displayDetails replaces it with getTotalDue().
		ftxTotalDue.setValue(process.getDue().setScale(2, BigDecimal.ROUND_HALF_UP));

		//	Don't show model if using BDE and option is set to true

		if (!process.getCustomer().equals(SystemInfo.getDepot().getDefaultCashCust()) && (SystemConfiguration.hideBDEAgedDebtPanel() == false))
		{
			// The aged debt panel is shown only for customers other than the depot's default cash
			// customer, and only when configuration does not hide it.
			panelAgedDebt.setModel(process.getModel());
			panelAgedDebt.setVisible(true);
		} else
		{
			panelAgedDebt.setVisible(false);
		}

		displayDetails();
		// Mode 2 is the deposit-select mode that handleOK checks again. Only in this mode does the
		// explanation pane stay visible. Its text is filled only when deposits are withheld until
		// nothing is on hire and the customer is not the default cash customer.
		if (process.getMode() == 2)
		{
			//if this feature is set, hold the deposit on account until contract is finished
			if (SystemConfiguration.isWithholdDepositUntilNothingOnHire() && !process.getCustomer().equals(SystemInfo.getDepot().getDefaultCashCust()))
			{
				//show how many units have been returned/total units on hire
				int totalRentalLines = ((ProcessCashPayment) process).getTotalRentalLines();
				int returnedLines = ((ProcessCashPayment) process).getReturnedLines();
				String explain = "";
				// For example, 5 rental lines with 3 returned reads "5 items on hire, only 3
				// returned"; 5 of 5 returned reads as all items being returned.
				if (returnedLines < totalRentalLines)
				{
					explain = totalRentalLines + " items on hire, only " + returnedLines + " returned";
				} else
				{
					explain = "All items being returned";
				}
				txtDepositExplaination.setText(explain);
			}

		} else
		{
			scpExplaination.setVisible(false);
		}

		// The note panel starts hidden. note() defers the change and repacks, so it takes effect
		// after this constructor's own pack().
		note(false);

		pack();

		// From here on, operator edits reach the field listeners.
		codeInControl = false;
	}

	/**
	 * Both getters read back from the process. After Cancel they return zero; after OK they hold
	 * the values set by handleOK and the validators.
	 */
	public BigDecimal getChange()
	{
		return payment.getChange();
	}

	public BigDecimal getTendered()
	{
		return payment.getAmount();
	}

	/**
	 * Used for mode 1. It hides the same history figures as the deposit layout, except this
	 * invoice, and also hides the amount due.
	 */
	private void hideHistory()
	{
		lblBalance.setVisible(false);
		ftxBalance.setVisible(false);
		lblPrevInvoice.setVisible(false);
		ftxPrevInvoice.setVisible(false);
		lblDeposit.setVisible(false);
		ftxDeposit.setVisible(false);
		lblTotalDue.setVisible(false);
		ftxTotalDue.setVisible(false);
		lblTotalDeposits.setVisible(false);
		ftxTotalDeposits.setVisible(false);
	}

	/**
	 * Copies the process's figures into the fields under codeInControl, all rounded half-up to 2
	 * decimals, so the writes do not start validation. It runs at construction, after an invoice
	 * edit, after the stale-deposit refresh in handleOK and on deposit-panel events, so it must be
	 * repeatable: the original invoice amount and the deposits panel are set up only on the first
	 * suitable call.
	 */
	private void displayDetails()
	{
		codeInControl = true;
		beanDate.setDate(SystemInfo.getOperatingDate());

		if (payment instanceof ProcessCashPayment)
		{
			ProcessCashPayment cashPayment = (ProcessCashPayment) payment;
			//If balance to be added to total due show details
			if (SystemConfiguration.addBalanceToTotalDue())
			{
				ftxBalance.setValue(cashPayment.getAdjustedBalance().setScale(2, BigDecimal.ROUND_HALF_UP));
				ftxBalPlusThisInv.setValue(cashPayment.getAdjustedBalance().add(cashPayment.getThisInvoice()).setScale(2, BigDecimal.ROUND_HALF_UP));
			} else
			{
				ftxBalance.setValue(cashPayment.getCustomerBalance().setScale(2, BigDecimal.ROUND_HALF_UP));
			}

			ftxTotalDeposits.setValue(cashPayment.getTotalDeposits().setScale(2, BigDecimal.ROUND_HALF_UP));
			ftxDeposit.setValue(cashPayment.getDeposit().setScale(2, BigDecimal.ROUND_HALF_UP));
			ftxThisInvoice.setValue(cashPayment.getThisInvoice().setScale(2, BigDecimal.ROUND_HALF_UP));
			//Set invoice amount to be editable if configuration allows
			if (SystemConfiguration.addBalanceToTotalDue())
			{
				ftxThisInvoice.setEditable(true);
			}
			ftxPrevInvoice.setValue(cashPayment.getPrevInvoice().setScale(2, BigDecimal.ROUND_HALF_UP));
			ftxTotalDue.setValue(cashPayment.getTotalDue().setScale(2, BigDecimal.ROUND_HALF_UP));
			// The tendered amount starts at whatever the process already holds, and change is
			// reset to zero on every refresh.
			ftxAmount.setValue(cashPayment.getAmount().setScale(2, BigDecimal.ROUND_HALF_UP));
			ftxChangeDue.setValue(BigDecimal.ZERO);
			// Refund labelling uses the same getPaymentOrRefund() == 2 test as the constructor.
			if (cashPayment.getPaymentOrRefund() == 2)
			{
				lblAmount.setText("Amount Refunded");
			} else
			{
				lblAmount.setText("Amount Tendered");
			}
			if (cashPayment.getMode() == 3)
			{
				lblThisInvoice.setText("This Credit");
			} else
			{
				lblThisInvoice.setText("This Invoice");
			}
		}
		if (payment instanceof ProcessDeposit)
		{
			// For deposits, the suggested amount is the process's current deposit.
			ftxAmount.setValue(payment.getCurrentDeposit().setScale(2, BigDecimal.ROUND_HALF_UP));
			ftxChangeDue.setValue(BigDecimal.ZERO);
		}

		if (payment instanceof ProcessCashPayment)
		{
			ProcessCashPayment payment = (ProcessCashPayment) this.payment;
			// The invoice amount at first display is the ceiling for manual invoice edits.
			if (originalInvoiceAmount == null)
			{
				originalInvoiceAmount = payment.getThisInvoice().setScale(2, BigDecimal.ROUND_HALF_UP);
			}
			ModelDeposits modelDeposits = null;
			PanelDeposits panelDeposits = null;
			// A deposits panel is added once, only when deposits exist, and its model reports
			// changes back through update().
			if (!depositsPanelAdded && payment.getTotalDeposits().compareTo(BigDecimal.ZERO) != 0)
			{
				depositsPanelAdded = true;
				// The model wraps the same process object, and this dialog registers as its
				// observer, so its notifications arrive in update().
				modelDeposits = new ModelDeposits(payment);
				panelDeposits = new PanelDeposits(modelDeposits);
				modelDeposits.addObserver(this);

				GridBagConstraints gridBagConstraints = null;
				gridBagConstraints = new GridBagConstraints();
				// Column 1, row 1 of the outer panel is left empty by initComponents, beside the
				// details panel, which spans rows 1 and 2 of column 0.
				gridBagConstraints.gridx = 1;
				gridBagConstraints.gridy = 1;
				gridBagConstraints.gridwidth = 1;
				gridBagConstraints.anchor = GridBagConstraints.EAST;
				gridBagConstraints.fill = GridBagConstraints.BOTH;
				gridBagConstraints.insets = new Insets(2, 2, 2, 2);
				panel.add(panelDeposits, gridBagConstraints);
			}
		}
		codeInControl = false;
	}

	/**
	 * Binds the keys and the OK and Cancel actions, replaces the payment method list, and sets up
	 * the card expiry and balance labels from configuration. Runs once, from the constructor,
	 * after the process is stored.
	 */
	private void init()
	{
		// Keys and actions are paired by position: Escape triggers cancel and F6 triggers OK.
		KeyStroke[] keys =
		{ ESCAPE, F6 };
		actions = new Action[]
		{ CANCEL_ACTION, OK_ACTION };

		super.setActions(actions);
		InputMapInitialise.initialise(this, actions, keys);

		super.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				// Cancel clears the amount and change on the process, so a caller reading it, or
				// the getters here, sees nothing tendered. For cash payments, this invoice and the
				// current deposit are cleared as well.
				if (DCSDialog.isEventFiredByAction(e, CANCEL_ACTION))
				{
					if (payment instanceof ProcessCashPayment)
					{
						ProcessCashPayment payment = (ProcessCashPayment) DlgCashPaymentRevised.this.payment;
						payment.setThisInvoice(BigDecimal.valueOf(0));
						payment.setCurrentDeposit(BigDecimal.valueOf(0));
					}
					payment.setAmount(BigDecimal.valueOf(0));
					payment.setChange(BigDecimal.valueOf(0));
					doClose(RET_CANCEL);
				} else if (DCSDialog.isEventFiredByAction(e, OK_ACTION))
				{
					// OK closes only when handleOK accepts the entry; otherwise the dialog stays
					// open for correction.
					if (handleOK())
					{
						doClose(RET_OK);
					}
				}
			}
		});

		// Load combo with credit types available
		cboPaymentMethod.setModel(AbstractPayment.getPaymentTypeCombo());

		// With smart card as the default, the expiry combo lists periods from the current period
		// to 120 months ahead, with a placeholder at index 0. handleOK copies an expiry only when
		// the index is above 0, and getErrorMessages treats index 0 as no expiry chosen.
		if (SystemConfiguration.setSmartCardDefault())
		{
			//Default payment method to SmartCard
			cboPaymentMethod.setSelectedItem("SmartCard");
			//Create expiry date combo box model
			Dparams myParams = Dparams.findbyPK(null);
			Period toPeriod = myParams.getPeriod_().addMonths(120);
			Period fromPeriod = myParams.getPeriod_().addMonths(0);

			ComboBoxModel builtCombo = Period.modelGetCBM(fromPeriod, toPeriod);
			cboCardExpiry.setModel(builtCombo);

			cboCardExpiry.insertItemAt("Select Expiry", 0);
			cboCardExpiry.setSelectedIndex(0);

		} else
		{
			//Return payment method to default of cash/cheque if config option set
			if (SystemConfiguration.isSplitChequeAndCash())
			{
				// Selected by display text, so this only takes effect if the loaded payment type
				// list contains exactly that item; a non-editable combo keeps its selection
				// otherwise.
				cboPaymentMethod.setSelectedItem("Cash");
			}

			//Hide card expiry date combo box
			lblCardExpiry.setVisible(false);
			// Without the smart card default, the expiry combo is hidden and keeps the empty model
			// it was built with.
			cboCardExpiry.setVisible(false);
		}

		//change labels when balance added to total due
		if (SystemConfiguration.addBalanceToTotalDue())
		{
			// In this mode the label says deposits are excluded, to match the adjusted balance
			// that displayDetails shows.
			lblBalance.setText("Balance (excl Deposits)");
			lblBalance.setToolTipText("Deposits are removed to show true outstanding total");
		} else
		{
			// The combined balance-plus-invoice row applies only when the balance is added to the
			// total due.
			lblBalPlusThisInv.setVisible(false);
			ftxBalPlusThisInv.setVisible(false);
		}

		//Request focus on amount tendered field
		SwingUtilities.invokeLater(new Runnable()
		{
			// Deferred to the event queue, so the focus request is made after construction, once
			// the field can take focus.
			public void run()
			{
				//Set default focus on amount tendered field
				ftxAmount.requestFocus();
			}
		}); //end invokeLater()

	}

	/**
	 * Records the status before hiding and disposing, so getReturnStatus is already correct when
	 * the code that opened the dialog reads it.
	 */
	private void doClose(final int retStatus)
	{
		returnStatus = retStatus;
		setVisible(false);
		dispose();
	}

	public int getReturnStatus()
	{
		return returnStatus;
	}

	/**
	 * Builds a newline-separated list of problems; an empty string means the entry can be saved. A
	 * null amount or date is reported. A non-zero smart card amount also needs a reference, plus
	 * an expiry when configuration makes the expiry mandatory. The reference is trimmed because
	 * the field starts with a single space.
	 */
	private String getErrorMessages()
	{
		StringBuffer result = new StringBuffer();
		BigDecimal amount = (BigDecimal) ftxAmount.getValue();
		if (amount == null)
		{
			result.append("\nPlease enter a valid amount");
		}
		Date depositDate = beanDate.getDate();
		if (depositDate == null)
		{
			result.append("\nPlease enter a valid date");
		}
		String paymentRef = txtReference.getText();
		if (amount != null && (amount.compareTo(BigDecimal.ZERO) != 0) && isSmartCard() && paymentRef.trim().isEmpty())
		{
			result.append("\nPlease enter the smart card receipt number as the reference");
		}

		// Index 0 is the placeholder and -1 means an empty list, so both count as no expiry
		// chosen.
		if (amount != null && (amount.compareTo(BigDecimal.ZERO) != 0) && isSmartCard() && SystemConfiguration.setSmartCardExpiryDateMandatory() && (cboCardExpiry.getSelectedIndex() < 1))
		{
			result.append("\nPlease select the smart card expiry date");
		}
		return result.toString();
	}

	/**
	 * Final check and commit for OK; returning false keeps the dialog open. In mode 2 it first
	 * checks for a deposit changed elsewhere. It then re-runs any amount or change check that has
	 * not passed and reports field errors. Only after all of that does it copy every field into
	 * the process and decide whether to pop the till drawer.
	 */
	private boolean handleOK()
	{

		if (payment instanceof ProcessCashPayment)
		{
			ProcessCashPayment cp = (ProcessCashPayment) payment;
			Depot depot = SystemInfo.getDepot();
			//If cp.getMode() == 2 we are in Deposit Select mode and the following 
			//should be checked. If the customer is the default cash customer then ignore
			//If some other customer then double check that current deposit for this
			//contract is the same as was on contract when selected by the operator
			//If not display a message and quit the process
			//If operator clicks OK then repopulate dialog using values from db
			if (cp.getMode() == 2)
			{
				// Skipped for the default cash customer and when no depot is available. For
				// example, a deposit shown as 100.00 while 60.00 is now on the contract triggers
				// the refresh; a shown deposit of 0.00 never does.
				if (depot != null && !depot.getDefaultCash().equals(cp.getCustomer().getCod()))
				{
					//refresh contract deposit from db
					BigDecimal deposits = (BigDecimal) ftxDeposit.getValue();
					BigDecimal currentDeposits = cp.getCurrentTotalDeposits();

					if (!(deposits.compareTo(BigDecimal.ZERO) == 0) && !(deposits.compareTo(currentDeposits) == 0))
					{
						//	throw message 
						Helper.msgBoxI(Helper.getMasterFrame(), "The Deposit you were trying to use has been changed by another user.\nThe available deposit amount for this contract will be refreshed.\n", "Deposit amount has changed");

						//	customer may have been changed to another contract. 
						//	Use CustomerCode and DepotCode - this will return the newly selected customer (if it was edited) 
						cp.setCustomer(Customer.findbyLocationCust(cp.getCustomer().getDepot(), cp.getCustomer().getCod()));

						// Recomputing the total due for the reloaded customer before
						// displayDetails shows the operator the fresh deposit. Returning false
						// means OK must be pressed again on the new figures.
						cp.setTotalDue();
						displayDetails();

						//	cancel the deposit process
						return false;
					}
				}
			}
		}

		// validTendered is false when the operator never edited the amount or the last edit
		// failed. Passing the current value as both old and new re-runs the checks on it; for a
		// deposit without zero-deposit authorisation, that passes at once because old equals new.
		if (!validTendered)
		{
			if (!validateAmountTendered((BigDecimal) ftxAmount.getValue(), (BigDecimal) ftxAmount.getValue()))
			{
				return false;
			}
		}

		// The current change is checked against the tendered amount in the same way. On success,
		// the process amount becomes tendered minus change.
		if (!validChange)
		{
			if (!validateChangeEntered((BigDecimal) ftxChangeDue.getValue(), (BigDecimal) ftxChangeDue.getValue()))
			{
				return false;
			}
		}

		String errorMessages = getErrorMessages();
		if (errorMessages.length() > 0)
		{
			Helper.msgBoxE(this, "The following errors were found\n" + errorMessages, "Could not save");
			return false;
		}
		// Fields are copied only after every check passes, so a failed OK leaves the process as
		// the validators last set it.
		payment.setAmount((BigDecimal) ftxAmount.getValue());
		payment.setChange((BigDecimal) ftxChangeDue.getValue());
		payment.setDate(beanDate.getDate());
		payment.setReference(txtReference.getText().trim());
		payment.setSmartCard(isSmartCard());
		// The payment method is stored as its index in the loaded list, not as its text.
		payment.setPaymentMethod(cboPaymentMethod.getSelectedIndex());
		payment.setNote(paneNote.getText());
		if (cboCardExpiry.getSelectedIndex() > 0)
		{
			payment.setExpiryDate((Period) cboCardExpiry.getSelectedItem());
		}
		if (payment instanceof ProcessDeposit)
		{
			// For deposits, the amount tendered also becomes the current deposit.
			payment.setCurrentDeposit((BigDecimal) ftxAmount.getValue());
		}

		// The till drawer pops when the amount is non-zero, or when change is handed out against a
		// zero amount. A zero amount with zero or null change leaves it shut.
		if (payment.getAmount().compareTo(BigDecimal.ZERO) != 0)
		{
			TillDrawer.popTill();
		} else
		{
			if (payment.getChange() != null && payment.getChange().compareTo(BigDecimal.ZERO) != 0)
			{
				TillDrawer.popTill();
			}
		}

		return true;
	}

	private boolean isSmartCard()
	{
		// Decided from the selected item's text through AbstractPayment, so it follows whatever
		// list init loaded.
		return AbstractPayment.isSmartCard((String) cboPaymentMethod.getSelectedItem());
	}

	/**
	 * Designer-built layout. Rows of the details grid: 2 balance and deposits held, 3 this invoice
	 * and previous invoices, 4 balance plus this invoice, 5 deposit, 6 amount due, 7 amount and
	 * the online card button, 8 change, 9 date, 10 reference and note toggle, 11 payment method
	 * and expiry. The outer panel holds aged debt in row 0, details in rows 1–2 of column 0, the
	 * explanation in row 2 of column 1 and the note in row 3.
	 */
	private void initComponents()
	{//GEN-BEGIN:initComponents
		java.awt.GridBagConstraints gridBagConstraints;

		panel = new javax.swing.JPanel();
		jPanel2 = new javax.swing.JPanel();
		jPanel3 = new javax.swing.JPanel();
		jPanel1 = new javax.swing.JPanel();
		lblThisInvoice = new javax.swing.JLabel();
		// Each money field uses Helper's two-decimal BigDecimal format, which is why their
		// getValue() results are cast to BigDecimal throughout this class.
		ftxThisInvoice = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		lblPrevInvoice = new javax.swing.JLabel();
		ftxPrevInvoice = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		lblDeposit = new javax.swing.JLabel();
		ftxDeposit = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		lblTotalDue = new javax.swing.JLabel();
		ftxTotalDue = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		lblAmount = new javax.swing.JLabel();
		lblChangeDue = new javax.swing.JLabel();
		ftxChangeDue = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		lblDate = new javax.swing.JLabel();
		beanDate = new beanDatePicker();
		lblReference = new javax.swing.JLabel();
		txtReference = new javax.swing.JTextField();
		lblPaymentMethod = new javax.swing.JLabel();
		cboPaymentMethod = new javax.swing.JComboBox();
		lblBalance = new javax.swing.JLabel();
		ftxBalance = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		lblTotalDeposits = new javax.swing.JLabel();
		ftxTotalDeposits = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		ftxAmount = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		jRadioButton1 = new javax.swing.JRadioButton();
		lblBalPlusThisInv = new javax.swing.JLabel();
		ftxBalPlusThisInv = new FocusFormattedTextField(Helper.getFormatBigDecimal2());
		lblCardExpiry = new javax.swing.JLabel();
		cboCardExpiry = new javax.swing.JComboBox();
		btnOnlineCreditCardPayment = new javax.swing.JButton();
		jPanel4 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		paneNote = new javax.swing.JEditorPane();
		panelAgedDebt = new PanelAgedDebt();
		jPanel5 = new javax.swing.JPanel();
		scpExplaination = new javax.swing.JScrollPane();
		txtDepositExplaination = new javax.swing.JTextArea();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Cash");
		setMinimumSize(new java.awt.Dimension(406, 238));
		panel.setLayout(new java.awt.GridBagLayout());

		jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

		jPanel3.setLayout(new java.awt.BorderLayout());

		jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Details"));
		jPanel1.setLayout(new java.awt.GridBagLayout());

		lblThisInvoice.setFont(new java.awt.Font("Dialog", 0, 11));
		lblThisInvoice.setText("This Invoice");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblThisInvoice, gridBagConstraints);

		// Read-only at first; displayDetails makes it editable only when the balance is added to
		// the total due.
		ftxThisInvoice.setEditable(false);
		ftxThisInvoice.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxThisInvoice.setFont(new java.awt.Font("Dialog", 0, 11));
		ftxThisInvoice.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxThisInvoice.setPreferredSize(new java.awt.Dimension(80, 20));
		ftxThisInvoice.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(final java.beans.PropertyChangeEvent evt)
			{
				ftxThisInvoicePropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(ftxThisInvoice, gridBagConstraints);

		lblPrevInvoice.setFont(new java.awt.Font("Dialog", 0, 11));
		lblPrevInvoice.setText("Prev Invoice(s)");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblPrevInvoice, gridBagConstraints);

		// The pale yellow, non-focusable fields are display-only, so keyboard focus moves only
		// between the editable ones.
		ftxPrevInvoice.setBackground(new java.awt.Color(255, 255, 204));
		ftxPrevInvoice.setEditable(false);
		ftxPrevInvoice.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxPrevInvoice.setFocusable(false);
		ftxPrevInvoice.setFont(new java.awt.Font("Dialog", 0, 11));
		ftxPrevInvoice.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxPrevInvoice.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(ftxPrevInvoice, gridBagConstraints);

		lblDeposit.setFont(new java.awt.Font("Dialog", 0, 11));
		lblDeposit.setText("Less Deposit");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblDeposit, gridBagConstraints);

		ftxDeposit.setBackground(new java.awt.Color(255, 255, 204));
		ftxDeposit.setEditable(false);
		ftxDeposit.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxDeposit.setFocusable(false);
		ftxDeposit.setFont(new java.awt.Font("Dialog", 0, 11));
		ftxDeposit.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxDeposit.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(ftxDeposit, gridBagConstraints);

		lblTotalDue.setFont(new java.awt.Font("Dialog", 0, 11));
		lblTotalDue.setText("Amount Due");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblTotalDue, gridBagConstraints);

		ftxTotalDue.setBackground(new java.awt.Color(255, 255, 204));
		ftxTotalDue.setEditable(false);
		ftxTotalDue.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxTotalDue.setFocusable(false);
		ftxTotalDue.setFont(new java.awt.Font("Dialog", 0, 11));
		ftxTotalDue.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxTotalDue.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(ftxTotalDue, gridBagConstraints);

		lblAmount.setFont(new java.awt.Font("Dialog", 0, 11));
		lblAmount.setText("Amount Tendered");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblAmount, gridBagConstraints);

		lblChangeDue.setFont(new java.awt.Font("Dialog", 0, 11));
		lblChangeDue.setText("Change Given");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblChangeDue, gridBagConstraints);

		ftxChangeDue.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxChangeDue.setFont(new java.awt.Font("Dialog", 0, 11));
		ftxChangeDue.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxChangeDue.setPreferredSize(new java.awt.Dimension(80, 20));
		ftxChangeDue.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(final java.beans.PropertyChangeEvent evt)
			{
				ftxChangeDuePropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 8;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(ftxChangeDue, gridBagConstraints);

		lblDate.setFont(new java.awt.Font("Dialog", 0, 11));
		lblDate.setText("Date");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblDate, gridBagConstraints);

		beanDate.setBackground(new java.awt.Color(255, 255, 255));
		beanDate.setEditable(true);
		beanDate.setMaximumSize(new java.awt.Dimension(90, 20));
		beanDate.setMinimumSize(new java.awt.Dimension(90, 20));
		beanDate.setPreferredSize(new java.awt.Dimension(90, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 9;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 0);
		jPanel1.add(beanDate, gridBagConstraints);

		lblReference.setFont(new java.awt.Font("Dialog", 0, 11));
		lblReference.setText("Reference");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblReference, gridBagConstraints);

		txtReference.setFont(new java.awt.Font("Dialog", 0, 11));
		// Starts as a single space, which the trim in getErrorMessages and handleOK treats as
		// empty.
		txtReference.setText(" ");
		txtReference.setMinimumSize(new java.awt.Dimension(90, 20));
		txtReference.setPreferredSize(new java.awt.Dimension(90, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 2, 2, 0);
		jPanel1.add(txtReference, gridBagConstraints);

		lblPaymentMethod.setFont(new java.awt.Font("Dialog", 0, 11));
		lblPaymentMethod.setText("Payment Method");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblPaymentMethod, gridBagConstraints);

		cboPaymentMethod.setFont(new java.awt.Font("Dialog", 0, 11));
		// Starting items only; init replaces this model with the configured payment types.
		cboPaymentMethod.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{ "Cash/Cheque", "SmartCard" }));
		cboPaymentMethod.setMinimumSize(new java.awt.Dimension(110, 20));
		cboPaymentMethod.setPreferredSize(new java.awt.Dimension(110, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(cboPaymentMethod, gridBagConstraints);

		lblBalance.setFont(new java.awt.Font("Dialog", 0, 11));
		lblBalance.setText("Balance on Account");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblBalance, gridBagConstraints);

		ftxBalance.setBackground(new java.awt.Color(255, 255, 204));
		ftxBalance.setEditable(false);
		ftxBalance.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxBalance.setFocusable(false);
		ftxBalance.setFont(new java.awt.Font("Dialog", 0, 11));
		ftxBalance.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxBalance.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(ftxBalance, gridBagConstraints);

		lblTotalDeposits.setFont(new java.awt.Font("Dialog", 0, 11));
		lblTotalDeposits.setText("Total Deposits Held");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblTotalDeposits, gridBagConstraints);

		ftxTotalDeposits.setBackground(new java.awt.Color(255, 255, 204));
		ftxTotalDeposits.setEditable(false);
		ftxTotalDeposits.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxTotalDeposits.setFocusable(false);
		ftxTotalDeposits.setFont(new java.awt.Font("Dialog", 0, 11));
		ftxTotalDeposits.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxTotalDeposits.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(ftxTotalDeposits, gridBagConstraints);

		ftxAmount.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxAmount.setFont(new java.awt.Font("Dialog", 0, 11));
		ftxAmount.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxAmount.setPreferredSize(new java.awt.Dimension(80, 20));
		ftxAmount.addPropertyChangeListener(new java.beans.PropertyChangeListener()
		{
			public void propertyChange(final java.beans.PropertyChangeEvent evt)
			{
				ftxAmountPropertyChange(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 7;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(ftxAmount, gridBagConstraints);

		// Toggles the note panel through note(); the panel starts hidden.
		jRadioButton1.setText("Show note");
		jRadioButton1.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		jRadioButton1.setMargin(new java.awt.Insets(0, 0, 0, 0));
		jRadioButton1.addItemListener(new java.awt.event.ItemListener()
		{
			public void itemStateChanged(final java.awt.event.ItemEvent evt)
			{
				jRadioButton1ItemStateChanged(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 10;
		jPanel1.add(jRadioButton1, gridBagConstraints);

		lblBalPlusThisInv.setFont(new java.awt.Font("Dialog", 0, 11));
		lblBalPlusThisInv.setText("Balance plus this Invoice");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblBalPlusThisInv, gridBagConstraints);

		ftxBalPlusThisInv.setBackground(new java.awt.Color(255, 255, 204));
		ftxBalPlusThisInv.setEditable(false);
		ftxBalPlusThisInv.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
		ftxBalPlusThisInv.setFocusable(false);
		ftxBalPlusThisInv.setFont(new java.awt.Font("Dialog", 0, 11));
		ftxBalPlusThisInv.setMinimumSize(new java.awt.Dimension(80, 20));
		ftxBalPlusThisInv.setPreferredSize(new java.awt.Dimension(80, 20));
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(ftxBalPlusThisInv, gridBagConstraints);

		lblCardExpiry.setText("Expiry");
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(lblCardExpiry, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 11;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
		jPanel1.add(cboCardExpiry, gridBagConstraints);

		btnOnlineCreditCardPayment.setText("Online Credit Card Payment");
		btnOnlineCreditCardPayment.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(final java.awt.event.ActionEvent evt)
			{
				btnOnlineCreditCardPaymentActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 7;
		jPanel1.add(btnOnlineCreditCardPayment, gridBagConstraints);

		jPanel3.add(jPanel1, java.awt.BorderLayout.CENTER);

		jPanel2.add(jPanel3);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 2;
		panel.add(jPanel2, gridBagConstraints);

		jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder("Note"));
		jPanel4.setMinimumSize(new java.awt.Dimension(100, 100));
		jPanel4.setPreferredSize(new java.awt.Dimension(100, 100));
		jPanel4.setLayout(new java.awt.BorderLayout());

		jScrollPane1.setMinimumSize(new java.awt.Dimension(100, 50));
		jScrollPane1.setPreferredSize(new java.awt.Dimension(100, 50));
		paneNote.setPreferredSize(new java.awt.Dimension(100, 50));
		jScrollPane1.setViewportView(paneNote);

		jPanel4.add(jScrollPane1, java.awt.BorderLayout.CENTER);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		panel.add(jPanel4, gridBagConstraints);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		panel.add(panelAgedDebt, gridBagConstraints);

		scpExplaination.setBorder(javax.swing.BorderFactory.createTitledBorder("Please Note:"));

		txtDepositExplaination.setColumns(20);
		txtDepositExplaination.setRows(5);
		scpExplaination.setViewportView(txtDepositExplaination);

		jPanel5.add(scpExplaination);

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		panel.add(jPanel5, gridBagConstraints);

		getContentPane().add(panel, java.awt.BorderLayout.CENTER);

		pack();
	}//GEN-END:initComponents

	/**
	 * Reacts only to "value" changes made by the operator. Other property events, and changes
	 * written while codeInControl is set, are ignored.
	 */
	private void ftxAmountPropertyChange(final java.beans.PropertyChangeEvent evt)
	{
		if (codeInControl)
		{
			return;
		}

		if (evt.getPropertyName().equalsIgnoreCase("value"))
		{
			amountTenderedChanged((BigDecimal) evt.getOldValue(), (BigDecimal) evt.getNewValue());
		}
	}

	private void ftxChangeDuePropertyChange(final java.beans.PropertyChangeEvent evt)
	{
		if (codeInControl)
		{
			return;
		}
		if (evt.getPropertyName().equalsIgnoreCase("value"))
		{
			// A null old or new change counts as zero. The result is kept in validChange so
			// handleOK knows whether to check again.
			BigDecimal old = (BigDecimal) evt.getOldValue();
			if (old == null)
			{
				old = BigDecimal.valueOf(0);
			}
			BigDecimal change = (BigDecimal) evt.getNewValue();
			if (change == null)
			{
				change = BigDecimal.valueOf(0);
			}
			validChange = validateChangeEntered(old, change);
		}
	}

	private void setPaymentType(final int paymentType)
	{
		this.paymentType = paymentType;
	}

	private int getPaymentType()
	{
		return paymentType;
	}

	/**
	 * Rejects change that exceeds the tendered amount, with a null tendered amount counted as
	 * zero. A rejected value is reset to zero later on the event queue, which fires this check
	 * again with zero change. For example, 50.00 tendered with 7.50 change is stored as amount
	 * 42.50 and change 7.50, while change of 60.00 against 50.00 is refused.
	 */
	private boolean validateChangeEntered(final BigDecimal old, final BigDecimal change)
	{
		BigDecimal tendered = (BigDecimal) ftxAmount.getValue();
		if (tendered == null)
		{
			tendered = BigDecimal.valueOf(0);
		}

		BigDecimal due = (BigDecimal) ftxTotalDue.getValue();
		if (due == null)
		{
			due = BigDecimal.valueOf(0);
		}
		//	cannot give more change than received
		if (change.compareTo(tendered) > 0)
		{
			Helper.msgBoxE(this, "You cannot give more change than received!", "Error!");

			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					ftxChangeDue.setValue(BigDecimal.valueOf(0));
					ftxChangeDue.requestFocus();
					ftxChangeDue.selectAll();
				} //end run()
			}); //end invoke later()

			return false;
		}

		// due is reused here to hold the amount actually kept: tendered minus change.
		due = tendered.subtract(change);

		payment.setAmount(due);
		payment.setChange(change);
		return true;
	}

	private void jRadioButton1ItemStateChanged(final ItemEvent evt)
	{
		if (evt.getStateChange() == ItemEvent.SELECTED)
		{
			note(true);
		} else if (evt.getStateChange() == ItemEvent.DESELECTED)
		{
			note(false);
		} //end if/elseif()

	}

	/**
	 * Defers the show or hide to the event queue and repacks, so the dialog grows or shrinks to
	 * fit the note panel.
	 */
	private void note(final boolean note)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (note)
				{
					jPanel4.setVisible(true);
					pack();
				} else
				{
					jPanel4.setVisible(false);
					pack();
				} //end if/else()
			}
		}); //end SwingUtilities.invokeLater()
	}

	private void amountTenderedChanged(final BigDecimal old, final BigDecimal nw)
	{
		// Runs only while the amount field is enabled. A passing value also recalculates change; a
		// failing one leaves change as it was.
		if (ftxAmount.isEnabled())
		{
			validTendered = false;
			validTendered = validateAmountTendered(old, nw);

			if (validTendered)
			{
				setupChange(nw);
			}
		}
	}

	/**
	 * Works out change from a new amount. For a cash payment it is amount minus total due, floored
	 * at zero: 50.00 against 42.50 gives 7.50, and 40.00 gives 0.00. Refunds, including credit
	 * notes, always get zero change. For deposits, the tendered value is read from the field and
	 * compared with getDue(), with the same floor.
	 */
	private void setupChange(final BigDecimal nw)
	{
		BigDecimal change = Helper.ZERO;

		if (payment instanceof ProcessCashPayment)
		{
			ProcessCashPayment payment = (ProcessCashPayment) this.payment;
			BigDecimal amount = nw;
			if (amount == null)
			{
				amount = Helper.ZERO;
			}
			// Any value other than 1 leaves change at zero, and the change field is not written.
			if (payment.getPaymentOrRefund() == 1)
			{
				change = amount.subtract(payment.getTotalDue());
				if (change.compareTo(BigDecimal.valueOf(0)) <= 0)
				{
					change = BigDecimal.valueOf(0);
				}
				ftxChangeDue.setValue(change);
			} else
			{
				if (payment.getMode() == 3)
				{
					//No change if credit note processing
				} else
				{
					//No change on refund option
				} //end if/else
			} //end if/else()

			// The process change is updated for refunds too, where it is zero.
			payment.setChange(change);
		} else
		{
			//payment is deposit mode
			BigDecimal deposit = payment.getDue();
			BigDecimal tendered = (BigDecimal) ftxAmount.getValue();
			if (deposit == null)
			{
				deposit = BigDecimal.valueOf(0);
			}
			if (tendered == null)
			{
				tendered = BigDecimal.valueOf(0);
			}
			// For example, a deposit due of 100.00 with 120.00 tendered gives 20.00 change, unless
			// the zero-change option forces 0.00.
			change = tendered.subtract(deposit);
			if (change.compareTo(BigDecimal.valueOf(0)) <= 0)
			{
				change = BigDecimal.valueOf(0);
			}

			//	If option set, always hand change back as 0.00
			if (SystemConfiguration.isPromptZeroChangeDeposit())
			{
				change = BigDecimal.valueOf(0);
			}

			ftxChangeDue.setValue(change);
			payment.setChange(change);
		} // end if/else()
	} //end setupChange()

	/**
	 * Checks a new tendered amount and may change the process and the invoice. It can ask for a
	 * password, offer to reduce the invoice to match what was paid, or reject the value by
	 * restoring old and returning focus to the field. Returns true when the amount may stand.
	 */
	private boolean validateAmountTendered(final BigDecimal old, final BigDecimal nw)
	{
		// Deposits: with zero-deposit authorisation on, a zero amount against a non-zero due needs
		// a password; with it off, an unchanged amount passes immediately.
		if (getPaymentType() == DEPOSIT)
		{
			if (SystemConfiguration.isAuthoriseZeroDeposit())
			{
				ProcessDeposit deposit = (ProcessDeposit) payment;
				if (deposit.getDue().compareTo(Helper.ZERO) != 0 && nw.compareTo(Helper.ZERO) == 0)
				{
					// Zero deposits are authorised under the same manager option as zero cash
					// payments.
					OperatorHasAuthority auth = new OperatorHasAuthority(false, true, AuthorizationManagerType.OPERATOR_CASH_PAYMENT_AUTHORIZE_ZERO_PAYMENT.getManagerOption());
					auth.setMessage("Please authorise zero deposit. Enter password:");
					if (!auth.isAuthorised())
					{
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								ftxAmount.requestFocus();
								ftxAmount.selectAll();
							} //end run()
						}); //end invokelater()
						return false;
					}
				}
			} else if (old.compareTo(nw) == 0)
			{
				return true;
			} //end if/else

		}

		if (payment instanceof ProcessCashPayment)
		{
			ProcessCashPayment payment = (ProcessCashPayment) this.payment;
			BigDecimal amount = nw;
			BigDecimal depositcheck = BigDecimal.ZERO;
			// The displayed deposit feeds both the zero-payment rule and the part-adjustment rule
			// below; a null value counts as zero here.
			if (ftxDeposit.getValue() != null)
			{
				depositcheck = (BigDecimal) ftxDeposit.getValue();
			}
			if (amount == null)
			{
				amount = Helper.ZERO;
			}
			// Negative amounts are refused. The old value is put back, and focus returns to the
			// field after the message.
			if (amount.compareTo(Helper.ZERO) < 0)
			{
				Helper.msgBoxE(this, "You must enter positive amount!", "Error!");
				ftxAmount.setValue(old);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						ftxAmount.requestFocus();
						ftxAmount.selectAll();
					} //end run()
				}); //end invoke later()
				return false;
			}
			//if Config option set, see if user is authorised to give zero payment
			boolean promptForZeroPayment = false;
			// The configured value selects one of the three constants. Under
			// AUTHORISATION_REQUIRED_IF_PARTPAYMENT_ZERO, a held deposit together with the
			// part-adjustment option waives the prompt, and any other combination prompts. A value
			// outside the three leaves the prompt off.
			switch (SystemConfiguration.isAuthoriseZeroPayment())
			{
			case NO_AUTHORISATION_REQUIRED:
			{
				promptForZeroPayment = false;
				break;
			}
			case AUTHORISATION_REQUIRED:
			{
				promptForZeroPayment = true;
				break;
			}
			case AUTHORISATION_REQUIRED_IF_PARTPAYMENT_ZERO:
			{
				if ((depositcheck.compareTo(BigDecimal.ZERO) != 0) && SystemConfiguration.isZeroPaymentPartAdjustmentAllowedWhenDepositNotZero())
				{
					promptForZeroPayment = false;
				} else
				{
					promptForZeroPayment = true;
				}
				break;
			}
			}

			// The password is asked for only when something is actually due and the amount is
			// exactly zero.
			if (promptForZeroPayment && (payment.getTotalDue().compareTo(Helper.ZERO) != 0) && amount.compareTo(Helper.ZERO) == 0)
			{
				OperatorHasAuthority auth = new OperatorHasAuthority(false, true, AuthorizationManagerType.OPERATOR_CASH_PAYMENT_AUTHORIZE_ZERO_PAYMENT.getManagerOption());

				auth.setMessage("Please authorise zero payment. Enter password:");
				if (!auth.isAuthorised())
				{
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							ftxAmount.requestFocus();
							ftxAmount.selectAll();
						} //end run()
					}); //end invokelater()
					return false;
				}
			}

			// For payments, the adjust-or-part-payment choice is offered only when the amount is
			// non-zero, or zero with a deposit held and part adjustment allowed, and is below the
			// total due when both are compared at 2 decimals.
			if ((payment.getPaymentOrRefund() == 1))
			{
				if ((amount.compareTo(BigDecimal.ZERO) != 0) || 
					((depositcheck.compareTo(BigDecimal.ZERO) != 0) && SystemConfiguration.isZeroPaymentPartAdjustmentAllowedWhenDepositNotZero()))
				{
					//if amount tendered < then amount due do not allow invoice adjustment check to happen
					//if zero amount tendered or deposit held and config option set we will allow invoice adjust check to happen
					if (amount.setScale(2, RoundingMode.HALF_UP).compareTo(payment.getTotalDue().setScale(2, RoundingMode.HALF_UP)) < 0)
					{ //	\/ check to see what Operator wants to do
						logger.info("AdjustOrPartPaymentOption.display() is opening");
						// Starts at 1, so no adjustment is made when the option dialog is already
						// open; only a return of 0 adjusts the invoice.
						int adjust = 1;
						if (!AdjustOrPartPaymentOption.isRunning())
						{
							adjust = AdjustOrPartPaymentOption.display();
						}
						logger.info("AdjustOrPartPaymentOption.display() is closing");
						logger.info("AdjustOrPartPaymentOption returned = ( " + adjust + " )");
						// Adjusting reduces this invoice by the shortfall. For example, due
						// 100.00, tendered 80.00 and invoice 60.00 give a difference of 20.00 and
						// an adjusted invoice of 40.00, shown as both this invoice and the amount
						// due. An invoice of 15.00 would go negative, so it is refused.
						if (adjust == 0)
						{
							BigDecimal due = (BigDecimal) ftxTotalDue.getValue();
							BigDecimal difference = due.subtract(amount);
							BigDecimal invoice = (BigDecimal) ftxThisInvoice.getValue();
							BigDecimal adjusted = invoice.subtract(difference);
							if (adjusted.compareTo(Helper.ZERO) < 0)
							{
								Helper.msgBoxE(this, "This will cause a negative invoice!", "Error!");
								ftxAmount.setValue(old);
								SwingUtilities.invokeLater(new Runnable()
								{
									public void run()
									{
										ftxAmount.requestFocus();
										ftxAmount.selectAll();
									} //end run()
								}); //end invoke later()
								return false;
							}
							payment.setAmount(amount);
							// Writing the invoice field fires its value listener, which applies
							// the new figure through adjustInvoice and redisplays the details when
							// it differs from the process's invoice.
							ftxThisInvoice.setValue(adjusted);
							ftxTotalDue.setValue(adjusted);
							// Logs every figure used in the adjustment alongside the customer code
							// and contract number.
							String adjustment = " Adjusting invoice : CustCod = " + payment.getCustomer().getCod() + " contract = " + payment.getContractNumber() + " due = " + due.toPlainString() + " difference = " + difference.toPlainString() + " invoice = " + invoice.toPlainString() + " adjusted = " + adjusted.toPlainString() + " ProcessCashPayment.getTotalDue() = " + payment.getTotalDue().toPlainString();
							logger.info(adjustment);
						}
					}
				}

			} else
			{
				//In refund mode need to check if there is anything to refund

				if (payment.getMode() == 3)
				{
					// For a credit note refund, the ceiling is the credit shown as this invoice; a
					// credit of 30.00 allows a refund of at most 30.00.
					BigDecimal creditNote = (BigDecimal) ftxThisInvoice.getValue();
					if (amount.compareTo(creditNote) > 0)
					{
						Helper.msgBoxE(this, "You cannot refund more than the credit!", "Error!");
						ftxAmount.setValue(old);
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								ftxAmount.requestFocus();
								ftxAmount.selectAll();
							} //end run()
						}); //end invoke later()
						return false;
					}
				} else
				{
					// Other refunds may not exceed the deposit shown.
					BigDecimal deposit = (BigDecimal) ftxDeposit.getValue();
					if (amount.compareTo(deposit) > 0)
					{
						Helper.msgBoxE(this, "You cannot refund more than the deposit!", "Error!");
						ftxAmount.setValue(old);
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								ftxAmount.requestFocus();
								ftxAmount.selectAll();
							} //end run()
						}); //end invoke later()
						return false;
					}

					//Adjust the invoice amount when refunding more than suggested
					BigDecimal invoice = (BigDecimal) ftxThisInvoice.getValue();
					// In refund mode the total due is expected to be negative, so the sum is
					// positive only when the refund exceeds what is owed back. For example, total
					// due -50.00 with a refund of 70.00 gives 20.00, and the invoice is reduced by
					// 20.00 from its current value.
					BigDecimal adjust = amount.add((BigDecimal) ftxTotalDue.getValue());
					if (adjust.compareTo(BigDecimal.valueOf(0)) > 0)
					{
						// A msgBoxYesNo result of 0 is taken as yes: the amount is set and the
						// invoice reduced. Any other answer refuses the amount and returns focus
						// to the field.
						if (Helper.msgBoxYesNo(this, "Refunding more than suggested. Adjust Invoice to: " + invoice.subtract(adjust.setScale(2, BigDecimal.ROUND_HALF_UP)).setScale(2, BigDecimal.ROUND_HALF_UP) + " ?", "Confirm Invoice Reduction") == 0)
						{
							payment.setAmount(amount);
							ftxThisInvoice.setValue(invoice.subtract(adjust.setScale(2, BigDecimal.ROUND_HALF_UP)).setScale(2, BigDecimal.ROUND_HALF_UP));
						} else
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									ftxAmount.requestFocus();
									ftxAmount.selectAll();
								} //end run()
							}); //end invoke later()
							return false;
						}
					} else
					{
						// Within the suggested refund, the amount is accepted and the invoice
						// keeps its value.
						payment.setAmount(amount);
						ftxThisInvoice.setValue(invoice);
					}
				}
			}
			return true;
		} else
		{
			//payment is deposit mode
			BigDecimal deposit = payment.getDue();
			BigDecimal tendered = (BigDecimal) ftxAmount.getValue();
			if (deposit == null)
			{
				deposit = BigDecimal.valueOf(0);
			}
			if (tendered == null)
			{
				tendered = BigDecimal.valueOf(0);
			}

			return true;
		}
	}

	private void changeChanged()
	{
		BigDecimal change = (BigDecimal) ftxChangeDue.getValue();

		payment.setChange(change);
	}

	/**
	 * Applies an operator edit of the invoice, with a null entry counted as zero. The value may
	 * rise back toward originalInvoiceAmount but never past it: with an original of 80.00 and a
	 * current 60.00, 70.00 is accepted, while 90.00 is refused and reset. An accepted value that
	 * differs from the process's invoice goes through adjustInvoice, and displayDetails then
	 * refreshes every figure.
	 */
	private void ftxThisInvoicePropertyChange(final java.beans.PropertyChangeEvent evt)
	{

		if (!evt.getPropertyName().equals("value"))
		{
			return;
		}

		if (codeInControl)
		{
			return;
		}

		BigDecimal old = (BigDecimal) evt.getOldValue();
		BigDecimal nw = (BigDecimal) evt.getNewValue();
		if (nw == null)
		{
			nw = Helper.ZERO;
		}
		if (nw.compareTo(old) > 0 && nw.compareTo(originalInvoiceAmount) > 0)
		{
			Helper.msgBoxE(this, "You cannot increase the amount of the invoice!", "Error!");
			ftxThisInvoice.setValue(old);
			return;
		}

		if (payment instanceof ProcessCashPayment)
		{
			ProcessCashPayment payment = (ProcessCashPayment) this.payment;
			if (nw.compareTo(payment.getThisInvoice()) != 0)
			{
				payment.adjustInvoice(nw);
				displayDetails();
			}
		}
	}

	/**
	 * Opens an embedded browser on the online payment page for a non-zero amount. Does nothing
	 * when there is no process, no customer or no amount.
	 */
	private void btnOnlineCreditCardPaymentActionPerformed(ActionEvent evt)
	{
		if (payment == null || payment.getCustomer() == null)
		{
			return;
		}
		else
		{
			if (ftxAmount.getValue() != null && ((BigDecimal)ftxAmount.getValue()).compareTo(BigDecimal.ZERO) != 0)
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						// An empty or missing setting falls back to a built-in address.
						String sagePayService = configuration.getValue("SagePayServiceURL");
						if (sagePayService == null || sagePayService.isEmpty())
						{
							sagePayService = "http://203.0.113.10/SagePay";
						}
						// The query carries the customer id and the amount as a plain string; the
						// amount is read again when this runs, not when the button was clicked.
						String url = sagePayService + "/?customerId=" + payment.getCustomer().getId() + "&purchaseDescription=EasiHire&amount=" + ((BigDecimal) ftxAmount.getValue()).toPlainString(); 
						SimpleSwingBrowserDialog browser = new SimpleSwingBrowserDialog();
						browser.showMe(false);
						browser.loadURL(url);		
					}
				}); // end invokeLater()
			}
		}
	}
	// <editor-fold defaultstate="collapsed" desc="Variable declarations">//GEN-BEGIN:variables
	private beanDatePicker beanDate;
	private javax.swing.JButton btnOnlineCreditCardPayment;
	private javax.swing.JComboBox cboCardExpiry;
	private javax.swing.JComboBox cboPaymentMethod;
	/**
	 * Declared as JFormattedTextField but built as FocusFormattedTextField with a two-decimal
	 * format in initComponents.
	 */
	private javax.swing.JFormattedTextField ftxAmount;
	private javax.swing.JFormattedTextField ftxBalPlusThisInv;
	private javax.swing.JFormattedTextField ftxBalance;
	private javax.swing.JFormattedTextField ftxChangeDue;
	private javax.swing.JFormattedTextField ftxDeposit;
	private javax.swing.JFormattedTextField ftxPrevInvoice;
	private javax.swing.JFormattedTextField ftxThisInvoice;
	private javax.swing.JFormattedTextField ftxTotalDeposits;
	private javax.swing.JFormattedTextField ftxTotalDue;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;

	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JRadioButton jRadioButton1;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JLabel lblAmount;
	private javax.swing.JLabel lblBalPlusThisInv;
	private javax.swing.JLabel lblBalance;
	private javax.swing.JLabel lblCardExpiry;
	private javax.swing.JLabel lblChangeDue;
	private javax.swing.JLabel lblDate;
	private javax.swing.JLabel lblDeposit;
	private javax.swing.JLabel lblPaymentMethod;
	private javax.swing.JLabel lblPrevInvoice;

	private javax.swing.JLabel lblReference;
	private javax.swing.JLabel lblThisInvoice;
	private javax.swing.JLabel lblTotalDeposits;
	private javax.swing.JLabel lblTotalDue;
	private javax.swing.JEditorPane paneNote;
	private javax.swing.JPanel panel;
	private PanelAgedDebt panelAgedDebt;
	private javax.swing.JScrollPane scpExplaination;
	private javax.swing.JTextArea txtDepositExplaination;
	private javax.swing.JTextField txtReference;
	// End of variables declaration//GEN-END:variables

	private void handleChangeDue()
	{
	}

	private void handleInvoiceAdjustment()
	{
	}

	/**
	 * Called by the deposits model registered in displayDetails, which is set up only for cash
	 * payments, so the cast below is used only with a cash payment process. Event 1 re-sets the
	 * customer on the process, recomputes the total due and redisplays; other events and
	 * non-Integer arguments are ignored.
	 */
	public void update(Observable o, Object arg)
	{
		if (arg instanceof Integer)
		{
			int event = ((Integer) arg).intValue();
			switch (event)
			{
			case 1:
				{
					ProcessCashPayment cpayment = (ProcessCashPayment) payment;
					cpayment.setCustomer(payment.getCustomer());
					cpayment.setTotalDue();
					displayDetails();
					break;
				} //end case

			} //end switch
		}

	}

}
