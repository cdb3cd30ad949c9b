/*
 * Collects the selections of a sales analysis enquiry and turns them into properties of a
 * ProcessSalesAnalysisEnquiry. The location and customer lists start with an "All" entry, and each
 * optional field is copied into the process only when it holds a value, so an untouched field adds
 * no criterion. The process is created on first request and then kept, and prepareProcess fills it
 * in just before a run. Bad input is rejected during that copy: a badly formed date raises an
 * application exception, and a revenue that is not a number raises the NumberFormatException of
 * BigDecimal.
 */
package ie.galrirel.accounts.salesUI;

import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.accounts.common.Depot;
import ie.galrirel.accounts.common.IEnquiry;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJfree8;
import ie.torletec.hire.ProcessSalesAnalysisEnquiry;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * Selection panel of the sales analysis enquiry: invoiced lines by date, location, customer,
 * line type, product group and revenue.
 */
public class PnlSalesAnalysisEnquiry extends javax.swing.JPanel implements IEnquiry
{
    /**
     * Created lazily by getEnquiryProcess and kept for the life of the panel, so every run reuses
     * the same process object.
     */
    private ProcessSalesAnalysisEnquiry thisProcess;
    private SalesAnalysisReport rpt = new SalesAnalysisReport();
    /**
     * Shared by both date fields; setDate makes it strict before each parse.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public PnlSalesAnalysisEnquiry()
    {
        initComponents();
        init();
    }

    private void init()
    {
        // The "All" entry is a plain String at index 0, so it fails the instanceof checks in
        // prepareProcess and leaves location or customer unset.
        Vector<Object> depots = new Vector<Object>(Depot.getET().listAll());
        depots.add(0, "All");
        cboLocation.setModel(new DefaultComboBoxModel(depots));
        Vector<Object> customers = new Vector<Object>(Customer.listAllCustomers());
        customers.add(0, "All");
        cboCustomer.setModel(new DefaultComboBoxModel(customers));
        // The comparison applied to the revenue value; it takes effect only when a revenue is
        // typed.
        cboGoodsOp.setModel(new DefaultComboBoxModel(new String[] {"=", ">", "<", ">=", "<=", "<>"}));
    }

    private void initComponents()
    {
        txtDateFrom = new javax.swing.JTextField(10);
        txtDateTo = new javax.swing.JTextField(10);
        cboLocation = new javax.swing.JComboBox();
        cboCustomer = new javax.swing.JComboBox();
        txtLineType = new javax.swing.JTextField(4);
        txtProductGroup = new javax.swing.JTextField(6);
        cboGoodsOp = new javax.swing.JComboBox();
        txtGoods = new javax.swing.JTextField(10);

        setLayout(new java.awt.GridBagLayout());
        addRow(0, "Invoice Date From (dd/mm/yyyy)", txtDateFrom);
        addRow(1, "Invoice Date To (dd/mm/yyyy)", txtDateTo);
        addRow(2, "Location", cboLocation);
        addRow(3, "Customer", cboCustomer);
        addRow(4, "Line Type", txtLineType);
        addRow(5, "Product Group", txtProductGroup);
        javax.swing.JPanel pnlGoods = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));
        pnlGoods.add(cboGoodsOp);
        pnlGoods.add(txtGoods);
        addRow(6, "Revenue", pnlGoods);
    }

    /**
     * Puts the label in column 0 and the field in column 1 of the given row, both anchored left
     * with the same insets.
     */
    private void addRow(int row, String label, javax.swing.JComponent field)
    {
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 0, 0);
        add(new javax.swing.JLabel(label), gridBagConstraints);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(3, 5, 0, 0);
        add(field, gridBagConstraints);
    }

    public String getEnquiryName()
    {
        return "Sales Analysis";
    }

    public AbstractEnquiryProcess getEnquiryProcess()
    {
        if (thisProcess == null)
        {
            thisProcess = new ProcessSalesAnalysisEnquiry();
        }
        return thisProcess;
    }

    public void prepareProcess()
    {
        // Makes sure thisProcess exists before the setters below use it.
        getEnquiryProcess();
        // The From field feeds PROPERTY_DATE_OUT and the To field feeds PROPERTY_DATE_IN.
        setDate(ProcessSalesAnalysisEnquiry.PROPERTY_DATE_OUT, txtDateFrom.getText());
        setDate(ProcessSalesAnalysisEnquiry.PROPERTY_DATE_IN, txtDateTo.getText());
        if (cboLocation.getSelectedItem() instanceof Depot)
        {
            thisProcess.setShort(ProcessSalesAnalysisEnquiry.PROPERTY_LOCATION, ((Depot) cboLocation.getSelectedItem()).getCod());
        }
        if (cboCustomer.getSelectedItem() instanceof Customer)
        {
            Customer customer = (Customer) cboCustomer.getSelectedItem();
            // A customer is identified by depot and code together, so both are set.
            thisProcess.setShort(ProcessSalesAnalysisEnquiry.PROPERTY_CUST_DEPOT, customer.getDepot());
            thisProcess.setString(ProcessSalesAnalysisEnquiry.PROPERTY_CUST_COD, customer.getCod());
        }
        if (!txtLineType.getText().trim().isEmpty())
        {
            thisProcess.setString(ProcessSalesAnalysisEnquiry.PROPERTY_LINE_TYPE, txtLineType.getText().trim());
        }
        if (!txtProductGroup.getText().trim().isEmpty())
        {
            thisProcess.setString(ProcessSalesAnalysisEnquiry.PROPERTY_PDESC, txtProductGroup.getText().trim());
        }
        if (!txtGoods.getText().trim().isEmpty())
        {
            // Text such as "12.50" becomes 12.50; text that is not a number throws
            // NumberFormatException here, before the operator is set.
            thisProcess.setBigDecimal(ProcessSalesAnalysisEnquiry.PROPERTY_GOODS, new BigDecimal(txtGoods.getText().trim()));
            thisProcess.setString(ProcessSalesAnalysisEnquiry.PROPERTY_GOODS_OP, (String) cboGoodsOp.getSelectedItem());
        }
    }

    private void setDate(String property, String text)
    {
        // An empty or blank field adds no date criterion.
        if (text.trim().isEmpty())
        {
            return;
        }
        try
        {
            // Strict parsing rejects a day of 32 or a month of 13 instead of rolling it over into
            // the next month or year.
            dateFormat.setLenient(false);
            thisProcess.setDate(property, dateFormat.parse(text.trim()));
        }
        catch (ParseException e)
        {
            // This exception is thrown without a throws clause, so it is unchecked and passes up
            // to whoever called prepareProcess.
            throw new ie.galrirel.common.ApplicationException("Please enter the date as dd/mm/yyyy: " + text);
        }
    }

    public void handleMultiDocuments(int typ, int[] rows)
    {
    }

    public DCSReportJfree8 getReport()
    {
        // The model is set on every call, so the report always reads the process's latest table
        // model, and the frame's null check finds it already set.
        rpt.setTableModel(getEnquiryProcess().getTM());
        return rpt;
    }

    /**
     * Report of the lines the enquiry found
     */
    public static class SalesAnalysisReport extends DCSReportJfree8
    {
        public SalesAnalysisReport()
        {
            setXMLFile("/ie/galrirel/accounts/salesUI/SalesAnalysis.xml");
            abbreviation = "SALESANAL";
        }

        public String getReportName()
        {
            return "Sales Analysis";
        }
    }

    private javax.swing.JTextField txtDateFrom;
    private javax.swing.JTextField txtDateTo;
    private javax.swing.JComboBox cboLocation;
    private javax.swing.JComboBox cboCustomer;
    private javax.swing.JTextField txtLineType;
    private javax.swing.JTextField txtProductGroup;
    private javax.swing.JComboBox cboGoodsOp;
    private javax.swing.JTextField txtGoods;
}
