/*
 * Jasper report for one sales document, laid out by Invoice.xml. setIhead fills the header
 * properties from the company, the account customer and the Ihead. It then loads the lines from
 * v_ixdetails into the report's table model. documentName picks the title from the document type,
 * both for the report name and for the DocumentName property. Subclasses can use the no-argument
 * constructor and call setIhead once they have found the document.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.Helper;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.common.Company;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSTableModel;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.Date;

/**
 * An invoice, cash sale or credit note: its header, customer and lines (v_ixdetails).
 */
public class rptInvoice extends DCSReportJasper
{
    /**
     * Key under which the static block registers the lines query.
     */
    private static final String MS_LINES = "rptInvoice.LINES";

    static
    {
        // Lines are selected by the document's nsuk and ordered by line_type, then nsuk.
        MappedStatement.registerMS(MS_LINES, "select item_code, description, date_out, date_in, qty, rate, goods "
                + "from v_ixdetails where ihead = :ihead order by line_type, nsuk");
    }

    /**
     * Null until setIhead runs; documentName then falls back to "Invoice".
     */
    protected Ihead myIhead;

    public rptInvoice()
    {
        super();
        setInternal(false);
        setReportFilename("Invoice.xml");
        abbreviation = "INVOICE";
    }

    public rptInvoice(Ihead ihead)
    {
        // this() runs first so the layout file and flags are set before any properties are added.
        this();
        setIhead(ihead);
    }

    public String getReportName()
    {
        return documentName();
    }

    /**
     * Loads the document and sets the report's headings and lines
     */
    public void setIhead(Ihead ihead)
    {
        myIhead = ihead;
        Company company = Company.findbyPK(null);
        if (company != null)
        {
            addProperty("Company Name", company.getNam());
            addProperty("Company1", company.getAdd1());
            addProperty("Company2", company.getAdd2());
            addProperty("Company3", company.getAdd3());
            addProperty("Company4", company.getAdd4());
            addProperty("CompanyVat", company.getVat());
        }
        // The customer is found by the account location and customer code, not by the document's
        // own location.
        Customer customer = Customer.findbyLocationCust(ihead.getAcLocation(), ihead.getCust());
        addProperty("DocumentName", documentName());
        addProperty("Ref", new Integer(ihead.getRef()));
        addProperty("Date", Helper.formatUKDate(ihead.getDat()));
        // A contract of 0 counts as no contract, so the property is null.
        addProperty("Contract", ihead.getContract() == 0 ? null : new Integer(ihead.getContract()));
        addProperty("OrderNo", ihead.getOrderNo());
        addProperty("Account", customer.getDepot() + " / " + customer.getCod());
        addProperty("Customer Name", customer.getNam());
        addProperty("Address1", customer.getAdd1());
        addProperty("Address2", customer.getAdd2());
        addProperty("Address3", customer.getAdd3());
        addProperty("Address4", customer.getAdd4());
        addProperty("Goods", ihead.getGoods());
        addProperty("VAT", ihead.getVat());
        addProperty("Total", ihead.getTotal());

        MappedStatement ms = MappedStatement.getRegisteredMS(MS_LINES);
        ms.setInt("ihead", ihead.getNsuk());
        ResultSet rs = null;
        try
        {
            rs = Helper.executeQuery(ms);
            // Columns map to headings by position, for example item_code to Code and date_out to
            // From.
            DCSTableModel lines = Helper.buildTM(rs, new String[] {"item_code", "description", "date_out", "date_in", "qty", "rate", "goods"},
                    new String[] {}, new String[] {"Code", "Description", "From", "To", "Qty", "Rate", "Goods"});
            setTableModel(lines);
        }
        finally
        {
            // The result set is released even when building the table fails.
            Helper.killResultSet(rs);
        }
    }

    public Ihead getIhead()
    {
        return myIhead;
    }

    /**
     * CR, CA and PF get their own titles; any other type gives "Invoice", including IN and null,
     * because the constant-first equals never throws on null.
     */
    private String documentName()
    {
        if (myIhead == null)
            return "Invoice";
        if ("CR".equals(myIhead.getDocType()))
            return "Credit Note";
        if ("CA".equals(myIhead.getDocType()))
            return "Cash Sale";
        if ("PF".equals(myIhead.getDocType()))
            return "Pro Forma";
        return "Invoice";
    }
}
