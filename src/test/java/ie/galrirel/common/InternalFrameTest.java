/*
 * Drives real internal frames on the application desktop, opening the master frame first if none
 * is shown. The operator test saves operator 9201 and opens the operator list on the event thread.
 * It selects that operator's row and queues confirmEditor to run later on the same thread, then
 * calls the list's edit handler. The check after the handler returns shows the handler waited for
 * the editor to close. Private fields and no-argument methods are reached by reflection. cleanUp
 * runs both before and after the class, so rows left by an earlier run are removed too.
 */
package ie.galrirel.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ie.galrirel.Main;
import ie.galrirel.TestDatabase;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.HelperSwing;
import ie.galrirel.accounts.common.DlgOperatorEditor;
import ie.galrirel.accounts.common.IfrmOperatorListEditor;
import ie.galrirel.accounts.common.Operator;
import ie.galrirel.beans.PanelDetailsTable;
import ie.torletec.hire.workshop.job.ui.EngineerTimeEnquiryIFrame;
import ie.torletec.hire.workshop.job.ui.EngineerTimeEnquiryPanel;

import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Internal frames on the desktop: a frame with a return status (the operator editor) holds its
 * caller until it is closed, so the operator list saves the edit (J02); the list opens at its
 * preferred size; the engineer time enquiry (J25) opens with its columns before any query.
 */
public class InternalFrameTest {

	/**
	 * Must stay equal to the literal 9201 in cleanUp's deletes; it is a short to match
	 * Operator.setCod.
	 */
	private static final short COD = 9201;

	@BeforeAll
	static void setUp() throws Exception {
		TestDatabase.connect();
		if (Helper.getMasterFrame() == null) {
			Main.showMasterFrame();
		}
		cleanUp();
	}

	@AfterAll
	static void cleanUp() {
		// Metadata rows that point at the operator are deleted before the operator row itself.
		Helper.executeUpdate("delete from operator_metadata where foreign_id = 9201");
		Helper.executeUpdate("delete from operator where cod = 9201");
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField and getDeclaredMethod search only the runtime class itself, not its
		// superclasses, so the names must be declared there.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static void call(Object o, String name) throws Exception {
		Method m = o.getClass().getDeclaredMethod(name);
		m.setAccessible(true);
		m.invoke(o);
	}

	/** Confirms the open operator editor with a new mobile number; closes it whatever happens. */
	private static void confirmEditor(String mobile) {
		// Every editor found on the desktop is filled in, saved through its private updateOperator
		// method and disposed.
		for (JInternalFrame f : HelperSwing.getDesktop().getAllFrames()) {
			if (f instanceof DlgOperatorEditor) {
				try {
					((JTextComponent) field(f, "txtUserName")).setText("IFT-EDITED");
					((JTextComponent) field(f, "txtMobilePhoneNumber")).setText(mobile);
					call(f, "updateOperator");
				} catch (Exception e) {
					throw new RuntimeException(e);
				} finally {
					// Disposing in finally means a failed update still closes the editor, so the
					// handler waiting on it can return.
					f.dispose();
				}
			}
		}
	}

	@Test
	void operatorListWaitsForTheEditorAndSavesTheEdit() throws Exception {
		Operator op = new Operator();
		op.setCod(COD);
		op.setUsername("IFT-EDIT");
		op.setPswd("pw");
		op.setAuthority("N");
		op.save();
		// assertTimeoutPreemptively runs the body on another thread and gives up after 60 seconds,
		// so a handler that never returns fails the test instead of hanging it. invokeAndWait puts
		// the Swing work on the event thread.
		assertTimeoutPreemptively(Duration.ofSeconds(60), () -> EventQueue.invokeAndWait(() -> {
			try {
				IfrmOperatorListEditor list = new IfrmOperatorListEditor();
				list.showMe(false);
				assertTrue(list.getWidth() >= 350 && list.getHeight() >= 300, list.getSize().toString());
				DCSTableModel model = (DCSTableModel) field(list, "model");
				JTable table = ((PanelDetailsTable) field(list, "operators")).getTable();
				for (int i = 0; i < model.getRowCount(); i++) {
					if (((Operator) model.getShadowValueAt(i, 0)).getCod() == COD) {
						// The model index is converted to a view index because the table may show
						// rows sorted or filtered.
						int view = table.convertRowIndexToView(i);
						table.setRowSelectionInterval(view, view);
					}
				}
				// confirmEditor is queued behind the event now running. It can run only while
				// handleEditOperator waits and keeps events flowing; if the handler returned at
				// once, an editor would still be open and the loop below would fail.
				EventQueue.invokeLater(() -> confirmEditor("0860000001"));
				call(list, "handleEditOperator");
				for (JInternalFrame f : HelperSwing.getDesktop().getAllFrames()) {
					assertFalse(f instanceof DlgOperatorEditor, "the edit returned before the editor closed");
				}
				list.dispose();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}));
		// Read back from the database only after the event-thread work has finished, so the saved
		// edit is what is checked.
		assertEquals("IFT-EDITED", Operator.findbyPK(COD).getUsername().trim());
		assertEquals("0860000001", Operator.findbyPK(COD).getMobilePhoneNumber());
	}

	@Test
	void engineerTimeEnquiryOpensWithItsColumns() throws Exception {
		EventQueue.invokeAndWait(() -> {
			EngineerTimeEnquiryIFrame frame = new EngineerTimeEnquiryIFrame(new EngineerTimeEnquiryPanel());
			try {
				// More than seven columns must exist before any query has run.
				assertTrue(frame.getTable().getColumnCount() > 7);
			} finally {
				frame.dispose();
			}
		});
	}
}
