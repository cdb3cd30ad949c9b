package ie.torletec.interfaces;

import ie.galrirel.accounts.stock.ProductType;

import java.math.BigDecimal;

/**
 * Hours an engineer booked on a job, either per task (WsEngineerTime) or per date
 * (WsEngineerTimeByDateDAO), with the labour rate product type they are billed at.
 */
public interface InterfaceEngineerTime
{
	/**
	 * BigDecimal so that fractions of an hour are kept exactly.
	 */
	public BigDecimal getHoursWorked();

	public ProductType getMyProductType();
}
