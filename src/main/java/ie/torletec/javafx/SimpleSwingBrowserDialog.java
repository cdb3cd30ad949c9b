/*
 * Shows HTML pages in a non-modal dialog owned by the application's master frame, with an address
 * field at the top, the page in the middle and a status line at the bottom. loadURL is the single
 * path by which pages are shown. Pressing Enter in the address field, clicking a link and calls
 * from outside all go through it, and it updates both the address field and the status line. Links
 * inside HTML frames are handed to the page's document, so that only the targeted frame changes.
 */
package ie.torletec.javafx;

import ie.galrirel.JData.Helper;

import java.io.IOException;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * A small web browser window (a Swing editor pane): the page of loadURL() with its links and
 * forms followed in the same window.
 */
public class SimpleSwingBrowserDialog extends javax.swing.JDialog {

	public SimpleSwingBrowserDialog() {
		// The master frame owns the dialog, and false makes it non-modal until showMe sets the
		// modality.
		super(Helper.getMasterFrame(), false);
		initComponents();
	}

	private void initComponents() {
		txtAddress = new javax.swing.JTextField();
		scrollPage = new javax.swing.JScrollPane();
		edpPage = new javax.swing.JEditorPane();
		lblStatus = new javax.swing.JLabel();

		// DISPOSE_ON_CLOSE releases the window's resources when the user closes it, rather than
		// just hiding it.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Browser");
		getContentPane().setLayout(new java.awt.BorderLayout());

		txtAddress.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				loadURL(txtAddress.getText());
			}
		});
		getContentPane().add(txtAddress, java.awt.BorderLayout.NORTH);

		// Left uneditable because a JEditorPane only fires hyperlink events while it is not
		// editable.
		edpPage.setEditable(false);
		edpPage.setContentType("text/html");
		edpPage.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent e) {
				// Only clicks (ACTIVATED) act; the ENTERED and EXITED hover events are ignored.
				if (e.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
					return;
				}
				// Frame links are resolved by the HTML document itself, which reloads only the
				// target frame instead of the whole page.
				if (e instanceof HTMLFrameHyperlinkEvent) {
					((javax.swing.text.html.HTMLDocument) edpPage.getDocument()).processHTMLFrameHyperlinkEvent((HTMLFrameHyperlinkEvent) e);
				} else if (e.getURL() != null) {
					// A link whose address cannot be resolved to a URL (getURL is null) is
					// ignored.
					loadURL(e.getURL().toString());
				}
			}
		});
		// This preferred size is what pack() in showMe sizes the window around.
		scrollPage.setPreferredSize(new java.awt.Dimension(800, 600));
		scrollPage.setViewportView(edpPage);
		getContentPane().add(scrollPage, java.awt.BorderLayout.CENTER);

		getContentPane().add(lblStatus, java.awt.BorderLayout.SOUTH);
	}

	/** Loads and shows the page at the address. */
	public void loadURL(String url) {
		// The address is filled in before loading, so it stays visible even when the load fails.
		txtAddress.setText(url);
		try {
			// A malformed address, such as text with no scheme, raises MalformedURLException,
			// which is an IOException, so it too is reported in the status line.
			edpPage.setPage(url);
			lblStatus.setText(url);
		} catch (IOException e) {
			lblStatus.setText("Could not load " + url + ": " + e.getMessage());
		}
	}

	/** Shows the window, modal or not. */
	public void showMe(boolean modal) {
		// The modality must be set before setVisible, because a modal setVisible blocks until the
		// window closes.
		setModal(modal);
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	private javax.swing.JEditorPane edpPage;
	private javax.swing.JLabel lblStatus;
	private javax.swing.JScrollPane scrollPage;
	private javax.swing.JTextField txtAddress;
}
