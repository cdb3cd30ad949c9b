package ie.galrirel.accounts.common;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.JData.JDataRuntimeException;
import ie.galrirel.JData.RelatedTable;
import ie.galrirel.common.DCSTableModel;
import ie.galrirel.common.SwingWorker;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

public class FullTextSearch
{
	private static final Logger logger = Logger.getLogger(FullTextSearch.class.getName());

	protected EntityTable base;
	private String indextable;
	protected String[] displaycols;
	protected String[] colheadings;
	private HashMap keymap;
	
	private List relatedtables = new Vector();
	private Map clauses = new HashMap(); //map containing the logical clauses that will be associated with the key table
	private Map relatedClauses = new HashMap(); //map conatining the logic clauses that will be associated with the related table
	//Map key = clause name(unique), 
	//Map value = sql clause containing ':PARAM'
	
	public FullTextSearch()
	{
		
	}
	
	/**
	 * Constructor for setting base, and index info
	 */
	public FullTextSearch(EntityTable base, String indextable, HashMap keymap)
	{
		this.base = base;
		this.indextable = indextable;
		this.keymap = keymap;
	}
	
	/**
	 * The index table keeps the base row's key in a column named after the base table.
	 * @param base This is the type of object we want to search for
	 * @param indextable This is the table that the lookups go against
	 * @param displaycols This is the column of the table we want to display to the user
	 * @param headcols This is the headings for these columns
	 */
	public FullTextSearch(EntityTable base, String indextable, 
							String[] displaycols, String[] headcols)
	{
		this.base = base;
		this.indextable = indextable;
		this.displaycols = displaycols;
		this.colheadings = headcols;
		this.keymap = new HashMap();
		this.keymap.put(base.getPKs()[0], base.getTableName());
	}
	
	public FullTextSearch(EntityTable base, String indextable, 
			String[] displaycols, String[] headcols, HashMap keymap)
	{
		this.base = base;
		this.indextable = indextable;
		this.displaycols = displaycols;
		this.colheadings = headcols;
		this.keymap = keymap;
	}
	
	/**
	 * Build the string that will be used to lookup the search terms on the index table
	 */
	protected String buildSQLString(String wordlist, Map clauseValues)
	{
		Build build = new Build(wordlist, clauseValues);
		build.start();
		return (String) build.get();
	}
	
	private class Build extends SwingWorker
	{
		private String list;
		private Map values;
		
		public Build(String list, Map values)
		{
			this.list = list;
			this.values = values;
		}
		
		public Object construct()
		{		
			return buildSQLString2(list, values);
		}
	}
	
	protected String buildSQLString2(String wordlist, Map clauseValues)
	{
		StringTokenizer st = new StringTokenizer(wordlist);
		StringBuffer select = new StringBuffer("select distinct "+ base.getTableName() + ".*");
		StringBuffer from = new StringBuffer();
		StringBuffer where = new StringBuffer("1=1");
		
		int count = 1;
		while (st.hasMoreTokens()) 
		{
			String tbl = "S"+(count++);
			String thisword = st.nextToken();
			thisword = thisword.toUpperCase();
			
			Helper.commaAppend(from, indextable + " " + tbl);

			//need to do it for each key in hashmap
			Iterator it = keymap.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry pair = (Map.Entry)it.next();
				String basecol = (String)pair.getKey();
				String indexcol = (String)pair.getValue();
				
				String condition = base.getTableName() + "." + basecol + " = " + tbl + "." + indexcol;
				Helper.sepAppend(where, " and ", condition);
			}
				
			thisword = thisword.replaceAll("'", "''");
			String wordmatch = ("upper("+tbl + ".word) like '" + thisword + "%'");
			Helper.sepAppend(where, " and ", wordmatch);
		}
		
		// Now add in the rest of the related table information
		if(count > 1)	
			from.append("," + base.getTableName());
		else
			from.append(base.getTableName());


		Iterator it = relatedtables.iterator();
		while (it.hasNext())
		{
			RelatedTable rt = (RelatedTable)it.next();
			handleRelatedTable(rt, from, select, where, clauseValues);
		}
		
			
		//Now lets add on all the clause params
		//that are associated with the the base table i.e. not related
		Iterator it1 = clauses.keySet().iterator();
		while(it1.hasNext())
		{
			String clauseName = (String)it1.next();
			String clause = (String)clauses.get(clauseName);
			Object value = clauseValues.get(clauseName);
			if(value == null)
				continue;
			//Replace the PARAM value with the correct value from the clauseValues
			clause = clause.replaceAll(":PARAM", clauseLiteral(value));
						
			Helper.sepAppend(where, " and ", clause);
		}
			
		String sql =  select.toString() + " from " + from.toString() + " where " + where.toString();
		logger.info("FullTextSearch: "+sql);
		
		return sql;
	}

	/**
	 * Render a clause value as SQL literal text for use as a replacement string
	 */
	private static String clauseLiteral(Object value)
	{
		return Matcher.quoteReplacement(value.toString().replace("'", "''"));
	}

	/**
	 * Add the columns and the join of a related table to the query
	 */
	private void handleRelatedTable(RelatedTable rt, StringBuffer from, StringBuffer select,
			StringBuffer where, Map clauseValues)  
	{
		//need to add columns of the related table to the select clause
		for(int i = 0; i < rt.getCols().length; i++)
		{
			select.append(","+ rt.getName() + "." + rt.getCols()[i]);
			
			if(!rt.isOuter())
				where.append(" and " + rt.getName() + "." + rt.getCols()[i] + " is not null"); 
		}
				
		//and the from clause
		//we have to handle outer joins here
		if(rt.isOuter())
		{
			StringBuffer colmatching = new StringBuffer();
			Iterator it2 = rt.getFKColMap().keySet().iterator();
			while(it2.hasNext())
			{
				String strFrom = (String)it2.next();
				String strTo = (String)rt.getFKColMap().get(strFrom);
				
				String strClause = (base.getTableName() + "." + strFrom + " = " + rt.getName() + "." + strTo);
				Helper.sepAppend(colmatching, " and ", strClause);								
			}
			
			//Now lets add on all the clause params
			//that are associated with related table
			Iterator it1 = relatedClauses.keySet().iterator();
			while(it1.hasNext())
			{
				String clauseName = (String)it1.next();
				String clause = (String)relatedClauses.get(clauseName);
				Object value = clauseValues.get(clauseName);
				if(value == null)
					continue;
				//Replace the PARAM value with the correct value from the clauseValues
				clause = clause.replaceAll(":PARAM", clauseLiteral(value));
							
				Helper.sepAppend(colmatching, " and ", clause);
			}

			from.append(" left outer join " + rt.getName() + " on " + "(" + colmatching.toString() + ")");
		}
		else
		{
			from.append(","+rt.getName());
			Iterator it3 = rt.getFKColMap().keySet().iterator();
			while(it3.hasNext())
			{
				String strFrom = (String)it3.next();
				String strTo = (String)rt.getFKColMap().get(strFrom);
				
				Helper.sepAppend(where, " and ", base.getTableName() + "." + strFrom + " = " + rt.getName() + "." + strTo);
			}
		}
	}
	
	public DCSTableModel search(String words, Map clauseValues)
	{ 
		String sql = buildSQLString(words, clauseValues);
	
		Class[] colclasses = new Class[colheadings.length];
		String[] shadhead = {"object"};
		Class[] shadclasses = {BusinessObject.class};
		
		ResultSet rs = Helper.executeQuery(sql);
		DCSTableModel tm = Helper.buildTM2(rs, displaycols, base, colheadings);				
		Helper.killResultSetandStatement(rs);
		return tm;
	}
	
	public DCSTableModel buildTM(Collection aList, String[] cols, String[] heads)
	{
		DCSTableModel tm = Helper.buildTM(aList, cols, heads, base);	
		return tm;
	}
	
	public DCSTableModel search(String words)
	{ 
		String sql = buildSQLString(words, new HashMap());
	
		Class[] colclasses = new Class[colheadings.length];
		String[] shadhead = {"object"};
		Class[] shadclasses = {BusinessObject.class};
		
		ResultSet rs = Helper.executeQuery(sql);
		DCSTableModel tm = Helper.buildTM2(rs, displaycols, base, colheadings);				
		Helper.killResultSetandStatement(rs);
		return tm;
	}

	public BusinessObject singleSearch(String words) 
	{
		if (words.length() == 0)
			return null;
		
		DCSTableModel model = search(words);
		if (model.getRowCount() != 1)
			return null;

		BusinessObject obj = (BusinessObject)model.getShadowValueAt(0,0);
		return obj;
	}
	
	public BusinessObject singleSearch(String words, Map clauseValues)
	{
		if (words.length() == 0)
			return null;
		
		DCSTableModel model = search(words, clauseValues);
		if (model.getRowCount() != 1)
			return null;

		BusinessObject obj = (BusinessObject)model.getShadowValueAt(0,0);
		return obj;
	}
	
	public void addRelatedTable(RelatedTable table)
	{
		if (table == null)
			throw new NullPointerException("table cannot be null");
		relatedtables.add(table);
	}
	
	public final void addClause(String clauseName, String clauseSQL)
	{
		if (clauseName == null || clauseSQL == null)
			throw new NullPointerException("ClauseName and SQL cannot be null");
		
		//The supplied SQL must contain the String ':PARAM'.
		//This is the place holder for the value of the type.
		if (clauseSQL.indexOf(":PARAM") == -1)
			throw new JDataRuntimeException("The Clause SQL["+clauseSQL+"] must contain the String ':PARAM'");
		
		clauses.put(clauseName, clauseSQL);
	}
	
	public final void addRelatedClause(String clauseName, String clauseSQL)
	{
		if (clauseName == null || clauseSQL == null)
			throw new NullPointerException("ClauseName and SQL cannot be null");
		
		//The supplied SQL must contain the String ':PARAM'.
		//This is the place holder for the value of the type.
		if (clauseSQL.indexOf(":PARAM") == -1)
			throw new JDataRuntimeException("The Clause SQL["+clauseSQL+"] must contain the String ':PARAM'");
		
		relatedClauses.put(clauseName, clauseSQL);
	}
	
}
