/*
 * Wraps one row of discount_detail. The static block builds the shared table description and
 * registers two named queries. The two finders fill a map whose keys are the placeholder names of
 * one of those queries and run it through findbyHashMap. A caller can therefore look up a
 * structure's discount first by department group and then for the whole department.
 */
package ie.galrirel.SalesOrder;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Table class : discount_detail
 * One line of a named discount structure: the discount % for a hire department group or a whole
 * department (typ 0 hire).
 */
public class DiscountDetail implements BusinessObject
{
    /**
     * Shared by every instance and by the static finders; it is set once in the static block.
     */
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"nsuk"};
        thisTable = new EntityTable("discount_detail", DiscountDetail.class, pks);
        // Matches the name, group and type exactly.
        MappedStatement.registerMS("discount_detail.BY_DEPT_GROUP", "select * from discount_detail where name = :name and dept_group = :dept_group and typ = :typ");
        // Only rows with no group (null or 0) match, so a group-specific line is never returned by
        // a whole-department lookup.
        MappedStatement.registerMS("discount_detail.BY_DEPT", "select * from discount_detail where name = :name and dept = :dept and (dept_group is null or dept_group = 0) and typ = :typ");
    }

    public DiscountDetail()
    {
        myRow = new JDataRow(thisTable);
        // Only a new object is marked as being created; the row constructor takes the row as it
        // stands.
        myRow.setInCreation(true);
    }

    public DiscountDetail(JDataRow row)
    {
        myRow = row;
    }

    public static final DiscountDetail findbyPK(int key)
    {
        return (DiscountDetail)thisTable.loadbyPK(new Integer(key));
    }

    /** The discount % of a discount structure for a department group; JDataNotFoundException when none. */
    public static DiscountDetail findbyNameDeptGroupType(String name, int deptGroup, int typ)
    {
        // Each key must equal a placeholder name in BY_DEPT_GROUP, and ints are boxed as Integer.
        HashMap map = new HashMap();
        map.put("name", name);
        map.put("dept_group", new Integer(deptGroup));
        map.put("typ", new Integer(typ));
        return findbyHashMap(map, "discount_detail.BY_DEPT_GROUP");
    }

    /** The discount % of a discount structure for a whole department; JDataNotFoundException when none. */
    public static DiscountDetail findbyNameDeptType(String name, int dept, int typ)
    {
        // Each key must equal a placeholder name in BY_DEPT, and ints are boxed as Integer.
        HashMap map = new HashMap();
        map.put("name", name);
        map.put("dept", new Integer(dept));
        map.put("typ", new Integer(typ));
        return findbyHashMap(map, "discount_detail.BY_DEPT");
    }

    public static DiscountDetail findbyHashMap(HashMap key, String mappedstatement)
    {
        return (DiscountDetail)thisTable.loadbyHashMap(key, mappedstatement);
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
        // There is no setter for nsuk, so its value comes only from the row.
        return myRow.getInt("nsuk");
    }

    public final String getName()
    {
        return myRow.getString("name");
    }

    public final void setName(String value)
    {
        myRow.setString("name", value);
    }

    public final int getDeptGroup()
    {
        return myRow.getInt("dept_group");
    }

    public final void setDeptGroup(int value)
    {
        myRow.setInt("dept_group", value);
    }

    public final int getDept()
    {
        return myRow.getInt("dept");
    }

    public final void setDept(int value)
    {
        myRow.setInt("dept", value);
    }

    public final int getTyp()
    {
        return myRow.getInt("typ");
    }

    public final void setTyp(int value)
    {
        myRow.setInt("typ", value);
    }

    public final BigDecimal getDiscount()
    {
        // The discount is a BigDecimal percentage taken from the row unchanged.
        return myRow.getBigDecimal("discount");
    }

    public final void setDiscount(BigDecimal value)
    {
        myRow.setBigDecimal("discount", value);
    }


    public String toString()
    {
        return myRow.toString();
    }

}
