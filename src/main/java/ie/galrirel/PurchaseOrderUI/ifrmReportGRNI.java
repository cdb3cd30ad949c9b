/*
 * Builds an internal frame where the user picks an accounting period, or ticks Current, and then
 * requests a goods-received-not-invoiced report from a reporting icon panel. The constructor first
 * lays out the widgets. It then calls init, which hands the inner MyReportable to the panel and
 * fills the period combo with the periods from 24 months back up to the current one. When the
 * panel asks for a report, MyReportable reads the combo selection and the Current checkbox at that
 * moment, builds the report for that period and generates it with that flag. newIFrame asks
 * DCSInternalFrame.reuseFrame for a frame under PAGENAME and constructs a new one only when that
 * lookup returns null.
 */
package ie.galrirel.PurchaseOrderUI;

import ie.galrirel.PurchaseOrder.rptGoodsReceivedNotInvoicedReport;
import ie.galrirel.accounts.purchases.Pparams;
import ie.galrirel.beans.AbstractReportable;
import ie.galrirel.beans.Reportable;
import ie.galrirel.common.DCSInternalFrame;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.Period;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JDesktopPane;

public class ifrmReportGRNI extends DCSInternalFrame
{
	/**
	 * Field initialisers run before the constructor body, so this object already exists when init
	 * registers it as the panel's report source.
	 */
	private Reportable reportable = new MyReportable();
	/**
	 * Gives the class name prefixed by "class ", e.g. "class
	 * ie.galrirel.PurchaseOrderUI.ifrmReportGRNI". newIFrame uses it as the reuse key and
	 * getStringKey returns it, so the two must stay the same value.
	 */
	private static final String PAGENAME = ifrmReportGRNI.class.toString();

	private JDesktopPane desktop = null;
	
	/**
	 * Private so that callers go through newIFrame, which checks for a reusable frame first.
	 */
	private ifrmReportGRNI()
	{
		initComponents();
		// Must follow initComponents, because init uses panelReporting and comboPeriod, which are
		// still null until initComponents creates them.
		init();
		setPreferredSize(280 ,200);
	}
	
	private void init()
	{
		panelReporting.setReportSource(reportable);
		panelReporting.setEnabled(true);
		
		Period to = Pparams.getCurrentPeriod();
		// The combo runs from 24 months before the current period up to the current period.
		Period from = to.addMonths(-24);
		ComboBoxModel aModel = Period.modelGetCBM(from, to);
		comboPeriod.setModel(aModel);
		// Preselects the latest period so that a report can be run without touching the combo.
		comboPeriod.setSelectedItem(to);	
	}
	
	/**
	 * Returns the open report frame if there is one, otherwise creates a new one.
	 */
   
	public static ifrmReportGRNI newIFrame()
	{
		// The cast assumes that whatever is registered under PAGENAME is an instance of this
		// class.
		ifrmReportGRNI ifrm = (ifrmReportGRNI)DCSInternalFrame.reuseFrame(PAGENAME);
		
		// No reusable frame was returned, so a fresh one is built, which runs initComponents and
		// init.
		if (ifrm == null)
		{
			ifrm = new ifrmReportGRNI();
		}

		return ifrm;
	}
	
	 public String getStringKey()
	 {
	    	return PAGENAME;
	 }
	    
	 public String getMenuName()
	    {
	    	return "Gds Rcd Not-Invoiced Report";
	    }
	 
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        panelReporting = new ie.galrirel.beans.PanelReportIcons();
        btnClose = new javax.swing.JButton();
        panelPeriod = new javax.swing.JPanel();
        comboPeriod = new javax.swing.JComboBox<>();
        jLabel1 = new javax.swing.JLabel();
        current = new javax.swing.JCheckBox();
        jLabel2 = new javax.swing.JLabel();

        getContentPane().setLayout(new java.awt.GridBagLayout());

        setTitle("Goods Received - Not Invoiced Report");
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        // No gridx or gridy is set, so GridBagLayout places the panel relatively. Only its weights
        // give it the spare space.
        getContentPane().add(panelReporting, gridBagConstraints1);

        btnClose.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ie/galrirel/icons/16x16/shadow/delete2.png")));
        btnClose.setText("Close");
        btnClose.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCloseActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 4;
        gridBagConstraints1.insets = new Insets(10, 6, 7, 0);
        // Puts the Close button at column 0, row 4, below the period panel in row 1.
        getContentPane().add(btnClose, gridBagConstraints1);

        panelPeriod.setLayout(new java.awt.GridBagLayout());

        panelPeriod.setBorder(javax.swing.BorderFactory.createTitledBorder("Select"));
        comboPeriod.setFont(new java.awt.Font("Dialog", 0, 11));
        comboPeriod.setMinimumSize(new java.awt.Dimension(150, 25));
        comboPeriod.setPreferredSize(new java.awt.Dimension(150, 25));
        comboPeriod.addActionListener(new java.awt.event.ActionListener() {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
                comboPeriodActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        panelPeriod.add(comboPeriod, gridBagConstraints1);

        jLabel1.setText("Period:");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        panelPeriod.add(jLabel1, gridBagConstraints1);

        current.setText("Current");
        current.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        current.setMargin(new Insets(0, 0, 0, 0));
        current.addItemListener(new java.awt.event.ItemListener() {
            @Override
			public void itemStateChanged(java.awt.event.ItemEvent evt) {
                currentItemStateChanged(evt);
            }
        });

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        panelPeriod.add(current, gridBagConstraints1);

        jLabel2.setText("or");
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        panelPeriod.add(jLabel2, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 0.1;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        // The period panel fills its cell in both directions but takes only a small share (0.1) of
        // the vertical slack.
        getContentPane().add(panelPeriod, gridBagConstraints1);

        pack();
    }

    private void currentItemStateChanged(java.awt.event.ItemEvent evt) {
    	// Ticking Current only greys out the combo. getReport still reads its selection and passes
    	// it to the report together with the flag.
    	comboPeriod.setEnabled(!current.isSelected());
    }

    private void comboPeriodActionPerformed(ActionEvent evt) {
		handlePeriodSelect();
    }

    private void btnCloseActionPerformed(ActionEvent evt) {
        // Disposes without calling setVisible(false) first.
        dispose();
    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }
    private javax.swing.JButton btnClose;
    private javax.swing.JComboBox comboPeriod;
    private javax.swing.JCheckBox current;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JPanel panelPeriod;
    private ie.galrirel.beans.PanelReportIcons panelReporting;
    
    private class MyReportable extends AbstractReportable
    {

		@Override
		public DCSReportJfree8 getReport() 
		{
			// Read when the report is requested, not when the combo changes, so the report always
			// uses the selection at that moment.
			Period p = (Period) comboPeriod.getSelectedItem();
			rptGoodsReceivedNotInvoicedReport rpt = new rptGoodsReceivedNotInvoicedReport(p);
			
			// The Current flag is passed here rather than to the constructor, so the report
			// receives both the period and the flag.
			rpt.generateReport(current.isSelected());
			
			return rpt;
		}
    }
    
    private void handlePeriodSelect()
    {
		int row = this.comboPeriod.getSelectedIndex();
		
		// getSelectedIndex returns -1 when the combo has no selection. In that case the method
		// stops here.
		if (row == -1)
			return;
	
	}
    
}
