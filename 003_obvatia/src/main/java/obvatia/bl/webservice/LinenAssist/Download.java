/*
 * Carries plant details and a customer array as a serializable bean. The seven-argument
 * constructor fills the plant strings. The customer array is set afterwards, either as a ready
 * array or copied out of a list.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * The data downloaded to a Linen Assistant handheld: the plant and its customers to count.
 */
public class Download implements Serializable {

    private String fileVersion;
    private String plantNumber;
    private String plantName;
    private String plantAddress;
    private String plantCity;
    private String plantState;
    private String plantZip;
    /**
     * Stays null after either constructor until setCusts or setCustsArray runs, so readers must
     * allow for null as well as an empty array.
     */
    private Cust[] custs;

    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public Download() {
    }

    public Download(String fileVersion, String plantNumber, String plantName, String plantAddress, String plantCity, String plantState, String plantZip) {
        this.fileVersion = fileVersion;
        this.plantNumber = plantNumber;
        this.plantName = plantName;
        this.plantAddress = plantAddress;
        this.plantCity = plantCity;
        this.plantState = plantState;
        this.plantZip = plantZip;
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

    public Cust[] getCusts() {
        return custs;
    }

    /**
     * Stores the caller's array itself, so later changes to it, or to the array returned by
     * getCusts, show in this object.
     */
    public void setCusts(Cust[] custs) {
        this.custs = custs;
    }

    /**
     * Copies the list's elements into a new array of exactly list.size() slots. An empty list
     * gives an empty array rather than null, and a null list throws NullPointerException.
     */
    public void setCustsArray(List<Cust> list) {
        this.custs = list.toArray(new Cust[list.size()]);
    }
}
