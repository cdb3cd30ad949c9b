/*
 * Wraps one pt_serial row: a single serial-numbered unit of a product type, with its location, the
 * customer and depot it is recorded against, the contract line it went out on and a status code.
 * Loading the class registers the table and three list queries, each sorted by serial_no. The
 * static list methods fill those queries' parameters from a Customer or from contract numbers. As
 * a workshop Serviceable, a serial can be linked to a job through mapToJob, and it prints as its
 * serial number.
 */
package ie.galrirel.accounts.stock;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.sales.Customer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : pt_serial
 * A serial number of a stock item: where it is, and the customer and contract line it went to.
 */
public class PtSerial implements BusinessObject, ie.torletec.hire.workshop.Serviceable
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("pt_serial", PtSerial.class, pks);
        // A customer is picked out by both its code and its depot, so the same code at another
        // depot gives other serials.
        MappedStatement.registerMS("pt_serial.BY_CUSTOMER", "select * from pt_serial where cust = :cust and cust_depot = :cust_depot order by serial_no");
        MappedStatement.registerMS("pt_serial.BY_CONTRACT", "select * from pt_serial where contract_location = :contract_location and contract = :contract and contract_line = :contract_line order by serial_no");
        // Narrows the customer's serials of one product type to those with status 'S'; a serial
        // with any other status is left out of the credit-note list.
        MappedStatement.registerMS("pt_serial.FREE_FOR_CREDIT", "select * from pt_serial where product_type = :product_type and cust = :cust and cust_depot = :cust_depot and status = 'S' order by serial_no");
    }

    /**
     * A new record: a blank row flagged as in creation.
     */
    public PtSerial()
    {
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    public PtSerial(JDataRow row)
    {
        myRow = row;
    }

    public static final PtSerial findbyPK(int key)
    {
        return (PtSerial)thisTable.loadbyPK(new Integer(key));
    }

    public static PtSerial findbyHashMap(HashMap key, String mappedstatement)
    {
        return (PtSerial)thisTable.loadbyHashMap(key, mappedstatement);
    }

    public final void setDeleted()
    {
        myRow.setDeleted();
    }

    public final void unDelete()
    {
        myRow.unDelete();
    }

    public final boolean isDeleted()
    {
        return myRow.isDeleted();
    }

    public JDataRow getRow()
    {
        return myRow;
    }

    public static EntityTable getET()
    {
        return thisTable;
    }

    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public void save() throws JDataUserException
    {
        myRow.save();
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    public final int getProductType()
    {
        return myRow.getInt("product_type");
    }

    public final void setProductType(int value)
    {
        myRow.setInt("product_type", value);
    }

    public final String getSerialNo()
    {
        return myRow.getString("serial_no");
    }

    public final void setSerialNo(String value)
    {
        myRow.setString("serial_no", value);
    }

    public final String getCust()
    {
        return myRow.getString("cust");
    }

    public final void setCust(String value)
    {
        myRow.setString("cust", value);
    }

    public final short getCustDepot()
    {
        return myRow.getshort("cust_depot");
    }

    public final void setCustDepot(short value)
    {
        myRow.setshort("cust_depot", value);
    }

    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    /**
     * contract_location is a short in the row, while listPTSerialsForContract takes it as an int.
     */
    public final short getContractLocation()
    {
        return myRow.getshort("contract_location");
    }

    public final void setContractLocation(short value)
    {
        myRow.setshort("contract_location", value);
    }

    public final int getContract()
    {
        return myRow.getInt("contract");
    }

    public final void setContract(int value)
    {
        myRow.setInt("contract", value);
    }

    public final int getContractLine()
    {
        return myRow.getInt("contract_line");
    }

    public final void setContractLine(int value)
    {
        myRow.setInt("contract_line", value);
    }

    /**
     * status holds a code such as the 'S' that FREE_FOR_CREDIT selects on.
     */
    public final String getStatus()
    {
        return myRow.getString("status");
    }

    public final void setStatus(String value)
    {
        myRow.setString("status", value);
    }

    /** The serials sold to the customer. */
    public static List listPTSerialsForThisCustomer(Customer c)
    {
        // The customer's code and depot fill cust and cust_depot; the result is copied into a new
        // Vector.
        HashMap map = new HashMap();
        map.put("cust", c.getCod());
        map.put("cust_depot", new Integer(c.getDepot()));
        return new java.util.Vector(thisTable.buildList(map, "pt_serial.BY_CUSTOMER"));
    }

    /** The serials of the item sold to the customer that can be credited. */
    public static List listPTSerialsFreeForCreditNote(int productType, Customer c)
    {
        // Adds the product type to the customer's code and depot, giving the three parameters of
        // FREE_FOR_CREDIT.
        HashMap map = new HashMap();
        map.put("product_type", new Integer(productType));
        map.put("cust", c.getCod());
        map.put("cust_depot", new Integer(c.getDepot()));
        return new java.util.Vector(thisTable.buildList(map, "pt_serial.FREE_FOR_CREDIT"));
    }

    /** The serials that went out on a contract line. */
    public static List listPTSerialsForContract(int contractLocation, int contract, int contractLine)
    {
        // All three parts of the contract line are needed. This list is returned as buildList
        // gives it, without the Vector copy that the customer lists make.
        HashMap map = new HashMap();
        map.put("contract_location", new Integer(contractLocation));
        map.put("contract", new Integer(contract));
        map.put("contract_line", new Integer(contractLine));
        return thisTable.buildList(map, "pt_serial.BY_CONTRACT");
    }

    public ProductType getProductTypeObj()
    {
        // Loads the product type by its key on every call; nothing is cached on this object.
        return ProductType.findbyPK(getProductType());
    }

    public ie.torletec.hire.workshop.data.JobSerialMap mapToJob(ie.torletec.hire.workshop.data.WsJob job)
    {
        // Builds a new link row holding the job's nsuk and this serial's nsuk. This method does
        // not save it, so the caller has to.
        ie.torletec.hire.workshop.data.JobToPTSerialMap map = new ie.torletec.hire.workshop.data.JobToPTSerialMap();
        map.setJobId(job.getNsuk());
        map.setPtSerId(getNsuk());
        return map;
    }

    public String toString()
    {
        // Prints the serial number, not the whole row as the other table classes here do.
        return getSerialNo();
    }

}
