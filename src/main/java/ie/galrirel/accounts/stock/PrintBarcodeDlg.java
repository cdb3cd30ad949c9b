/*
 * Collects and shows the details for printing barcode labels for one product type, then passes
 * them to BarcodeLabel.printLabel. Each constructor builds the Swing components first and then
 * stores the product type and barcode. It then wires the OK and Cancel actions in init and fills
 * the fields in display. display reads the current cost and sell prices through a PriceItem to get
 * the VAT-inclusive price and splits the description across two lines. When the configuration asks
 * for supplier references on labels, display also caches the text pieces that handleOK later
 * prints.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.PriceItem;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.accounts.common.SystemInfo;
import ie.galrirel.common.DCSDialog;
import ie.galrirel.common.text.AlphaTextField;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

/**
 * <p>Title: Barcode print dialog</p>
 * <p>Description: dialog to get printing details for a barcode label</p>
 *
 */

public class PrintBarcodeDlg  extends DCSDialog 
{
	private static final BigDecimal ZERO = BigDecimal.valueOf(0L);
	private Action[] actions;
	public static final int RET_CANCEL = 0;
	public static final int RET_OK = 1;

	private ProductTypeSupplier pts = null;
	private ProductType pt = null;
	private String barcode = null;
	/**
	 * Label text pieces cached by populateDetailedTextFields. They stay null unless the
	 * supplier-reference layout is configured, and handleOK's supplier-reference branch reads
	 * supplierRef, date, sellPriceExVat and vat.
	 */
	private String supplierRef,plu,date,sellPriceExVat,sellPriceIncVat,vat = null;
	
	
	/**
	 * VAT-inclusive sell price computed in display; handleOK rounds it to two places again when
	 * printing.
	 */
	private BigDecimal price = null;

	private JCheckBox chkPrice;
	private JLabel lblBC;
	private JLabel lblCod;
	private JLabel lblD1;
	private JLabel lblD2;
	private JLabel lblPrice;
	private JLabel lblQ;
	private JPanel panelDetails;
	private JPanel panelOpts;
	private JTextField txtBC;
	private JTextField txtCode;
	private JTextField txtDesc1;
	private JTextField txtDesc2;
	private JTextField txtPrice;
	private AlphaTextField txtQty;


	// self-contained version
	//* Creates new form PrintBarcodeDlg */
	public PrintBarcodeDlg(ProductType pt,String barcode) 
	{
		// The components must exist before display writes into them, so they are built first.
		initComponents();
		
		this.pt = pt;
		this.barcode = barcode;
		
		init();
				
		display();
	}
	
	public PrintBarcodeDlg(ProductType pt, String barcode,int qty) 
	{
		initComponents();
		
		this.pt = pt;
		this.barcode = barcode;
		// Overrides the default quantity of 1 set in initComponents.
		txtQty.setText(new Integer(qty).toString());
		
		init();
				
		display();
	}


	/**
	 * Gives the dialog OK and Cancel actions and routes their events: Cancel disposes the dialog,
	 * while OK checks the quantity and prints, leaving the dialog open.
	 */
	private void init()
	{
		actions = new Action[] 
		{	OK_ACTION,			
			CANCEL_ACTION               
		};
		
		super.setActions(actions);
		
		super.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			{
				if (isEventFiredByAction(e, PrintBarcodeDlg.this.CANCEL_ACTION))
				{
					handleCancel();
				}
				else
					if (isEventFiredByAction(e, PrintBarcodeDlg.this.OK_ACTION))
					{
						handleOK();					
					}
			}
		});

	
	}
	
	
	// ***PRIVATE GUI METHOD
	private void initComponents()
    {
        panelDetails = new JPanel();
        lblBC = new JLabel();
        txtBC = new JTextField();
        lblD1 = new JLabel();
        txtDesc1 = new JTextField();
        lblD2 = new JLabel();
        txtDesc2 = new JTextField();
        lblCod = new JLabel();
        txtCode = new JTextField();
        lblPrice = new JLabel();
        txtPrice = new JTextField();
        panelOpts = new JPanel();
        lblQ = new JLabel();
        txtQty = new AlphaTextField();
        chkPrice = new JCheckBox();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Barcode Label Printing");
        panelDetails.setLayout(new GridLayout(5, 2));

        panelDetails.setBorder(new TitledBorder("Details"));
        lblBC.setText("Barcode");
        panelDetails.add(lblBC);

        txtBC.setEditable(false);
        txtBC.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                txtBCActionPerformed(evt);
            }
        });

        panelDetails.add(txtBC);

        lblD1.setLabelFor(txtDesc1);
        lblD1.setText("Desc 1");
        panelDetails.add(lblD1);

        panelDetails.add(txtDesc1);

        lblD2.setLabelFor(txtDesc2);
        lblD2.setText("Desc 2");
        panelDetails.add(lblD2);

        panelDetails.add(txtDesc2);

        lblCod.setLabelFor(txtCode);
        lblCod.setText("Code");
        panelDetails.add(lblCod);

        txtCode.setEditable(false);
        panelDetails.add(txtCode);

        lblPrice.setLabelFor(txtPrice);
        lblPrice.setText("Price");
        panelDetails.add(lblPrice);

        txtPrice.setEditable(false);
        txtPrice.setHorizontalAlignment(SwingConstants.RIGHT);
        panelDetails.add(txtPrice);

        getContentPane().add(panelDetails, BorderLayout.CENTER);

        lblQ.setText("Quantity");
        panelOpts.add(lblQ);

        txtQty.setColumns(2);
        txtQty.setText("1");
        txtQty.setAlphaType(4);
        // Limits the quantity to at most three characters; the default of 1 is what handleOK
        // prints if the user leaves the field alone.
        txtQty.setStringLength(3);
        panelOpts.add(txtQty);

        chkPrice.setSelected(true);
        chkPrice.setText("Print Price?");
        panelOpts.add(chkPrice);

        getContentPane().add(panelOpts, BorderLayout.NORTH);

        pack();
    }

	private void txtBCActionPerformed(ActionEvent evt)
	{
	}

	private void handleOK()
	{
		// Integer.parseInt throws on empty text, so an empty field is caught first and gets the
		// same message as a zero quantity.
		if (txtQty.getText().isEmpty())
		{
			Helper.msgBoxE(this,"You must enter a Quantity of 1 or more","Invalid Quantity");
			return;
		}
		int qty = Integer.parseInt(txtQty.getText());
		if (qty == 0)
		{
			Helper.msgBoxE(this,"You must enter a Quantity of 1 or more","Invalid Quantity");
			return;
		}
		// Two label layouts. With supplier references, the second line is the supplier reference
		// plus operating date, and the code line shows the ex-VAT price and VAT rate from the
		// cached strings. Otherwise the second description line, a Code: caption and the code
		// field are printed. setScale(2, 5) rounds half-down to two places, so 12.345 prints as
		// 12.34.
		if(SystemConfiguration.printSuppRefOnLabel())
		{
			BarcodeLabel.printLabel(pt,qty,chkPrice.isSelected(),txtBC.getText(),price.setScale(2, 5),txtDesc1.getText(),supplierRef+" "+date,"ExVat:"+sellPriceExVat+" vat@ "+vat,"");
		}
		else
		BarcodeLabel.printLabel(pt,qty,chkPrice.isSelected(),txtBC.getText(),price.setScale(2,5),txtDesc1.getText(),txtDesc2.getText(),"Code:",txtCode.getText());
		
	}

	private void handleCancel()
	{
		dispose();
		return ;
	}


	/**
	 * Fills the fields from the product type and its product; the constructors call it once, after
	 * the fields are set.
	 */
	private void display()
	{
		ProductType ptype = null;
		if(pt != null)
			ptype = pt;
		
			txtBC.setText(barcode);
			
			Product myProd = ptype.getProductObject();
			
			// PriceItem derives the VAT-inclusive price from the current ex-VAT sell price and the
			// product's VAT code.
			PriceItem pi = new PriceItem();
			pi.setCostPrice(ptype.getCurrCostPrice());
			pi.setSellPriceExVat(ptype.getCurrSellPrice());
			pi.setVatRate( myProd.getVcode() );
			
			price = pi.getSellPriceIncVat();
			
			if (price != null)
				txtPrice.setText(price.setScale(2,5).toString());
			
			// cut desc into 2
			String desc = ptype.getDescription();
			// Descriptions of up to 25 characters fit on the first line. Longer ones split at the
			// last space at or before index 24. For example, a space at index 20 gives p = 21, so
			// the first line is characters 0-20 trimmed and the second is the rest. With no such
			// space after index 0, p falls to 0, becomes 23 and then 24, and the cut comes after
			// 24 characters.
			if (desc.length() <= 25)
				txtDesc1.setText(desc);
			else
			{
				int p = 24;
				while (p > 0)
					if (desc.charAt(p) == ' ')
						break;
					else
						p--;
					
				if (p == 0)
					p = 23;
				p++;
				txtDesc1.setText(desc.substring(0,p).trim());
				txtDesc2.setText(desc.substring(p,desc.length()).trim());
			}

			// In supplier-reference mode the code field shows reference, PLU and operating date,
			// and the price field gets a composite text. The second description line is cleared
			// because handleOK prints the supplier line there instead.
			if(SystemConfiguration.printSuppRefOnLabel())
			{
					txtCode.setText(ptype.getSupplierRef()+" : "+ptype.getPlu()+" : "+ Helper.formatUKDate(SystemInfo.getOperatingDate()));
					txtPrice.setText("EUR "+price.setScale(2, 5)+" (Inc "+ pi.getSellPriceIncVatDisplay()+") "+"VAT "+ pi.getVatRate().getRate().setScale(2, 5).toString()+"%");
					txtDesc2.setText("");
					
					//populate text fields for detailed printing
					populateDetailedTextFields(ptype,pi);
			}
			else
			{
				txtCode.setText(ptype.getPlu());
			}

			// Repacks to fit the filled fields and centres the dialog on screen.
			pack();
			setLocationRelativeTo(null);
		
	}

  /**
   * Caches the label strings for the supplier-reference layout. The date here uses
   * Helper.formatUK2Date, a different formatter from the one used for txtCode.
   */
  private void populateDetailedTextFields(ProductType ptype,PriceItem pi)
	{
		supplierRef = ptype.getSupplierRef();
		plu = ptype.getPlu();
		date = Helper.formatUK2Date(SystemInfo.getOperatingDate());
		sellPriceExVat = "EUR "+pi.getSellPriceExVatDisplay().setScale(2, 5);
		sellPriceIncVat = pi.getSellPriceIncVatDisplay().toString();
		vat = pi.getVatRate().getRate().setScale(2, 5).toString()+"%";
	}

}
