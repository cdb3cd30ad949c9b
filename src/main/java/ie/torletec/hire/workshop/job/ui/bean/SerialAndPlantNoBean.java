/*
 * Carries one generic-search result row of serial, plant number and product type. Its id for the
 * generic search is the product type key, not a key of its own.
 */
package ie.torletec.hire.workshop.job.ui.bean;

import ie.torletec.genericsearch.GenericRowBeanInterface;

public class SerialAndPlantNoBean implements GenericRowBeanInterface {

    private String serial;
    private String plantNo;
    private String productTypeDescription;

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

    public Integer getProductTypeNsuk() {
        return productTypeNsuk;
    }

    public void setProductTypeNsuk(Integer productTypeNsuk) {
        this.productTypeNsuk = productTypeNsuk;
    }

    /**
     * Returns productTypeNsuk, so two rows with the same product type report the same id, and a
     * row with no product type has a null id.
     */
    @Override
    public Integer getId() {
        return getProductTypeNsuk();
    }
    private Integer productTypeNsuk;
}
