/*
 * Shows and edits the starting values for new equipment that NewEquipmentManagerSingleton holds in
 * static state: supplier code, unit cost, unit depreciation and residual value. The constructor
 * builds the form and load copies the current values into the text fields. Save parses the three
 * amounts and writes all four values back only when every amount parses. Reset re-initialises the
 * singleton and reloads the fields. Outcomes are reported in the message label rather than in
 * message boxes.
 */
package ie.galrirel.PointOfHireUI.dlgnewplant;

import java.math.BigDecimal;

/**
 * The values new equipment starts with (supplier, unit cost, unit depreciation, residual value),
 * kept in the new-equipment data store for the rest of the session.
 */
public class DlgNewEquipmentDefaults extends javax.swing.JDialog
{
    public DlgNewEquipmentDefaults(java.awt.Frame parent, boolean modal)
    {
        super(parent, modal);
        initComponents();
        // load has to follow initComponents because it writes into the text fields that
        // initComponents creates.
        load();
        pack();
        setLocationRelativeTo(parent);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents()
    {
        lblSupplier = new javax.swing.JLabel();
        txtSupplier = new javax.swing.JTextField();
        lblUnitCost = new javax.swing.JLabel();
        txtUnitCost = new javax.swing.JTextField();
        lblUnitDepn = new javax.swing.JLabel();
        txtUnitDepn = new javax.swing.JTextField();
        lblResidual = new javax.swing.JLabel();
        txtResidual = new javax.swing.JTextField();
        lblMessage = new javax.swing.JLabel();
        btnSave = new javax.swing.JButton();
        btnReset = new javax.swing.JButton();
        btnClose = new javax.swing.JButton();

        // Closing discards any typed values that were not saved; only Save writes to the
        // singleton.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("New equipment defaults");
        // Zero rows with two columns fills the grid two components at a time, so the add order
        // below puts each label beside its field. The last two rows come out as Save beside Reset
        // and the message beside Close.
        getContentPane().setLayout(new java.awt.GridLayout(0, 2, 6, 6));

        lblSupplier.setText("Supplier");
        getContentPane().add(lblSupplier);
        txtSupplier.setColumns(10);
        getContentPane().add(txtSupplier);

        lblUnitCost.setText("Unit cost");
        getContentPane().add(lblUnitCost);
        txtUnitCost.setColumns(10);
        getContentPane().add(txtUnitCost);

        lblUnitDepn.setText("Unit depreciation");
        getContentPane().add(lblUnitDepn);
        txtUnitDepn.setColumns(10);
        getContentPane().add(txtUnitDepn);

        lblResidual.setText("Residual value");
        getContentPane().add(lblResidual);
        txtResidual.setColumns(10);
        getContentPane().add(txtResidual);

        btnSave.setText("Save");
        btnSave.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnSaveActionPerformed(evt);
            }
        });
        getContentPane().add(btnSave);

        btnReset.setText("Reset");
        btnReset.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                // The singleton is re-initialised before load, so the fields show whatever init
                // leaves. This takes effect at once, without Save.
                NewEquipmentManagerSingleton.init();
                load();
                lblMessage.setText("Defaults reset");
            }
        });
        getContentPane().add(btnReset);

        getContentPane().add(lblMessage);

        btnClose.setText("Close");
        btnClose.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                dispose();
            }
        });
        getContentPane().add(btnClose);
    }// </editor-fold>

    private void load()
    {
        // A null supplier code is shown as an empty field.
        txtSupplier.setText(NewEquipmentManagerSingleton.getSupplierCod() == null ? "" : NewEquipmentManagerSingleton.getSupplierCod());
        // toPlainString avoids exponent notation, so a stored 1E+3 is shown as 1000.
        txtUnitCost.setText(NewEquipmentManagerSingleton.getUnitCost().toPlainString());
        txtUnitDepn.setText(NewEquipmentManagerSingleton.getUnitDepn().toPlainString());
        txtResidual.setText(NewEquipmentManagerSingleton.getResidualValue().toPlainString());
    }

    private void btnSaveActionPerformed(java.awt.event.ActionEvent evt)
    {
        try
        {
            // All three amounts are parsed before any setter runs, so one bad value leaves the
            // singleton untouched. For example, "12.50" parses, while "12,50" or an empty field
            // throws NumberFormatException and nothing is saved.
            BigDecimal cost = new BigDecimal(txtUnitCost.getText().trim());
            BigDecimal depn = new BigDecimal(txtUnitDepn.getText().trim());
            BigDecimal residual = new BigDecimal(txtResidual.getText().trim());
            // The supplier code is stored trimmed and may be an empty string.
            NewEquipmentManagerSingleton.setSupplierCod(txtSupplier.getText().trim());
            NewEquipmentManagerSingleton.setUnitCost(cost);
            NewEquipmentManagerSingleton.setUnitDepn(depn);
            NewEquipmentManagerSingleton.setResidualValue(residual);
            lblMessage.setText("Saved");
        }
        catch (NumberFormatException e)
        {
            // The fields keep what the operator typed so the amounts can be corrected and saved
            // again.
            lblMessage.setText("Amounts must be numbers");
        }
    }

    // Variables declaration - do not modify
    private javax.swing.JButton btnClose;
    private javax.swing.JButton btnReset;
    private javax.swing.JButton btnSave;
    private javax.swing.JLabel lblMessage;
    private javax.swing.JLabel lblResidual;
    private javax.swing.JLabel lblSupplier;
    private javax.swing.JLabel lblUnitCost;
    private javax.swing.JLabel lblUnitDepn;
    private javax.swing.JTextField txtResidual;
    private javax.swing.JTextField txtSupplier;
    private javax.swing.JTextField txtUnitCost;
    private javax.swing.JTextField txtUnitDepn;
    // End of variables declaration
}
