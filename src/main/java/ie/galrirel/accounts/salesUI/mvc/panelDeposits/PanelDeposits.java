/*
 * Displays a ModelDeposits as a table, with the amount held and the amount used shown beneath it.
 * The panel observes the model and recomputes both totals each time the model notifies, which
 * happens after every tick change.
 */
package ie.galrirel.accounts.salesUI.mvc.panelDeposits;

import java.util.Observable;
import java.util.Observer;

/**
 * Lists the deposits a customer holds; ticking one uses it for the payment.
 */
public class PanelDeposits extends javax.swing.JPanel implements Observer
{
    private ModelDeposits model;

    public PanelDeposits(ModelDeposits model)
    {
        // initComponents must run first, because it creates the table that the model is set on.
        this.model = model;
        initComponents();
        tblDeposits.setModel(model.getTableModel());
        // Observing the model keeps the used total in step with every tick; the showTotals call
        // just after fills the labels before any change.
        model.addObserver(this);
        showTotals();
    }

    private void initComponents()
    {
        jScrollPane1 = new javax.swing.JScrollPane();
        tblDeposits = new javax.swing.JTable();
        lblTotal = new javax.swing.JLabel();
        lblSelected = new javax.swing.JLabel();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Deposits Held"));
        setLayout(new java.awt.GridBagLayout());

        jScrollPane1.setPreferredSize(new java.awt.Dimension(380, 90));
        jScrollPane1.setViewportView(tblDeposits);
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        // The table spans both columns and takes all spare space, leaving the totals row at its
        // natural height.
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);

        // The held total sits on the left and the used total on the right of the same row.
        lblTotal.setFont(new java.awt.Font("Dialog", 0, 11));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(lblTotal, gridBagConstraints);

        lblSelected.setFont(new java.awt.Font("Dialog", 0, 11));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(lblSelected, gridBagConstraints);
    }

    private void showTotals()
    {
        // Both totals are recomputed from the model on each call rather than kept in the panel.
        lblTotal.setText("Held: " + model.getTotal().setScale(2));
        lblSelected.setText("Used: " + model.getSelectedTotal().setScale(2));
    }

    public void update(Observable o, Object arg)
    {
        // The arguments are ignored; any notification recomputes both totals.
        showTotals();
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tblDeposits;
    private javax.swing.JLabel lblTotal;
    private javax.swing.JLabel lblSelected;
}
