/*
 * Writes a small template to a temporary folder, points DotMatrixTemplateFolder at it, and checks
 * the text rendered from named variables and from the rows of a table model.
 */
package ie.torletec.hire.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ie.galrirel.JData.Configuration;
import ie.galrirel.common.DCSTableModel;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Dot matrix templates: variables, fixed widths and the detail lines of the table.
 */
public class DMReportTemplateTest
{
	@Test
	void templateIsFilledFromVariablesAndTable() throws Exception
	{
		File folder = Files.createTempDirectory("dm").toFile();
		// ${NAME} takes a variable; ${Ref:6} left-aligns the value in six characters, padding or
		// cutting it, so INV1234567 gives INV123; ${Amount:-8} right-aligns in eight, so 10.00
		// gets three spaces; #detail to #end repeats once per row.
		Files.write(new File(folder, "T07Statement.txt").toPath(),
			("Statement for ${CUSTOMER}\n#detail\n${Ref:6}|${Amount:-8}\n#end\nTotal ${TOTAL:-8}").getBytes());
		Configuration.retrieve().setValue("DotMatrixTemplateFolder", folder.getPath());

		DMReportTemplate rep = DMReportTemplate.load("T07Statement");
		DCSTableModel lines = new DCSTableModel(new String[] { "Ref", "Amount" }, new Class[] { String.class, String.class });
		lines.addDataRow(new Object[] { "INV1", "10.00" });
		lines.addDataRow(new Object[] { "INV1234567", "5.50" });
		DMReportContext cxt = DMReportContext.getContext();
		cxt.clear();
		cxt.setTemplate(rep);
		cxt.setParams(lines);
		cxt.setStrictVariableHandling(true);
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("CUSTOMER", "ACME");
		// With strict handling, a template variable missing from the map, TOTAL here, is an error.
		assertThrows(DMTemplateVariableException.class, () -> cxt.setVariables(vars));
		vars.put("TOTAL", "15.50");
		cxt.setVariables(vars);

		assertEquals("Statement for ACME\nINV1  |   10.00\nINV123|    5.50\nTotal    15.50", rep.render());
		assertThrows(DMTemplateException.class, () -> DMReportTemplate.load("T07NoSuchTemplate"));
	}
}
