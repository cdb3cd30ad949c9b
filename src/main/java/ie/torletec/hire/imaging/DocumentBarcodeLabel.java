/*
 * Prints barcode labels for scanned-document dockets, either through a Jasper report or by placing
 * text and a barcode at configured coordinates through PrintBarcode. Layout positions, font and
 * text width are static fields loaded once by the static initializer from the BARCODE
 * configuration section and shared by every call. print(bc, qty) chooses the route. The Jasper
 * route builds one label bean from the barcode and prints it once per copy. The coordinate route
 * builds one PrintBarcode layout and sends it qty times.
 */
package ie.torletec.hire.imaging;

import ie.galrirel.JData.Configuration;
import ie.galrirel.accounts.common.SystemConfiguration;
import ie.galrirel.util.PrintBarcode;
import ie.torletec.hire.imaging.bean.DocumentLabelBean;
import ie.torletec.hire.workshop.data.WsJob;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

public class DocumentBarcodeLabel
{

	private static boolean printing = false;
	private static int filecount = 1;

	private static int priceX = 0;
	private static int priceY = 0;
	private static int desc1X = 0;
	private static int desc1Y = 0;
	private static int desc2X = 0;
	private static int desc2Y = 0;
	private static int desc3X = 0;
	private static int desc3Y = 0;
	private static int desc4X = 0;
	private static int desc4Y = 0;
	/**
	 * Stationery width in characters handed to PrintBarcode; it stays 28 when label printing is
	 * not configured or the textWidth setting is blank.
	 */
	private static int _textWidth = 28;

	private static int barcodeX = 0;
	private static int barcodeY = 0;
	private static int descFont = 3;

	public DocumentBarcodeLabel()
	{
	}


	/**
	 * Runs once when the class loads, and reads the layout only when the BARCODE printing setting
	 * is non-empty; otherwise every position stays 0. Each XY setting is "x,y" split at the first
	 * comma, so "120,40" gives comma 3, x 120 and y 40. A setting without a comma or with
	 * non-numbers makes substring or parseInt throw, which fails class initialisation.
	 */
	static
	{
		String allowed = Configuration.retrieve().getValue("BARCODE", "printing");
		if (allowed.length() != 0)
		{
			Configuration config = Configuration.retrieve();

			priceX = Integer.parseInt(config.getValue("BARCODE", "priceX"));
			priceY = Integer.parseInt(config.getValue("BARCODE", "priceY"));

			String barcodeXY = config.getValue("BARCODE", "barcodeXY");
			int comma = barcodeXY.indexOf(",");
			barcodeX = Integer.parseInt(barcodeXY.substring(0, comma));
			barcodeY = Integer.parseInt(barcodeXY.substring(comma+1));

			String desc1XY = config.getValue("BARCODE", "desc1XY");
			comma = desc1XY.indexOf(",");
			desc1X = Integer.parseInt(desc1XY.substring(0, comma));
			desc1Y = Integer.parseInt(desc1XY.substring(comma+1));

			String desc2XY = config.getValue("BARCODE", "desc2XY");
			comma = desc2XY.indexOf(",");
			desc2X = Integer.parseInt(desc2XY.substring(0, comma));
			desc2Y = Integer.parseInt(desc2XY.substring(comma+1));

			// The code1XY and code2XY settings fill the desc3 and desc4 positions.
			String code1XY = config.getValue("BARCODE", "code1XY");
			comma = code1XY.indexOf(",");
			desc3X = Integer.parseInt(code1XY.substring(0, comma));
			desc3Y = Integer.parseInt(code1XY.substring(comma+1));

			String code2XY = config.getValue("BARCODE", "code2XY");
			comma = code2XY.indexOf(",");
			desc4X = Integer.parseInt(code2XY.substring(0, comma));
			desc4Y = Integer.parseInt(code2XY.substring(comma+1));

			// desc1Font is optional; a blank value keeps font 3 for the three description lines.
			String value = config.getValue("BARCODE", "desc1Font");
			if(value != null && value.trim().length() > 0)
			{
				descFont = Integer.parseInt(value);
			}
			value = config.getValue("BARCODE", "textWidth");
			_textWidth = value != null && value.trim().length() > 0 ? Integer.parseInt(value.trim()) : 28;

			printing = true;
		}
	}


	/**
	 * The route is chosen by the report's own Jasper setting, and the non-Jasper route always uses
	 * EAN-13.
	 */
	public static void print(ImagingBarcode bc, int qty)
	{
		DocumentBarcodeLabelReport report = new DocumentBarcodeLabelReport();
		if(report.isJasperUsed())
		{
			printJasperLabels(bc, qty);
		}
		else
		{
			print(bc, PrintBarcode.BarcodeSymbology.EAN13, qty);
		}
	}

	/**
	 * Prints a document label laid out from the BARCODE configuration. This code also prints a barcode.
	 */
	public static void print(ImagingBarcode bc, PrintBarcode.BarcodeSymbology bctype, int qty)
	{
		PrintBarcode pb = new PrintBarcode();
		pb.setStationaryWidth(_textWidth);
		// Line spacing is the gap between the first two configured description rows, and the three
		// lines are stacked from desc1 with that step: desc1Y 50 and desc2Y 70 put them at 50, 70
		// and 90.
		int height = desc2Y - desc1Y;

		ScannedDocketType type = bc.getDocketType();
		pb.addText(type.getShortDescription(), new Point(priceX, priceY), 3);
		
		// POH dockets are labelled customer, depot and docket, and others supplier, ref and
		// supplier ref; the values are the same three barcode descriptions either way.
		boolean isPOH = type.isPOHDocket();
		String label1 = isPOH ? "Customer : " : "Supplier : ";
		String label2 = isPOH ? "Depot : " : "Ref : ";
		String label3 = isPOH ? "Docket #" : "Supp Ref : ";

		pb.addText(label1 + bc.getDescription(), new Point(desc1X, desc1Y), descFont);
		pb.addText(label2 + bc.getDescription1(), new Point(desc1X, desc1Y + height), descFont);
		pb.addText(label3 + bc.getDescription2(), new Point(desc1X, desc1Y + (height * 2)), descFont);

		pb.addBarcode(bc.getReference(), bctype, new Point(barcodeX, barcodeY));

		// With individual jobs configured, each copy is its own print call; otherwise one call
		// asks PrintBarcode for qty copies.
		if(SystemConfiguration.useIndividualJobPerBarcodeLabel())
		{
			for(int i=0; i<qty; i++)
			{
				pb.print();
			}
		}
		else
		{
			pb.print(qty);
		}

	}

	public static void printJasperLabels(ImagingBarcode bc, int qty)
	{
		// The bean list is built once and reused for every copy, while each copy gets a fresh
		// report that is printed once.
		List<DocumentLabelBean> beans = createDocumentLabelBeans(bc);
		for(int i=0; i<qty; i++)
		{
			printJasperLabel(bc, beans);
		}

	}

	private static void printJasperLabel(ImagingBarcode bc, List<DocumentLabelBean> beans)
	{
		DocumentBarcodeLabelReport report = new DocumentBarcodeLabelReport();
		report.setBeanList(beans);
		report.printPDF(false, 1);
	}

	private static List<DocumentLabelBean> createDocumentLabelBeans(ImagingBarcode bc)
	{
		DocumentLabelBean bean = new DocumentLabelBean(bc.getDocketType().isPOHDocket());
		bean.setDocumentType(bc.getDocketType().getShortDescription());
		// Only the first 12 characters of the reference go on the label, so the reference must be
		// at least 12 characters long or substring throws.
		bean.setBarcode(bc.getReference().substring(0,12));
		bean.setDesc1(bc.getDescription());
		bean.setDesc2(bc.getDescription1());
		bean.setDesc3(bc.getDescription2());
		bean.setCreationDate(bc.getDate());
		// extra fields for scanned service job
		if(bc.getDocketType() == ScannedDocketType.SERVICE_JOB)
		{
			// For service jobs the third description holds the job number, and a non-numeric value
			// throws NumberFormatException here. The phone is set only when the job has a linked
			// customer.
			Integer jobNumber = new Integer(bc.getDescription2());
			WsJob wsJob = WsJob.findByJobNumber(jobNumber);
			bean.setCustomerName(wsJob.getCustNam());
			bean.setNote(wsJob.getNoteText());
			if(wsJob.getCustomer() != null)
			{
				bean.setCustomerPhone(wsJob.getCustomer().getPhoneNo());
			}
		}

		List<DocumentLabelBean> beans = new ArrayList<DocumentLabelBean>();
		beans.add(bean);

		return beans;
	}

}
