/*
 * Search process that lists a customer's workshop jobs by plant number, with each row's serial and
 * product type. getPreparedStatement builds the SQL from a SearchBean holding the customer code
 * plus optional search text, buildBean turns each result row into a RowBean, and
 * getBeanTableColumns maps the headings to RowBean properties. A picked row is resolved through
 * its product type nsuk, and renderedResult returns its plant number.
 */
package ie.torletec.hire.workshop.job.ui;

import ie.galrirel.accounts.stock.ProductType;
import ie.galrirel.common.SimplePreparedStatement;
import ie.galrirel.common.map.LinkedMap;
import ie.torletec.genericsearch.AbstractGenericSearchProcess;
import ie.torletec.genericsearch.GenericRowBeanInterface;
import ie.torletec.genericsearch.GenericSearchProcessInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PlantNoGenericSearchProcess extends AbstractGenericSearchProcess<PlantNoGenericSearchProcess.RowBean> implements GenericSearchProcessInterface<PlantNoGenericSearchProcess.RowBean> {

	@Override
	public Object getSelectedObjectFromId(Integer id) {
		// The id is the product type nsuk, taken from RowBean.getId; 0 is a row without one.
		ProductType productType = id == null || id.intValue() == 0 ? null : ProductType.findbyPK(id);
		return productType;
	}

	@Override
	protected LinkedMap getBeanTableColumns() {
		LinkedMap map = new LinkedMap();
		// Headings map to RowBean property names, so each value must match a getter: "serial"
		// reads getSerial.
		map.put("Serial No","serial");
		map.put("Plant No","plantNo");
		map.put("Product Type Description","productTypeDescription");
		return map;
	} 

	
	/**
	 * Search input: callers pass one of these as searchObj, and getPreparedStatement casts to it.
	 */
	public class SearchBean {
		private String custCod;
		public SearchBean(String custCod) {
			this.custCod=custCod;
		}
		public String getCustCod() {
			return custCod;
		}
	}
	
	@Override
	protected PreparedStatement getPreparedStatement(Object searchObj, String searchText) {
	
		PlantNoGenericSearchProcess.SearchBean searchBean = (PlantNoGenericSearchProcess.SearchBean) searchObj;
		SimplePreparedStatement simple = new SimplePreparedStatement();
		
		// Lists jobs with no pdesc and a non-null code; the serial is the customer serial when
		// present, else the plant serial, and DISTINCT drops rows repeated by the joins.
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
				" where ( j.pdesc is null and j.cod is not null ) \n" +
				" and j.cust = ?");
				// Binds the customer code to the first placeholder; parameters are added in the
				// order their '?' marks appear.
				simple.addParameter(searchBean.getCustCod(), 1);

	
		// Null or empty text lists all of the customer's jobs; otherwise "12" becomes "%12%" and
		// matches any job code containing 12.
		if(searchText != null && !searchText.isEmpty()){
			simple.addSql(" and j.cod like ? ");
			simple.addParameter("%" + searchText + "%", 1);
		}
		
		return simple.getPs();
	}
	public class RowBean implements GenericRowBeanInterface{
		private String serial;
		public String getSerial() {
			return serial;
		}
		public void setSerial(String serial) {
			this.serial = serial;
		}
		public String getPlantNo() {
			return plantNo;
		}
		public void setPlantNo(String plantNo) {
			this.plantNo = plantNo;
		}
		public String getProductTypeDescription() {
			return productTypeDescription;
		}
		public void setProductTypeDescription(String productTypeDescription) {
			this.productTypeDescription = productTypeDescription;
		}
		private String plantNo;
		private String productTypeDescription;
		private Integer productTypeNsuk;
		private Integer customerSerialNsuk;

		
		public Integer getProductTypeNsuk() {
			return productTypeNsuk;
		}
		public void setProductTypeNsuk(Integer productTypeNsuk) {
			this.productTypeNsuk = productTypeNsuk;
		}
		/**
		 * The search id is the product type nsuk, which getSelectedObjectFromId turns back into a
		 * ProductType.
		 */
		@Override
		public Integer getId() {
			return getProductTypeNsuk();
		}
		public Integer getCustomerSerialNsuk() {
			return customerSerialNsuk;
		}
		public void setCustomerSerialNsuk(Integer customerSerialNsuk) {
			this.customerSerialNsuk = customerSerialNsuk;
		}
	}
	@Override
	protected RowBean buildBean(ResultSet rs) throws SQLException {
		RowBean bean = new RowBean();
		bean.setPlantNo(rs.getString("plant_no"));
		bean.setSerial(rs.getString("serial"));
		bean.setProductTypeDescription(rs.getString("description"));
		// JDBC getInt returns 0 for SQL NULL, so a job with no product type gets nsuk 0 here.
		bean.setProductTypeNsuk(rs.getInt("nsuk"));
		bean.setCustomerSerialNsuk(rs.getInt("customerSerialNsuk"));
		return bean;
	}
	
	@Override
	public String renderedResult(){
		// The query keeps only jobs whose code is not null, so plantNo is set for rows it returns.
		return rowBean.getPlantNo().trim();
	}

}
