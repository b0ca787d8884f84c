/*
 * Carries plant details and an array of customer entries as a serializable bean. It has the same
 * seven plant fields as Download but no constructor that fills them, so every field is set one by
 * one through setters.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * The data downloaded to a Linen Assistant handheld (file version 2).
 */
public class LinenParam implements Serializable {

    private String fileVersion;
    private String plantNumber;
    private String plantName;
    private String plantAddress;
    private String plantCity;
    private String plantState;
    private String plantZip;
    /**
     * Null until setCustomers or setCustomersArray runs.
     */
    private CustomerParam[] customers;

    private static final long serialVersionUID = 1L;

    public LinenParam() {
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getPlantNumber() {
        return plantNumber;
    }

    public void setPlantNumber(String plantNumber) {
        this.plantNumber = plantNumber;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }

    public String getPlantAddress() {
        return plantAddress;
    }

    public void setPlantAddress(String plantAddress) {
        this.plantAddress = plantAddress;
    }

    public String getPlantCity() {
        return plantCity;
    }

    public void setPlantCity(String plantCity) {
        this.plantCity = plantCity;
    }

    public String getPlantState() {
        return plantState;
    }

    public void setPlantState(String plantState) {
        this.plantState = plantState;
    }

    public String getPlantZip() {
        return plantZip;
    }

    public void setPlantZip(String plantZip) {
        this.plantZip = plantZip;
    }

    public CustomerParam[] getCustomers() {
        return customers;
    }

    /**
     * Keeps the caller's array itself, so changes made through either reference are shared.
     */
    public void setCustomers(CustomerParam[] customers) {
        this.customers = customers;
    }

    /**
     * Builds a new array sized to the list and copies its elements in order. An empty list yields
     * a zero-length array, and a null list throws NullPointerException.
     */
    public void setCustomersArray(List<CustomerParam> list) {
        this.customers = list.toArray(new CustomerParam[list.size()]);
    }
}
