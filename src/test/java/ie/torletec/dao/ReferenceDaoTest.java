/*
 * Saves rows through DAO classes and reads them back with their finder methods against the test
 * database. The @BeforeAll step deletes rows carrying this test's markers: the T38 prefixes, sale
 * id 380001 and customer T38CUST. Each run therefore starts without them. The tests check finders
 * by key, by free words and for absent keys. One finder answers an absent key with an empty list
 * and another throws JDataNotFoundException.
 */
package ie.torletec.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.TestDatabase;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J38: reference data kept through the DAOs of ie.torletec.dao (stolen property details, sale rep
 * and dimension maps, customer locations).
 */
public class ReferenceDaoTest
{
	@BeforeAll
	static void connect()
	{
		TestDatabase.connect();
		Helper.executeUpdate("delete from stolen_property_details where serial_no like 'T38-%'");
		Helper.executeUpdate("delete from q_sale_to_dimensions_map where q_sale_id = 380001");
		Helper.executeUpdate("delete from sale_rep_to_custsite_map where cust = 'T38CUST'");
		Helper.executeUpdate("delete from customer_location where description like 'T38 %'");
	}

	@Test
	void stolenPropertyIsFoundBySerialAndByWords() throws Exception
	{
		StolenPropertyDetailsDAO dao = new StolenPropertyDetailsDAO();
		dao.setSerialNo("T38-SN-77");
		dao.setDescription("Yellow mini excavator taken from site");
		dao.setDat(new Date());
		dao.setContact("Garda station");
		dao.save();

		List<StolenPropertyDetailsDAO> bySerial = StolenPropertyDetailsDAO.findBySerialNo("T38-SN-77");
		assertEquals(1, bySerial.size());
		assertEquals("Garda station", bySerial.get(0).getContact());
		// A partial word, words in reverse order and a doubled space still find the row; anyMatch
		// is used because other rows may match as well.
		List<StolenPropertyDetailsDAO> byWords = StolenPropertyDetailsDAO.findByGeneralTextSearch("excav  yellow");
		assertTrue(byWords.stream().anyMatch(d -> "T38-SN-77".equals(d.getSerialNo())));
		// An unknown serial gives an empty list rather than an exception.
		assertTrue(StolenPropertyDetailsDAO.findBySerialNo("T38-NONE").isEmpty());
	}

	@Test
	void mapsAreFoundByTheirKeys() throws Exception
	{
		QSaleToDimensionsMapDAO dims = new QSaleToDimensionsMapDAO();
		dims.setQSaleId(380001);
		dims.setLength(new BigDecimal("2.500"));
		dims.setWidth(new BigDecimal("1.200"));
		dims.save();
		// compareTo ignores scale, so 2.500 saved equals 2.5 read back.
		assertEquals(0, new BigDecimal("2.5").compareTo(QSaleToDimensionsMapDAO.findbyQSaleId(380001).getLength()));

		SaleRepToCustsiteMapDAO rep = new SaleRepToCustsiteMapDAO();
		rep.setDepot(1);
		rep.setCust("T38CUST");
		rep.setSite(2);
		rep.setOperatorId(7);
		rep.save();
		assertEquals(7, SaleRepToCustsiteMapDAO.findByDepotCustSite(1, "T38CUST", 2).getOperatorId());
		// Same depot and customer but site 3 has no row, and this finder throws instead of
		// returning null.
		assertThrows(JDataNotFoundException.class, () -> SaleRepToCustsiteMapDAO.findByDepotCustSite(1, "T38CUST", 3));
	}

	@Test
	void customerLocationTypedIsCreatedOnce()
	{
		CustomerLocationDAO created = CustomerLocationDAO.createDAO("T38 Back yard");
		// The new row gets a positive id, and the map of locations keyed by description must
		// return the same row.
		assertTrue(created.getId() > 0);
		assertEquals(created.getId(), CustomerLocationDAO.getCustomerLocations().get("T38 Back yard").getId());
		// toString of a location is its description.
		assertEquals("T38 Back yard", CustomerLocationDAO.findbyPK(created.getId()).toString());
	}
}
