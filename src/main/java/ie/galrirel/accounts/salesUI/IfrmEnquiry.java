/*
 * Hosts any IEnquiry in an internal frame. The enquiry's own selection panel sits above a results
 * table, and a row of buttons runs the enquiry, previews its report and opens or prints the
 * documents of the chosen rows. A run resets the enquiry's process, lets the panel copy its
 * selections into it, runs it and wraps its table model in a fresh TableSorter for display.
 * Because the view may be sorted, selected rows are mapped back through that sorter before the
 * enquiry's document handling sees them. Runtime exceptions from running and from document
 * handling are caught and shown through Helper.errorMessageLogged.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.TableSorter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * Window of an enquiry: its selection panel above, the rows found below, and the buttons that
 * run it, report on it and open the documents of the selected rows.
 */
public class IfrmEnquiry extends DCSInternalFrame
{
    /** handleMultiDocuments: show the documents */
    public static final int DOCUMENTS_PREVIEW = 0;
    /** handleMultiDocuments: print the documents */
    public static final int DOCUMENTS_PRINT = 1;

    /**
     * Supplies the selection panel, the process, the report and the document handling; apart from
     * the sorter, the frame keeps no enquiry state of its own.
     */
    private IEnquiry enquiry;
    /**
     * Null until the first run and replaced on each run; getSelectedModelRows relies on it
     * wrapping the table's current model.
     */
    private TableSorter sorter;

    public IfrmEnquiry(IEnquiry enquiry)
    {
        super(enquiry.getEnquiryName() + " Enquiry");
        this.enquiry = enquiry;
        initComponents();
        setPreferredSize(900, 650);
        setSize(900, 650);
    }

    /**
     * The key is built from the enquiry name alone, so two enquiries with the same name share a
     * key.
     */
    public String getStringKey()
    {
        return "Enquiry " + enquiry.getEnquiryName();
    }

    private void initComponents()
    {
        tblResults = new JTable();
        btnRun = new JButton();
        btnReport = new JButton();
        btnDocuments = new JButton();
        btnPrintDocuments = new JButton();
        lblCount = new javax.swing.JLabel();
        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        getContentPane().setLayout(new BorderLayout());

        btnRun.setText("Run");
        btnRun.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Runtime failures from the panel's input checks or from the process end here as a
                // logged error message, for example a revenue that is not a number.
                try
                {
                    runEnquiry();
                }
                catch (RuntimeException e)
                {
                    Helper.errorMessageLogged(IfrmEnquiry.this, e, "Enquiry");
                }
            }
        });
        btnReport.setText("Report");
        btnReport.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                getReport().previewPDF();
            }
        });
        btnDocuments.setText("Open Documents");
        btnDocuments.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                handleDocuments(DOCUMENTS_PREVIEW);
            }
        });
        btnPrintDocuments.setText("Print Documents");
        btnPrintDocuments.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                handleDocuments(DOCUMENTS_PRINT);
            }
        });
        pnlButtons.add(lblCount);
        pnlButtons.add(btnRun);
        pnlButtons.add(btnReport);
        pnlButtons.add(btnDocuments);
        pnlButtons.add(btnPrintDocuments);

        // The selection panel and the results are each scrolled, and a resize weight of 0.5 gives
        // each half of any extra height.
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(enquiry.getGUI()), new JScrollPane(tblResults));
        split.setResizeWeight(0.5);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(pnlButtons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Copies the selections into the process and runs it
     */
    public void runEnquiry()
    {
        AbstractEnquiryProcess process = enquiry.getEnquiryProcess();
        // Reset comes before prepareProcess, so nothing reset does can undo the selections copied
        // in just after it.
        process.reset();
        enquiry.prepareProcess();
        process.runEnquiry_();
        // The sorter wraps this run's table model, so the row count below and the report use the
        // unsorted rows, while the table shows them in the order chosen by header clicks.
        sorter = new TableSorter(process.getTM());
        tblResults.setModel(sorter);
        sorter.addMouseListenerToHeaderInTable(tblResults);
        lblCount.setText(process.getTM().getRowCount() + " rows");
    }

    /**
     * The enquiry's report, on the rows found
     */
    public DCSReportJfree8 getReport()
    {
        DCSReportJfree8 report = enquiry.getReport();
        // Only a report with no table model is given the process's model; a report that already
        // has one keeps it.
        if (report.getTableModel() == null)
        {
            report.setTableModel(enquiry.getEnquiryProcess().getTM());
        }
        return report;
    }

    public JTable getResultsTable()
    {
        return tblResults;
    }

    /**
     * Rows selected, as rows of the process's table
     */
    public int[] getSelectedModelRows()
    {
        int[] rows = tblResults.getSelectedRows();
        for (int i = 0; i < rows.length; i++)
        {
            // Before any run there is no sorter, so the view index is kept as it is; after a run,
            // each view index, such as the first row on screen after a sort, is turned into its
            // index in the process's table.
            rows[i] = sorter == null ? rows[i] : sorter.getActualRow(rows[i]);
        }
        return rows;
    }

    private void handleDocuments(int typ)
    {
        try
        {
            enquiry.getEnquiryProcess(); // the panel's process exists only once asked for
            // The enquiry receives indices into the process's table model that have already been
            // mapped back from the sorted view; with nothing selected the array is empty.
            enquiry.handleMultiDocuments(typ, getSelectedModelRows());
        }
        catch (RuntimeException e)
        {
            Helper.errorMessageLogged(this, e, "Documents");
        }
    }

    private JTable tblResults;
    private JButton btnRun;
    private JButton btnReport;
    private JButton btnDocuments;
    private JButton btnPrintDocuments;
    private javax.swing.JLabel lblCount;
}
