/*
 * Holds a status code, file version and plant details with an array of integers in a serializable
 * bean, filled through setters only. The integer array comes in directly or is copied from a list.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of the Cart Assistant test connection: the plant and the lengths of its container id codes.
 */
public class PlantStruct implements Serializable {

    /**
     * An int, so it reads 0 until setStatusCode is called.
     */
    private int statusCode;
    private String fileVersion;
    private String plantCode;
    private String plantName;
    private String plantAddress;
    private String plantCity;
    private String plantState;
    private String plantZip;
    /**
     * Boxed Integer elements, so the array may hold null entries. The field itself is null until
     * one of its setters runs.
     */
    private Integer[] IDCodeRanges;

    private static final long serialVersionUID = 1L;

    public PlantStruct() {
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public String getPlantCode() {
        return plantCode;
    }

    public void setPlantCode(String plantCode) {
        this.plantCode = plantCode;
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

    /**
     * Because the name starts with two capitals, bean tools see this property as IDCodeRanges.
     */
    public Integer[] getIDCodeRanges() {
        return IDCodeRanges;
    }

    public void setIDCodeRanges(Integer[] IDCodeRanges) {
        this.IDCodeRanges = IDCodeRanges;
    }

    /**
     * Copies the list into a new Integer array of the list's size, in list order. The elements are
     * copied as references, not unboxed, and a null list throws NullPointerException.
     */
    public void setIDCodeRangesArray(List<Integer> list) {
        this.IDCodeRanges = list.toArray(new Integer[list.size()]);
    }
}
