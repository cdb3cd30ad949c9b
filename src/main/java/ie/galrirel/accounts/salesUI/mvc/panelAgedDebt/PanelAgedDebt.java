/*
 * Shows a customer's aged debt as a row of headings over a row of amounts, one pair per bucket.
 * getAgedDebt calls one of two aging procedures, chosen by SystemConfiguration, for a customer and
 * a date, and picks seven columns from its first row by position. setModel runs it for the
 * operating date and writes each amount, rounded to two places, under its heading. HEADINGS,
 * COLUMNS and the label array are parallel and must keep the same length and order.
 */
package ie.galrirel.accounts.salesUI.mvc.panelAgedDebt;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.accounts.sales.Customer;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The aged debt of a customer at the operating date: current, one to four months, five months
 * and more, and the balance, from the aging procedure the statements use.
 */
public class PanelAgedDebt extends javax.swing.JPanel
{
    private static final String[] HEADINGS = {"Current", "1 Month", "2 Months", "3 Months", "4 Months", "5+ Months", "Balance"};
    /** Columns of the aging procedure for each heading */
    private static final int[] COLUMNS = {8, 9, 10, 11, 12, 13, 4};

    /**
     * One label per heading, holding the amount shown under it; getValueText reads them by the
     * same index.
     */
    private javax.swing.JLabel[] values = new javax.swing.JLabel[HEADINGS.length];

    public PanelAgedDebt()
    {
        initComponents();
    }

    private void initComponents()
    {
        setBorder(javax.swing.BorderFactory.createTitledBorder("Aged Debt"));
        setLayout(new java.awt.GridBagLayout());
        for (int i = 0; i < HEADINGS.length; i++)
        {
            javax.swing.JLabel heading = new javax.swing.JLabel(HEADINGS[i]);
            // Font style 0 is plain, used for the headings; style 1 below is bold, used for the
            // amounts.
            heading.setFont(new java.awt.Font("Dialog", 0, 11));
            java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = i;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
            add(heading, gridBagConstraints);

            values[i] = new javax.swing.JLabel("0.00");
            values[i].setFont(new java.awt.Font("Dialog", 1, 11));
            gridBagConstraints = new java.awt.GridBagConstraints();
            gridBagConstraints.gridx = i;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
            gridBagConstraints.insets = new java.awt.Insets(2, 4, 2, 4);
            add(values[i], gridBagConstraints);
        }
    }

    /**
     * Shows the aged debt of the customer the model is (or belongs to)
     */
    public void setModel(Object model)
    {
        // Anything other than a Customer fails this cast with a ClassCastException.
        Customer customer = (Customer) model;
        BigDecimal[] aged = getAgedDebt(customer, SystemInfo.getOperatingDate());
        for (int i = 0; i < values.length; i++)
        {
            // Rounds half up to two places, so 12.345 shows as 12.35 and 12.344 as 12.34.
            values[i].setText(aged[i].setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        }
    }

    public String getValueText(int column)
    {
        // The column follows the HEADINGS order, so 0 gives Current and 6 gives Balance.
        return values[column].getText();
    }

    /**
     * Current, 1 to 4 months, 5+ months and balance of a customer at a date
     */
    public static BigDecimal[] getAgedDebt(Customer customer, java.util.Date date)
    {
        // Both procedures take the same parameters: depot, customer code, date, a fixed 0, and the
        // aged credit flag.
        String sql = SystemConfiguration.isUsingNewAgingStoredProcedures()
                ? "select * from ncustaged_at(?, ?, ?, 0, ?)" : "select * from custaged_at(?, ?, ?, 0, ?)";
        BigDecimal[] aged = new BigDecimal[COLUMNS.length];
        // Starting from zeros means that a procedure returning no row yields seven zero amounts.
        java.util.Arrays.fill(aged, BigDecimal.ZERO);
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
        {
            ps = DBConnection.getConnection().prepareStatement(sql);
            ps.setInt(1, customer.getDepot());
            ps.setString(2, customer.getCod());
            ps.setDate(3, new java.sql.Date(date.getTime()));
            // 1 when aged credit statements are in use, otherwise 0.
            ps.setInt(4, SystemConfiguration.isAgedCreditStatementsUsed() ? 1 : 0);
            rs = ps.executeQuery();
            if (rs.next())
            {
                for (int i = 0; i < COLUMNS.length; i++)
                {
                    // COLUMNS holds one-based JDBC positions, so Balance comes from column 4 even
                    // though it is shown last.
                    aged[i] = rs.getBigDecimal(COLUMNS[i]);
                }
            }
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Error with aging stored procedure", e);
        }
        finally
        {
            // Errors while closing are swallowed, so they cannot replace the result or an
            // exception thrown earlier.
            try
            {
                if (rs != null)
                    rs.close();
                if (ps != null)
                    ps.close();
            }
            catch (SQLException e)
            {
            }
        }
        return aged;
    }
}
