package ie.galrirel.JData;

import java.util.HashMap;
import java.util.Map;

/**
 * A table joined to a base table in a search: its name, the columns to show, the map of
 * base-table column to related-table column, and whether the join is an outer join.
 */
public class RelatedTable
{
    private String name;
    private String[] cols;
    private Map fkColMap;
    private boolean outer;

    public RelatedTable(String name, String[] cols, Map fkColMap, boolean outer)
    {
        this.name = name;
        this.cols = cols;
        // A null map becomes an empty one, so getFKColMap never returns null.
        this.fkColMap = fkColMap == null ? new HashMap() : fkColMap;
        this.outer = outer;
    }

    public String getName()
    {
        return name;
    }

    public String[] getCols()
    {
        // Returns the array itself, so changes made through it show in this object.
        return cols;
    }

    public Map getFKColMap()
    {
        return fkColMap;
    }

    public boolean isOuter()
    {
        return outer;
    }
}
