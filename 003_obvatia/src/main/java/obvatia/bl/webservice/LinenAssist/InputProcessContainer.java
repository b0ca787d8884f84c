/*
 * Holds one container's count message as a serializable bean: plant code, version, the container
 * and distribPoint ids, a countDay number and the array of clean counts, all set and read through
 * plain accessors.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * The counts of a container that the Cart Assistant sends.
 */
public class InputProcessContainer implements Serializable {

    private String plantCode;
    private String version;
    private long containerID;
    private long distribPointID;
    private int countDay;
    /**
     * Null until setCleanCounts runs; the setter keeps the caller's array itself rather than a
     * copy.
     */
    private CleanCountStruct[] cleanCounts;

    /**
     * Keeps the serialized form compatible as long as the value stays the same.
     */
    private static final long serialVersionUID = 1L;

    public InputProcessContainer() {
    }

    public String getPlantCode() {
        return plantCode;
    }

    public void setPlantCode(String plantCode) {
        this.plantCode = plantCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getContainerID() {
        return containerID;
    }

    public void setContainerID(long containerID) {
        this.containerID = containerID;
    }

    public long getDistribPointID() {
        return distribPointID;
    }

    public void setDistribPointID(long distribPointID) {
        this.distribPointID = distribPointID;
    }

    public int getCountDay() {
        return countDay;
    }

    public void setCountDay(int countDay) {
        this.countDay = countDay;
    }

    public CleanCountStruct[] getCleanCounts() {
        return cleanCounts;
    }

    public void setCleanCounts(CleanCountStruct[] cleanCounts) {
        this.cleanCounts = cleanCounts;
    }
}
