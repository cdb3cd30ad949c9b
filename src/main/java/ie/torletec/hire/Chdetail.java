/*
 * Keeps a contract rental line in a chdetail row, building on AbstractRentalLine, whose myRow,
 * myHead and myChargeLines fields it uses. Loading the class registers three named queries: a line
 * by location, contract and line number; a plant item's lines by pdesc and reg; and a customer's
 * lines for a plant, found through a join to the contract heads. The day, week and hour rates are
 * read from the charge lines, not from the line's own columns. save writes the charge lines first
 * and copies their key into charge_line, then calls handleNote, then saves the row.
 */
package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataNotFoundException;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;
import ie.galrirel.accounts.sales.Customer;
import ie.torletec.dao.CustomerLocationDAO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : chdetail
 */
public class Chdetail extends AbstractRentalLine implements BusinessObject
{
    /**
     * One entity table for chdetail, keyed on nsuk. It is built in the static block together with
     * the named queries below.
     */
    private static EntityTable thisTable = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("chdetail", Chdetail.class, pks);
        MappedStatement.registerMS("chdetail.by_location_contract_lin", "select * from chdetail where location = :location and contract = :contract and lin = :lin");
        // Ordered by nsuk descending, so the line with the highest key comes first.
        MappedStatement.registerMS("chdetail.by_pdesc_reg", "select * from chdetail where pdesc = :pdesc and reg = :reg order by nsuk desc");
        // The join matches each line to its head on location and contract, so the depot and cust
        // filters apply to the head's customer. The newest date_from comes first.
        MappedStatement.registerMS("chdetail.by_pdesc_customer", "select d.* from chdetail d join chead h on (h.location = d.location and h.contract = d.contract) where d.pdesc = :pdesc and h.depot = :depot and h.cust = :cust order by d.date_from desc");
    }

    public Chdetail()
    {
        // A new line's row is marked in creation and given defaults, and it is not persistent
        // until saved.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }

    /**
     * Wraps a row that already exists and skips initialise, so stored values are not overwritten
     * by defaults.
     */
    public Chdetail(JDataRow row)
    {
        myRow = row;
    }

    /**
     * Defaults: charge period D, VAT code 1, status 0, and zero discount, rate, time charged and
     * goods.
     */
    private void initialise()
    {
        setChargePeriod("D");
        setVcode((short) 1);
        setDiscount(BigDecimal.ZERO);
        setRate(BigDecimal.ZERO);
        setTimeCharged(BigDecimal.ZERO);
        setGoods(BigDecimal.ZERO);
        setStatus(0);
    }

    public static Chdetail findbyHashMap(HashMap key, String mappedstatement)
    {
        return (Chdetail)thisTable.loadbyHashMap(key, mappedstatement);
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

    public void setRow(JDataRow row)
    {
        myRow = row;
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
        // Equality is decided by the row's equals, with the other object passed to it unchanged.
        return myRow.equals(o);
    }

    public void revert()
    {
        myRow.revert();
    }

    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }

    public boolean isPersistent()
    {
        return myRow.isPersistent();
    }

    public final int getNsuk()
    {
        return myRow.getInt("nsuk");
    }

    /**
     * Location and lin are stored as short, unlike contract, which is an int.
     */
    public final short getLocation()
    {
        return myRow.getshort("location");
    }

    public final void setLocation(short value)
    {
        myRow.setshort("location", value);
    }

    public final void setLocation(Short value)
    {
        myRow.setShort("location", value);
    }

    public final int getContract()
    {
        return myRow.getInt("contract");
    }

    public final void setContract(int value)
    {
        myRow.setInt("contract", value);
    }

    public final void setContract(Integer value)
    {
        myRow.setInteger("contract", value);
    }

    public final short getLin()
    {
        return myRow.getshort("lin");
    }

    public final void setLin(short value)
    {
        myRow.setshort("lin", value);
    }

    public final void setLin(Short value)
    {
        myRow.setShort("lin", value);
    }

    public final String getPdesc()
    {
        return myRow.getString("pdesc");
    }

    public final void setPdesc(String value)
    {
        myRow.setString("pdesc", value);
    }

    public final String getReg()
    {
        return myRow.getString("reg");
    }

    public final void setReg(String value)
    {
        myRow.setString("reg", value);
    }

    public final String getAssetReg()
    {
        return myRow.getString("asset_reg");
    }

    public final void setAssetReg(String value)
    {
        myRow.setString("asset_reg", value);
    }

    public final int getQty()
    {
        return myRow.getInt("qty");
    }

    public final void setQty(int value)
    {
        myRow.setInt("qty", value);
    }

    public final void setQty(Integer value)
    {
        myRow.setInteger("qty", value);
    }

    public final Date getDateFrom()
    {
        return myRow.getDate("date_from");
    }

    public final void setDateFrom(Date value)
    {
        myRow.setDate("date_from", value);
    }

    public final Date getTimeOut()
    {
        return myRow.getDate("time_out");
    }

    public final void setTimeOut(Date value)
    {
        myRow.setDate("time_out", value);
    }

    public final Date getDateDueBack()
    {
        return myRow.getDate("date_due_back");
    }

    public final void setDateDueBack(Date value)
    {
        myRow.setDate("date_due_back", value);
    }

    public final Date getTimeDueBack()
    {
        return myRow.getDate("time_due_back");
    }

    public final void setTimeDueBack(Date value)
    {
        myRow.setDate("time_due_back", value);
    }

    public final Date getDateIn()
    {
        return myRow.getDate("date_in");
    }

    public final void setDateIn(Date value)
    {
        myRow.setDate("date_in", value);
    }

    public final Date getTimeIn()
    {
        return myRow.getDate("time_in");
    }

    public final void setTimeIn(Date value)
    {
        myRow.setDate("time_in", value);
    }

    public final String getChargePeriod()
    {
        return myRow.getString("charge_period");
    }

    public final void setChargePeriod(String value)
    {
        myRow.setString("charge_period", value);
    }

    public final int getChargeLine()
    {
        return myRow.getInt("charge_line");
    }

    public final void setChargeLine(int value)
    {
        myRow.setInt("charge_line", value);
    }

    public final void setChargeLine(Integer value)
    {
        myRow.setInteger("charge_line", value);
    }

    public final BigDecimal getRate()
    {
        return myRow.getBigDecimal("rate");
    }

    public final void setRate(BigDecimal value)
    {
        myRow.setBigDecimal("rate", value);
    }

    public final BigDecimal getDiscount()
    {
        return myRow.getBigDecimal("discount");
    }

    public final void setDiscount(BigDecimal value)
    {
        myRow.setBigDecimal("discount", value);
    }

    public final short getVcode()
    {
        return myRow.getshort("vcode");
    }

    public final void setVcode(short value)
    {
        myRow.setshort("vcode", value);
    }

    public final void setVcode(Short value)
    {
        myRow.setShort("vcode", value);
    }

    public final BigDecimal getVat()
    {
        return myRow.getBigDecimal("vat");
    }

    public final void setVat(BigDecimal value)
    {
        myRow.setBigDecimal("vat", value);
    }

    public final BigDecimal getGoods()
    {
        return myRow.getBigDecimal("goods");
    }

    public final void setGoods(BigDecimal value)
    {
        myRow.setBigDecimal("goods", value);
    }

    public final int getStatus()
    {
        return myRow.getInt("status");
    }

    public final void setStatus(int value)
    {
        myRow.setInt("status", value);
    }

    public final void setStatus(Integer value)
    {
        myRow.setInteger("status", value);
    }

    public final int getNote()
    {
        return myRow.getInt("note");
    }

    public final void setNote(int value)
    {
        myRow.setInt("note", value);
    }

    public final void setNote(Integer value)
    {
        myRow.setInteger("note", value);
    }

    public final short getOperator()
    {
        return myRow.getshort("operator");
    }

    public final void setOperator(short value)
    {
        myRow.setshort("operator", value);
    }

    public final void setOperator(Short value)
    {
        myRow.setShort("operator", value);
    }

    public final int getDayes()
    {
        return myRow.getInt("dayes");
    }

    public final void setDayes(int value)
    {
        myRow.setInt("dayes", value);
    }

    public final void setDayes(Integer value)
    {
        myRow.setInteger("dayes", value);
    }

    public final BigDecimal getTimeCharged()
    {
        return myRow.getBigDecimal("time_charged");
    }

    public final void setTimeCharged(BigDecimal value)
    {
        myRow.setBigDecimal("time_charged", value);
    }

    public final int getDetailLocation()
    {
        return myRow.getInt("detail_location");
    }

    public final void setDetailLocation(int value)
    {
        myRow.setInt("detail_location", value);
    }

    public final void setDetailLocation(Integer value)
    {
        myRow.setInteger("detail_location", value);
    }

    public final String getTender()
    {
        return myRow.getString("tender");
    }

    public final void setTender(String value)
    {
        myRow.setString("tender", value);
    }

    public final int getCustomerLocation()
    {
        return myRow.getInt("customer_location");
    }

    public final void setCustomerLocation(int value)
    {
        myRow.setInt("customer_location", value);
    }

    public final void setCustomerLocation(Integer value)
    {
        myRow.setInteger("customer_location", value);
    }

    public final int getOriginalLine()
    {
        return myRow.getInt("original_line");
    }

    public final void setOriginalLine(int value)
    {
        myRow.setInt("original_line", value);
    }

    public final void setOriginalLine(Integer value)
    {
        myRow.setInteger("original_line", value);
    }

    public String toString()
    {
        return myRow.toString();
    }


    public static Chdetail findbyLocationContractLin(int location, int contract, int lin)
    {
        // Each key is boxed as an Integer, and the named query gives the line with that location,
        // contract and lin.
        HashMap map = new HashMap();
        map.put("location", Integer.valueOf(location));
        map.put("contract", Integer.valueOf(contract));
        map.put("lin", Integer.valueOf(lin));
        return (Chdetail)thisTable.loadbyHashMap(map, "chdetail.by_location_contract_lin");
    }

    /**
     * The latest contract line for a plant item.
     */
    public static Chdetail findbyPdescReg(String pdesc, String reg)
    {
        HashMap map = new HashMap();
        map.put("pdesc", pdesc);
        map.put("reg", reg);
        return (Chdetail)thisTable.loadbyHashMap(map, "chdetail.by_pdesc_reg");
    }

    /**
     * The customer's contract lines for a plant, latest first.
     */
    public static List getDetails(String pdesc, Customer customer)
    {
        HashMap map = new HashMap();
        map.put("pdesc", pdesc);
        // The customer's depot goes in as a Short and its code as it is. The result is the raw
        // list built by the query.
        map.put("depot", Short.valueOf(customer.getDepot()));
        map.put("cust", customer.getCod());
        return thisTable.buildList(map, "chdetail.by_pdesc_customer");
    }

    /**
     * An override of the start date. While it is null, getDateStarted gives date_from.
     */
    private Date dateStarted = null;
    /**
     * Cached customer location; getMyCustomerLocationDAO fills it from the customer_location
     * column.
     */
    private CustomerLocationDAO custLocDAO = null;

    /**
     * Looks the head up by location and contract on first call and keeps it in the inherited
     * myHead field.
     */
    public BusinessDocument getHead()
    {
        if (myHead == null)
            myHead = Chead.findbyLocationContract(getLocation(), getContract());
        return myHead;
    }

    public void setHead(Chead head)
    {
        // Caches the head and copies its keys onto the line. The cast to short keeps only the low
        // 16 bits of the head's location.
        myHead = head;
        setLocation((short) head.getLocation());
        setContract(head.getContract());
    }

    public int getDocumentNo()
    {
        return getContract();
    }

    public short getLineNumber()
    {
        return getLin();
    }

    public Date getDateStarted()
    {
        return dateStarted == null ? getDateFrom() : dateStarted;
    }

    public void setDateStarted(Date value)
    {
        dateStarted = value;
    }

    /**
     * The day rate comes from the charge lines' day1 column, and the week and hour rates below
     * come from the charge lines in the same way, not from the line's rate column.
     */
    public BigDecimal getDay1()
    {
        return getChargeLines().getDay1();
    }

    public BigDecimal getWeek()
    {
        return getChargeLines().getWeek();
    }

    public BigDecimal getHr()
    {
        return getChargeLines().getHr();
    }

    /**
     * A missing or zero dimension counts as 1, so it leaves any product with the other dimensions
     * unchanged. For example, a stored length of 0 reads as 1, while 2.5 reads as 2.5. The setters
     * store values as given, so setting 0 reads back as 1.
     */
    private static BigDecimal dimension(BigDecimal value)
    {
        return value == null || value.signum() == 0 ? BigDecimal.ONE : value;
    }

    public BigDecimal getLength()
    {
        return dimension(myRow.getBigDecimal("length"));
    }

    public BigDecimal getWidth()
    {
        return dimension(myRow.getBigDecimal("width"));
    }

    public BigDecimal getHeight()
    {
        return dimension(myRow.getBigDecimal("height"));
    }

    public void setLength(BigDecimal value)
    {
        myRow.setBigDecimal("length", value);
    }

    public void setWidth(BigDecimal value)
    {
        myRow.setBigDecimal("width", value);
    }

    public void setHeight(BigDecimal value)
    {
        myRow.setBigDecimal("height", value);
    }

    public int getOriginalLineNsuk()
    {
        return getOriginalLine();
    }

    /**
     * The lookup runs on every call, with nothing cached, and a line with no extension row gives
     * null.
     */
    public Chdetailext getMyChdetailext()
    {
        try
        {
            return Chdetailext.findbyLocationContractLin(getLocation(), getContract(), getLin());
        }
        catch (JDataNotFoundException e)
        {
            return null;
        }
    }

    public CustomerLocationDAO getMyCustomerLocationDAO()
    {
        // A customer_location of 0 means none and gives null. While the cache is empty, each call
        // checks again.
        if (custLocDAO == null && getCustomerLocation() != 0)
            custLocDAO = CustomerLocationDAO.findbyPK(getCustomerLocation());
        return custLocDAO;
    }

    public void setMyCustomerLocationDAO(CustomerLocationDAO dao)
    {
        // A null value clears only the cache. customer_location keeps its value, so the next get
        // looks that location up again.
        custLocDAO = dao;
        if (dao != null)
            setCustomerLocation(dao.getId());
    }

    public void save() throws JDataUserException
    {
        // For a deleted line, the charge lines and the note are skipped and only the row is saved.
        if (!isDeleted())
        {
            // The charge lines are saved before the row so that a newly inserted charge row has an
            // nsuk for charge_line. If save skipped an unchanged fresh row, it stays
            // non-persistent and charge_line keeps its old value.
            myChargeLines.save();
            if (myChargeLines.isPersistent())
                setChargeLine(myChargeLines.getNsuk());
            handleNote();
        }
        myRow.save();
    }
}
