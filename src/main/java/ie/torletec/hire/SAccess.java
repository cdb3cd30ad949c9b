package ie.torletec.hire;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.JDataRow;
import ie.galrirel.JData.JDataUserException;

import java.util.HashMap;

/**
 * Table class : saccess
 */

public class SAccess implements BusinessObject
{
    private static EntityTable thisTable = null;
    private JDataRow myRow = null;

    static
    {
        String[] pks = {"id"};
        thisTable = new EntityTable("saccess", SAccess.class, pks);
    }

    // ****************************** Constructors of SAccess  BEGIN *************************
    public SAccess()
    {
        // A new object starts in creation, so cancel() marks it deleted instead of reverting it.
        myRow = new JDataRow(thisTable);
        myRow.setInCreation(true);
        initialise();
    }


    /**
     * Wraps a row that is already loaded. initialise() is not called for it.
     */
    public SAccess(JDataRow row)
    {
        myRow = row;
    }


    private void initialise()
    {
    }

    // ****************************** Constructors of SAccess  END ***************************


    // ****************************** JData essentials BEGIN ***************************************
    public static final SAccess findbyPK(Integer key)
    {
        return (SAccess)thisTable.loadbyPK(key);
    }

    public static SAccess findbyHashMap(HashMap key, String mappedstatement)
    {
        return (SAccess)thisTable.loadbyHashMap(key, mappedstatement);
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
        // Equality is whatever the row's equals() gives for the other object, which is not itself
        // compared as an SAccess.
        return myRow.equals(o);
    }


    public void revert()
    {
        myRow.revert();
    }


    /**
       Cancel any changes to this object.
       Marks it deleted if it is still in creation,
       otherwise reverts it to its persistent state.
    */
    public final void cancel()
    {
        if( isInCreation() )
        {
            setDeleted();
        }
        else
        {
            revert();
        }

    }


    /**
       Get ready to save this entity, but don't actually save it.
       Use save() to do this automatically.
    */
    public final void virtualSave() throws JDataUserException
    {
        readyToSave();
        // Order matters: readyToSave runs first, and the snapshot is taken after creation is
        // cleared, so a later revert() returns to this state.
        myRow.setInCreation(false);
        myRow.snapShot();
    }
    // ****************************** JData essentials END *****************************************


    // ****************************** Table Columns BEGIN ******************************************


    /**
       Getter method for the attribute with database column name: id
       @return The value of the attribute        
    */
    public final int getId()
    {
        return myRow.getInt("id");
    }
	
	/**
       Getter method for the attribute with database column name: product
       @return The value of the attribute        
    */
    public final String getProduct()
    {
        return myRow.getString("product");
    }

    /**
       Setter method for the attribute with database column name: product
       @param product The db value to be set
    */
    public final void setProduct(String product)
    {
        myRow.setString("product", product);
    }




    /**
        Returns whether the column value is null.
    */
    public final boolean isnullProduct()
    {
        if( myRow.getColumnValue("product") == null )
        {
            return true;
        }
        return false;
    }
	
	
	/**
       Getter method for the attribute with database column name: package
       @return The value of the attribute        
    */
    public final String getPackage()
    {
        return myRow.getString("package");
    }

    /**
       Setter method for the attribute with database column name: package
       @param packageName The db value to be set
    */
    public final void setPackage(String packageName)
    {
        myRow.setString("package", packageName);
    }




    /**
        Returns whether the column value is null.
    */
    public final boolean isnullPackage()
    {
        if( myRow.getColumnValue("package") == null )
        {
            return true;
        }
        return false;
    }
       
    
    
    /**
       Getter method for the attribute with database column name: qty
       @return The value of the attribute        
    */
    public final int getQty()
    {
        // getInt on a null qty is left to the row. Use isnullQty() to tell null apart from 0.
        return myRow.getInt("qty");
    }

    /**
       Setter method for the attribute with database column name: qty
       @param qty The db value to be set
    */
    public final void setQty(int qty)
    {
        // The int overload cannot store null. The Integer overload below goes through setInteger,
        // which can.
        myRow.setInt("qty", qty);
    }

    /**
       Setter method for the attribute with database column name: qty
       @param qty The db value to be set
    */
    public final void setQty(Integer qty)
    {
        myRow.setInteger("qty", qty);
    }


    /**
        Returns whether the column value is null.
    */
    public final boolean isnullQty()
    {
        if( myRow.getColumnValue("qty") == null )
        {
            return true;
        }
        return false;
    }


    
    public final boolean isInCreation()
    {
        return myRow.isInCreation();
    }


	public boolean isPersistent()
    {
        return myRow.isPersistent();
    }


    private final void readyToSave() throws JDataUserException
    {
        
    }


    public final void save() throws JDataUserException
    {
        // readyToSave does nothing here, so save() writes the row as it is.
        readyToSave();
        myRow.save();

    }


    public String toString()
    {
        return myRow.toString();
    }

    // ****************************** Table Columns END ********************************************
}
