package ie.galrirel.PointOfHireUI;

import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.Period;

import java.math.BigDecimal;
import java.util.Date;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * What a payment taken at the counter carries, whatever it pays: amount tendered, change given,
 * method, reference, card expiry and note. DlgCashPaymentRevised fills it in; the concrete
 * payment (cash payment against a document, customer deposit) says what is due and saves it.
 */
public abstract class AbstractPayment implements Payment
{
	/** Payment methods, in the order of the method combo (the index is stored). */
	public static final String[] PAYMENT_METHODS = { "Cash", "Cheque", "SmartCard" };

	/** 1 = payment only (no history shown), 2 = deposit select, 3 = credit note. */
	protected int mode = 0;
	protected Customer customer = null;
	/**
	 * Amounts are never null: the setters turn null into zero, so callers can add and compare them
	 * without checks.
	 */
	protected BigDecimal amount = BigDecimal.ZERO;
	protected BigDecimal change = BigDecimal.ZERO;
	protected BigDecimal currentDeposit = BigDecimal.ZERO;
	protected Date date = null;
	protected String reference = "";
	protected String note = "";
	protected boolean smartCard = false;
	/**
	 * Index into PAYMENT_METHODS: 0 cash, 1 cheque, 2 SmartCard.
	 */
	protected int paymentMethod = 0;
	protected Period expiryDate = null;

	public static ComboBoxModel getPaymentTypeCombo()
	{
		// A new model on each call, so every combo keeps its own selection.
		return new DefaultComboBoxModel(PAYMENT_METHODS);
	}

	public static boolean isSmartCard(String method)
	{
		// Matches the SmartCard entry of PAYMENT_METHODS in any case; null is not a smart card.
		return method != null && method.equalsIgnoreCase("SmartCard");
	}

	/** What this payment has to cover. */
	public abstract BigDecimal getDue();

	/** The aged debt of the customer, shown above the payment. */
	public Object getModel()
	{
		return customer;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public BigDecimal getAmount()
	{
		// The getters guard too, since a subclass can set these protected fields to null directly.
		return amount == null ? BigDecimal.ZERO : amount;
	}

	public void setAmount(BigDecimal amount)
	{
		this.amount = amount == null ? BigDecimal.ZERO : amount;
	}

	public BigDecimal getChange()
	{
		return change == null ? BigDecimal.ZERO : change;
	}

	public void setChange(BigDecimal change)
	{
		this.change = change == null ? BigDecimal.ZERO : change;
	}

	public BigDecimal getCurrentDeposit()
	{
		return currentDeposit == null ? BigDecimal.ZERO : currentDeposit;
	}

	public void setCurrentDeposit(BigDecimal currentDeposit)
	{
		this.currentDeposit = currentDeposit == null ? BigDecimal.ZERO : currentDeposit;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public String getReference()
	{
		return reference;
	}

	public void setReference(String reference)
	{
		this.reference = reference;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	public boolean isSmartCard()
	{
		return smartCard;
	}

	public void setSmartCard(boolean smartCard)
	{
		this.smartCard = smartCard;
	}

	public int getPaymentMethod()
	{
		return paymentMethod;
	}

	public void setPaymentMethod(int paymentMethod)
	{
		this.paymentMethod = paymentMethod;
	}

	public Period getExpiryDate()
	{
		return expiryDate;
	}

	public void setExpiryDate(Period expiryDate)
	{
		this.expiryDate = expiryDate;
	}
}
