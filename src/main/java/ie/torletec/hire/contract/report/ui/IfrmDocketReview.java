/*
 * Lists hire dockets for a chosen date range and, optionally, one customer, and lets the user
 * print, preview or email the selected ones or reprint their barcode labels. A change in the
 * date-range or customer bean calls handleUpdateDockets. That method builds SQL on sqlRoot, runs
 * it on a worker, fills a DCSTableModel whose shadow column holds one DocketDescriptor per row,
 * and installs the model through a "model" property change. Popup menu actions turn the selected
 * rows into descriptors and pass them to printCounterDocket. That method picks a dot-matrix
 * template or an invoice header by document type, then previews, prints or saves according to
 * printMode. Callers set printMode, isRetrieveSignedVersion, _barcode and attachments before that
 * call, and printCounterDocket reads them. The public previewDocket, saveDocket and printDocket
 * overloads drive the same path without the table.
 */
package ie.torletec.hire.contract.report.ui;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.Messages;
import ie.galrirel.PointOfHireUI.HireCounterDocketPropertyFactory;
import ie.galrirel.Util;
import ie.galrirel.accounts.common.Prynter;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.accounts.sales.Ihead;
import ie.galrirel.accounts.sales.rptInvoiceRetrieveSigned;
import ie.galrirel.accounts.sales.rptProFormaReturn;
import ie.galrirel.beans.BeanDateRange;
import ie.galrirel.beans.beanCustomerSearch;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSSwingWorker;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.properties.ApplicationProperties;
import ie.torletec.hire.Hmhead;
import ie.torletec.hire.contract.report.FindCustomDotMatrixReport;
import ie.torletec.hire.contract.report.HireDocket;
import ie.torletec.hire.contract.report.HireDocketReportProcess;
import ie.torletec.hire.imaging.ImagingBarcode;
import ie.torletec.hire.imaging.ImagingException;
import ie.torletec.hire.imaging.ReprintBarcodeLabel;
import ie.torletec.hire.jobcard.report.DocumentReport;
import ie.torletec.hire.jobcard.report.DocumentReportRetrieveSignedVersion;
import ie.torletec.hire.report.DMReportContext;
import ie.torletec.hire.report.DMReportTemplate;
import ie.torletec.hire.report.DMTemplateException;
import ie.torletec.hire.report.DMTemplateVariableException;
import ie.torletec.hire.report.ui.DMReportPreviewer;
import ie.torletec.hire.workshop.email.attachment.WorkshopJobAttachmentFactory;
import ie.torletec.hire.ws.proxy.ImagingProxy;
import ie.torletec.util.Escaper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * Reprint hire transaction documents
 *
 * Intention is to give several search parameters 
 * and from these return a search results
 * The search results are dockets in the selected date range
 * (and for the selected customer), and a print facility to reprint
 * one of these dockets.
 *
 * Currently the search results window return Date, Time, Operator,
 * Customer and document type and document reference.
 *
 * NB : SystemConfiguration decides whether to print using hire_docket or
 * the java HireDocket.
 */
public class IfrmDocketReview extends DCSInternalFrame {

    /**
     * Values for printMode. They are final ints set from constants, so they can serve as case
     * labels in the output switch of printCounterDocket.
     */
    @SuppressWarnings({"FieldCanBeLocal", "UnusedDeclaration"})
	public final int PREVIEW = 0, PRINT = 1, SAVE = 2;
    /**
     * Paths of the files written in SAVE mode. handleEmailDockets replaces the list before a
     * batch, printCounterDocket appends to it, and the email code reads it after each save.
     */
    private List<String> attachments = new ArrayList<>();
    /**
     * promptStatus values returned by getPromptStatus. The two-argument printCounterDocket passes
     * 0 instead when no rates prompt is made.
     */
    public final int SHOWRATES = 1, DONTSHOWRATES = 2;

    /**
     * Selects the branch of the output switch in printCounterDocket. The constructors start it at
     * PRINT, and printCounterDocket sets it back to PRINT when it reaches its end.
     */
    private int printMode;
    /**
     * Logger keyed on DCSInternalFrame rather than on this class, so these messages appear under
     * that category.
     */
    protected static final Log log = LogFactory.getLog(DCSInternalFrame.class);

    /**
     * When true, getDocumentReport builds a DocumentReportRetrieveSignedVersion, otherwise a plain
     * DocumentReport. The table actions set it true and the public entry points set it false.
     */
    private boolean isRetrieveSignedVersion;

    /**
     * Table model from the latest search, replaced on every completed search. The selection
     * helpers read descriptors from its shadow column, so they depend on a search having finished.
     */
    protected DCSTableModel _docketTM = null;
    /**
     * Barcode added to the docket's report variables and PDF. Table actions clear it before each
     * docket, and assignBarcodeIfPresent fills it from the image reference while it is null.
     */
    protected ImagingBarcode _barcode = null;

    /**
     * Starts in PRINT mode, builds the components, then init(true) sets the date range to the
     * operating date.
     */
    public IfrmDocketReview() {
        printMode = PRINT;
        initComponents();
        init();
    }

    /**
     * The barcode is assigned after init, so a public printDocket call uses it until a table
     * action clears it.
     */
    public IfrmDocketReview(ImagingBarcode bc) {
        printMode = PRINT;
        initComponents();
        init();
        _barcode = bc;
    }


    /**
     * Calls init(false), so the date range keeps whatever state initComponents gave it; the
     * argument's value is not read.
     */
    public IfrmDocketReview(boolean overriden) {
        printMode = PRINT;
        initComponents();
        init(false);
    }

    /**
     * Default initialisation, which sets the date range.
     */
    private void init() {
        init(true);
    }

    /**
     * Finishes the frame after initComponents: optional date, sizing, and the popup menu items in
     * the order Print, Preview, Reprint Barcode Label (only when imaging is active) and Email.
     */
    private void init(boolean setDate) {
        if (setDate) {
            beanDateRange.setDate(SystemInfo.getOperatingDate());
        }
        // Packing first makes getSize return the laid-out size, which becomes the minimum so the
        // window cannot shrink below its controls.
        pack();
        setMinimumSize(getSize());
        setResizable(true);

        JMenuItem mniPrint = new JMenuItem();
        JMenuItem mniPreview = new JMenuItem();

        mniPrint.setText("Print");
        mniPrint.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                mniPrintActionPerformed(evt);
            }
        });
        mnuPopup.add(mniPrint);

        mniPreview.setText("Preview");
        mniPreview.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                mniPreviewActionPerformed(evt);
            }
        });
        mnuPopup.add(mniPreview);

        // The barcode reprint item is added only when point-of-hire imaging is switched on in the
        // system configuration.
        if (SystemConfiguration.isPOHImagingActive()) {
            addBarcodeReprintMenuOption();
        }

        addEmailMenuOption();
        // With no fixed attachment name, getFilenameFromDocketDescriptor builds one from the
        // docket.
        attachmentFilename=null;
    }

    /**
     * Adds the label reprint item, wired to mniReprintBarcodeLabelActionPerformed.
     */
    private void addBarcodeReprintMenuOption() {
        JMenuItem mniReprintBarcode = new JMenuItem();
        mniReprintBarcode.setText("Reprint Barcode Label");
        mniReprintBarcode.addActionListener(getActionListener());
        mnuPopup.add(mniReprintBarcode);
    }

    /**
     * Listener that forwards to the barcode reprint handler.
     */
    private ActionListener getActionListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                mniReprintBarcodeLabelActionPerformed(e);
            }
        };
    }

    /**
     * Adds the Email item to the popup.
     */
    private void addEmailMenuOption() {
        JMenuItem mniEmail = new JMenuItem();

        mniEmail.setText("Email");
        mniEmail.addActionListener(getEmailActionListener());
        mnuPopup.add(mniEmail);
    }

    /**
     * Listener that forwards to the email handler.
     */
    private ActionListener getEmailActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mniEmailActionPerformed(e);
            }
        };
    }

    /**
     * Six visible columns plus one shadow column that carries the row's DocketDescriptor. nonGui
     * fills data[0] to data[5] in this order, and column 1 later gets TimeCellRenderer. Subclasses
     * may override it, but the column positions must stay in step with nonGui.
     */
    protected DCSTableModel getTM() {
        String[] headings = new String[]{"Date", "Time", "Operator", "Customer", "Doc Type", "Doc Ref"};
        Class[] types = new Class[]{java.util.Date.class, java.util.Date.class, String.class, String.class, String.class, Integer.class};
        String[] shadowHeadings = new String[]{"dd"};
        Class[] shadowTypes = new Class[]{DocketDescriptor.class};

        return new DCSTableModel(headings, types, shadowHeadings, shadowTypes);
    }

     /**
      * Builds the layout: an etched search panel at the top with the date range on the left and
      * the Depot and Customer labels beside the customer search, and a titled "Dockets" panel in
      * the centre that holds the scrolling table.
      */
     private void initComponents() {//GEN-BEGIN:initComponents

         mnuPopup = new JPopupMenu();
         pnlSearch = new JPanel();
         jPanel2 = new JPanel();
         jPanel1 = new JPanel();
         beanDateRange = new BeanDateRange();
         jPanel3 = new JPanel();
         jLabel1 = new JLabel();
         beanCustomerSearch1 = new beanCustomerSearch();
         jLabel2 = new JLabel();
         pnlDetails = new JPanel();
         jScrollPane1 = new JScrollPane();
         tblDockets = new JTable();

         setClosable(true);
         setIconifiable(true);
         setMaximizable(true);
         setResizable(true);
         setTitle("Docket Reprint");

         pnlSearch.setBorder(BorderFactory.createEtchedBorder());
         pnlSearch.setLayout(new GridLayout(1, 1));

         jPanel2.setLayout(new GridBagLayout());

         jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

         // Any property change from the date bean goes to beanDateRangePropertyChange, which
         // filters on the bean's own property name.
         beanDateRange.addPropertyChangeListener(new PropertyChangeListener() {
             public void propertyChange(PropertyChangeEvent evt) {
                 beanDateRangePropertyChange(evt);
             }
         });

         jPanel1.add(beanDateRange);

         GridBagConstraints gridBagConstraints = new GridBagConstraints();
         gridBagConstraints.gridx = 0;
         gridBagConstraints.gridy = 1;
         jPanel2.add(jPanel1, gridBagConstraints);

         pnlSearch.add(jPanel2);

         jPanel3.setLayout(new GridBagLayout());

         jLabel1.setText("Customer");
         gridBagConstraints = new GridBagConstraints();
         gridBagConstraints.gridx = 0;
         gridBagConstraints.gridy = 1;
         gridBagConstraints.anchor = GridBagConstraints.WEST;
         gridBagConstraints.insets = new Insets(2, 2, 2, 2);
         jPanel3.add(jLabel1, gridBagConstraints);

         beanCustomerSearch1.addPropertyChangeListener(new PropertyChangeListener() {
             public void propertyChange(PropertyChangeEvent evt) {
                 beanCustomerSearch1PropertyChange(evt);
             }
         });

         gridBagConstraints = new GridBagConstraints();
         gridBagConstraints.gridx = 1;
         gridBagConstraints.gridy = 0;
         // The customer search spans both label rows in column 1, so "Depot" (row 0) and
         // "Customer" (row 1) sit beside it.
         gridBagConstraints.gridheight = 2;
         gridBagConstraints.anchor = GridBagConstraints.WEST;
         gridBagConstraints.insets = new Insets(2, 2, 2, 2);
         jPanel3.add(beanCustomerSearch1, gridBagConstraints);

         jLabel2.setText("Depot");
         gridBagConstraints = new GridBagConstraints();
         gridBagConstraints.gridx = 0;
         gridBagConstraints.gridy = 0;
         gridBagConstraints.anchor = GridBagConstraints.WEST;
         gridBagConstraints.insets = new Insets(2, 2, 2, 2);
         jPanel3.add(jLabel2, gridBagConstraints);

         pnlSearch.add(jPanel3);

         getContentPane().add(pnlSearch, BorderLayout.NORTH);

         pnlDetails.setBorder(BorderFactory.createTitledBorder("Dockets"));
         pnlDetails.setLayout(new GridBagLayout());

         // Sorting makes view row indexes differ from model indexes, which is why the selection
         // helpers call convertRowIndexToModel. Each setModel from a search gets a new sorter.
         tblDockets.setAutoCreateRowSorter(true);
         // Only the right button (BUTTON3) opens the popup, at the click point.
         tblDockets.addMouseListener(new MouseAdapter() {
             public void mouseClicked(MouseEvent evt) {
                 tblDocketsMouseClicked(evt);
             }
         });
         jScrollPane1.setViewportView(tblDockets);

         gridBagConstraints = new GridBagConstraints();
         gridBagConstraints.fill = GridBagConstraints.BOTH;
         gridBagConstraints.weightx = 1.0;
         gridBagConstraints.weighty = 1.0;
         pnlDetails.add(jScrollPane1, gridBagConstraints);

         getContentPane().add(pnlDetails, BorderLayout.CENTER);

         pack();
     }// </editor-fold>//GEN-END:initComponents

    /**
     * The mode is set to PREVIEW before the selection check, and the previews run only when a row
     * is selected.
     */
    private void mniPreviewActionPerformed(ActionEvent evt) {                                           //GEN-FIRST:event_mniPreviewActionPerformed
        this.printMode = PREVIEW;
        if (tblDockets.getSelectedRow() != -1) {
            handlePreviewDockets();
        }
    }//GEN-LAST:event_mniPreviewActionPerformed

    /**
     * Uses the signed version and previews each selected docket in turn. _barcode is cleared per
     * docket so one docket's barcode does not carry over to the next.
     */
    private void handlePreviewDockets() {
        isRetrieveSignedVersion = true;
        for (DocketDescriptor dd : getSelectedRowsDocketDescriptors()) {
            _barcode = null;
            previewDocket(dd);
        }
    }

    /**
     * Passes a null printer. The PREVIEW branch of printCounterDocket reads the configured printer
     * itself, so prn is not used there.
     */
    private void previewDocket(DocketDescriptor dd) {
        if (SystemConfiguration.isUsingPromptForRates()) {
            printCounterDocket(dd, null, getPromptStatus());
        } else {
            printCounterDocket(dd, null);
        }
    }

    /**
     * Modal yes/no question. Any answer other than Yes, including closing the box, gives
     * DONTSHOWRATES.
     */
    private int getPromptStatus() {
        if (Helper.msgBoxYesNo(this, "Print Rates?", "Rates") == JOptionPane.YES_OPTION) {
            return SHOWRATES;
        }
        return DONTSHOWRATES;
    }


    /**
     * Clears any barcode held from construction, so the barcode is looked up per docket from its
     * image reference.
     */
    private void mniPrintActionPerformed(java.awt.event.ActionEvent evt) {                                           //GEN-FIRST:event_mniPrintActionPerformed
        this.printMode = PRINT;
        _barcode = null;
        handlePrintDocket();

    }//GEN-LAST:event_mniPrintActionPerformed

    /**
     * Acts on the lead selected row only, converted to its model index, and hands that row's
     * descriptor to ReprintBarcodeLabel.
     */
    private void mniReprintBarcodeLabelActionPerformed(ActionEvent evt) {
        if (tblDockets.getSelectedRow() != -1) {
            IfrmDocketReview.DocketDescriptor dd = getSelectedRowsDocketDescriptor();
            ReprintBarcodeLabel reprintBarcodeLabel = new ReprintBarcodeLabel(dd);
            reprintBarcodeLabel.showReprintDialog();
        }
    }

    /**
     * The signed-version flag is set before the selection check, so it stays set even when nothing
     * is selected.
     */
    private void mniEmailActionPerformed(java.awt.event.ActionEvent evt) {
        isRetrieveSignedVersion = true;
        if (tblDockets.getSelectedRow() != -1) {
            handleEmailDockets();
        }
    }

    /**
     * Builds one EmailDocket from the first selected docket's header. It saves each selected
     * docket through saveDocket, which appends the saved file, any post-hire inspection files and
     * the terms file to attachments, and after each save adds the list as it stands to the email.
     * The email is sent once, after the loop, provided at least one docket was selected. docNumber
     * only marks the first pass.
     */
    private void handleEmailDockets() {
        attachments = new ArrayList<>();
        EmailDocket emailDocket = null;
        int docNumber = 1;
        for (IfrmDocketReview.DocketDescriptor dd : getSelectedRowsDocketDescriptors()) {
            // Each selected docket is saved as a file and attached to one email
            if (docNumber == 1) {
                emailDocket = new EmailDocket(getHmhead(dd));
            }
            docNumber++;
            _barcode = null;
            saveDocket(dd);
            for (String attachment : attachments) {
                emailDocket.addAttachment(attachment);
            }
        }

        if (emailDocket != null) {
            emailDocket.email();
        }
    }

    /**
     * Emails a single docket carrying only attachments.get(0). With an empty list that call throws
     * IndexOutOfBoundsException.
     */
    private void emailTheAttachments(DocketDescriptor dd) {
        EmailDocket emailDocket = new EmailDocket(getHmhead(dd));
        emailDocket.addAttachment(attachments.get(0));
        emailDocket.email();
    }

    /**
     * Descriptors for all selected rows, in selection order, taken from the model behind any
     * sorting.
     */
    private List<DocketDescriptor> getSelectedRowsDocketDescriptors() {
        int[] rows = getConvertRowsToModel();
        return getDocketDescriptorsFromRows(rows);
    }

    /**
     * Converts the selected view indexes to model indexes in place in the array that
     * getSelectedRows returned.
     */
    private int[] getConvertRowsToModel() {
        int[] rows = tblDockets.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            rows[i] = tblDockets.convertRowIndexToModel(rows[i]);
        }
        return rows;
    }

    /**
     * Reads shadow column 0 of each model row, which handleUpdateDockets filled with a
     * DocketDescriptor.
     */
    private List<DocketDescriptor> getDocketDescriptorsFromRows(int[] rows) {
        List<DocketDescriptor> docketDescriptors = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) {
            docketDescriptors.add((DocketDescriptor) _docketTM.getShadowValueAt(rows[i], 0));
        }
        return docketDescriptors;
    }

    /**
     * Lead selection only. getSelectedRow returns -1 when nothing is selected, so callers check
     * the selection before calling.
     */
    private DocketDescriptor getSelectedRowsDocketDescriptor() {
        int sel = tblDockets.convertRowIndexToModel(tblDockets.getSelectedRow());
        return (DocketDescriptor) _docketTM.getShadowValueAt(sel, 0);
    }

    private void tblDocketsMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tblDocketsMouseClicked
        if (evt.getButton() == MouseEvent.BUTTON3) {
            mnuPopup.show(tblDockets, evt.getX(), evt.getY());
        }
    }//GEN-LAST:event_tblDocketsMouseClicked

    /**
     * Reacts only to the property the bean names as its own. It passes the event's old value as
     * the start date and its new value as the end date, together with the customer currently
     * chosen.
     */
    private void beanDateRangePropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanDateRangePropertyChange
        if (beanDateRange.getPropertyName().equals(evt.getPropertyName())) {
            handleUpdateDockets((java.util.Date) evt.getOldValue(), (java.util.Date) evt.getNewValue(), beanCustomerSearch1.getCustomer());
        }
    }//GEN-LAST:event_beanDateRangePropertyChange

    /**
     * Reacts to "Customer" changes and keeps the current range. A null customer removes the
     * customer filter in handleUpdateDockets.
     */
    private void beanCustomerSearch1PropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_beanCustomerSearch1PropertyChange
        if (evt.getPropertyName().equals("Customer")) {
            Object o = evt.getNewValue();
            handleUpdateDockets(beanDateRange.getStartDate(), beanDateRange.getEndDate(), (Customer) o);
        }

    }//GEN-LAST:event_beanCustomerSearch1PropertyChange

    /**
     * Base query for the search. An override must select the same eight columns in the same order
     * and end inside a WHERE clause, because handleUpdateDockets appends " and ..." conditions.
     */
    protected String getSqlRoot() {
        return sqlRoot;
    }

    /**
     * Lets a subclass replace the base query used by the next search.
     */
    protected void setSqlRoot(String sql) {
        sqlRoot = sql;
    }

    /**
     * Runs the docket search off the event thread. Each non-null bound adds a condition, so with
     * only d1 set the SQL gets just h.dat>= that date, and with both null there is no date filter.
     * A customer adds its depot and escaped code. Rows come newest first by date then time. The
     * finished model returns through a "model" property change on the worker.
     */
    protected void handleUpdateDockets(final java.util.Date d1, final java.util.Date d2, final Customer customer) {
        System.out.println("Range : " + d1 + " to " + d2);
        DCSSwingWorker wrk = new DCSSwingWorker() {

            private DCSTableModel tm = null;

            @Override
            public Object nonGui() {
                StringBuilder sql = new StringBuilder(getSqlRoot());
                // Documents of type 17 are left out of every search built here.
                sql.append(" and h.doc_type != 17");
                if (d1 != null) {
                    sql.append(" and h.dat>='").append(Helper.formatUKDate(d1)).append("'");
                }
                if (d2 != null) {
                    sql.append(" and h.dat<='").append(Helper.formatUKDate(d2)).append("'");
                }
                if (customer != null) {
                    sql.append(" and h.depot = " + customer.getDepot());
                    sql.append(" and h.cust = '" + Escaper.escaped(customer.getCod())+ "'");
                }
                Connection c = DBConnection.getConnection();
                PreparedStatement s = null;
                ResultSet r = null;
                // A fresh model per search, so rows from an earlier search are not mixed in.
                tm = getTM();

                try {
                    s = c.prepareStatement(sql
                            .append(" order by h.dat desc, h.tim desc").toString());
                    r = s.executeQuery();
                    while (r.next()) {
                        // The row array is sized to the visible column count, six with the default
                        // getTM.
                        Object[] data = new Object[tm.getColumnCount()];
                        data[0] = r.getDate(1);
                        data[1] = r.getTime(2);
                        data[2] = r.getString(3);
                        data[3] = r.getString(4);
                        DocketDescriptor dd = new DocketDescriptor();
                        dd._docType = r.getInt(5);
                        // Maps the type code to the label shown in the Doc Type column. Any code
                        // not listed shows as "??? (n)", for example "??? (9)".
                        switch (dd._docType) {
                        	case (1): data[4] = "Contract"; break;
                        	case (2): data[4] = "Return"; break;
                        	case (3): data[4] = "Delivery"; break;
                        	case (4): data[4] = "Changeover"; break;
                        	case (5): data[4] = "Adjustment"; break;
                        	case (6): data[4] = "Deletion"; break;
                        	case (7): data[4] = "Off Hire"; break;
                        	case (11): data[4] = "Handover"; break;
                        	case (12): data[4] = "Strike"; break;
                        	case (17): data[4] = "Rev Off Hire"; break;
                        	case (20): data[4] = "Invoice"; break;
                        	case (21): data[4] = "Cash Invoice"; break;
                        	case (22): data[4] = "Credit Note"; break;
                        	case (27): data[4] = "Collection"; break;
                            default:   data[4] = "??? (" + r.getInt(5) + ")";
                        }
                        dd._docNo = r.getInt(6);
                        data[5] = dd._docNo;
                        dd._location = r.getInt(7);
                        // image_ref_id is read as an Object so that SQL NULL leaves _imageRefId
                        // null. A non-null value is parsed from its text, for example 42 gives 42.
                        Object ir = r.getObject(8);
                        if (ir != null) {
                            dd._imageRefId = Integer.parseInt(ir.toString());
                        }
                        // Visible values and the descriptor are stored together, so later actions
                        // on a row get its key without another query.
                        tm.addDataRow(data, new Object[]{dd});
                    }
                } catch (SQLException e) {
                    // The error is logged and the method returns early.
                    log.error("Error retrieving docket data", e);
                    return null;
                }
                finally {
                    Helper.close( r );
                    Helper.close( s );
                }
                return null;
            }

            public void postGui() {
                // Hands the model back under the name "model", which the listener on wrk below
                // matches. The null old value means the change is not dropped as equal.
                firePropertyChange("model", null, tm);
            }
        };

        // Installs the new model on the table. The time renderer has to be set again because
        // setModel rebuilds the table's columns from the model.
        wrk.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if ("model".equals(evt.getPropertyName())) {
                    _docketTM = (DCSTableModel) evt.getNewValue();
                    tblDockets.setModel(_docketTM);
                    tblDockets.getColumnModel().getColumn(1).setCellRenderer(new TimeCellRenderer());
                }
            }
        });
        // Starts the worker; nonGui runs in the background and postGui afterwards.
        wrk.go();
    }
    /**
     * Shared "HH:mm" format, used only by TimeCellRenderer, which Swing calls on the event thread.
     */
    private static final SimpleDateFormat DF = new SimpleDateFormat("HH:mm");

    /**
     * Looks up an invoice header by location, document number as text and ledger type. It returns
     * null when no such header exists.
     */
    private Ihead getIhead(int loc, int docNo, String docType) {
        // Narrowing to short wraps values above 32767; for example 70000 becomes 4464.
        short location = Integer.valueOf(loc).shortValue();
        String docNumber = Integer.valueOf(docNo).toString();
        try {
            return Ihead.findbyPK(location, docNumber, docType);
        } catch (JDataNotFoundException ex) {
            return null;
        }

    }

    // shows the time column as HH:mm
    class TimeCellRenderer extends DefaultTableCellRenderer {

        /**
         * Formats non-null values before passing them to the default renderer; for example
         * 14:05:33 shows as 14:05. A null cell stays blank.
         */
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (value != null) {
                value = DF.format((java.util.Date) value);
            }
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);


        }
    }

    /**
     * Key of one docket (number, type, location) plus an optional imaging reference. It is passed
     * to ReprintBarcodeLabel and WorkshopJobAttachmentFactory, and used to build the Hmhead
     * lookup.
     */
    public static class DocketDescriptor {

        public int _docNo;
        public int _docType;
        public int _location;
        /**
         * Integer rather than int so that null can mean the docket has no image reference;
         * assignBarcodeIfPresent skips the lookup then.
         */
        public Integer _imageRefId;


        /**
         * Fields are filled afterwards, as nonGui and the public print methods do.
         */
        public DocketDescriptor() {
            _imageRefId=null;
        }

        /**
         * Builds a descriptor from the three key parts, with no image reference.
         */
        public DocketDescriptor(int _docNo, int _docType, int _location) {
            this._docNo = _docNo;
            this._docType = _docType;
            this._location = _location;
            _imageRefId = null;
        }
    }


    /**
     * Prints through the signed-version reports, and only when a row is selected.
     */
    private void handlePrintDocket() {
        isRetrieveSignedVersion = true;
        if (tblDockets.getSelectedRow() != -1) {
            printDocketsFromSelection();
        }
    }

    /**
     * Clears _barcode before each docket, so each docket gets its own barcode lookup.
     */
    private void printDocketsFromSelection() {
        for (DocketDescriptor dd : getSelectedRowsDocketDescriptors()) {
            _barcode = null;
            printDockets( dd );
        }
    }

    /**
     * Resolves the barcode before any rates prompt. printCounterDocket calls
     * assignBarcodeIfPresent again, but that call does nothing once _barcode is set.
     */
    private void printDockets(DocketDescriptor dd) {
        assignBarcodeIfPresent(dd);

        if (SystemConfiguration.isUsingPromptForRates()) {
            printDocket(dd, getPromptStatus());
        } else {
            printDocket(dd);
        }
    }

    /**
     * Looks up the barcode only when none is held yet, the docket has an image reference and
     * imaging is active.
     */
    private void assignBarcodeIfPresent(IfrmDocketReview.DocketDescriptor dd) {
        if (_barcode == null && dd._imageRefId != null && SystemConfiguration.isPOHImagingActive()) {
            getBarcodeById(dd);
        }
    }

    /**
     * The checked ImagingException is wrapped as WrappedException, so a failed lookup stops this
     * docket and, in a selection loop, the dockets after it.
     */
    private void getBarcodeById(DocketDescriptor dd) {
        try {
            _barcode = ImagingProxy.getInstance().getBarcodeById(dd._imageRefId);
        } catch (ImagingException e) {
            throw new WrappedException(e);
        }
    }

    /**
     * Prints without a rates prompt, so the promptStatus passed on is 0.
     */
    private void printDocket(DocketDescriptor dd) {
        Prynter printer = getPrinter();
        printCounterDocket(dd, printer);
    }


    /**
     * Sets SAVE; in that branch printCounterDocket writes a file and records its path in
     * attachments.
     */
    private void saveDocket(DocketDescriptor dd) {
        printMode = SAVE;
        Prynter printer = getPrinter();
        printCounterDocket(dd, printer);
    }

    /**
     * Same as the one-argument printDocket, but carries the user's rates choice.
     */
    private void printDocket(DocketDescriptor dd, int promptStatus) {
        Prynter printer = getPrinter();
        printCounterDocket(dd, printer, promptStatus);
    }

    /**
     * Save variant that carries a rates choice.
     */
    private void saveDocket(DocketDescriptor dd, int promptStatus) {
        printMode = SAVE;
        Prynter printer = getPrinter();
        printCounterDocket(dd, printer, promptStatus);
    }

    /**
     * Entry point for other code. It uses the unsigned report, sets PREVIEW and builds the
     * descriptor through printDocket. Null arguments throw NullPointerException when they are
     * unboxed.
     */
    public void previewDocket(Integer type, Integer document, Integer location) {
        isRetrieveSignedVersion = false;
        this.printMode = PREVIEW;
        printDocket(type, document, location);
    }

    /**
     * Saves the docket to a file under the same rules as previewDocket.
     */
    public void saveDocket(Integer type, Integer document, Integer location) {
        isRetrieveSignedVersion = false;
        this.printMode = SAVE;
        printDocket(type, document, location);
    }

    /**
     * Does not set printMode, so it runs in whatever mode is current: PRINT unless a caller such
     * as previewDocket or saveDocket set another. _barcode is not cleared, so a barcode given to
     * the constructor is used.
     */
    public void printDocket(Integer type, Integer document, Integer location) {
        isRetrieveSignedVersion = false;
        DocketDescriptor dd = new DocketDescriptor();
        dd._docNo = document;
        dd._docType = type;
        dd._location = location;
        printDocket(dd);
    }

    /**
     * Preview with a rates choice supplied by the caller instead of prompted.
     */
    public void previewDocket(Integer type, Integer document, Integer location, int promptStatus) {
        isRetrieveSignedVersion = false;
        this.printMode = PREVIEW;
        printDocket(type, document, location, promptStatus);
    }

    /**
     * Save with a caller-supplied rates choice.
     */
    public void saveDocket(Integer type, Integer document, Integer location, int promptStatus) {
        isRetrieveSignedVersion = false;
        this.printMode = SAVE;
        printDocket(type, document, location, promptStatus);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public void saveDocket(Integer type, Integer document, Integer location, int promptStatus, String attachmentFilename) {
        this.attachmentFilename = attachmentFilename;
        isRetrieveSignedVersion = false;
        this.printMode = SAVE;
        printDocket(type, document, location, promptStatus);
    }

    /**
     * Builds the descriptor and prints it with the given rates choice, in the mode currently set.
     */
    public void printDocket(Integer type, Integer document, Integer location, int promptStatus) {
        isRetrieveSignedVersion = false;
        DocketDescriptor dd = new DocketDescriptor();
        dd._docNo = document;
        dd._docType = type;
        dd._location = location;
        Prynter printer = getPrinter();
        printCounterDocket(dd, printer, promptStatus);
    }


    /**
     * Reads the configured printer at each call, and the result may be null. The output switch
     * treats null as having no printer and uses PDF preview or save.
     */
    private static Prynter getPrinter() {
        Prynter printer = ApplicationProperties.PRINTER.getValue();

        return printer;
    }

    /**
     * The signed-version report is chosen only by isRetrieveSignedVersion, set by the action that
     * started this run.
     */
    private DocumentReport getDocumentReport(DocketDescriptor dd, int promptStatus) {
        if (isRetrieveSignedVersion) {
            return new DocumentReportRetrieveSignedVersion(getHmhead(dd), promptStatus);
        } else {
            return new DocumentReport(getHmhead(dd), promptStatus);
        }
    }

    /**
     * Finds the hire header by composite key, with type and location stored as short and the
     * number as int. When none is found it shows an error dialog and returns null.
     */
    public Hmhead getHmhead(DocketDescriptor dd) {
        HashMap<String, Object> key = new HashMap<>();
        key.put("doc_type", (short) dd._docType);
        key.put("location", (short) dd._location);
        key.put("doc_number", dd._docNo);
        Hmhead head = null;
        try {
            log.debug("Searching for document " + dd._docNo + " type: " + dd._docType + " location: " + dd._location);
            head = Hmhead.findbyPK(key);
        } catch (JDataNotFoundException jd) {
            Helper.msgBoxE(Helper.getMasterFrame(), "The document could not be found!", "Error!");
        }
        return head;
    }

    /**
     * Runs with promptStatus 0, meaning the user was not asked about rates.
     */
    private void printCounterDocket(DocketDescriptor dd, Prynter prn) {
        printCounterDocket(dd, prn, 0);
    }

    /**
     * Selects, by position, the eight values that nonGui reads: date, time, operator username,
     * customer code joined to its name with " - ", type, number, location and image reference. It
     * joins operator and customer, and ends with a condition so the " and ..." clauses added later
     * stay valid.
     */
    private String sqlRoot = "select h.dat, h.tim, o.username, h.cust || ' - ' || c.nam,  h.doc_type, h.doc_number, h.location, h.image_ref_id "
            + " from hmhead h, operator o, cust c where o.cod=h.operator " + " " + " and c.depot=h.depot " + " and c.cod=h.cust ";
    /**
     * Invoice report for types 20 to 22; null for other types. Its nullity chooses between the
     * invoice and template branches in the output switch.
     */
    private rptInvoiceRetrieveSigned rpt = null;
    /**
     * Invoice header found for the current docket, or null when the template path is used.
     */
    private Ihead ihead;
    /**
     * File name that overrides the derived one when set and non-empty.
     */
    private String attachmentFilename;

    /**
     * Produces one docket. Invoice types (20 "IN", 21 "CA", 22 "CR") load an invoice header and an
     * rptInvoiceRetrieveSigned. Hire types look up a custom dot-matrix template name, fill
     * DMReportContext with data from hire_docket or the Java HireDocket, add the description and
     * barcode, and then take the output branch for printMode. A LASER printer or no printer gives
     * PDF output; another printer gets the rendered template text. For example, type 2 printed on
     * a non-LASER printer writes the "Return" template text to the device.
     */
    private void printCounterDocket(DocketDescriptor dd, Prynter prn, int promptStatus) {
        log.info("Printing docket " + dd._docNo + ", " + dd._docType + ", " + dd._location + " , " + promptStatus); 
        FindCustomDotMatrixReport findCustomReport = new FindCustomDotMatrixReport();
        String repName = null;
        // Both fields are cleared so an invoice from a previous docket cannot carry into this one.
        ihead = null;
        rpt = null;
        // Types 11 and 12 reuse the HireDocket and Return templates. Type 17 asks for "Offhire"
        // while 7 and 27 ask for "OffHire". Unlisted types such as 6 show an error and return
        // before the output switch, so printMode keeps its current value.
        switch (dd._docType) {
            case (1): {
                repName = findCustomReport.getReportName("HireDocket");
                break;
            }
            case (2): {
                repName = findCustomReport.getReportName("Return");
                break;
            }
            case (3): {
                repName = findCustomReport.getReportName("Delivery");
                break;
            }
            case (4): {
                repName = findCustomReport.getReportName("Changeover");
                break;
            }
            case (5): {
                repName = findCustomReport.getReportName("Adjustment");
                break;
            }
            case (7): {
                repName = findCustomReport.getReportName("OffHire");
                break;
            }
            case (11): {
                repName = findCustomReport.getReportName("HireDocket");
                break;
            }
            case (12): {
                repName = findCustomReport.getReportName("Return");
                break;
            }
            case (17): {
                repName = findCustomReport.getReportName("Offhire");
                break;
            }
            case (27): {
                repName = findCustomReport.getReportName("OffHire");
                break;
            }
            case (20): {
                ihead = getIhead(dd._location, dd._docNo, "IN");
                break;
            }
            case (21): {
                ihead = getIhead(dd._location, dd._docNo, "CA");
                break;
            }
            case (22): {
                ihead = getIhead(dd._location, dd._docNo, "CR");
                break;
            }
            default: {
                Helper.msgBoxE(this, "Docket type (" + dd._docType + ") not supported", "Unsupported Docket");
                return;
            }
        }
        DMReportTemplate rep = null; 
        // A null ihead marks the template path.
        if (ihead == null) {
            try {
                rep = DMReportTemplate.load(repName);
            } catch (DMTemplateException e) {
                log.error("Error loading template", e);
                throw new JDataRuntimeException("Error loading template", e);
            }


            HireDocket docket = null;
            // hire_docket keeps one HireDocketReportProcess, created on first use and reset before
            // later runs so the previous docket's parameters are not kept.
            if (SystemConfiguration.isUsingHireDocket()) {
                log.info("Using hire_docket");
                if (_enq == null) {
                    _enq = new HireDocketReportProcess();
                } else {
                    _enq.reset();
                }
                _enq.setInt("DocketNo", dd._docNo);
                _enq.setInt("DocketType", dd._docType);
                _enq.setInt("LOCATION", dd._location);
                _enq.runEnquiry();
            } else {
                log.info("using java HireDocket");
                docket = new HireDocket(dd._location, dd._docType, dd._docNo, promptStatus);
            }
            // Repeats the barcode lookup so that calls from the public entry points, which skip
            // printDockets, also get one.
            assignBarcodeIfPresent(dd);
            DMReportContext cxt = DMReportContext.getContext();
            // The context is shared, so it is cleared before this docket's params, template and
            // variables are set. Strict handling is off, so the template does not fail on
            // variables it does not use.
            cxt.clear();
            cxt.setStrictVariableHandling(false);

            if (SystemConfiguration.isUsingHireDocket()) {
                cxt.setParams((DCSTableModel) _enq.getTM());
            } else {
                cxt.setParams(docket.getModel());

            }
            cxt.setTemplate(rep);
            HireCounterDocketPropertyFactory props = new HireCounterDocketPropertyFactory();
            // Type 17 shares a template lookup, so only its description is replaced here, after
            // the template has loaded.
            if (dd._docType == 17 ) {
                repName = "Rev OffHire";
            }
            
            props.addReportDesc( repName, dd._docNo );
            
            try {
                // The barcode reference becomes a template variable only when a barcode was found.
                if (_barcode != null) {
                    props.addBarcode(_barcode.getReference());
                }
                cxt.setVariables(props.getPropertyMap());
            } catch (DMTemplateVariableException e) {
                throw new WrappedException(e);
            }
        } else {
            // Invoice path: loads the invoice lines by the header's type, location, customer and
            // reference.
            rpt = new rptInvoiceRetrieveSigned();
            rpt.setIhead(ihead);
            rpt.getInvoice(ihead.getDocType(), ihead.getLocation(), ihead.getCustomer(), ihead.getRef());
        }

        // PREVIEW and SAVE use the configured printer read here. PRINT uses the prn argument.
        Prynter printer = getPrinter();
        switch (printMode) {
            case (PREVIEW): {
                if (printer != null) {
                    // A LASER printer model gets PDF reports; any other model gets dot-matrix text
                    // from the template.
                    if (printer.getModel().equals("LASER")) {
                        if (rpt == null) {
                            DocumentReport report = getDocumentReport(dd, promptStatus);
                            report.setBarcode(_barcode);
                            // The pro-forma return replaces the normal report only when repName is
                            // exactly "Return", pro-forma returns are configured and one is found
                            // for this header.
                            if (repName.equals("Return") && SystemConfiguration.isProFormaReturn()) {
                                rptProFormaReturn proForma = getHmhead(dd).getProFormaReturnReport();
                                if (proForma.foundProFormaReturn()) {
                                    proForma.previewPDF();
                                } else {
                                    report.previewPDF();
                                }
                            } else {
                                report.previewPDF();
                            }
                        } else {
                            rpt.previewPDF();
                        }
                    } else {
                        // rep is only loaded on the non-invoice branch; an invoice docket is
                        // previewed as its PDF.
                        if (rpt != null) {
                            rpt.previewPDF();
                        } else {
                            DMReportPreviewer preview = new DMReportPreviewer();
                            preview.setText(rep.render());
                            preview.showMe(false);
                        }
                    }
                    // When the configuration creates post-hire inspections on collection, the
                    // latest inspection files for this docket are opened after the preview.
                    if (SystemConfiguration.createPostHireInspectionOnCollection()) {
                        WorkshopJobAttachmentFactory factory = new WorkshopJobAttachmentFactory(dd);
                        for(String previewFile:factory.getLastPostHireInspectionAttachments()){
                            Util.open( new File(previewFile));
                        }
                    }
                } else {
                    // With no printer configured, preview uses the same PDF reports as a LASER
                    // printer.
                    if (rpt == null) {
                        DocumentReport report = getDocumentReport(dd, promptStatus);
                        report.setBarcode(_barcode);
                        if (repName.equals("Return") && SystemConfiguration.isProFormaReturn()) {
                            rptProFormaReturn proForma = getHmhead(dd).getProFormaReturnReport();
                            if (proForma.foundProFormaReturn()) {
                                proForma.previewPDF();
                            } else {
                                report.previewPDF();
                            }
                        } else {
                            report.previewPDF();
                        }
                    } else {
                        rpt.previewPDF();
                    }
                    if (SystemConfiguration.createPostHireInspectionOnCollection()) {
                        WorkshopJobAttachmentFactory factory = new WorkshopJobAttachmentFactory(dd);
                        for(String previewFile:factory.getLastPostHireInspectionAttachments()){
                            Util.open(new File(previewFile));
                        }
                    }
                }
                break;

            }
            // Prints to the prn argument. A LASER printer gets PDF, a non-LASER printer gets the
            // invoice PDF when there is one, and otherwise the rendered template is written
            // straight to the printer's device path.
            case (PRINT): {
                if (prn != null) {
                    if (prn.getModel().equals("LASER")) {
                        if (rpt == null) {
                            DocumentReport report = getDocumentReport(dd, promptStatus);
                            report.setBarcode(_barcode);

                            if (repName.equals("Return") && SystemConfiguration.isProFormaReturn()) {
                                rptProFormaReturn proForma = getHmhead(dd).getProFormaReturnReport();
                                if (proForma.foundProFormaReturn()) {
                                    proForma.printPDF(false, 2);
                                } else {
                                    report.printPDF(false, 2);
                                }
                            } else {
                                report.printPDF(false, 2);
                            }
                        } else {
                            rpt.printPDFInvoice(false, 2);
                        }
                    } else if (rpt != null) {
                        rpt.printPDFInvoice(false, 2);
                    } else {
                        log.info("Printing to printer '" + prn.getDevice() + "'");
                        FileWriter prnOut = null;
                        try {
                            prnOut = new FileWriter(prn.getDevice());
                            prnOut.write(rep.render());
                        } catch (IOException e) {
                            // An unreachable device path ends in a message box telling the user
                            // the printer is not accessible.
                            Messages.error("Printer " + prn.getDevice() + " is not accessible!\nPlease ensure it is set up correctly and accessible from this computer.");
                        }
                        finally{
                            if( prnOut != null ){
                                try {
                                    prnOut.close();
                                } catch (IOException e) {
                                    Helper.errorMessageLogged(Helper.getMasterFrame(), e, "Error");
                                }
                            }
                        }
                    }
                } else {
                    // With no printer supplied, PRINT shows the PDF preview instead of printing.
                    if (rpt == null) {
                        DocumentReport report = getDocumentReport(dd, promptStatus);
                        report.setBarcode(_barcode);

                        if (repName.equals("Return") && SystemConfiguration.isProFormaReturn()) {
                            rptProFormaReturn proForma = getHmhead(dd).getProFormaReturnReport();
                            if (proForma.foundProFormaReturn()) {
                                proForma.previewPDF();
                            } else {
                                report.previewPDF();
                            }
                        } else {
                            report.previewPDF();
                        }
                    } else {
                        rpt.previewPDF();
                    }
                }
                break;
            }
            // Writes the docket to the file from getFilenameFromDocketDescriptor. It follows the
            // same branching as PRINT but uses savePDF, and non-LASER template output is written
            // as text to that file.
            case (SAVE): {
                String filename = getFilenameFromDocketDescriptor(dd);
                if (printer != null) {
                    if (printer.getModel().equals("LASER")) {
                        if (rpt == null) {
                            DocumentReport report = getDocumentReport(dd, promptStatus);
                            report.setBarcode(_barcode);

                            if (repName.equals("Return") && SystemConfiguration.isProFormaReturn()) {
                                rptProFormaReturn proForma = getHmhead(dd).getProFormaReturnReport();
                                if (proForma.foundProFormaReturn()) {
                                    proForma.savePDF(filename);
                                } else {
                                    report.savePDF(filename);
                                }
                            } else {
                                report.savePDF(filename);
                            }
                        } else {
                            rpt.savePDF(filename, 2);
                        }
                    } else if (rpt != null) {
                        rpt.savePDF(filename, 2);
                    } else {
                        FileWriter prnOut = null;
                        try {
                            prnOut = new FileWriter(filename);
                            prnOut.write(rep.render());
                        } catch (IOException e) {
                        }
                        finally{
                            if( prnOut != null ){
                                try {
                                    prnOut.close();
                                } catch (IOException e) {
                                    Helper.errorMessageLogged(Helper.getMasterFrame(), e, "Error");
                                }
                            }
                        }
                    }
                } else {
                    if (rpt == null) {
                        DocumentReport report = getDocumentReport(dd, promptStatus);
                        report.setBarcode(_barcode);

                        if (repName.equals("Return") && SystemConfiguration.isProFormaReturn()) {
                            rptProFormaReturn proForma = getHmhead(dd).getProFormaReturnReport();
                            if (proForma.foundProFormaReturn()) {
                                proForma.savePDF(filename);
                            } else {
                                report.savePDF(filename);
                            }
                        } else {
                            report.savePDF(filename);
                        }
                    } else {
                        rpt.savePDF(filename, 2);
                    }
                }
                // The saved path is recorded, followed by any post-hire inspection files and then
                // the terms file, for handleEmailDockets to attach.
                attachments.add(filename);
                if (SystemConfiguration.createPostHireInspectionOnCollection()) {
                    WorkshopJobAttachmentFactory factory = new WorkshopJobAttachmentFactory(dd);
                    attachments.addAll(factory.getLastPostHireInspectionAttachments());
                }
                // A failure copying the terms file is logged and does not undo the save.
                try {
                    attachTermsAndConditionsIfAvailable();
                } catch (IOException ex) {
                    Logger.getLogger(IfrmDocketReview.class.getName()).log(Level.SEVERE, null, ex);
                }
                break;
            }
        }
        // Back to PRINT so that the next call defaults to printing unless its caller sets a mode.
        printMode = PRINT;
    }
    /**
     * Classpath resource copied out as the terms attachment.
     */
    private String TERMSANDCONDITIONSPDFATTACHMENTRESOURCE = "ie/galrirel/report/TermsAndConditions.pdf";
    /**
     * Fixed path that the terms copy overwrites on each save.
     */
    private String TERMSANDCONDITIONSPDFATTACHMENTFILENAME = "C:\\dcs-java\\EmailSpool\\TermsAndConditions.pdf";

    /**
     * Copies the terms resource in 8 KB blocks until read returns -1, then records the copy in
     * attachments. When the resource is absent it does nothing. An IOException goes to the SAVE
     * branch, which logs it.
     */
    private void attachTermsAndConditionsIfAvailable() throws IOException {
        URL xmlURL = getClass().getClassLoader().getResource(TERMSANDCONDITIONSPDFATTACHMENTRESOURCE);
        if (xmlURL == null) {
            return;
        }
        File target = new File(TERMSANDCONDITIONSPDFATTACHMENTFILENAME);
        OutputStream fout = new FileOutputStream(target);
        byte[] buffer = new byte[8192];
        int bytesRead;
        InputStream fin = xmlURL.openStream();
        while ((bytesRead = fin.read(buffer)) != -1) {
            fout.write(buffer, 0, bytesRead);
        }
        fin.close();
        fout.close();

        attachments.add(TERMSANDCONDITIONSPDFATTACHMENTFILENAME);
    }

    /**
     * Uses attachmentFilename when it is set and non-empty. Otherwise it builds customer code
     * without spaces, the type description and the document number with ".pdf" in the email spool
     * folder; for example customer "AB 12", type 2, number 345 gives AB12-Return-345.pdf.
     */
    private String getFilenameFromDocketDescriptor(DocketDescriptor dd) {
        if (attachmentFilename != null && !attachmentFilename.isEmpty()) {
            return attachmentFilename;
        }
        String customerCode = getHmhead(dd).getCust();
        String docTypeDescription = getDocTypeDescription(dd);

        return "C:/dcs-java/EmailSpool/" + customerCode.replaceAll(" ", "") + "-" + docTypeDescription + "-" + dd._docNo + ".pdf";
    }

    /**
     * File-name labels. Types not listed, such as 6, give "Docket". Some labels differ from the
     * table column: 7 is "OffHire" here and "Off Hire" in the table, and 17 is "Offhire" here and
     * "Rev Off Hire" in the table.
     */
    private String getDocTypeDescription(DocketDescriptor dd) {
        String docTypeDescription = "";
        switch (dd._docType) {
            case (1): {
                docTypeDescription = "Contract";
                break;
            }
            case (2): {
                docTypeDescription = "Return";
                break;
            }
            case (3): {
                docTypeDescription = "Delivery";
                break;
            }
            case (4): {
                docTypeDescription = "Changeover";
                break;
            }
            case (5): {
                docTypeDescription = "Adjustment";
                break;
            }
            case (7): {
                docTypeDescription = "OffHire";
                break;
            }
            case (11): {
                docTypeDescription = "Handover";
                break;
            }
            case (12): {
                docTypeDescription = "Strike";
                break;
            }
            case (17): {
                docTypeDescription = "Offhire";
                break;
            }
            case (20): {
                docTypeDescription = "Invoice";
                break;
            }
            case (21): {
                docTypeDescription = "Cash Invoice";
                break;
            }
            case (22): {
                docTypeDescription = "Credit Note";
                break;
            }
            case (27): {
                docTypeDescription = "Collection";
                break;
            }
            default: {
                docTypeDescription = "Docket";
                break;
            }
        }
        return docTypeDescription;
    }
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollPane1;
    /**
     * Popup that init fills with the docket actions; the table's right-click handler shows it.
     */
    protected JPopupMenu mnuPopup;
    private JPanel pnlDetails;
    private JPanel pnlSearch;
    /**
     * Results table; its selection drives every popup action.
     */
    protected JTable tblDockets;
    /**
     * Customer filter; its "Customer" changes start a new search.
     */
    protected beanCustomerSearch beanCustomerSearch1;
    /**
     * Date range filter; its changes start a new search, and init sets it to the operating date
     * unless told not to.
     */
    protected BeanDateRange beanDateRange;
    /**
     * Created on the first hire_docket print and reused, after reset, for later ones.
     */
    private HireDocketReportProcess _enq = null;
    // End of variables declaration//GEN-END:variables

}
