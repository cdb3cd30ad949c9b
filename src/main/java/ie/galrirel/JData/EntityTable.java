package ie.galrirel.JData;

import ie.galrirel.common.DCSComboBoxModel;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps one database table to its business object class and primary key.
 * Rows are read through named MappedStatements (:name parameters bound from a map) and turned
 * into business objects through the class's JDataRow constructor.
 * Cache level 0 reads the database every time; 1 or more keeps the objects read by key (and the
 * listAll list) until a row of the table is saved or the caches are cleared.
 */
public class EntityTable
{
    /**
     * Keyed by class name; a second EntityTable for the same class replaces the first. Iteration
     * must hold the map's own lock, as clearAllCaches does.
     */
    private static final Map<String, EntityTable> tables = Collections.synchronizedMap(new LinkedHashMap<String, EntityTable>());

    private final String tableName;
    private final Class boClass;
    private final String[] pks;
    private final List<Relationship> relationships = new ArrayList<Relationship>();
    private final List<String> lookupCols = new ArrayList<String>();
    private int cacheLevel = 0;
    private final Map<Object, BusinessObject> cache = new HashMap<Object, BusinessObject>();
    private List cachedList = null;
    /** column name (lower case) to java.sql.Types, in table order; read on first use */
    private LinkedHashMap<String, Integer> columns = null;

    /**
     * One foreign-key link from this table to a child table.
     */
    public static class Relationship
    {
        final Class childClass;
        final Map<String, String> fkMap;
        final String orderBy;

        Relationship(Class childClass, Map fkMap, String orderBy)
        {
            this.childClass = childClass;
            this.fkMap = new LinkedHashMap<String, String>(fkMap);
            this.orderBy = orderBy;
        }
    }

    public EntityTable(String tableName, Class boClass, String[] pks)
    {
        // Table and key names are kept in lower case; a key map given to loadbyPK must use these
        // names, as cacheKey and the key statement look them up by them.
        this.tableName = tableName.trim().toLowerCase();
        this.boClass = boClass;
        this.pks = new String[pks.length];
        for (int i = 0; i < pks.length; i++)
        {
            this.pks[i] = pks[i].toLowerCase();
        }
        // Registering here lets forClass find the table once the class has built it.
        tables.put(boClass.getName(), this);
        registerPKStatement();
    }

    public String getTableName()
    {
        return tableName;
    }

    /** A column name quoted for SQL (columns may be named with reserved words such as order). */
    static String quote(String col)
    {
        // PostgreSQL folds unquoted names to lower case but matches quoted ones exactly, so the
        // name is lowered first: Order becomes "order".
        return "\"" + col.trim().toLowerCase() + "\"";
    }

    public Class getBOClass()
    {
        return boClass;
    }

    public String[] getPKs()
    {
        // A copy, so callers cannot change the key columns.
        return pks.clone();
    }

    private String pkStatementName()
    {
        return boClass.getName() + ".JDATA_SELECT_PK";
    }

    private void registerPKStatement()
    {
        generateMSfromArray(pkStatementName(), pks, null, null);
    }

    // ------------------------------------------------------------------ metadata

    /**
     * The table's columns (lower case) and their java.sql.Types codes.
     */
    public synchronized LinkedHashMap<String, Integer> getColumns()
    {
        if (columns == null)
        {
            Statement st = null;
            try
            {
                st = DBConnection.getConnection().createStatement();
                // where 1=0 returns no rows but still gives the column metadata.
                ResultSet rs = st.executeQuery("select * from " + tableName + " where 1=0");
                ResultSetMetaData md = rs.getMetaData();
                LinkedHashMap<String, Integer> cols = new LinkedHashMap<String, Integer>();
                for (int i = 1; i <= md.getColumnCount(); i++)
                {
                    cols.put(md.getColumnName(i).toLowerCase(), Integer.valueOf(md.getColumnType(i)));
                }
                rs.close();
                columns = cols;
            }
            catch (SQLException e)
            {
                throw new JDataRuntimeException("Cannot read the columns of table " + tableName, e);
            }
            finally
            {
                // Closing the statement also covers the result set when the query fails.
                Helper.close(st);
            }
        }
        return columns;
    }

    public boolean hasColumn(String col)
    {
        return getColumns().containsKey(col.toLowerCase());
    }

    /** Forgets the cached objects and the column list (after a schema change). */
    public synchronized void clearCache()
    {
        cache.clear();
        cachedList = null;
        // Unlike rowSaved, this also drops the column list, which is read again on next use.
        columns = null;
    }

    synchronized void rowSaved()
    {
        cache.clear();
        cachedList = null;
    }

    /** Clears the caches of every table, or of the named table only. */
    public static void clearAllCaches()
    {
        // Holds the map lock, then each table's lock in turn; code that locks a table and then the
        // map could deadlock with this.
        synchronized (tables)
        {
            for (EntityTable et : tables.values())
            {
                et.clearCache();
            }
        }
    }

    public static void clearCache(String tableName)
    {
        synchronized (tables)
        {
            for (EntityTable et : tables.values())
            {
                if (et.tableName.equalsIgnoreCase(tableName))
                {
                    et.clearCache();
                }
            }
        }
    }

    /** The table of a business object class (running its static block if needed). */
    public static EntityTable forClass(Class c)
    {
        EntityTable et = tables.get(c.getName());
        if (et == null)
        {
            try
            {
                // A class with no table yet is asked for it through its static getET(); if getET
                // returns null, so does forClass.
                Method m = c.getMethod("getET");
                et = (EntityTable) m.invoke(null);
            }
            catch (Exception e)
            {
                throw new JDataRuntimeException("No EntityTable for " + c.getName(), e);
            }
        }
        return et;
    }

    public int getCacheLevel()
    {
        return cacheLevel;
    }

    public synchronized void setCacheLevel(int level)
    {
        cacheLevel = level;
        // Level 0 drops what is held; raising the level caches nothing until the next reads.
        if (level == 0)
        {
            cache.clear();
            cachedList = null;
        }
    }

    // ------------------------------------------------------------------ lookups and relations

    /**
     * Names a column that comes with the rows from joined queries but is not a column of this
     * table; it is kept on the row and never saved.
     */
    public void addLookupCol(String col)
    {
        lookupCols.add(col.toLowerCase());
    }

    public List<String> getLookupCols()
    {
        return lookupCols;
    }

    /**
     * Relates a child class: fkMap maps a column of this table to the column of the child table
     * holding its value; orderBy (may be null) orders the children.
     */
    public void addRelationship(Class childClass, HashMap fkMap, String orderBy)
    {
        // Relationship copies fkMap, so later changes to the caller's map do not affect it.
        relationships.add(new Relationship(childClass, fkMap, orderBy));
    }

    Relationship getRelationship(Class childClass)
    {
        for (Relationship r : relationships)
        {
            if (r.childClass == childClass)
            {
                return r;
            }
        }
        throw new JDataRuntimeException("Table " + tableName + " has no relationship with " + childClass.getName());
    }

    List getRelations(JDataRow parent, Class childClass)
    {
        Relationship rel = getRelationship(childClass);
        EntityTable child = forClass(childClass);
        StringBuilder sql = new StringBuilder("select * from " + child.tableName + " where ");
        List<Object> params = new ArrayList<Object>();
        int n = 0;
        for (Map.Entry<String, String> e : rel.fkMap.entrySet())
        {
            Object v = parent.getColumnValue(e.getKey());
            // A null parent key can match nothing ("= null" is never true in SQL), so an empty
            // list is returned without a query.
            if (v == null)
            {
                return new ArrayList();
            }
            // Child columns are quoted; orderBy is appended as written.
            sql.append(n++ > 0 ? " and " : "").append(quote(e.getValue())).append(" = ?");
            params.add(v);
        }
        if (rel.orderBy != null)
        {
            sql.append(" order by ").append(rel.orderBy);
        }
        PreparedStatement ps = null;
        try
        {
            ps = DBConnection.getConnection().prepareStatement(sql.toString());
            for (int i = 0; i < params.size(); i++)
            {
                MappedStatement.bind(ps, i + 1, params.get(i), 0);
            }
            // Children are read fresh each time; the table cache is not used.
            return child.buildListFromPS(ps);
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Cannot read " + child.tableName + " rows of " + tableName, e);
        }
        finally
        {
            Helper.close(ps);
        }
    }

    // ------------------------------------------------------------------ mapped statements

    /**
     * Registers "select * from table where c1 = :c1 and c2 = :c2 ..." under the name.
     * orderBy (column names, may be null) orders the rows; extraWhere (may be null) is and-ed
     * to the where clause.
     */
    public void generateMSfromArray(String msName, Object[] cols, Object[] orderBy, String extraWhere)
    {
        StringBuilder sql = new StringBuilder("select * from " + tableName);
        String sep = " where ";
        if (cols != null)
        {
            for (Object c : cols)
            {
                String col = c.toString().trim();
                // The column is quoted in lower case but the parameter keeps the name as given:
                // cols {"CustNo"} gives "custno" = :CustNo.
                sql.append(sep).append(quote(col)).append(" = :").append(col);
                sep = " and ";
            }
        }
        if (extraWhere != null && extraWhere.trim().length() > 0)
        {
            // Bracketed so an "or" in extraWhere cannot escape the and chain: "a = :a and (x = 1
            // or y = 2)".
            sql.append(sep).append("(").append(extraWhere).append(")");
        }
        if (orderBy != null && orderBy.length > 0)
        {
            sql.append(" order by ");
            for (int i = 0; i < orderBy.length; i++)
            {
                // Order items are appended unquoted, so expressions and "desc" may be used.
                sql.append(i > 0 ? ", " : "").append(orderBy[i]);
            }
        }
        MappedStatement.registerMS(msName, sql.toString());
    }

    private MappedStatement bindMS(Map keys, String msName)
    {
        MappedStatement ms = MappedStatement.getRegisteredMS(msName);
        // Values bound by an earlier call are cleared first; map entries with no matching
        // parameter are ignored.
        ms.clearParameters();
        if (keys != null)
        {
            for (Iterator it = keys.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry) it.next();
                if (ms.hasParameter(e.getKey().toString()))
                {
                    ms.setObject(e.getKey().toString(), e.getValue(), 0);
                }
            }
        }
        return ms;
    }

    // ------------------------------------------------------------------ loading

    /**
     * Loads one object by primary key: the key value for a one-column key, or a map of column
     * to value. Throws JDataNotFoundException if there is no such row.
     */
    public BusinessObject loadbyPK(Object key)
    {
        if (key == null)
        {
            // A null key is reported as not found without reading the database.
            throw new JDataNotFoundException("No " + tableName + " row for a null key");
        }
        HashMap map;
        if (key instanceof Map)
        {
            // Copied so the caller's map is not changed.
            map = new HashMap((Map) key);
        }
        else
        {
            // A single value works only for a one-column key; longer keys need a map.
            if (pks.length != 1)
            {
                throw new JDataRuntimeException("Table " + tableName + " has a key of " + pks.length + " columns");
            }
            map = new HashMap();
            map.put(pks[0], key);
        }
        Object cacheKey = cacheKey(map);
        if (cacheLevel > 0)
        {
            synchronized (this)
            {
                BusinessObject bo = cache.get(cacheKey);
                if (bo != null)
                {
                    return bo;
                }
            }
        }
        BusinessObject bo = loadbyHashMap(map, pkStatementName());
        if (cacheLevel > 0)
        {
            synchronized (this)
            {
                // Only found rows are cached; a missing row has already thrown, so every miss
                // reads the database again.
                cache.put(cacheKey, bo);
            }
        }
        return bo;
    }

    public BusinessObject loadbyPK(Integer key)
    {
        return loadbyPK((Object) key);
    }

    public BusinessObject loadbyPK(Short key)
    {
        return loadbyPK((Object) key);
    }

    public BusinessObject loadbyPK(String key)
    {
        return loadbyPK((Object) key);
    }

    public BusinessObject loadbyPK(HashMap key)
    {
        return loadbyPK((Object) key);
    }

    private Object cacheKey(Map map)
    {
        List<Object> k = new ArrayList<Object>();
        for (String pk : pks)
        {
            Object v = map.get(pk);
            // Numbers become Long and text is trimmed, so Integer 7 and Short 7 share an entry,
            // and so do "AB " and "AB".
            k.add(v instanceof Number ? (Object) Long.valueOf(((Number) v).longValue()) : (v == null ? null : v.toString().trim()));
        }
        return k;
    }

    /**
     * The first object the named mapped statement gives for the values of the map.
     * Throws JDataNotFoundException if it gives none.
     */
    public BusinessObject loadbyHashMap(HashMap keys, String msName)
    {
        List l = buildList(keys, msName);
        if (l.isEmpty())
        {
            throw new JDataNotFoundException("No " + tableName + " row for " + keys);
        }
        return (BusinessObject) l.get(0);
    }

    /**
     * All the objects the named mapped statement gives for the values of the map.
     */
    public synchronized List buildList(HashMap keys, String msName)
    {
        MappedStatement ms = bindMS(keys, msName);
        try
        {
            return buildListFromPS(ms.getPS());
        }
        finally
        {
            // Runs even when the read throws, so the statement is always finished.
            ms.finish();
        }
    }

    public List buildListFromPS(PreparedStatement ps)
    {
        ResultSet rs = null;
        try
        {
            rs = ps.executeQuery();
            List list = new ArrayList();
            while (rs.next())
            {
                list.add(generateBOfromRS(rs));
            }
            return list;
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Cannot read " + tableName + ": " + e.getMessage(), e);
        }
        finally
        {
            Helper.close(rs);
        }
    }

    public List buildListFromSQL(String sql)
    {
        PreparedStatement ps = null;
        try
        {
            ps = DBConnection.getConnection().prepareStatement(sql);
            return buildListFromPS(ps);
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Cannot read " + tableName + ": " + e.getMessage(), e);
        }
        finally
        {
            Helper.close(ps);
        }
    }

    /**
     * Every row of the table, in key order.
     */
    public List listAll()
    {
        if (cacheLevel > 0)
        {
            synchronized (this)
            {
                if (cachedList != null)
                {
                    // A copy, so callers cannot change the cached list.
                    return new ArrayList(cachedList);
                }
            }
        }
        // Key order gives a stable listing, used as the default combo order.
        StringBuilder sql = new StringBuilder("select * from " + tableName + " order by ");
        for (int i = 0; i < pks.length; i++)
        {
            sql.append(i > 0 ? ", " : "").append(quote(pks[i]));
        }
        List list = buildListFromSQL(sql.toString());
        if (cacheLevel > 0)
        {
            synchronized (this)
            {
                // Stores a copy, so changes to the returned list do not reach the cache.
                cachedList = new ArrayList(list);
            }
        }
        return list;
    }

    /**
     * Makes a business object of the current row of the result set. Columns of the result set
     * that are not columns of this table are kept on the row as lookup values.
     */
    public BusinessObject generateBOfromRS(ResultSet rs)
    {
        try
        {
            JDataRow row = new JDataRow(this);
            Map<String, Integer> cols = getColumns();
            ResultSetMetaData md = rs.getMetaData();
            for (int i = 1; i <= md.getColumnCount(); i++)
            {
                // The label is used, so an alias in a joined query ("x.name as custname") becomes
                // the row name.
                String name = md.getColumnLabel(i).toLowerCase();
                Object value = rs.getObject(i);
                if (cols.containsKey(name))
                {
                    // A column already loaded is not loaded again; when a join repeats a label,
                    // the leftmost column is kept.
                    if (!row.hasValue(name))
                    {
                        row.loadValue(name, value);
                    }
                }
                else
                {
                    // Columns the table lacks go to the lookup values.
                    row.setLookupCol(name, value);
                }
            }
            row.loaded();
            return generateBO(row);
        }
        catch (SQLException e)
        {
            throw new JDataRuntimeException("Cannot read " + tableName + ": " + e.getMessage(), e);
        }
    }

    /**
     * Wraps a row in a new object of this table's class.
     */
    public BusinessObject generateBO(JDataRow row)
    {
        try
        {
            // The class must declare a constructor taking JDataRow; it may be private.
            Constructor c = boClass.getDeclaredConstructor(JDataRow.class);
            c.setAccessible(true);
            return (BusinessObject) c.newInstance(row);
        }
        catch (InvocationTargetException e)
        {
            Throwable t = e.getCause();
            // Runtime exceptions thrown by the constructor are passed on unchanged rather than
            // wrapped.
            if (t instanceof RuntimeException)
            {
                throw (RuntimeException) t;
            }
            throw new JDataRuntimeException("Cannot make a " + boClass.getName(), t);
        }
        catch (Exception e)
        {
            throw new JDataRuntimeException("Cannot make a " + boClass.getName(), e);
        }
    }

    // ------------------------------------------------------------------ combo models

    /**
     * A combo model of every row: the display column shows, the business object is the shadow.
     */
    public DCSComboBoxModel getComboModel(String displayCol, boolean addBlank)
    {
        return getComboModel(displayCol, null, addBlank);
    }

    /**
     * As above, ordered by orderByCol (key order if null); addBlank puts an empty first entry
     * with a null shadow.
     */
    public DCSComboBoxModel getComboModel(String displayCol, String orderByCol, boolean addBlank)
    {
        List list;
        if (orderByCol == null)
        {
            list = listAll();
        }
        else
        {
            // orderByCol is used as written in the SQL, not quoted.
            list = buildListFromSQL("select * from " + tableName + " order by " + orderByCol);
        }
        DCSComboBoxModel model = new DCSComboBoxModel();
        if (addBlank)
        {
            // The blank entry has a null shadow, so choosing it selects no object.
            model.addElement("", null);
        }
        for (Object o : list)
        {
            BusinessObject bo = (BusinessObject) o;
            Object v = bo.getRow().getColumnValue(displayCol);
            // A null display value shows as an empty entry; text is trimmed.
            model.addElement(v == null ? "" : v.toString().trim(), bo);
        }
        return model;
    }

    public String toString()
    {
        return "EntityTable[" + tableName + "]";
    }
}
