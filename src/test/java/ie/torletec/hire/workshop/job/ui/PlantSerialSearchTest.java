/*
 * Tests the workshop searches that find a customer's jobs by plant number or by serial number,
 * each row carrying the product type of the serial mapped to the job. rows() builds five jobs, one
 * plant serial and one customer serial under fixed ids, and each search takes a SearchBean holding
 * the customer. The last test drives GenericBeanSearch through its text field and listens for the
 * property change it fires.
 */
package ie.torletec.hire.workshop.job.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.TestDatabase;
import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.beans.GenericBeanSearch;
import ie.torletec.genericsearch.GenericDialogSearch;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J34: the plant number and serial number searches over a customer's workshop jobs, and the
 * search bean that runs them.
 */
public class PlantSerialSearchTest {

	private static final String CUST = "J34C";

	@BeforeAll
	static void rows() {
		TestDatabase.connect();
		// Rows left by an earlier run are removed so the fixed ids can be inserted again; the map
		// rows go before the rows they point at.
		Helper.executeUpdate("delete from ws_job_pser_map where job_id between 93431 and 93434");
		Helper.executeUpdate("delete from ws_job_cser_map where job_id between 93431 and 93434");
		Helper.executeUpdate("delete from ws_job where nsuk between 93431 and 93435");
		Helper.executeUpdate("delete from pt_serial where nsuk = 93411");
		Helper.executeUpdate("delete from ws_cust_serial where nsuk = 93421");
		Helper.executeUpdate("delete from product_type where nsuk in (93401, 93402)");
		Helper.executeUpdate("insert into product_type (nsuk, plu, descr) values (93401, 'J34PT1', 'J34 Breaker'), (93402, 'J34PT2', 'J34 Mixer')");
		Helper.executeUpdate("insert into pt_serial (nsuk, product_type, serial_no) values (93411, 93401, 'J34-SER-A')");
		Helper.executeUpdate("insert into ws_cust_serial (nsuk, serial_no, cust, pt_id) values (93421, 'J34-CS-B', '" + CUST + "', 93402)");
		// 93431 maps to plant serial J34-SER-A (type 93401), 93432 to customer serial J34-CS-B
		// (type 93402); 93433 has a plant description, 93434 another customer, and 93435, of
		// customer J34E, no serial.
		Helper.executeUpdate("insert into ws_job (nsuk, cod, cust, pdesc) values (93431, 'J34P100', '" + CUST + "', null),"
				+ " (93432, 'J34P200', '" + CUST + "', null), (93433, 'J34P300', '" + CUST + "', 'X'), (93434, 'J34P100', 'J34OTHER', null), (93435, 'J34P500', 'J34E', null)");
		Helper.executeUpdate("insert into ws_job_pser_map (job_id, pt_ser_id) values (93431, 93411), (93434, 93411)");
		Helper.executeUpdate("insert into ws_job_cser_map (job_id, cust_ser_id) values (93432, 93421)");
	}

	@Test
	void plantNumberSearchFindsTheCustomersPlantNumberedJobs() {
		PlantNoGenericSearchProcess process = new PlantNoGenericSearchProcess();
		// An empty text returns every job the search keeps for the customer.
		List<PlantNoGenericSearchProcess.RowBean> all = process.search(process.new SearchBean(CUST), "");
		List<String> plants = new ArrayList<String>();
		for (PlantNoGenericSearchProcess.RowBean r : all) {
			plants.add(r.getPlantNo().trim());
		}
		// the job with a plant description and the other customer's job are left out
		assertEquals(2, all.size());
		assertTrue(plants.contains("J34P100") && plants.contains("J34P200"));

		// P1 occurs in J34P100 but not in J34P200, so one row is left; its serial and type come
		// from the plant serial map, and its id is the product type's nsuk.
		List<PlantNoGenericSearchProcess.RowBean> one = process.search(process.new SearchBean(CUST), "P1");
		assertEquals(1, one.size());
		assertEquals("J34-SER-A", one.get(0).getSerial());
		assertEquals("J34 Breaker", one.get(0).getProductTypeDescription());
		assertEquals(Integer.valueOf(93401), one.get(0).getId());

		// a row without a product type is taken, with none
		GenericDialogSearch dlg = new GenericDialogSearch(process, process.new SearchBean("J34E"), "");
		dlg.choose(0);
		assertEquals(GenericDialogSearch.RET_OK, dlg.getReturnStatus());
		assertNull(dlg.getSelectedObject());
		dlg.dispose();
	}

	@Test
	void serialNumberSearchMatchesEitherSerial() {
		SerialNoGenericSearchProcess process = new SerialNoGenericSearchProcess();
		// CS-B finds job 93432 through its customer serial, and the id is that serial's pt_id.
		List<PlantNoGenericSearchProcess.RowBean> rows = process.search(process.new SearchBean(CUST), "CS-B");
		assertEquals(1, rows.size());
		assertEquals("J34P200", rows.get(0).getPlantNo().trim());
		assertEquals(Integer.valueOf(93402), rows.get(0).getId());
		// SER-A is the plant serial of jobs 93431 and 93434, but 93434 belongs to another
		// customer, so one row.
		assertEquals(1, process.search(process.new SearchBean(CUST), "SER-A").size());
	}

	@Test
	void beanTakesTheOnlyMatchAndAnnouncesItsProductType() {
		SerialNoGenericSearchProcess process = new SerialNoGenericSearchProcess();
		GenericBeanSearch bean = new GenericBeanSearch("SERIAL", process, "serial");
		bean.setSearchObj(process.new SearchBean(CUST));
		bean.setText("SER-A");
		final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
		bean.addPropertyChangeListener("serial", new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				events.add(evt);
			}
		});
		JTextField field = (JTextField) bean.getComponent(0);
		// The key listeners are called directly with an Enter press, so no window needs to be
		// shown or focused.
		KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
		for (KeyListener l : field.getKeyListeners()) {
			l.keyPressed(enter);
		}
		// With a single match the bean takes it: one serial event whose new value is product type
		// 93401.
		assertEquals(1, events.size());
		assertEquals(93401, ((ProductType) events.get(0).getNewValue()).getNsuk());
		// the field shows the serial of the row taken
		assertEquals("J34-SER-A", bean.getText());

		GenericDialogSearch none = new GenericDialogSearch(process, process.new SearchBean(CUST), "NO-SUCH-SERIAL");
		none.showMe();
		assertEquals(GenericDialogSearch.RET_NO_RESULTS, none.getReturnStatus());
		none.dispose();
	}
}
