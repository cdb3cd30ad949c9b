/*
 * Holds the fields that one label prints and draws its barcode as an image. ean13Modules turns
 * twelve digits into the 95 bar and space modules of an EAN-13 code, using the pattern tables
 * below, and getBarcodeImage paints those modules into a picture for the report. The label
 * captions switch between customer and supplier wording on the pohDocket flag, which is fixed in
 * the constructor.
 */
package ie.torletec.hire.imaging.bean;

import ie.galrirel.accounts.stock.Barcode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Date;

/**
 * One document barcode label as the label report prints it: the document type, the EAN-13
 * barcode with its bars drawn, three description lines and, for service jobs, the customer.
 */
public class DocumentLabelBean
{
	/**
	 * Seven-module patterns indexed by digit value 0 to 9; L and G codes serve the left half, R
	 * codes the right half.
	 */
	private static final String[] L_CODES = { "0001101", "0011001", "0010011", "0111101", "0100011", "0110001",
		"0101111", "0111011", "0110111", "0001011" };
	private static final String[] G_CODES = { "0100111", "0110011", "0011011", "0100001", "0011101", "0111001",
		"0000101", "0010001", "0001001", "0010111" };
	private static final String[] R_CODES = { "1110010", "1100110", "1101100", "1000010", "1011100", "1001110",
		"1010000", "1000100", "1001000", "1110100" };
	/**
	 * Indexed by the first digit, which is not drawn as bars; its entry says, for each of the six
	 * left digits in turn, whether that digit takes its L or its G pattern.
	 */
	private static final String[] PARITY = { "LLLLLL", "LLGLGG", "LLGGLG", "LLGGGL", "LGLLGG", "LGGLLG", "LGGGLL",
		"LGLGLG", "LGLGGL", "LGGLGL" };

	private boolean pohDocket;
	private String documentType;
	private String barcode;
	private String desc1;
	private String desc2;
	private String desc3;
	private Date creationDate;
	private String customerName;
	private String customerPhone;
	private String note;

	public DocumentLabelBean(boolean pohDocket)
	{
		this.pohDocket = pohDocket;
	}

	/**
	 * The bars of the EAN-13 code of twelve digits (the check digit is added): a string of 1 (bar)
	 * and 0 (space), 95 modules long.
	 */
	public static String ean13Modules(String twelveDigits)
	{
		// After the check digit is added the string has thirteen digits: index 0 chooses the
		// parity, indexes 1 to 6 form the left half and 7 to 12 the right half. A character other
		// than 0 to 9 falls outside the ten-entry tables.
		String digits = Barcode.appendCheckDigit(twelveDigits);
		String parity = PARITY[digits.charAt(0) - '0'];
		StringBuilder bars = new StringBuilder("101");
		for (int i = 1; i <= 6; i++)
		{
			int d = digits.charAt(i) - '0';
			bars.append(parity.charAt(i - 1) == 'L' ? L_CODES[d] : G_CODES[d]);
		}
		// The total length is 3 start modules, 6 × 7 = 42 left, 5 centre, 42 right and 3 end,
		// which gives 95.
		bars.append("01010");
		for (int i = 7; i <= 12; i++)
		{
			bars.append(R_CODES[digits.charAt(i) - '0']);
		}
		bars.append("101");
		return bars.toString();
	}

	/**
	 * The barcode drawn two pixels a module, for the report's image.
	 */
	public Image getBarcodeImage()
	{
		String modules = ean13Modules(barcode);
		// Two pixels per module plus a 10 pixel margin on each side: 95 × 2 + 20 = 210 pixels wide
		// and 60 high.
		BufferedImage image = new BufferedImage(modules.length() * 2 + 20, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.BLACK);
		for (int i = 0; i < modules.length(); i++)
		{
			if (modules.charAt(i) == '1')
			{
				// Each 1 module becomes a black strip two pixels wide at its offset past the left
				// margin; 0 modules stay white from the fill above.
				g.fillRect(10 + i * 2, 0, 2, 60);
			}
		}
		g.dispose();
		return image;
	}

	/**
	 * With pohDocket true the captions read customer, depot and docket number; otherwise they read
	 * supplier and references.
	 */
	public String getLabel1()
	{
		return pohDocket ? "Customer : " : "Supplier : ";
	}

	public String getLabel2()
	{
		return pohDocket ? "Depot : " : "Ref : ";
	}

	public String getLabel3()
	{
		return pohDocket ? "Docket #" : "Supp Ref : ";
	}

	public String getDocumentType()
	{
		return documentType;
	}

	public void setDocumentType(String documentType)
	{
		this.documentType = documentType;
	}

	public String getBarcode()
	{
		return barcode;
	}

	public void setBarcode(String barcode)
	{
		this.barcode = barcode;
	}

	public String getDesc1()
	{
		return desc1;
	}

	public void setDesc1(String desc1)
	{
		this.desc1 = desc1;
	}

	public String getDesc2()
	{
		return desc2;
	}

	public void setDesc2(String desc2)
	{
		this.desc2 = desc2;
	}

	public String getDesc3()
	{
		return desc3;
	}

	public void setDesc3(String desc3)
	{
		this.desc3 = desc3;
	}

	public Date getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(Date creationDate)
	{
		this.creationDate = creationDate;
	}

	public String getCustomerName()
	{
		return customerName;
	}

	public void setCustomerName(String customerName)
	{
		this.customerName = customerName;
	}

	public String getCustomerPhone()
	{
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone)
	{
		this.customerPhone = customerPhone;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}
}
