package ie.torletec.hire.report;

import ie.galrirel.JData.Configuration;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

/**
 * A plain text report for dot matrix printers. ${NAME} is replaced by the variable NAME of the
 * report context, ${NAME:W} pads or cuts it to W characters (${NAME:-W} aligns it right). The
 * lines between a line "#detail" and a line "#end" are repeated for each row of the context's
 * table, where ${COLUMN} is that row's value of the column so named.
 * Templates are NAME.txt in the folder of the setting DotMatrixTemplateFolder, or else the
 * resource dmtemplates/NAME.txt on the class path.
 */
public class DMReportTemplate
{
	/**
	 * Group 1 is the name, which holds no colon or brace; group 2 is the optional width, negative
	 * for right alignment, as in ${QTY:-5}.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}:]+)(?::(-?\\d+))?\\}");
	private final String text;

	public DMReportTemplate(String text)
	{
		this.text = text;
	}

	public static DMReportTemplate load(String name) throws DMTemplateException
	{
		if (name == null)
		{
			throw new DMTemplateException("No template named");
		}
		try
		{
			String folder = Configuration.retrieve().getValue("DotMatrixTemplateFolder");
			File file = new File(folder == null ? "" : folder, name + ".txt");
			// A folder that is empty or not set means only the class path is used.
			if (folder != null && !folder.isEmpty() && file.isFile())
			{
				return new DMReportTemplate(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			}
			// The class path is also tried when the folder is set but has no such file.
			InputStream in = DMReportTemplate.class.getResourceAsStream("/dmtemplates/" + name + ".txt");
			if (in == null)
			{
				throw new DMTemplateException("Template " + name + " not found");
			}
			try
			{
				return new DMReportTemplate(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException ex)
		{
			throw new DMTemplateException("Cannot read template " + name, ex);
		}
	}

	/**
	 * The variables the template uses outside its detail lines.
	 */
	public Set<String> getVariableNames()
	{
		Set<String> names = new LinkedHashSet<String>();
		boolean inDetail = false;
		for (String line : text.split("\n", -1))
		{
			// Markers are matched trimmed and ignoring case. Detail lines are skipped, so strict
			// handling never asks for their names.
			if (line.trim().equalsIgnoreCase("#detail"))
			{
				inDetail = true;
			}
			else if (line.trim().equalsIgnoreCase("#end"))
			{
				inDetail = false;
			}
			else if (!inDetail)
			{
				Matcher m = VARIABLE.matcher(line);
				while (m.find())
				{
					names.add(m.group(1));
				}
			}
		}
		return names;
	}

	/**
	 * The text of the report with the variables and table of the report context put in.
	 */
	public String render()
	{
		DMReportContext cxt = DMReportContext.getContext();
		TableModel table = cxt.getParams();
		StringBuilder out = new StringBuilder();
		// Lines after a #detail with no #end are never printed.
		StringBuilder detail = null;
		for (String line : text.split("\n", -1))
		{
			if (line.trim().equalsIgnoreCase("#detail"))
			{
				detail = new StringBuilder();
			}
			else if (line.trim().equalsIgnoreCase("#end") && detail != null)
			{
				// With no table, or no rows, the detail lines print nothing.
				for (int row = 0; table != null && row < table.getRowCount(); row++)
				{
					out.append(fill(detail.toString(), cxt, table, row));
				}
				detail = null;
			}
			else if (detail != null)
			{
				detail.append(line).append('\n');
			}
			else
			{
				out.append(fill(line, cxt, null, -1)).append('\n');
			}
		}
		// Every line was given a newline, so one is removed: "A\nB" comes back as "A\nB", and a
		// text ending in a newline keeps one.
		return out.toString().replaceAll("\n$", "");
	}

	private static String fill(String line, DMReportContext cxt, TableModel table, int row)
	{
		Matcher m = VARIABLE.matcher(line);
		StringBuffer out = new StringBuffer();
		while (m.find())
		{
			Object value = null;
			if (table != null)
			{
				for (int col = 0; col < table.getColumnCount(); col++)
				{
					// Column names match ignoring case, and when two match the last wins. A null
					// cell falls back to the context variable of that name.
					if (m.group(1).equalsIgnoreCase(table.getColumnName(col)))
					{
						value = table.getValueAt(row, col);
					}
				}
			}
			if (value == null)
			{
				value = cxt.getVariable(m.group(1));
			}
			String text = value == null ? "" : value.toString();
			if (m.group(2) != null)
			{
				int width = Integer.parseInt(m.group(2));
				int w = Math.abs(width);
				// "AB" at ${N:5} gives "AB   ", at ${N:-5} gives "   AB", and "ABCDEFG" becomes
				// "ABCDE" either way.
				text = text.length() > w ? text.substring(0, w) : text;
				text = width < 0 ? String.format("%" + w + "s", text) : String.format("%-" + w + "s", text);
			}
			// Quoted so that $ and \ in values print as they are.
			m.appendReplacement(out, Matcher.quoteReplacement(text));
		}
		m.appendTail(out);
		return out.toString();
	}
}
