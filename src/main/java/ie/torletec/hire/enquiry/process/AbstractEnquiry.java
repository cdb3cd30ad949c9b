package ie.torletec.hire.enquiry.process;

import ie.galrirel.JData.BusinessObject;
import ie.galrirel.JData.EntityTable;
import ie.galrirel.JData.Helper;
import ie.galrirel.common.BeanTableModel;
import ie.galrirel.common.DCSReportJasper;
import ie.galrirel.common.DCSReportJfree8;
import ie.galrirel.common.list.WrappedList;
import ie.galrirel.common.map.LinkedMap;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.OrientationEnum;
import net.sf.jasperreports.engine.type.TextAdjustEnum;

/**
 * An enquiry: filter values set by key, the prepared SQL they give, the business objects its rows
 * become, the columns to show them in, and a report of the results.
 */
public abstract class AbstractEnquiry<T> {

	/**
	 * Insertion order is kept, so the report lists the filters in the order they were set.
	 */
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private WrappedList<T> results = new WrappedList<T>();
	/**
	 * Null until a run or the first getTableModel().
	 */
	private BeanTableModel<T> model;

	/** The statement of the enquiry for the filters set. */
	protected abstract PreparedStatement prepareSQL();

	/** An object of the kind each row becomes (its table makes the row objects). */
	public abstract BusinessObject getBusinessObject();

	/** Column headings to bean properties. */
	public abstract LinkedMap getColumns();

	/** False when each row object is passed through processRow(). */
	public boolean isNormal() {
		return true;
	}

	/** Turns a row object into the object listed; the result set is on its row. */
	public BusinessObject processRow(BusinessObject object, ResultSet results) {
		// The result set is still on this object's row, so extra columns can be read; moving it
		// would skip rows.
		return object;
	}

	public String getReportTitle() {
		return "Enquiry";
	}

	public void setObject(String key, Object value) {
		values.put(key, value);
	}

	public Object getObject(String key) {
		return values.get(key);
	}

	public String getString(String key) {
		Object v = values.get(key);
		return v == null ? null : v.toString();
	}

	public Date getDate(String key) {
		// A value of any other type fails the cast.
		return (Date) values.get(key);
	}

	/** A filter is set when it has a value that is not empty text or false. */
	public boolean isValueSet(String key) {
		// 0 and empty collections count as set; only null, blank text and false don't.
		Object v = values.get(key);
		if (v == null) {
			return false;
		}
		if (v instanceof String) {
			return !((String) v).trim().isEmpty();
		}
		if (v instanceof Boolean) {
			return ((Boolean) v).booleanValue();
		}
		return true;
	}

	public void clear() {
		values.clear();
	}

	public Map<String, Object> getMap() {
		// The live map, which the frame copies and restores when a run fails.
		return values;
	}

	/** The filters as headings and text for the report. */
	public Map convertMap() {
		LinkedMap converted = new LinkedMap();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (isValueSet(e.getKey())) {
				// Dates become UK dates; anything else goes through String.valueOf.
				converted.put(e.getKey(), e.getValue() instanceof Date ? Helper.formatUKDate((Date) e.getValue()) : String.valueOf(e.getValue()));
			}
		}
		return converted;
	}

	/**
	 * Runs the statement and makes a business object of each row.
	 */
	@SuppressWarnings("unchecked")
	public WrappedList<T> runEnquiry() {
		// The table comes from a sample object's row, so getBusinessObject() must give an object
		// that has one.
		EntityTable et = getBusinessObject().getRow().getTable();
		WrappedList<T> list = new WrappedList<T>();
		PreparedStatement ps = prepareSQL();
		ResultSet rs = null;
		try {
			rs = ps.executeQuery();
			while (rs.next()) {
				BusinessObject bo = et.generateBOfromRS(rs);
				if (!isNormal()) {
					bo = processRow(bo, rs);
				}
				list.add((T) bo);
			}
		} catch (SQLException e) {
			// The checked failure is rethrown unchecked for the frame to show.
			throw new RuntimeException("Enquiry failed", e);
		} finally {
			// The result set, then the statement, are closed whether or not the read worked; a
			// failure to close is ignored so it can't hide the first error.
			try {
				if (rs != null) {
					rs.close();
				}
				ps.close();
			} catch (SQLException ignore) {
			}
		}
		// Results and model are replaced only after a full read, so a failure leaves the last
		// run's.
		results = list;
		model = new BeanTableModel<T>(list, getColumns(), (T) getBusinessObject());
		return list;
	}

	/**
	 * The rows of the enquiry's statement for the filters set, unread; null when it fails.
	 */
	public ResultSet getResultSet() {
		try {
			// Nothing is closed here: the caller closes the result set and, through
			// getStatement(), its statement.
			return prepareSQL().executeQuery();
		} catch (SQLException e) {
			return null;
		}
	}

	public WrappedList<T> getResults() {
		return results;
	}

	/** The results of the last run as a table. */
	public BeanTableModel<T> getTableModel() {
		if (model == null) {
			// Before any run, an empty table with the enquiry's columns.
			model = new BeanTableModel<T>(results, getColumns());
		}
		return model;
	}

	/** A report listing the results of the last run under the filters used. */
	public DCSReportJfree8 getReport() {
		EnquiryReport report = new EnquiryReport(getReportTitle());
		// Only filters that are set appear.
		for (Object o : convertMap().entrySet()) {
			Map.Entry e = (Map.Entry) o;
			report.addProperty(String.valueOf(e.getKey()), e.getValue());
		}
		report.setTableModel(getTableModel());
		return report;
	}

	/**
	 * A report laid out from its table: one column for each column of the table, the filters as
	 * lines above.
	 */
	public static class EnquiryReport extends DCSReportJasper {
		private final String title;

		public EnquiryReport(String title) {
			this.title = title;
			setReportFilename("enquiry");
		}

		@Override
		public String getReportName() {
			return title;
		}

		@Override
		public void compileReport(boolean printLogo) {
			// Laid out once for each report object, from the columns of the table model at that
			// time.
			if (_jasperReport == null) {
				_jasperReport = design();
			}
			// Parameters are refreshed at each compile.
			parameters.putAll(getFillParameters());
		}

		@Override
		public JasperPrint fill() {
			compileReport();
			return fill(_jasperReport, parameters);
		}

		@Override
		protected JasperPrint fill(int logoPrintingMode) {
			return fill();
		}

		private JasperReport design() {
			TableModel tm = getTableModel();
			int cols = tm.getColumnCount();
			// A4 landscape is 842 by 595 points; less 20-point margins on each side this leaves
			// 802.
			int width = 802;
			JasperDesign d = new JasperDesign();
			d.setName("Enquiry");
			d.setOrientation(OrientationEnum.LANDSCAPE);
			d.setPageWidth(842);
			d.setPageHeight(595);
			d.setColumnWidth(width);
			d.setLeftMargin(20);
			d.setRightMargin(20);
			d.setTopMargin(20);
			d.setBottomMargin(20);
			try {
				JRDesignBand titleBand = new JRDesignBand();
				int y = 0;
				// The title becomes a quoted string expression; escape() stops a quote or
				// backslash in it from ending the literal.
				titleBand.addElement(text(0, y, width, 20, "\"" + escape(title) + "\""));
				y += 22;
				for (String key : getPropertyMap().keySet()) {
					// Each line reads its value from the parameters map at fill time, under the
					// same key.
					titleBand.addElement(text(0, y, width, 14, "\"" + escape(key) + ": \" + String.valueOf($P{REPORT_PARAMETERS_MAP}.get(\"" + escape(key) + "\"))"));
					y += 14;
				}
				titleBand.setHeight(y);
				d.setTitle(titleBand);
				JRDesignBand header = new JRDesignBand();
				JRDesignBand detail = new JRDesignBand();
				// Integer division: 6 columns give 133 points each, leaving 4 unused; zero columns
				// avoid dividing by zero.
				int w = cols == 0 ? width : width / cols;
				for (int i = 0; i < cols; i++) {
					JRDesignField f = new JRDesignField();
					f.setName("COLUMN_" + i);
					f.setValueClass(Object.class);
					d.addField(f);
					JRDesignTextField h = text(i * w, 0, w, 16, "\"" + escape(tm.getColumnName(i)) + "\"");
					h.setBold(Boolean.TRUE);
					header.addElement(h);
					// Dates print as UK dates, and null as empty text.
					JRDesignTextField v = text(i * w, 0, w, 14, "$F{COLUMN_" + i + "} instanceof java.util.Date ? ie.galrirel.JData.Helper.formatUKDate((java.util.Date) $F{COLUMN_" + i
							+ "}) : $F{COLUMN_" + i + "} == null ? \"\" : String.valueOf($F{COLUMN_" + i + "})");
					if (w < 60) { // a wide report's narrow columns: a smaller font, so a date fits on one line
						// Below 60 points from 14 columns on: 802 / 14 = 57, while 13 columns give
						// 61.
						h.setFontSize(7f);
						v.setFontSize(7f);
					}
					detail.addElement(v);
				}
				header.setHeight(16);
				detail.setHeight(14);
				d.setColumnHeader(header);
				((JRDesignSection) d.getDetailSection()).addBand(detail);
				return JasperCompileManager.compileReport(d);
			} catch (JRException e) {
				throw new RuntimeException("Error laying out report " + title, e);
			}
		}

		private static JRDesignTextField text(int x, int y, int w, int h, String expression) {
			JRDesignTextField t = new JRDesignTextField();
			t.setX(x);
			t.setY(y);
			t.setWidth(w);
			t.setHeight(h);
			t.setFontSize(9f);
			t.setBlankWhenNull(true);
			// So a long value never hides a neighbouring column.
			t.setTextAdjust(TextAdjustEnum.STRETCH_HEIGHT); // a value wider than its column wraps onto more lines
			t.setExpression(new JRDesignExpression(expression));
			return t;
		}

		private static String escape(String s) {
			// Backslashes first, else those added before quotes would be doubled: say "hi" becomes
			// say \"hi\".
			return s.replace("\\", "\\\\").replace("\"", "\\\"");
		}
	}
}
