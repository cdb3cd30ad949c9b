package ie.galrirel.PointOfHireUI;

import ie.galrirel.accounts.sales.Customer;

import java.math.BigDecimal;

/**
 * The money side of a business process: what a process hands out from getNewPaymentProcess() and
 * reads back once the payment dialog has closed.
 */
public interface Payment
{
	Customer getCustomer();

	BigDecimal getDue();

	BigDecimal getAmount();

	BigDecimal getChange();

	int getMode();
}
