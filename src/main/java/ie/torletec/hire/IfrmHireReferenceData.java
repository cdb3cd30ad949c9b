/*
 * A closable internal frame that shows five read-only tabs of reference rows: customer sites,
 * contact types, stolen property, the sales rep of each site and the sizes of quotation lines.
 * Each tab's table gets a fresh model from model, which copies the named columns of every row of a
 * list into a non-editable DefaultTableModel. refresh reloads four tabs from the full contents of
 * their tables and then reruns the stolen-property search, so Refresh keeps whatever search text
 * is typed. The stolen-property tab lists every row when the search box is blank and the text
 * search's results otherwise.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.sales.ContactType;
import ie.galrirel.accounts.sales.CustomerSite;
import ie.torletec.dao.QSaleToDimensionsMapDAO;
import ie.torletec.dao.SaleRepToCustsiteMapDAO;
import ie.torletec.dao.StolenPropertyDetailsDAO;

import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * The reference data the hire side keeps: customer sites, contact types, stolen property
 * details (searched by any text), the sales rep of each site and the dimensions of quotation
 * sale lines.
 */
public class IfrmHireReferenceData extends javax.swing.JInternalFrame
{
    public IfrmHireReferenceData()
    {
        // initComponents must run first, since refresh sets models on the tables it creates.
        initComponents();
        refresh();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
        tabs = new javax.swing.JTabbedPane();
        tblSites = new javax.swing.JTable();
        tblContactTypes = new javax.swing.JTable();
        pnlStolen = new javax.swing.JPanel();
        pnlSearch = new javax.swing.JPanel();
        txtSearch = new javax.swing.JTextField();
        btnSearch = new javax.swing.JButton();
        tblStolen = new javax.swing.JTable();
        tblSaleReps = new javax.swing.JTable();
        tblDimensions = new javax.swing.JTable();
        btnRefresh = new javax.swing.JButton();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Hire reference data");

        tabs.addTab("Customer sites", new javax.swing.JScrollPane(tblSites));
        tabs.addTab("Contact types", new javax.swing.JScrollPane(tblContactTypes));

        pnlStolen.setLayout(new java.awt.BorderLayout());
        txtSearch.setColumns(20);
        pnlSearch.add(txtSearch);
        btnSearch.setText("Search");
        btnSearch.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnSearchActionPerformed(evt);
            }
        });
        pnlSearch.add(btnSearch);
        pnlStolen.add(pnlSearch, java.awt.BorderLayout.NORTH);
        pnlStolen.add(new javax.swing.JScrollPane(tblStolen), java.awt.BorderLayout.CENTER);
        // The stolen-property tab alone has a search bar above its table.
        tabs.addTab("Stolen property", pnlStolen);

        tabs.addTab("Sales reps of sites", new javax.swing.JScrollPane(tblSaleReps));
        tabs.addTab("Quotation line dimensions", new javax.swing.JScrollPane(tblDimensions));

        getContentPane().add(tabs, java.awt.BorderLayout.CENTER);

        btnRefresh.setText("Refresh");
        btnRefresh.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                refresh();
            }
        });
        getContentPane().add(btnRefresh, java.awt.BorderLayout.SOUTH);

        // Fixed starting size of 720 by 420 pixels; no pack call follows.
        setSize(720, 420);
    }// </editor-fold>

    /**
     * A table of the rows given, one column each.
     */
    private static DefaultTableModel model(List rows, String[] headings, String[] cols)
    {
        // Overriding isCellEditable to false keeps every cell read-only.
        DefaultTableModel model = new DefaultTableModel(headings, 0)
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        for (Object o : rows)
        {
            // Each list element must be a BusinessObject or the cast throws ClassCastException;
            // its column values are read by name from its row.
            BusinessObject bo = (BusinessObject) o;
            Object[] row = new Object[cols.length];
            // cols[i] fills the column headed headings[i], so the two arrays go in step; with
            // headings {"Code", "Description"} and cols {"cod", "description"} a contact type
            // gives one row of two cells.
            for (int i = 0; i < cols.length; i++)
                row[i] = bo.getRow().getColumnValue(cols[i]);
            model.addRow(row);
        }
        return model;
    }

    private static List all(EntityTable table)
    {
        // Every row of the table, with no filter.
        return table.listAll();
    }

    private void refresh()
    {
        // Each model is built from a full reload, so edits made elsewhere show only after Refresh.
        tblSites.setModel(model(all(CustomerSite.getET()), new String[] {"Depot", "Customer", "Site", "Description", "Calendar", "Active"},
                new String[] {"depot", "cust", "site", "description", "calendar", "active"}));
        tblContactTypes.setModel(model(all(ContactType.getET()), new String[] {"Code", "Description"}, new String[] {"cod", "description"}));
        tblSaleReps.setModel(model(all(SaleRepToCustsiteMapDAO.getET()), new String[] {"Depot", "Customer", "Site", "Sales rep"},
                new String[] {"depot", "cust", "site", "operator_id"}));
        tblDimensions.setModel(model(all(QSaleToDimensionsMapDAO.getET()), new String[] {"Quotation line", "Length", "Width", "Height"},
                new String[] {"q_sale_id", "length", "width", "height"}));
        // Passing null is fine as the handler never reads the event.
        btnSearchActionPerformed(null);
    }

    private void btnSearchActionPerformed(java.awt.event.ActionEvent evt)
    {
        // Trimming makes a box of only spaces count as blank, so it lists all rows instead of
        // searching.
        String text = txtSearch.getText().trim();
        try
        {
            tblStolen.setModel(model(text.length() == 0 ? all(StolenPropertyDetailsDAO.getET()) : StolenPropertyDetailsDAO.findByGeneralTextSearch(text),
                    new String[] {"Date", "Serial", "Description", "Contact", "Phone", "Email"},
                    new String[] {"dat", "serial_no", "description", "contact", "phone", "email"}));
        }
        catch (RuntimeException e)
        {
            // Only runtime failures are caught; they are logged and shown, and the stolen-property
            // table keeps the model it had.
            Helper.errorMessageLogged(this, e, "Stolen property");
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnRefresh;
    private javax.swing.JButton btnSearch;
    private javax.swing.JPanel pnlSearch;
    private javax.swing.JPanel pnlStolen;
    private javax.swing.JTabbedPane tabs;
    private javax.swing.JTable tblContactTypes;
    private javax.swing.JTable tblDimensions;
    private javax.swing.JTable tblSaleReps;
    private javax.swing.JTable tblSites;
    private javax.swing.JTable tblStolen;
    private javax.swing.JTextField txtSearch;
    // End of variables declaration
}
