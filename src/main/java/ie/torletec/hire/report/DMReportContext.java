package ie.torletec.hire.report;

import ie.galrirel.common.DCSTableModel;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * What the dot matrix report being printed is filled with: its template, its variables and the
 * table of its detail lines. One context is shared by the program.
 */
public class DMReportContext
{
	/**
	 * One context for the whole program: what is set here is seen by every caller until clear.
	 */
	private static final DMReportContext context = new DMReportContext();

	private DMReportTemplate template;
	private TableModel params;
	private Map<String, Object> variables = new HashMap<String, Object>();
	private boolean strictVariableHandling = true;

	private DMReportContext()
	{
	}

	public static DMReportContext getContext()
	{
		return context;
	}

	public void clear()
	{
		template = null;
		params = null;
		// Strict handling is kept across clear.
		variables = new HashMap<String, Object>();
	}

	public void setTemplate(DMReportTemplate template)
	{
		this.template = template;
	}

	public void setParams(DCSTableModel params)
	{
		this.params = params;
	}

	public TableModel getParams()
	{
		return params;
	}

	/**
	 * Strictly, every variable of the template must be given a value by setVariables.
	 */
	public void setStrictVariableHandling(boolean strict)
	{
		this.strictVariableHandling = strict;
	}

	public void setVariables(Map<?, ?> values) throws DMTemplateVariableException
	{
		// Values are merged into those already set, keyed by their string form, so the check below
		// counts earlier values too. They stay set even when the check throws.
		for (Map.Entry<?, ?> e : values.entrySet())
		{
			variables.put(String.valueOf(e.getKey()), e.getValue());
		}
		// Nothing is checked with no template, so the template must be set before the variables
		// for the check to apply.
		if (strictVariableHandling && template != null)
		{
			for (String name : template.getVariableNames())
			{
				if (!variables.containsKey(name))
				{
					throw new DMTemplateVariableException("No value for template variable " + name);
				}
			}
		}
	}

	public Object getVariable(String name)
	{
		return variables.get(name);
	}
}
