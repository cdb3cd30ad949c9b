package ie.galrirel.accounts.stock;

import ie.galrirel.util.PrintBarcode;

import java.awt.Point;
import java.math.BigDecimal;

/**
 * The shelf label of a product type: price (when asked), two description lines, a code line and
 * the barcode, printed through PrintBarcode.
 */
public class BarcodeLabel
{
	/**
	 * Passed to PrintBarcode as the stationery width.
	 */
	public static final int LABEL_WIDTH = 216;

	private BarcodeLabel()
	{
	}

	/** The label laid out, ready to print. */
	public static PrintBarcode buildLabel(ProductType pt, boolean printPrice, String barcode, BigDecimal price,
			String desc1, String desc2, String codeLabel, String code)
	{
		PrintBarcode pb = new PrintBarcode();
		pb.setStationaryWidth(LABEL_WIDTH);
		// The price is printed only when asked for and present, rounded half up to two places.
		if (printPrice && price != null)
			pb.addText(price.setScale(2, BigDecimal.ROUND_HALF_UP).toString(), new Point(4, 14), 12);
		pb.addText(desc1, new Point(4, 28), 8);
		pb.addText(desc2, new Point(4, 38), 8);
		// A null label or code prints as empty, so the line can be just the other part.
		pb.addText((codeLabel == null ? "" : codeLabel) + (code == null ? "" : code), new Point(4, 48), 8);
		// A blank barcode prints no barcode. A trimmed length of 13 prints as EAN13; any other
		// length prints as CODE128.
		if (barcode != null && barcode.trim().length() > 0)
			pb.addBarcode(barcode.trim(), barcode.trim().length() == 13 ? PrintBarcode.BarcodeSymbology.EAN13 : PrintBarcode.BarcodeSymbology.CODE128, new Point(4, 52));
		return pb;
	}

	public static void printLabel(ProductType pt, int qty, boolean printPrice, String barcode, BigDecimal price,
			String desc1, String desc2, String codeLabel, String code)
	{
		// qty is passed straight to print.
		buildLabel(pt, printPrice, barcode, price, desc1, desc2, codeLabel, code).print(qty);
	}
}
