/*
 * Saves a customer, a site for it, a contact type, a stolen property record and a quotation line's
 * dimensions, then reads each back through its own finder. Codes, serial numbers and ids are built
 * from nanoTime, so repeated runs make new rows instead of clashing with earlier ones. The contact
 * type is the exception: it is found or made under the fixed code F.
 */
package ie.galrirel.accounts.sales;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.TestDatabase;
import ie.torletec.dao.QSaleToDimensionsMapDAO;
import ie.torletec.dao.SaleRepToCustsiteMapDAO;
import ie.torletec.dao.StolenPropertyDetailsDAO;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J38: the hire reference data is kept and found again: a customer site with its sales rep map,
 * contact types, stolen property details and a quotation line's dimensions.
 */
public class HireReferenceDataTest
{
	@BeforeAll
	public static void setUp()
	{
		TestDatabase.connect();
	}

	@Test
	public void keepsAndFindsHireReferenceData() throws Exception
	{
		// nanoTime modulo 100000 keeps the number after R to at most five digits.
		String cod = "R" + (System.nanoTime() % 100000);
		Customer customer = new Customer();
		customer.setDepot((short) 1);
		customer.setCod(cod);
		customer.setNam("Reference data test");
		customer.setSalesRep(Integer.valueOf(7));
		customer.save();

		CustomerSite site = new CustomerSite();
		site.setCustomer(customer);
		site.setDescription("North yard");
		site.setAdd1("1 Quay Road");
		site.save();
		Collection<CustomerSite> sites = CustomerSite.findbyDepotCust((short) 1, cod);
		assertEquals(1, sites.size());
		CustomerSite found = sites.iterator().next();
		assertEquals("North yard", found.getName());
		// The sales rep 7 set on the customer must appear in the rep map for the new site under
		// depot 1.
		assertEquals(7, SaleRepToCustsiteMapDAO.findByDepotCustSite(Integer.valueOf(1), cod, Integer.valueOf(found.getSite())).getOperatorId());

		ContactType type;
		try
		{
			// Looking up F first lets the test run again once the type exists; a new one is made
			// only when the lookup throws.
			type = ContactType.findbyPK("F");
		}
		catch (JDataNotFoundException e)
		{
			type = new ContactType();
			type.setCod("F");
		}
		type.setDescription("Site foreman");
		type.save();
		assertEquals("Site foreman", ContactType.getDescription("F"));

		String serial = "SN" + System.nanoTime();
		StolenPropertyDetailsDAO stolen = new StolenPropertyDetailsDAO();
		stolen.setDat(new Date());
		stolen.setSerialNo(serial);
		stolen.setDescription("Stolen breaker");
		stolen.save();
		assertEquals("Stolen breaker", StolenPropertyDetailsDAO.findBySerialNo(serial).get(0).getDescription());

		int qSaleId = (int) (System.nanoTime() % 1000000) + 1000000;
		QSaleToDimensionsMapDAO dims = new QSaleToDimensionsMapDAO();
		dims.setQSaleId(qSaleId);
		dims.setLength(new BigDecimal("2.5"));
		dims.setWidth(BigDecimal.ONE);
		dims.setHeight(BigDecimal.ONE);
		dims.save();
		assertTrue(new BigDecimal("2.5").compareTo(QSaleToDimensionsMapDAO.findbyQSaleId(qSaleId).getLength()) == 0);
	}
}
