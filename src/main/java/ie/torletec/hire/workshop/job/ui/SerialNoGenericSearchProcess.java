/*
 * Serial-number variant of PlantNoGenericSearchProcess that keeps its joins, columns and row
 * mapping but lists only jobs with a serial, matches the search text against both serial columns,
 * and returns the serial as the rendered result.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.common.SimplePreparedStatement;

import java.sql.PreparedStatement;

public class SerialNoGenericSearchProcess extends PlantNoGenericSearchProcess {


	@Override
	protected PreparedStatement getPreparedStatement(Object searchObj, String searchText) {
	
		SearchBean searchBean = (SearchBean) searchObj;
		SimplePreparedStatement simple = new SimplePreparedStatement();
		
		// The where clause keeps rows with a customer or plant serial; 1=1 only anchors the
		// appended "and" conditions.
		simple.addSql("select distinct j.cod as plant_no,\n" + 
				" case when cs.serial_no is not null then \n" +
				"    cs.serial_no \n" +
				" else\n" +
				"    ser.serial_no\n" +
				" end as serial ,pt.descr as description,pt.nsuk as nsuk ,cs.nsuk as customerSerialNsuk from ws_job as j\n" +
				" left outer join ws_job_pser_map as m1 on (j.nsuk=m1.job_id)\n" +
				" left outer join ws_job_cser_map as m2 on (j.nsuk=m2.job_id)\n" +
				" left outer join pt_serial as ser on (ser.nsuk=m1.pt_ser_id)\n" +
				" left outer join ws_cust_serial as cs on (cs.nsuk=m2.cust_ser_id)                    \n" +
				" left outer join product_type as pt on (pt.nsuk=ser.product_type or pt.nsuk=cs.pt_id)\n" +
				" where 1=1 \n" +
				" and ( cs.serial_no is not null or ser.serial_no is not null )  and j.cust = ?");
				simple.addParameter(searchBean.getCustCod(), 1);
	
		if(searchText != null && !searchText.isEmpty()){
			// Both placeholders get the same pattern, so "AB" as "%AB%" matches in either serial
			// column.
			simple.addSql(" and ( ser.serial_no like ? or cs.serial_no like ? ) ");
			simple.addParameter("%" + searchText + "%", 1);
			simple.addParameter("%" + searchText + "%", 1);
		}
		return simple.getPs();
	}
	
	@Override
	public String renderedResult(){
		// The query needs one serial column set and the case picks a non-null one, so serial is
		// present for these rows.
		return rowBean.getSerial().trim();
	}

}
