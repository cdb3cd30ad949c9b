/*
 * Shows a dialog that prices one contract line up to a typed time. The user enters the contract
 * location, contract, line and a dd/MM/yyyy HH:mm time, and can tick whether the plant is being
 * returned. Calculate parses these fields and passes them to the static calculate method.
 * calculate loads the line, builds a modify-contract process carrying the return flag, and lets a
 * RentalLineManager count the days and price them as it would for the line itself. The resulting
 * summary text, or a message for bad input or a missing line, goes into the read-only result area.
 */
package ie.torletec.hire.calc;

import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.accounts.common.RentalPriceItem;
import ie.torletec.hire.BusinessProcess;
import ie.torletec.hire.Chdetail;
import ie.torletec.hire.ProcessModifyContract;
import ie.torletec.hire.RentalLineManager;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The hire charge of a contract line up to a date: the chargeable days the contract's hire
 * calculation counts (weekends and bank holidays by its policy and calendar, the return day by
 * the flexi time) and the charge the line's rates give for them, worked out by the rental line
 * manager as for the line itself.
 */
public class DlgHireChargeCalculation extends javax.swing.JDialog
{
    /**
     * The same pattern fills txtTo with the current time and parses it back, so the prefilled text
     * always parses. SimpleDateFormat is lenient by default, so a day past the end of the month
     * rolls into the next month instead of failing.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    public DlgHireChargeCalculation(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        // Defaults the charge-to time to now, to the minute.
        txtTo.setText(format.format(new Date()));
        // Pressing Enter anywhere in the dialog runs Calculate.
        getRootPane().setDefaultButton(btnCalculate);
        pack();
        setLocationRelativeTo(parent);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
        java.awt.GridBagConstraints gridBagConstraints;

        lblLocation = new javax.swing.JLabel();
        txtLocation = new javax.swing.JTextField();
        lblContract = new javax.swing.JLabel();
        txtContract = new javax.swing.JTextField();
        lblLine = new javax.swing.JLabel();
        txtLine = new javax.swing.JTextField();
        lblTo = new javax.swing.JLabel();
        txtTo = new javax.swing.JTextField();
        chkReturn = new javax.swing.JCheckBox();
        btnCalculate = new javax.swing.JButton();
        btnClose = new javax.swing.JButton();
        txtResult = new javax.swing.JTextArea();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Hire charge calculation");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        lblLocation.setText("Contract location");
        // Labels go in column 0 and their fields in column 1, one row per input; the buttons share
        // row 5.
        addCell(lblLocation, 0, 0);
        txtLocation.setColumns(6);
        // Location and line start at 1, so often only the contract number has to be typed.
        txtLocation.setText("1");
        addCell(txtLocation, 1, 0);

        lblContract.setText("Contract");
        addCell(lblContract, 0, 1);
        txtContract.setColumns(10);
        addCell(txtContract, 1, 1);

        lblLine.setText("Line");
        addCell(lblLine, 0, 2);
        txtLine.setColumns(6);
        txtLine.setText("1");
        addCell(txtLine, 1, 2);

        lblTo.setText("Charge to (dd/mm/yyyy hh:mm)");
        addCell(lblTo, 0, 3);
        txtTo.setColumns(16);
        addCell(txtTo, 1, 3);

        chkReturn.setText("Plant returned");
        addCell(chkReturn, 1, 4);

        btnCalculate.setText("Calculate");
        btnCalculate.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCalculateActionPerformed(evt);
            }
        });
        addCell(btnCalculate, 0, 5);

        btnClose.setText("Close");
        btnClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                dispose();
            }
        });
        addCell(btnClose, 1, 5);

        txtResult.setEditable(false);
        txtResult.setColumns(40);
        txtResult.setRows(6);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        // The result area spans both columns and grows with the dialog; it sits in a scroll pane
        // so long output can scroll.
        getContentPane().add(new javax.swing.JScrollPane(txtResult), gridBagConstraints);
    }// </editor-fold>

    /**
     * Places a component at grid cell (x, y), left-aligned with a 4-pixel margin on each side.
     */
    private void addCell(java.awt.Component c, int x, int y)
    {
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = x;
        gridBagConstraints.gridy = y;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 4);
        getContentPane().add(c, gridBagConstraints);
    }

    /**
     * Input errors become messages in the result area instead of exceptions. Other runtime
     * exceptions from calculate are not caught here.
     */
    private void btnCalculateActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            // Blank fields fail too: an empty contract trims to "", and parseInt("") throws
            // NumberFormatException, which shows the numbers message.
            txtResult.setText(calculate(Integer.parseInt(txtLocation.getText().trim()), Integer.parseInt(txtContract.getText().trim()),
                    Integer.parseInt(txtLine.getText().trim()), format.parse(txtTo.getText().trim()), chkReturn.isSelected()));
        }
        catch (NumberFormatException e)
        {
            txtResult.setText("Location, contract and line must be numbers.");
        }
        catch (ParseException e)
        {
            txtResult.setText("The date must be dd/mm/yyyy hh:mm.");
        }
        catch (JDataNotFoundException e)
        {
            txtResult.setText("There is no such contract line.");
        }
    }

    /**
     * The days and charge of a contract line from its start to the date given, as the rental line
     * editor gives them (a day count at the policy's maximum or more is charged in weeks).
     */
    public static String calculate(int location, int contract, int lin, Date to, final boolean onReturn)
    {
        Chdetail line = Chdetail.findbyLocationContractLin(location, contract, lin);
        // The instance initializer of this anonymous subclass sets the process's returning field
        // from onReturn. onReturn is final so that the initializer can capture it.
        BusinessProcess process = new ProcessModifyContract()
        {
            {
                returning = onReturn;
            }
        };
        // The process gets the line's contract header as its document before the manager is built
        // on the same header and line.
        process.setDocument(line.getHead());
        RentalLineManager manager = new RentalLineManager(process, line.getHead(), line);
        // The day count runs from the line's dates to this time.
        manager.setDateTo(to);
        manager.handleHowManyDays(false);
        RentalPriceItem item = manager.getPriceItem();
        // The price item's totals are worked out before getTotalSelling is read below.
        item.setTotals();
        // The number is added after "/" only when reg is not null. stripTrailingZeros with
        // toPlainString shows 3.00 as 3, 2.50 as 2.5 and 30.00 as 30, not 3E+1. The charge is
        // rounded half up to two places, so 12.345 shows as 12.35.
        return "Plant " + line.getPdesc() + (line.getReg() == null ? "" : "/" + line.getReg()) + ", policy " + manager.getHireCalculation().getPolicy().getNam()
                + "\nChargeable days: " + manager.getDays()
                + "\nTime charged: " + manager.getTimeCharged().stripTrailingZeros().toPlainString() + " (" + manager.getChargeLines().getPeriod() + ")"
                + "\nCharge: " + item.getTotalSelling().getBaseValue().setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnCalculate;
    private javax.swing.JButton btnClose;
    private javax.swing.JCheckBox chkReturn;
    private javax.swing.JLabel lblContract;
    private javax.swing.JLabel lblLine;
    private javax.swing.JLabel lblLocation;
    private javax.swing.JLabel lblTo;
    private javax.swing.JTextField txtContract;
    private javax.swing.JTextField txtLine;
    private javax.swing.JTextField txtLocation;
    private javax.swing.JTextArea txtResult;
    private javax.swing.JTextField txtTo;
    // End of variables declaration
}
