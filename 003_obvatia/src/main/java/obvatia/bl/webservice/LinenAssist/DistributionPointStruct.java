/*
 * Holds where a container belongs at three levels: customer, department and distribution point.
 * Each level is kept as an id, a number and a text. It is a plain serializable bean, filled either
 * by the nine-argument constructor or by the setters.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * The customer, department and consumption point of a container.
 */
public class DistributionPointStruct implements Serializable {

    /**
     * The customer level is an id, number and name; the two levels below follow the same id,
     * number and text pattern.
     */
    private long custID;
    private long custNumber;
    private String custName;
    /**
     * The department level, whose text is named description rather than name.
     */
    private long deptID;
    private long deptNumber;
    private String deptDescription;
    private long distrPointID;
    private long distrPointNumber;
    private String distrPointDescription;

    private static final long serialVersionUID = 1L;

    /**
     * Leaves every id and number at 0 and every text null until the setters run.
     */
    public DistributionPointStruct() {
    }

    /**
     * Parameters run in field order: customer, then department, then distribution point. All are
     * long except the three texts, so swapping two long arguments still compiles and goes
     * unnoticed.
     */
    public DistributionPointStruct(long custID, long custNumber, String custName, long deptID, long deptNumber, String deptDescription, long distrPointID, long distrPointNumber, String distrPointDescription) {
        this.custID = custID;
        this.custNumber = custNumber;
        this.custName = custName;
        this.deptID = deptID;
        this.deptNumber = deptNumber;
        this.deptDescription = deptDescription;
        this.distrPointID = distrPointID;
        this.distrPointNumber = distrPointNumber;
        this.distrPointDescription = distrPointDescription;
    }

    public long getCustID() {
        return custID;
    }

    public void setCustID(long custID) {
        this.custID = custID;
    }

    public long getCustNumber() {
        return custNumber;
    }

    public void setCustNumber(long custNumber) {
        this.custNumber = custNumber;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public long getDeptID() {
        return deptID;
    }

    public void setDeptID(long deptID) {
        this.deptID = deptID;
    }

    public long getDeptNumber() {
        return deptNumber;
    }

    public void setDeptNumber(long deptNumber) {
        this.deptNumber = deptNumber;
    }

    public String getDeptDescription() {
        return deptDescription;
    }

    public void setDeptDescription(String deptDescription) {
        this.deptDescription = deptDescription;
    }

    public long getDistrPointID() {
        return distrPointID;
    }

    public void setDistrPointID(long distrPointID) {
        this.distrPointID = distrPointID;
    }

    public long getDistrPointNumber() {
        return distrPointNumber;
    }

    public void setDistrPointNumber(long distrPointNumber) {
        this.distrPointNumber = distrPointNumber;
    }

    public String getDistrPointDescription() {
        return distrPointDescription;
    }

    public void setDistrPointDescription(String distrPointDescription) {
        this.distrPointDescription = distrPointDescription;
    }
}
