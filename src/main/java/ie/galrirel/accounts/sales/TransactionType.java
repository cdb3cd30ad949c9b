/*
 * Wraps one row of the trans table of transaction types, keyed by the short cod. Each instance
 * keeps its column values in its own JDataRow, and every instance shares one EntityTable built in
 * the static block. The finders, save and the delete flags all delegate to that row or table.
 * getAllCBM lists every type, sorted by code, into a combo box model.
 */
package ie.galrirel.accounts.sales;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;
import ie.galrirel.JData.MappedStatement;

import ie.galrirel.common.DCSComboBoxModel;

import java.util.HashMap;
import java.util.List;

/**
 * Table class : trans
 */
public class TransactionType implements BusinessObject
{
    /**
     * Created once in the static initializer; findbyPK, findbyHashMap, getET and getAllCBM all go
     * through it.
     */
    private static EntityTable thisTable = null;
    /**
     * Getters and setters read and write this row by column name.
     */
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"cod"};
        thisTable = new EntityTable("trans", TransactionType.class, pks);
    }

    // ****************************** Constructors of TransactionType  BEGIN *************************
    public TransactionType()
    {
        // A new object is marked as in creation until save clears the mark.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
    }

    /**
     * Wraps a row that already exists, such as one the EntityTable loaded, without marking it as
     * in creation.
     */
    public TransactionType(JDataRow row)
    {
        myRow = row;
    }
    // ****************************** Constructors of TransactionType  END ***************************


    // ****************************** JData essentials BEGIN ***************************************
    public static TransactionType findbyHashMap(HashMap key, String mappedstatement)
    {
        // The map's keys fill the named parameters of the registered statement, and the loaded
        // object is cast to this class.
        return (TransactionType)thisTable.loadbyHashMap(key, mappedstatement);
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

    /**
     * Equality and hash code are both delegated to the row, so the two stay consistent with each
     * other.
     */
    public boolean equals(Object o)
    {
        return myRow.equals(o);
    }

    public int hashCode()
    {
        return myRow.hashCode();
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

    public void save() throws JDataUserException
    {
        // The creation mark is cleared only after save returns; if save throws, the object stays
        // marked as in creation.
        myRow.save();
        myRow.setInCreation(false);
    }
    // ****************************** JData essentials END *****************************************


    // ****************************** Table Columns BEGIN ******************************************

    /**
       Getter method for the attribute with database column name: cod
    */
    public final short getCod()
    {
        return myRow.getshort("cod");
    }

    public final void setCod(short cod)
    {
        myRow.setshort("cod", cod);
    }

    /**
       Getter method for the attribute with database column name: description
    */
    public final String getDescription()
    {
        return myRow.getString("description");
    }

    public final void setDescription(String description)
    {
        myRow.setString("description", description);
    }
    // ****************************** Table Columns END ********************************************


    public static final TransactionType findbyPK(Short key)
    {
        // The key is a Short, matching the short cod column.
        return (TransactionType)thisTable.loadbyPK(key);
    }

    /**
     * All transaction types by code, the code (Short) as shadow of the description
     */
    public static DCSComboBoxModel getAllCBM()
    {
        DCSComboBoxModel model = new DCSComboBoxModel();
        // The types are sorted in memory by ascending code. Subtracting two shorts cannot overflow
        // an int; even 32767 − (−32768) = 65535 fits.
        List<TransactionType> types = thisTable.listAll();
        java.util.Collections.sort(types, new java.util.Comparator<TransactionType>()
        {
            public int compare(TransactionType a, TransactionType b)
            {
                return a.getCod() - b.getCod();
            }
        });
        for (TransactionType type : types)
        {
            // The description is shown and the Short code is stored with it, so a selection gives
            // back a key that findbyPK accepts.
            model.addElement(type.getDescription(), new Short(type.getCod()));
        }
        return model;
    }

    public String toString()
    {
        // Returns the description so that lists and combo boxes display text rather than the code.
        return getDescription();
    }
}
