package ie.galrirel.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * A label of texts and barcodes, each at its point (in 1/72 inch from the top left of the
 * label), printed on the default print service (javax.print) in as many copies as asked.
 */
public class PrintBarcode implements Printable
{
	/** The symbologies a label barcode can be drawn in. */
	public enum BarcodeSymbology
	{
		EAN13(BarcodeFormat.EAN_13), CODE128(BarcodeFormat.CODE_128), CODE39(BarcodeFormat.CODE_39);

		private final BarcodeFormat format;

		private BarcodeSymbology(BarcodeFormat format)
		{
			this.format = format;
		}

		public BarcodeFormat getFormat()
		{
			return format;
		}
	}

	/**
	 * Every barcode is 40 units high, about 0.56 inch at 72 units per inch.
	 */
	private static final int BARCODE_HEIGHT = 40;

	/**
	 * Default stock width of 200 units, about 2.8 inches.
	 */
	private int stationaryWidth = 200;
	/**
	 * Text entries are {text, Point, Integer size}; barcode entries are {data, symbology, Point}.
	 * draw() casts by these positions.
	 */
	private final List<Object[]> texts = new ArrayList<Object[]>();
	private final List<Object[]> barcodes = new ArrayList<Object[]>();

	public PrintBarcode()
	{
	}

	/** The width of the label stock; texts are cut to fit it. */
	public void setStationaryWidth(int width)
	{
		stationaryWidth = width;
	}

	/** A text line at the point, in the font size given (points). */
	public void addText(String text, Point at, int fontSize)
	{
		// A null text is stored as "" so draw() can measure and cut it.
		texts.add(new Object[] { text == null ? "" : text, at, new Integer(fontSize) });
	}

	/** A barcode of the data at the point. */
	public void addBarcode(String data, BarcodeSymbology symbology, Point at)
	{
		// The data is not checked here. Data the symbology cannot encode only fails at drawing,
		// with IllegalArgumentException.
		barcodes.add(new Object[] { data, symbology, at });
	}

	/** The barcode drawn as an image of the width given. */
	public static BufferedImage barcodeImage(String data, BarcodeSymbology symbology, int width, int height)
	{
		try
		{
			// The image takes the matrix's own size, which can differ from the width and height
			// asked for.
			BitMatrix m = new MultiFormatWriter().encode(data, symbology.getFormat(), width, height);
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < m.getWidth(); x++)
				for (int y = 0; y < m.getHeight(); y++)
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
			return img;
		}
		catch (WriterException e)
		{
			throw new IllegalArgumentException("Cannot draw barcode '" + data + "': " + e.getMessage(), e);
		}
	}

	/** Draws the label. */
	public void draw(Graphics2D g)
	{
		g.setColor(Color.BLACK);
		for (Object[] t : texts)
		{
			Point p = (Point) t[1];
			// Sizes under 6 points are drawn at 8.
			g.setFont(new Font("SansSerif", Font.PLAIN, ((Integer) t[2]).intValue() < 6 ? 8 : ((Integer) t[2]).intValue()));
			String text = (String) t[0];
			// Drops characters from the end until the text fits between p.x and the stock edge;
			// e.g. at x 150 on a 200 stock, 50 units remain. It can end empty.
			while (text.length() > 0 && p.x + g.getFontMetrics().stringWidth(text) > stationaryWidth)
				text = text.substring(0, text.length() - 1);
			g.drawString(text, p.x, p.y);
		}
		for (Object[] b : barcodes)
		{
			Point p = (Point) b[2];
			// Width is the room to the right edge, but at least 60. At x 170 on a 200 stock, a
			// 60-wide barcode runs to 230.
			BufferedImage img = barcodeImage((String) b[0], (BarcodeSymbology) b[1], Math.max(stationaryWidth - p.x, 60), BARCODE_HEIGHT);
			g.drawImage(img, p.x, p.y, null);
		}
	}

	/** The label drawn on an image of the label's width. */
	public BufferedImage toImage(int height)
	{
		// TYPE_INT_RGB starts black, hence the white fill before drawing.
		BufferedImage img = new BufferedImage(stationaryWidth, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, stationaryWidth, height);
		draw(g);
		g.dispose();
		return img;
	}

	public int print(Graphics graphics, PageFormat pf, int page)
	{
		// The label is one page; any later page index ends the job.
		if (page > 0)
			return NO_SUCH_PAGE;
		Graphics2D g = (Graphics2D) graphics;
		// Shifts the origin to the printable area's corner, so label points are measured from
		// there, not from the paper edge.
		g.translate(pf.getImageableX(), pf.getImageableY());
		draw(g);
		return PAGE_EXISTS;
	}

	public void print()
	{
		print(1);
	}

	/**
	 * Prints the label in the number of copies given on the default print service.
	 */
	public void print(int copies)
	{
		PrintService service = PrintServiceLookup.lookupDefaultPrintService();
		if (service == null)
			throw new IllegalStateException("No printer is available to print the label");
		// The service calls print(Graphics, PageFormat, int) back to render.
		DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
		PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
		// Counts under 1 print one copy.
		attrs.add(new Copies(Math.max(1, copies)));
		DocPrintJob job = service.createPrintJob();
		try
		{
			job.print(new SimpleDoc(this, flavor, null), attrs);
		}
		catch (PrintException e)
		{
			throw new IllegalStateException("Printing the label failed: " + e.getMessage(), e);
		}
	}
}
