package ie.galrirel.common;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Shows a popup menu over a table on the platform's popup trigger (the right button), first
 * selecting the row under the pointer when it is not already selected.
 */
public class Popup extends MouseAdapter {

	private final JTable table;
	private final JPopupMenu menu;

	public Popup(JTable table, JPopupMenu menu) {
		this.table = table;
		this.menu = menu;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// The popup trigger comes on press on some platforms and on release on others, so both are
		// checked.
		maybeShow(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		maybeShow(e);
	}

	private void maybeShow(MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		int row = table.rowAtPoint(e.getPoint());
		// A right click inside a selection keeps a multi-row selection. Below the last row
		// rowAtPoint gives -1, and the selection is left alone.
		if (row >= 0 && !table.isRowSelected(row)) {
			table.setRowSelectionInterval(row, row);
		}
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
