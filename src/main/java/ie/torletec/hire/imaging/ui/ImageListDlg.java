/*
 * Lists the barcodes that a filter returns and lets the user view or print the scanned document of
 * the selected one. The constructor asks the filter for its barcode list, then adds one table row
 * per barcode in the same order, so a model row index is also an index into barcodes.
 * fetchSelected turns the selected row back into a barcode and asks the imaging proxy for its
 * scanned file. View opens that file; Print sends it through a print dialog to PDFDocumentWrapper.
 */
package ie.torletec.hire.imaging.ui;

import ie.galrirel.JData.Helper;
import ie.galrirel.Util;
import ie.galrirel.accounts.salesUI.WorkshopJobViewImageFilter;
import ie.torletec.hire.imaging.ImageNotFoundException;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.PDFDocumentWrapper;
import ie.torletec.hire.ws.JPointWSException;
import ie.torletec.hire.ws.proxy.ImagingProxy;

import java.awt.print.PrinterJob;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Lists the imaging barcodes a filter found and opens or prints the scanned image of the one
 * chosen.
 */
public class ImageListDlg extends javax.swing.JDialog
{
	private List<ImagingBarcode> barcodes;

	public ImageListDlg(WorkshopJobViewImageFilter filter) throws JPointWSException
	{
		super(Helper.getMasterFrame(), "Scanned Documents", false);
		// A JPointWSException from the filter propagates out of the constructor before any rows
		// are added.
		barcodes = filter.getBarcodeList();
		initComponents();
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		// The cast holds because initComponents, called just above, installs a DefaultTableModel.
		javax.swing.table.DefaultTableModel model = (javax.swing.table.DefaultTableModel) tblImages.getModel();
		for (ImagingBarcode bc : barcodes)
		{
			// The values follow the headers set in initComponents: reference, docket type,
			// description under Customer, description2 under Number, and the date as dd/MM/yyyy,
			// or empty when it is null.
			model.addRow(new Object[] { bc.getReference(),
				bc.getDocketType() == null ? "" : bc.getDocketType().getShortDescription(), bc.getDescription(),
				bc.getDescription2(), bc.getDate() == null ? "" : format.format(bc.getDate()) });
		}
	}

	public void showMe(boolean modal)
	{
		setModal(modal);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	private File fetchSelected() throws ImageNotFoundException
	{
		int row = tblImages.getSelectedRow();
		// With no selection the index is -1, so null is returned and both buttons do nothing.
		if (row < 0)
		{
			return null;
		}
		// The view row is converted to the model row so that the index matches the barcodes list
		// even when the table is sorted.
		return ImagingProxy.getInstance().getScannedDocketByID(barcodes.get(tblImages.convertRowIndexToModel(row)).getNsuk());
	}

	// <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
	private void initComponents()
	{
		scrImages = new javax.swing.JScrollPane();
		tblImages = new javax.swing.JTable();
		pnlButtons = new javax.swing.JPanel();
		btnView = new javax.swing.JButton();
		btnPrint = new javax.swing.JButton();
		btnClose = new javax.swing.JButton();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		tblImages.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {},
			new String[] { "Barcode", "Document", "Customer", "Number", "Date" })
		{
			// Cells are read-only; the table is used only to choose a row.
			public boolean isCellEditable(int rowIndex, int columnIndex)
			{
				return false;
			}
		});
		// Single selection ensures fetchSelected's one selected row is the only barcode acted on.
		tblImages.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		scrImages.setViewportView(tblImages);
		getContentPane().add(scrImages, java.awt.BorderLayout.CENTER);

		btnView.setText("View");
		btnView.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnViewActionPerformed(evt);
			}
		});
		pnlButtons.add(btnView);

		btnPrint.setText("Print");
		btnPrint.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				btnPrintActionPerformed(evt);
			}
		});
		pnlButtons.add(btnPrint);

		btnClose.setText("Close");
		btnClose.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				dispose();
			}
		});
		pnlButtons.add(btnClose);

		getContentPane().add(pnlButtons, java.awt.BorderLayout.SOUTH);

		setSize(600, 300);
	}// </editor-fold>//GEN-END:initComponents

	private void btnViewActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			File pdf = fetchSelected();
			if (pdf != null)
			{
				Util.open(pdf);
			}
		}
		catch (ImageNotFoundException ex)
		{
			Helper.msgBoxE(this, ex.getMessage(), "No Scanned Image");
		}
	}

	private void btnPrintActionPerformed(java.awt.event.ActionEvent evt)
	{
		try
		{
			File pdf = fetchSelected();
			if (pdf != null)
			{
				PrinterJob pj = PrinterJob.getPrinterJob();
				// printDialog returns false when the user cancels, and then nothing is printed.
				if (pj.printDialog())
				{
					PDFDocumentWrapper.print(pdf, pj);
				}
			}
		}
		catch (ImageNotFoundException ex)
		{
			// A missing image is shown to the user; any other failure, such as an I/O or printer
			// error from PDFDocumentWrapper, is rethrown unchecked.
			Helper.msgBoxE(this, ex.getMessage(), "No Scanned Image");
		}
		catch (Exception ex)
		{
			throw new RuntimeException("Failed to print the scanned image", ex);
		}
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JButton btnClose;
	private javax.swing.JButton btnPrint;
	private javax.swing.JButton btnView;
	private javax.swing.JPanel pnlButtons;
	private javax.swing.JScrollPane scrImages;
	private javax.swing.JTable tblImages;
	// End of variables declaration//GEN-END:variables
}
