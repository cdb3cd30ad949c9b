package ie.galrirel.accounts.common;

import ie.galrirel.PurchaseOrderUI.ifrmReportGRNI;
import ie.galrirel.accounts.stock.IfrmPriceCalculator;
import ie.galrirel.accounts.stock.IfrmStockBarcodes;
import ie.galrirel.common.DCSInternalFrame;

/**
 * Opens the screens of the operators and stock menu of the main window.
 */
public class AccountsLauncher
{
	/**
	 * No instances; the screens are opened only through the static methods.
	 */
	private AccountsLauncher()
	{
	}

	/** Lays the frame out at its preferred size and puts it on the desktop. */
	private static void show(DCSInternalFrame frame)
	{
		// Packed before it is shown, so the frame opens at its preferred size.
		frame.pack();
		frame.showMe(true);
	}

	/** The operator list (add, edit, roles). */
	public static void operators()
	{
		show(new IfrmOperatorListEditor());
	}

	/** The goods received not invoiced report. */
	public static void goodsReceivedNotInvoiced()
	{
		// The report frame comes from its own factory and is shown with false, not through show(),
		// so it is not packed here.
		ifrmReportGRNI.newIFrame().showMe(false);
	}

	/** The barcodes of a product type (edit, generate, print). */
	public static void stockBarcodes()
	{
		show(new IfrmStockBarcodes());
	}

	/** Full text search over the product types. */
	public static void fullTextSearch()
	{
		show(new IfrmFullTextSearch());
	}

	/** Price calculation and money. */
	public static void prices()
	{
		show(new IfrmPriceCalculator());
	}

	/** The reference data of this area. */
	public static void referenceData()
	{
		show(new ie.galrirel.accounts.stock.IfrmReferenceData());
	}
}
