/*
 * Builds the program's main window: a JDesktopPane filling the frame, and a menu bar whose File,
 * Operators & Stock, Sales, Hire, Workshop and Documents menus are each filled by a build method
 * (File inline in initComponents). Most entries go through item, which wraps a Runnable in an
 * ActionListener, so choosing an entry runs its action on the Swing event thread. Most actions
 * call launcher methods or open dialogs and internal frames; a few first gather input with
 * JOptionPane and check it. The constructor publishes itself in a static field, so other code can
 * reach the desktop through getInstance and addFrame.
 */
package ie.galrirel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.WindowConstants;

/**
 * The program's main window: a desktop for the internal frames and the menu of every area.
 * Each area's menu is built in its own method below its marker comment.
 */
public class MasterFrame extends JFrame
{
    /**
     * Set at the end of the constructor, so it holds the most recently built frame and stays null
     * until initComponents has finished without throwing.
     */
    private static MasterFrame instance = null;

    private JDesktopPane desktop;
    private JMenuBar menuBar;
    private JMenu mnuFile;
    private JMenu mnuOperatorsStock;
    private JMenu mnuSales;
    private JMenu mnuHire;
    private JMenu mnuWorkshop;
    private JMenu mnuDocuments;

    public MasterFrame()
    {
        initComponents();
        // Publishing comes after initComponents, so getInstance never returns a frame whose
        // desktop is still null.
        instance = this;
    }

    /** The master frame of this run, or null before it is made. */
    public static MasterFrame getInstance()
    {
        return instance;
    }

    public JDesktopPane getDesktop()
    {
        return desktop;
    }

    /** Puts an internal frame on the desktop, shows it and brings it to the front. */
    public void addFrame(JInternalFrame frame)
    {
        // A frame that already has a parent is not added again, so calling addFrame twice with the
        // same frame only shows it and raises it.
        if (frame.getParent() == null)
        {
            desktop.add(frame);
        }
        frame.setVisible(true);
        try
        {
            // A listener may veto selection; the veto is ignored and the frame is still brought to
            // the front.
            frame.setSelected(true);
        }
        catch (java.beans.PropertyVetoException e)
        {
            // the frame refused the focus
        }
        frame.toFront();
    }

    private void initComponents()
    {
        desktop = new JDesktopPane();
        menuBar = new JMenuBar();

        // Both Exit and the window's close button dispose only this frame; nothing here calls
        // System.exit.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Plant Hire");
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(desktop, BorderLayout.CENTER);

        mnuFile = new JMenu("File");
        JMenuItem mniExit = new JMenuItem("Exit");
        mniExit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                dispose();
            }
        });
        mnuFile.add(mniExit);
        menuBar.add(mnuFile);

        mnuOperatorsStock = new JMenu("Operators & Stock");
        buildOperatorsStockMenu(mnuOperatorsStock);
        menuBar.add(mnuOperatorsStock);

        mnuSales = new JMenu("Sales");
        buildSalesMenu(mnuSales);
        menuBar.add(mnuSales);

        mnuHire = new JMenu("Hire");
        buildHireMenu(mnuHire);
        menuBar.add(mnuHire);

        mnuWorkshop = new JMenu("Workshop");
        buildWorkshopMenu(mnuWorkshop);
        menuBar.add(mnuWorkshop);

        mnuDocuments = new JMenu("Documents");
        buildDocumentsMenu(mnuDocuments);
        menuBar.add(mnuDocuments);

        setJMenuBar(menuBar);
        // pack sizes the frame to the 1024x768 preferred size, and it comes before
        // setLocationRelativeTo(null) so that centring on the screen uses the final size.
        setPreferredSize(new Dimension(1024, 768));
        pack();
        setLocationRelativeTo(null);
    }

    /** Adds a menu item that runs the action when chosen. */
    private JMenuItem item(JMenu menu, String text, final Runnable action)
    {
        // Each call appends to the end of the menu, so the order of the item calls is the order
        // shown to the user.
        JMenuItem mi = new JMenuItem(text);
        mi.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Exceptions from the action are not caught here.
                action.run();
            }
        });
        menu.add(mi);
        return mi;
    }

    /**
     * Each entry calls a no-argument static method of AccountsLauncher; unlike the workshop
     * entries, none is passed this frame.
     */
    private void buildOperatorsStockMenu(JMenu menu)
    {
        // MENU:operators-stock
        item(menu, "Operators", () -> ie.galrirel.accounts.common.AccountsLauncher.operators());
        item(menu, "Goods received not invoiced report", () -> ie.galrirel.accounts.common.AccountsLauncher.goodsReceivedNotInvoiced());
        item(menu, "Stock barcodes", () -> ie.galrirel.accounts.common.AccountsLauncher.stockBarcodes());
        item(menu, "Full text search (product types)", () -> ie.galrirel.accounts.common.AccountsLauncher.fullTextSearch());
        item(menu, "Prices and money", () -> ie.galrirel.accounts.common.AccountsLauncher.prices());
        item(menu, "Reference data (departments, movement types, PT suppliers, PO statuses, default profile)", () -> ie.galrirel.accounts.common.AccountsLauncher.referenceData());
    }

    /**
     * Each entry builds a new window object every time it is chosen, and three of them share
     * IfrmEnquiry with a different panel inside.
     */
    private void buildSalesMenu(JMenu menu)
    {
        // MENU:sales
        item(menu, "Sales transaction enquiry", new Runnable()
        {
            public void run()
            {
                new ie.galrirel.accounts.salesUI.IfrmEnquiry(new ie.galrirel.accounts.salesUI.pnlSalesEnquiry()).showMe(true);
            }
        });
        item(menu, "Turnover enquiry", new Runnable()
        {
            public void run()
            {
                new ie.galrirel.accounts.salesUI.IfrmEnquiry(new ie.galrirel.accounts.salesUI.TurnoverPanel()).showMe(true);
            }
        });
        item(menu, "Sales analysis enquiry", new Runnable()
        {
            public void run()
            {
                new ie.galrirel.accounts.salesUI.IfrmEnquiry(new ie.galrirel.accounts.salesUI.PnlSalesAnalysisEnquiry()).showMe(true);
            }
        });
        item(menu, "Customer statement (balance brought forward)", new Runnable()
        {
            public void run()
            {
                new ie.galrirel.accounts.salesUI.IfrmCustomerStatement().showMe(true);
            }
        });
        item(menu, "Credit control letters", new Runnable()
        {
            public void run()
            {
                new ie.galrirel.accounts.salesUI.IfrmCreditLetters().showMe(true);
            }
        });
        item(menu, "Customer deposits", new Runnable()
        {
            public void run()
            {
                new ie.galrirel.accounts.salesUI.IfrmCustomerDeposits().showMe(true);
            }
        });
        item(menu, "Direct debit run", new Runnable()
        {
            public void run()
            {
                new ie.galrirel.accounts.salesUI.IfrmDirectDebit().showMe(true);
            }
        });
    }

    private void buildHireMenu(JMenu menu)
    {
        // MENU:hire
        item(menu, "Hire charge calculation", new Runnable()
        {
            public void run()
            {
                // MasterFrame.this is needed because plain this inside the anonymous Runnable is
                // the Runnable, not the frame.
                new ie.torletec.hire.calc.DlgHireChargeCalculation(MasterFrame.this, false).setVisible(true);
            }
        });
        item(menu, "Hire reference data (sites, contact types, stolen property, sales reps, dimensions)", new Runnable()
        {
            public void run()
            {
                // Goes through addFrame so the internal frame lands on this desktop, is selected
                // and is brought to the front.
                addFrame(new ie.torletec.hire.IfrmHireReferenceData());
            }
        });
        item(menu, "New equipment defaults", new Runnable()
        {
            public void run()
            {
                new ie.galrirel.PointOfHireUI.dlgnewplant.DlgNewEquipmentDefaults(MasterFrame.this, false).setVisible(true);
            }
        });
        item(menu, "Cash payment", () -> ie.galrirel.PointOfHireUI.HireLauncher.cashPayment());
        item(menu, "Rental line (contract, quotation, customer order)", () -> ie.galrirel.PointOfHireUI.HireLauncher.rentalLine());
        item(menu, "Docket review (view, reprint, email)", () -> ie.galrirel.PointOfHireUI.HireLauncher.docketReview());
        item(menu, "Off-hire / collection", () -> ie.galrirel.PointOfHireUI.HireLauncher.offHire());
        item(menu, "Return from collection", () -> ie.galrirel.PointOfHireUI.HireLauncher.returnFromCollection());
        item(menu, "Return from off-hire", () -> ie.galrirel.PointOfHireUI.HireLauncher.returnFromOffHire());
        item(menu, "Reverse a collection", () -> ie.galrirel.PointOfHireUI.HireLauncher.reverseCollection());
        item(menu, "Reverse a return", () -> ie.galrirel.PointOfHireUI.HireLauncher.reverseReturn());
        item(menu, "Reverse an off-hire", () -> ie.galrirel.PointOfHireUI.HireLauncher.reverseOffHire());
        item(menu, "Outstanding contracts", () -> ie.galrirel.PointOfHireUI.HireLauncher.outstandingContracts());
        item(menu, "Plant status enquiry and report", () -> ie.galrirel.PointOfHireUI.HireLauncher.plantStatus());
        item(menu, "Plant list and site analysis reports (email, archive)", () -> ie.galrirel.PointOfHireUI.HireLauncher.plantListReports());
        item(menu, "Copy a quotation into a contract", () -> ie.galrirel.PointOfHireUI.HireLauncher.copyDocument());
        item(menu, "Modify a customer order", () -> ie.galrirel.PointOfHireUI.HireLauncher.modifyCustOrder());
        item(menu, "Pro forma invoice", () -> ie.galrirel.PointOfHireUI.HireLauncher.proFormaInvoice());
        item(menu, "Disposal enquiry", () -> ie.galrirel.PointOfHireUI.HireLauncher.disposalEnquiry());
        item(menu, "Plant number / serial number search", new Runnable()
        {
            public void run()
            {
                String title = "Plant number / serial number search";
                String cust = javax.swing.JOptionPane.showInputDialog(MasterFrame.this, "Customer account code:", title, javax.swing.JOptionPane.QUESTION_MESSAGE);
                // Cancel (null) or a blank code ends the search without a message.
                if (cust == null || cust.trim().isEmpty())
                {
                    return;
                }
                Object[] kinds = {"Plant number", "Serial number"};
                int kind = javax.swing.JOptionPane.showOptionDialog(MasterFrame.this, "Search by:", title, javax.swing.JOptionPane.DEFAULT_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE, null, kinds, kinds[0]);
                // showOptionDialog returns -1 when the dialog is closed without a choice; 0 and 1
                // are indexes into kinds.
                if (kind < 0)
                {
                    return;
                }
                // Because SerialNoGenericSearchProcess can be assigned to this variable, it is a
                // subclass, and both kinds use the SearchBean inner class on the next line.
                ie.torletec.hire.workshop.job.ui.PlantNoGenericSearchProcess process = kind == 0 ? new ie.torletec.hire.workshop.job.ui.PlantNoGenericSearchProcess() : new ie.torletec.hire.workshop.job.ui.SerialNoGenericSearchProcess();
                // process.new ties the SearchBean to this process instance; the customer code is
                // passed trimmed.
                ie.torletec.genericsearch.GenericDialogSearch dlg = new ie.torletec.genericsearch.GenericDialogSearch(process, process.new SearchBean(cust.trim()), "");
                // For example, choosing the second option gives "Plant number / serial number
                // search - Serial number".
                dlg.setTitle(title + " - " + kinds[kind]);
                dlg.showMeAlways(true);
                // The selected row is read only after an OK return, and a null serial or
                // description is shown as (none).
                if (dlg.getReturnStatus() == ie.torletec.genericsearch.GenericDialogSearch.RET_OK)
                {
                    ie.torletec.hire.workshop.job.ui.PlantNoGenericSearchProcess.RowBean row = (ie.torletec.hire.workshop.job.ui.PlantNoGenericSearchProcess.RowBean) dlg.getSelectedRowBean();
                    javax.swing.JOptionPane.showMessageDialog(MasterFrame.this, "Plant number: " + row.getPlantNo() + "\nSerial number: " + (row.getSerial() == null ? "(none)" : row.getSerial())
                            + "\nProduct type: " + (row.getProductTypeDescription() == null ? "(none)" : row.getProductTypeDescription()), title, javax.swing.JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
    }

    /**
     * Every workshop entry passes this frame to its WorkshopLauncher method.
     */
    private void buildWorkshopMenu(JMenu menu)
    {
        // MENU:workshop
        item(menu, "New workshop job", () -> ie.torletec.hire.workshop.ui.WorkshopLauncher.newJob(MasterFrame.this));
        item(menu, "Workshop jobs", () -> ie.torletec.hire.workshop.ui.WorkshopLauncher.jobs(MasterFrame.this));
        item(menu, "Job enquiry", () -> ie.torletec.hire.workshop.ui.WorkshopLauncher.jobEnquiry(MasterFrame.this));
        item(menu, "Engineer time enquiry", () -> ie.torletec.hire.workshop.ui.WorkshopLauncher.engineerTimeEnquiry(MasterFrame.this));
        item(menu, "Job card / job certificate", () -> ie.torletec.hire.workshop.ui.WorkshopLauncher.jobReports(MasterFrame.this));
        item(menu, "Named meters of job templates (service procedures)", () -> ie.torletec.hire.workshop.ui.WorkshopLauncher.serviceProcedures(MasterFrame.this));
        item(menu, "Service history (meters and triggers)", () -> ie.torletec.hire.workshop.ui.WorkshopLauncher.serviceHistory(MasterFrame.this));
        item(menu, "Jobs from a sale document", () -> ie.torletec.hire.workshop.ui.WorkshopLauncher.jobsFromSaleDocument(MasterFrame.this));
    }

    private void buildDocumentsMenu(JMenu menu)
    {
        // MENU:documents
        item(menu, "Document barcode label: print for a docket", new Runnable()
        {
            public void run()
            {
                String title = "Document barcode label";
                String answer = javax.swing.JOptionPane.showInputDialog(MasterFrame.this, "Depot, docket type, docket number (e.g. 1,1,1001):", title, javax.swing.JOptionPane.QUESTION_MESSAGE);
                // Null means the user cancelled.
                if (answer == null)
                {
                    return;
                }
                // "1, 1 ,1001" is accepted, while "1,1" and "a,1,2" are rejected. Allowing at most
                // nine digits per number keeps Integer.parseInt below int overflow.
                if (!answer.trim().matches("\\d{1,9} *, *\\d{1,9} *, *\\d{1,9}"))
                {
                    ie.galrirel.JData.Helper.msgBoxE(MasterFrame.this, "Enter three numbers separated by commas: depot, docket type, docket number (e.g. 1,1,1001).", title);
                    return;
                }
                // For "1,1,1001", parts are ["1", "1", "1001"] (depot, type, number, as the prompt
                // asks), each trimmed and passed to the constructor in reverse order.
                String[] parts = answer.split(",");
                ie.torletec.hire.contract.report.ui.IfrmDocketReview.DocketDescriptor dd = new ie.torletec.hire.contract.report.ui.IfrmDocketReview.DocketDescriptor(
                        Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[0].trim()));
                ie.galrirel.common.SimplePreparedStatement ps = new ie.galrirel.common.SimplePreparedStatement();
                ps.addSql("select image_ref_id from hmhead where location = ? and doc_type = ? and doc_number = ?");
                // The query values are read back from dd's fields, not from parts.
                ps.addParameter(Integer.valueOf(dd._location), java.sql.Types.INTEGER);
                ps.addParameter(Integer.valueOf(dd._docType), java.sql.Types.INTEGER);
                ps.addParameter(Integer.valueOf(dd._docNo), java.sql.Types.INTEGER);
                // try-with-resources closes the result set and then the statement, including on
                // the early return below.
                try (java.sql.PreparedStatement st = ps.getPs(); java.sql.ResultSet rs = st.executeQuery())
                {
                    if (!rs.next())
                    {
                        ie.galrirel.JData.Helper.msgBoxE(MasterFrame.this, "No such docket.", title);
                        return;
                    }
                    int ref = rs.getInt(1);
                    // A NULL column and a 0 both mean no barcode yet; for example, image_ref_id 0
                    // leaves _imageRefId null.
                    dd._imageRefId = rs.wasNull() || ref == 0 ? null : Integer.valueOf(ref);
                }
                catch (java.sql.SQLException ex)
                {
                    // run cannot throw a checked exception, so the SQLException is rethrown
                    // unchecked out of the menu action.
                    throw new RuntimeException(ex);
                }
                // A docket without a barcode can get a label only while imaging is active;
                // otherwise the action stops with a message.
                if (dd._imageRefId == null && !ie.galrirel.accounts.common.SystemConfiguration.isPOHImagingActive())
                {
                    ie.galrirel.JData.Helper.msgBoxE(MasterFrame.this, "This docket has no barcode yet, and document imaging is not active (system setting POHIMAGING_ACTIVE),\nso no barcode can be given to it.", title);
                    return;
                }
                try
                {
                    new ie.torletec.hire.imaging.ReprintBarcodeLabel(dd).showReprintDialog();
                }
                catch (RuntimeException ex)
                {
                    // Runtime failures of the label dialog are reported through
                    // Helper.errorMessageLogged instead of leaving the action.
                    ie.galrirel.JData.Helper.errorMessageLogged(MasterFrame.this, ex, title);
                }
            }
        });
        item(menu, "Document barcode label: reprint by barcode number", new Runnable()
        {
            public void run()
            {
                String answer = javax.swing.JOptionPane.showInputDialog(MasterFrame.this, "Barcode number:", "Reprint document barcode label", javax.swing.JOptionPane.QUESTION_MESSAGE);
                // Accepts up to nine digits, or the 13 printed digits whose third is 0. For
                // "0100000012347", substring(2, 12) gives "0000001234", so barcode 1234 is
                // reprinted.
                if (answer != null && answer.trim().matches("\\d{1,9}|\\d\\d0\\d{10}"))
                {
                    // the 13 digits printed on the label: docket type code, barcode number in ten digits, check digit
                    String number = answer.trim().length() == 13 ? answer.trim().substring(2, 12) : answer.trim();
                    // Both forms fit in an int: at most nine digits, or ten digits whose first is
                    // 0.
                    new ie.torletec.hire.imaging.ReprintBarcodeLabel(Integer.valueOf(number)).showReprintDialog();
                }
                else if (answer != null)
                {
                    // Input that does not match gets this message; Cancel produces no message.
                    ie.galrirel.JData.Helper.msgBoxE(MasterFrame.this, "Enter the barcode number (digits only, or the 13 digits printed on the label).", "Reprint document barcode label");
                }
            }
        });
        item(menu, "Formatted notes", new Runnable()
        {
            public void run()
            {
                new ie.torletec.hire.note.ui.DlgFormattedNoteEditor().showMe(false);
            }
        });
    }
}
