/*
 * Builds one SQL query for plant status: each single item with its status, depot, and any open
 * contract and customer, joined by union all with multiple goods taken from plant availability.
 * Selection values narrow both halves. When a customer is selected, only single items are
 * returned. addDataRow turns each result row into a table row, with numbers in integer columns
 * made Integer and the status shown as text.
 */
package ie.torletec.hire;

import ie.galrirel.common.DCSTableModel;

import java.sql.ResultSetMetaData;

import javax.swing.table.TableModel;

/**
 * The earlier, simpler plant status enquiry: each single item with its status and depot, and the
 * contract and customer it is on hire to; multiple goods by status and depot from the plant
 * availability. Same selection values as the report enquiry (location, status, pdesc, register,
 * customer).
 */
public class ProcessPlantStatusEnquiryOld extends ProcessPlantStatusEnquiry
{
	/**
	 * COLUMNS and CLASSES run in parallel, 15 entries each, and match the select-list positions of
	 * both queries.
	 */
	private static final String[] COLUMNS = { "Reg Code", "Register", "Code", "Number", "Description", "Group", "SubGroup", "Type", "Serial",
			"Status", "Location", "Contract", "Quantity", "Cust", "Cust Name" };
	private static final Class[] CLASSES = { String.class, String.class, String.class, String.class, String.class, String.class, String.class,
			String.class, String.class, String.class, String.class, Integer.class, Integer.class, String.class, String.class };

	@Override
	protected String buildSQL()
	{
		// Contract and customer are filled only for an item with status 2, 4, 5 or 20 whose
		// contract line has no date in; the outer joins leave them null otherwise.
		StringBuilder singles = new StringBuilder("select A.cod, A.description, PD.cod, S.cod, PD.desc1, D.descr, DG.descr, 'Single', S.serial_no, S.stat, L.descr,"
				+ " CHD.contract, 1, CU.depot || '/' || CU.cod, CU.nam"
				+ " from singles S join pdesc PD on (PD.cod = S.pdesc) join pdesc_ext PDX on (PDX.pdesc = PD.cod)"
				+ " join hire_dept_group DG on (DG.nsuk = PDX.dept_group) join hire_dept D on (D.nsuk = DG.hire_dept)"
				+ " join asset_reg A on (A.cod = S.asset_reg) join depot L on (L.cod = S.location)"
				+ " left outer join chdetail CHD on (CHD.pdesc = S.pdesc and CHD.reg = S.cod and CHD.date_in is null and S.stat in (2, 4, 5, 20))"
				+ " left outer join chead CH on (CH.location = CHD.location and CH.contract = CHD.contract)"
				+ " left outer join cust CU on (CU.depot = CH.depot and CU.cod = CH.cust)"
				+ " where PD.typ = 'S'");
		// Multiple goods have no register number, serial, contract or customer, so those columns
		// are blank or null; rows of zero quantity are left out.
		StringBuilder multiples = new StringBuilder("select A.cod, A.description, PD.cod, '', PD.desc1, D.descr, DG.descr, 'Multiple', '', PA.stat, L.descr,"
				+ " cast(null as integer), PA.qty, '', ''"
				+ " from pavail PA join pdesc PD on (PD.cod = PA.pdesc) join pdesc_ext PDX on (PDX.pdesc = PD.cod)"
				+ " join hire_dept_group DG on (DG.nsuk = PDX.dept_group) join hire_dept D on (D.nsuk = DG.hire_dept)"
				+ " join asset_reg A on (A.cod = PD.asset_reg) join depot L on (L.cod = PA.location)"
				+ " where PD.typ <> 'S' and PA.qty <> 0");
		if (isValueSet("location"))
		{
			singles.append(" and S.location = ").append(getInt("location"));
			multiples.append(" and PA.location = ").append(getInt("location"));
		}
		if (isValueSet("pdesc"))
		{
			// The pdesc value is appended as it stands after "in", so it must already be a
			// bracketed, quoted list.
			singles.append(" and PD.cod in ").append(getString("pdesc"));
			multiples.append(" and PD.cod in ").append(getString("pdesc"));
		}
		if (isValueSet("status"))
		{
			singles.append(" and S.stat = ").append(getShort("status"));
			multiples.append(" and PA.stat = ").append(getShort("status"));
		}
		// Multiple goods carry no customer, so a customer selection returns the single items
		// alone. Quotes in the code are doubled for the SQL literal.
		if (isCustomerSelected())
		{
			String cod = getString("cust_cod").replace("'", "''");
			singles.append(" and CH.depot = ").append(getShort("cust_depot")).append(" and CH.cust = '").append(cod).append("'");
			return singles.append(" order by 3, 4").toString();
		}
		// "order by 3, 4" sorts the whole union by plant code, then item number.
		return singles.append(" union all ").append(multiples).append(" order by 3, 4").toString();
	}

	@Override
	public void addDataRow(Object[] resultSetRowData, ResultSetMetaData metaData)
	{
		Object[] row = new Object[COLUMNS.length];
		for (int i = 0; i < row.length; i++)
		{
			Object value = resultSetRowData[i];
			// Driver numbers in Integer columns are converted, so a BigDecimal of 12 becomes
			// Integer 12.
			if (value instanceof Number && CLASSES[i] == Integer.class)
			{
				value = Integer.valueOf(((Number) value).intValue());
			}
			row[i] = value;
		}
		// Position 9 is the status code; it is replaced by its text from PlantStatus, and a null
		// stays null.
		row[9] = resultSetRowData[9] == null ? null : PlantStatus.getStatusString(((Number) resultSetRowData[9]).shortValue());
		((DCSTableModel) getTM()).addDataRow(row);
	}

	@Override
	public TableModel getTM()
	{
		// The model is created once and then reused for every row added.
		if (thisTM == null)
		{
			thisTM = new DCSTableModel(COLUMNS, CLASSES);
		}
		return thisTM;
	}
}
