/*
 * Lays out four buttons in a centred row, each passing one of Reportable's event codes through
 * fire() to whatever Reportable was last given to setReportSource(). Until a source is set, every
 * click is ignored. fire() shows a wait cursor around the call. It turns a RuntimeException from
 * the report into a Helper.msgBoxE message titled "Report", and restores the default cursor
 * whether or not the call failed.
 */
package ie.galrirel.beans;

import ie.galrirel.JData.Helper;

import java.awt.Cursor;

/**
 * Four buttons that preview, print, save as PDF or email the report of the Reportable handed to
 * setReportSource().
 */
public class PanelReportIcons extends javax.swing.JPanel {

	/**
	 * Null until setReportSource() is called; fire() returns at once while it is null.
	 */
	private Reportable reportSource;

	public PanelReportIcons() {
		initComponents();
	}

	private void initComponents() {
		btnPreview = new javax.swing.JButton();
		btnPrint = new javax.swing.JButton();
		btnPDF = new javax.swing.JButton();
		btnEmail = new javax.swing.JButton();

		// Centred, with 4 pixels between buttons and 2 pixels above and below them.
		setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 4, 2));

		btnPreview.setText("Preview");
		btnPreview.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_view.png")));
		btnPreview.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				fire(Reportable.PREVIEW);
			}
		});
		add(btnPreview);

		btnPrint.setText("Print");
		btnPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/printer.png")));
		btnPrint.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				fire(Reportable.PRINT);
			}
		});
		add(btnPrint);

		btnPDF.setText("PDF");
		btnPDF.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/document_into.png")));
		btnPDF.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				fire(Reportable.PDF);
			}
		});
		add(btnPDF);

		btnEmail.setText("Email");
		btnEmail.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/mail.png")));
		btnEmail.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				fire(Reportable.EMAIL);
			}
		});
		add(btnEmail);
	}

	public void setReportSource(Reportable reportSource) {
		this.reportSource = reportSource;
	}

		/**
		 * JComponent.setEnabled does not reach child components, so each button is switched as
		 * well as the panel.
		 */
		@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		btnPreview.setEnabled(enabled);
		btnPrint.setEnabled(enabled);
		btnPDF.setEnabled(enabled);
		btnEmail.setEnabled(enabled);
	}

	private void fire(int event) {
		if (reportSource == null) {
			return;
		}
		// The cursor is set before the call so that a long preview or PDF run shows as busy; the
		// finally block below always puts it back.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			reportSource.reportEvent(event);
		} catch (RuntimeException e) {
			// Exceptions such as a bare NullPointerException carry no message, so toString() is
			// used instead, which gives at least the exception's class name.
			Helper.msgBoxE(this, e.getMessage() == null ? e.toString() : e.getMessage(), "Report");
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	private javax.swing.JButton btnEmail;
	private javax.swing.JButton btnPDF;
	private javax.swing.JButton btnPreview;
	private javax.swing.JButton btnPrint;
}
