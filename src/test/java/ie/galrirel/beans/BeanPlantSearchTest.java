/*
 * Checks that the plant search bean, with an asset register chosen, turns a typed code into a
 * single item or plant description of that register only. The @BeforeAll step clears and inserts
 * two registers, one plant description in each, and three single items. chooseRegister steps the
 * register combo until the bean reports the wanted register. type sets the search field's text and
 * presses Enter by calling its key listeners. A listener counts the "Plant" property changes that
 * each lookup announces.
 */
package ie.galrirel.beans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.JData.Helper;
import ie.galrirel.TestDatabase;
import ie.galrirel.accounts.sales.SalesFixture;
import ie.torletec.hire.PlantDesc;
import ie.torletec.hire.SingleItem;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * J34: the plant search bean finds single items and plant descriptions of the chosen asset
 * register by their code.
 */
public class BeanPlantSearchTest {

	@BeforeAll
	static void rows() {
		TestDatabase.connect();
		// The deletes run child table first, the reverse of the inserts, so a rerun starts again
		// from the same rows.
		Helper.executeUpdate("delete from singles where pdesc in ('J34D', 'J34E')");
		Helper.executeUpdate("delete from pdesc where cod in ('J34D', 'J34E')");
		Helper.executeUpdate("delete from asset_reg where cod in ('J34R', 'J34S')");
		Helper.executeUpdate("insert into asset_reg (cod) values ('J34R'), ('J34S')");
		Helper.executeUpdate("insert into pdesc (cod, desc1, asset_reg, typ) values ('J34D', 'J34 Dumper', 'J34R', 'S'), ('J34E', 'J34 Excavator', 'J34S', 'S')");
		// Item code 001 exists under both registers, so only the chosen register tells the two
		// apart; J34D has two items.
		Helper.executeUpdate("insert into singles (pdesc, cod, asset_reg) values ('J34D', '001', 'J34R'), ('J34D', '002', 'J34R'), ('J34E', '001', 'J34S')");
	}

	private static void chooseRegister(beanPlantSearch bean, String cod) {
		// Each index is selected in turn and the loop stops on the match, so the combo keeps that
		// selection; codes are trimmed because they may come back padded.
		for (int i = 0; i < bean.cboAssetRegister.getModel().getSize(); i++) {
			bean.cboAssetRegister.setSelectedIndex(i);
			if (cod.equals(bean.getAssetRegister().getCod().trim())) {
				return;
			}
		}
		throw new AssertionError("register " + cod + " not offered");
	}

	private static void type(beanPlantSearch bean, String text) {
		// Assumes the text field is the first component of the bean's internal search panel.
		JTextField field = (JTextField) bean.beanPlantInternal.getComponent(0);
		field.setText(text);
		// The Enter press is handed straight to each key listener rather than posted to the event
		// queue, so the search has finished when type returns.
		KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
		for (KeyListener l : field.getKeyListeners()) {
			l.keyPressed(enter);
		}
	}

	@Test
	void codeOfTheChosenRegisterFindsTheSingleItem() throws Exception {
		beanPlantSearch bean = new beanPlantSearch();
		chooseRegister(bean, "J34R");
		final List<Object> picked = new ArrayList<Object>();
		bean.addPropertyChangeListener(evt -> {
			if ("Plant".equals(evt.getPropertyName())) {
				picked.add(evt.getNewValue());
			}
		});
		// The typed text is the plant description code followed by the item code, so "J34D002"
		// should announce exactly one Plant change and select item 002 of J34R.
		type(bean, "J34D002");
		assertEquals(1, picked.size());
		SingleItem item = (SingleItem) bean.getSelectedObject();
		assertEquals("002", item.getCod().trim());
		assertEquals("J34R", bean.getAssetRegister().getCod().trim());

		// the other register's item of the same code is not found from this register: said, and nothing stays chosen
		bean.setQueryType(BeanPlantInternalSearch.QUERY_PLANT_DESCS);
		// J34E belongs to register J34S, so searching for it from J34R reports "Not found" and
		// announces a second Plant change whose new value is null.
		assertEquals("Not found", SalesFixture.enterUnknown(bean.beanPlantInternal, "J34E"));
		assertEquals(2, picked.size());
		assertNull(picked.get(1));
		assertNull(bean.getSelectedObject());
		type(bean, "J34D");
		assertTrue(bean.getSelectedObject() instanceof PlantDesc);
		assertEquals("J34D", ((PlantDesc) bean.getSelectedObject()).getCod().trim());
	}
}
