/*
 * Fetches the scanned docket for the barcode selected in a job editor's table on a background
 * thread, then prints it with the given printer job on the event thread. doInBackground returns
 * null when no row is selected, no image exists or any other error occurs. done() then only resets
 * the editor's cursor.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.Messages;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.imaging.ImageNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.PDFDocumentWrapper;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.awt.Cursor;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.SwingWorker;

class ScannedDocketPrintWorker extends SwingWorker<File, Object> {
    final PrinterJob pj;
    final DlgWsJobEditor editor;

    ScannedDocketPrintWorker(DlgWsJobEditor editor, PrinterJob job) {
        super();
        this.editor = editor;
        pj = job;
    }

    @Override
    protected File doInBackground() throws Exception {
        // A value of -1 means no row is selected; returning null makes done() skip printing.
        int sel = DlgWsJobEditor.getJobTable(editor).getSelectedRow();
        if (sel == -1) {
            return null;
        }

        // Converts the view row to a model row, then reads column 0's shadow value as the barcode.
        ImagingBarcode bc = (ImagingBarcode) ((DCSTableModel) DlgWsJobEditor.getJobTable(editor).getModel()).getShadowValueAt(DlgWsJobEditor.getJobTable(editor).convertRowIndexToModel(sel), 0);
        try {
            File ret = ImagingProxy.getInstance().getScannedDocketByID(bc.getNsuk());
            return ret;
        } catch (ImageNotFoundException e) {
            DlgWsJobEditor.getLog().warn(e.getLocalizedMessage());
            Messages.info("No scanned image found for barcode '" + bc.getReference() + "'");
        } catch (Throwable e) {
            editor.handleException(e);
        }
        return null;
    }

    @Override
    protected void done() {
        // The cursor is reset first, so this happens even when nothing prints or get() throws.
        editor.setCursor(Cursor.getDefaultCursor());

        try {

            File pdf = get();

            if (pdf == null) {
                return;
            }

            PDFDocumentWrapper.print(pdf, pj);

        } catch (Throwable e) {
            DlgWsJobEditor.showException(editor, e);
        }

    }
}
