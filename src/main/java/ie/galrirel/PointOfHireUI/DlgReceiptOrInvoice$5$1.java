/*
 * Window listener that shuts down the whole Java process with status zero as soon as its window
 * starts closing.
 */
package ie.galrirel.PointOfHireUI;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DlgReceiptOrInvoice$5$1 extends WindowAdapter
{
    final DlgReceiptOrInvoice$5 outer;
    
    @Override
    public void windowClosing(final WindowEvent e) {
        System.exit(0);
    }
    
    DlgReceiptOrInvoice$5$1(DlgReceiptOrInvoice$5 outer) {
        super();
        this.outer = outer;
    }
}
