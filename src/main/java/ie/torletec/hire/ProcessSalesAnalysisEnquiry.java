/*
 * Builds and runs a sales analysis enquiry over invoice detail lines, joined to their invoice
 * headers, depots and, when present, customer sites. buildSQL starts from an always-true where
 * clause and appends one filter for each search property that is set. Text values are quoted, and
 * the goods operator is checked against a fixed list. getTM lazily creates a seventeen-column
 * table model whose columns follow the select list order. addDataRow may replace the description
 * with note text, then adds the row to that model, so getTM must have run before rows arrive.
 */
package ie.torletec.hire;

import ie.galrirel.JData.Helper;
import ie.galrirel.accounts.common.AbstractEnquiryProcess;
import ie.galrirel.common.DCSTableModel;
import ie.torletec.hire.note.factory.FormattedNoteManager;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.swing.table.TableModel;

/**
 * Search ProcessSalesAnalysis
 */

public class ProcessSalesAnalysisEnquiry extends AbstractEnquiryProcess{


    /**
     * The seventeen selected columns fix the positions used by getTM and addDataRow: index 4 is
     * d.description and index 16 is d.note.
     */
    private final static String sql_columns =
				"select d.line_type, " +
				"d.dept, " +
				"d.dept_group, " +
				"d.item_code, " +
				"d.description, " +
				"d.date_out, " +
				"d.date_in, " +
				"d.goods, " +
				"d.cust, " +
				"l.descr, " +
				"s.description, " +
				"h.contract, " +
				"d.invoice_ref, " +
				"h.dat, " +
				"h.period, " +
				"d.qty," +
				"d.note " ;

    /**
     * The custsite join is a left outer join, so an invoice with no matching site still appears,
     * with a null site description. The depot join is inner, so a row needs a depot whose cod
     * equals h.location.
     */
    private final static String sql_view_tables =
				"from v_ixdetails d " +
				"join ihead as h on " +
				"(h.doc_type=d.doc_type and " +
				"        h.location=d.location and " +
				"        h.cust=d.cust and " +
				"        h.ref=d.invoice_ref) "+
				" join depot as l on " +
				"(h.location = l.cod) " +
				"left outer join custsite as s on " +
				"(h.location = s.depot and " +
				"h.cust = s.cust and h.site = s.site)" ;


    /**
     * Starting from 1=1 lets each filter be appended as " and ..." whether or not an earlier one
     * was added.
     */
    private final static String sql_where = "where 1=1";

    public static final String PROPERTY_NSUK = "nsuk";
    public static final String PROPERTY_PDESC = "pdesc";
    public static final String PROPERTY_PLANT_REF = "plant_ref";
    public static final String PROPERTY_DESC1  = "desc1";
    public static final String PROPERTY_RATE = "rate";
    public static final String PROPERTY_DATE_OUT = "date_out";
    public static final String PROPERTY_DATE_IN = "date_in";
    public static final String PROPERTY_DURATION = "duration";
    public static final String PROPERTY_TIME_CHARGED = "time_charged";
    public static final String PROPERTY_CUST_DEPOT = "cust depot";
    public static final String PROPERTY_CUST_COD = "cust code";
    public static final String PROPERTY_LOCATION = "location";
    public static final String PROPERTY_LINE_TYPE = "line type";
    public static final String PROPERTY_GOODS = "goods";
    public static final String PROPERTY_GOODS_OP = "goods op";

    public static final int VALUE_COSTED = 0;
    public static final int VALUE_UNCOSTED = 1;

    public ProcessSalesAnalysisEnquiry() {
    }


    @Override
    protected String buildSQL()
    {
	String sql1 = sql_columns + sql_view_tables;
	String where1 = sql_where;

	// Both date bounds filter the invoice header date h.dat, not the detail date_out or date_in
	// columns. The bounds are inclusive.
	if (isValueSet(PROPERTY_DATE_OUT)){
	    Date dateOut = getDate(PROPERTY_DATE_OUT);

	    where1 += " and h.dat >= '" + new java.sql.Date(dateOut.getTime()) + "'";
	}
	if (isValueSet(PROPERTY_DATE_IN)){

	    Date dateIn = getDate(PROPERTY_DATE_IN);
	    where1 += " and h.dat <= '" + new java.sql.Date(dateIn.getTime()) + "'";
	}
	if (isValueSet(PROPERTY_LOCATION)){

	    Short location = getShort(PROPERTY_LOCATION);
	    where1 += " and h.location = " + location + " ";
	}
	if (isValueSet(PROPERTY_LINE_TYPE)){

	    String line_type = getString(PROPERTY_LINE_TYPE);
	    // Text values are wrapped in single quotes and passed through quote, so an embedded quote
	    // such as A'B becomes A''B and cannot end the literal early.
	    where1 += " and d.line_type = '" + quote(line_type) + "' ";
	}
	if (isValueSet(PROPERTY_GOODS)){

	    BigDecimal goods = getBigDecimal(PROPERTY_GOODS);
	    // comparisonOperator throws IllegalArgumentException for a missing or unlisted operator,
	    // so setting goods without a valid goods op aborts the whole build.
	    String op = comparisonOperator(getString(PROPERTY_GOODS_OP));
	    where1 += " and d.goods " + op + " " + goods;
	}
	if (isValueSet(PROPERTY_PDESC)){

	    String pdesc = getString(PROPERTY_PDESC);
	    // Only the first four characters of the item code are compared, so item code ABCD123
	    // matches a pdesc of ABCD.
	    where1 += " and substr(d.item_code, 1, 4) = '" + quote(pdesc) + "' ";
	}	
	// The customer filter is applied only when both depot and code are set. The depot is compared
	// with h.ac_location, not h.location.
	if (isCustomerSelected() ){

	    Short depot = getShort(PROPERTY_CUST_DEPOT);
	    String cod = getString(PROPERTY_CUST_COD);

	    where1 += " and h.cust = '" + quote(cod) + "' and h.ac_location = " + depot;

	}

	// The order by ends the single query. With one list entry the loop below adds no union, so the
	// returned string equals this query.
	String query = sql1 + where1 + " order by item_code ";

	// Query parts, joined below with union
	ArrayList aList = new ArrayList();
	aList.add (query);

	String result = "";
	System.out.println ("SQL\n");
	for (int i = 0; i < aList.size(); i++)
	{
	    result += aList.get(i);
	    System.out.println (aList.get(i));	
	    if (i < aList.size() - 1)
	    {
		result += " union ";
		System.out.println ("UNION");
	    }
	}

	return(result);
    }

    // Doubles embedded single quotes so the value stays inside its string literal
    private static String quote(String value) {
        // Null is passed through unchanged, and it's becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }

    // Accepts only the SQL comparison operators
    private static String comparisonOperator(String op) {
        String trimmed = op == null ? null : op.trim();
        // Surrounding spaces are trimmed before the lookup, so " >= " is accepted and returned as
        // ">=".
        if (trimmed == null || !Arrays.asList("=", "==", "<>", "!=", "<", "<=", ">", ">=").contains(trimmed)) {
            throw new IllegalArgumentException("Invalid comparison operator: " + op);
        }
        return trimmed;
    }

    @Override
    public TableModel getTM() {

        if (thisTM == null) {
            Class stringClass = String.class;
            Class bigDecimalClass = BigDecimal.class;
            Class sqlDateClass = java.sql.Date.class;
            Class integerClass = Integer.class;

            // Names and classes must stay aligned with each other and with the select list. For
            // example, Note at index 16 is read as an Integer in addDataRow.
            String[] columns = { "Type", "Dept", "Dept Group", "Code", "Description", "From", "To", "Revenue", "Customer", "Location", "Site", "Contract", "Invoice Ref", "Date", "Period", "Qty" , "Note" };
            Class[] classes = { stringClass, stringClass, stringClass, stringClass, stringClass, sqlDateClass, sqlDateClass, bigDecimalClass, stringClass, stringClass, stringClass, integerClass, integerClass, sqlDateClass, sqlDateClass, bigDecimalClass, integerClass};

            thisTM = new DCSTableModel(columns, classes);
        }
        return thisTM;
    }

    private static void and (StringBuffer sb, String add){
        Helper.sepAppend(sb, " AND ", add);
    }

    @Override
    public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData) {
        // A null note id leaves the row as the query returned it. Otherwise the note decides the
        // description shown.
        Integer note = (Integer)resultSetRowData[16];
        if(note != null){
            String overrideDescription = "";
            FormattedNoteManager noteManager = new FormattedNoteManager(note.intValue());
            if(noteManager.isFormattedNote()){
                overrideDescription = noteManager.getOverrideDescription();

            }else{
                overrideDescription = noteManager.getOriginalNote();
            }

            // An empty override or original note keeps the database description at index 4.
            if(!overrideDescription.isEmpty()){
                resultSetRowData[4] = overrideDescription;
            }
        }
        thisTM.addDataRow(resultSetRowData);
    }

    public boolean isCustomerSelected() {
        return isValueSet(PROPERTY_CUST_DEPOT) && isValueSet(PROPERTY_CUST_COD);
    }
}
