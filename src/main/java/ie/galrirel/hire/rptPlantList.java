/*
 * Builds the plant list for one depot and customer. The constructor does all the work: it sets the
 * layout, adds the customer and date properties, runs the query, fills the table model and hands
 * it to the base report. The same rows feed both the PDF preview and GenerateXSLReport. Because
 * the query runs during construction, a database failure surfaces as a WrappedException from new.
 */
package ie.galrirel.hire;

import ie.galrirel.JData.DBConnection;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.WrappedException;
import ie.galrirel.accounts.sales.Customer;
import ie.galrirel.common.DCSReportJfree8;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

/**
 * The plant list of a customer: every rental line of the customer's contracts still on hire
 * (no date in), by site and contract, with its dates and weekly rate. Saved as a PDF (layout
 * PlantList.jrxml) and as a spreadsheet.
 */
public class rptPlantList extends DCSReportJfree8
{
	/**
	 * Only lines with a null date_in are listed. The outer joins keep lines that have no
	 * description, site name or charge line, so those columns can be null. The select order must
	 * match FIELDS, because load copies columns by position.
	 */
	private static final String SQL = "select ch.site, cs.description, ch.contract, ch.order_no, cd.pdesc, cd.reg, pd.desc1, cd.qty,"
			+ " cd.date_from, cd.date_due_back, cl.week"
			+ " from chead ch"
			+ " join chdetail cd on (cd.location = ch.location and cd.contract = ch.contract)"
			+ " left outer join pdesc pd on (pd.cod = cd.pdesc)"
			+ " left outer join custsite cs on (cs.depot = ch.depot and cs.cust = ch.cust and cs.site = ch.site)"
			+ " left outer join charge_lines cl on (cl.nsuk = cd.charge_line)"
			+ " where ch.depot = ? and ch.cust = ? and cd.date_in is null"
			+ " order by ch.site, ch.contract, cd.lin";

	private static final String[] FIELDS = { "site", "siteName", "contract", "orderNo", "code", "number", "description", "qty", "dateFrom",
			"dateDueBack", "weeklyRate" };
	/**
	 * Pairs with FIELDS by index: both hold 11 entries, and GenerateXSLReport writes heading i
	 * over column i.
	 */
	private static final String[] HEADINGS = { "Site", "Site Name", "Contract", "Order No", "Code", "Number", "Description", "Qty", "From",
			"Due Back", "Weekly Rate" };

	private final DefaultTableModel rows = new DefaultTableModel(FIELDS, 0);

	public rptPlantList(int depot, String accountCode)
	{
		setXMLFile("PlantList.jrxml");
		setInternal(false);
		try
		{
			// A null accountCode throws NullPointerException here. The depot is cast to short for
			// the lookup.
			Customer customer = Customer.findbyLocationCust((short) depot, accountCode.trim());
			addProperty("customer", customer.getCod() + " " + customer.getNam());
		}
		catch (JDataNotFoundException e)
		{
			// With no customer found, the property falls back to depot and code, for example
			// "3/ABC".
			addProperty("customer", depot + "/" + accountCode.trim());
		}
		addProperty("date", new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
		// The lookup and the query both use the same trimmed code.
		load(depot, accountCode.trim());
		// This runs after load, so the base report receives the fully filled model.
		setTableModel(rows);
	}

	public String getReportName()
	{
		return "Plant List";
	}

	public int getRowCount()
	{
		return rows.getRowCount();
	}

	private void load(int depot, String accountCode)
	{
		PreparedStatement s = null;
		ResultSet r = null;
		try
		{
			s = DBConnection.getConnection().prepareStatement(SQL);
			s.setInt(1, depot);
			s.setString(2, accountCode);
			r = s.executeQuery();
			while (r.next())
			{
				Object[] row = new Object[FIELDS.length];
				for (int i = 0; i < row.length; i++)
				{
					// Result column i+1 goes into model column i, which relies on SQL and FIELDS
					// being in the same order.
					row[i] = r.getObject(i + 1);
				}
				rows.addRow(row);
			}
		}
		catch (SQLException e)
		{
			// The SQLException is rethrown unchecked. The finally block still closes the result
			// set and then the statement.
			throw new WrappedException(e);
		}
		finally
		{
			Helper.close(r);
			Helper.close(s);
		}
	}

	public void previewPDF(int height, int width)
	{
		previewPDFDialog(height, width);
	}

	/** Preview during a run over a list of customers. */
	public void CustomerListpreviewPDF(int height, int width)
	{
		previewPDFDialog(height, width);
	}

	/** Writes the plant list as an Excel (SpreadsheetML) workbook. */
	public void GenerateXSLReport(String fileName)
	{
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		// The file is created or overwritten and encoded as UTF-8. Try-with-resources closes the
		// writer even on failure, and any IOException is wrapped unchecked.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(fileName), StandardCharsets.UTF_8))
		{
			out.write("<?xml version=\"1.0\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n");
			out.write("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n");
			out.write("<Worksheet ss:Name=\"Plant List\"><Table>\n<Row>");
			for (String heading : HEADINGS)
			{
				out.write("<Cell><Data ss:Type=\"String\">" + xml(heading) + "</Data></Cell>");
			}
			out.write("</Row>\n");
			for (int r = 0; r < rows.getRowCount(); r++)
			{
				out.write("<Row>");
				for (int c = 0; c < FIELDS.length; c++)
				{
					Object value = rows.getValueAt(r, c);
					if (value instanceof Number)
					{
						// Numeric values such as qty and weekly rate become Number cells, written
						// with their toString form.
						out.write("<Cell><Data ss:Type=\"Number\">" + value + "</Data></Cell>");
					}
					else
					{
						// java.sql date types extend java.util.Date, so SQL dates are formatted
						// dd/MM/yyyy. A null becomes an empty cell, and other values are trimmed.
						String text = value == null ? "" : value instanceof Date ? df.format((Date) value) : value.toString().trim();
						out.write("<Cell><Data ss:Type=\"String\">" + xml(text) + "</Data></Cell>");
					}
				}
				out.write("</Row>\n");
			}
			out.write("</Table></Worksheet>\n</Workbook>\n");
		}
		catch (IOException e)
		{
			throw new WrappedException(e);
		}
	}

	private static String xml(String text)
	{
		// The ampersand is replaced first, so the &lt; and &gt; added afterwards are not escaped a
		// second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
