package obvatia.dto.bpa.request;

import obvatia.dto.MobileRequestDTO;

/**
 * A customer logo mat (or the location it is stored in) scanned for a bulk packing line.
 */
public class BPAScanCustomerLogoMatRequestDTO extends MobileRequestDTO {

    public final static long serialVersionUID = 1L;

    /** The mat's or the location's ID; empty to take the mat that the line's location holds. */
    private String idCode;
    private long bulkPackingLineID;
    /** The transaction type of the out-scan: 104 a mat found by its location, 8 a mat scanned. */
    private long scanType;

    public String getIdCode() {
        return idCode;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public long getBulkPackingLineID() {
        return bulkPackingLineID;
    }

    public void setBulkPackingLineID(long bulkPackingLineID) {
        this.bulkPackingLineID = bulkPackingLineID;
    }

    public long getScanType() {
        return scanType;
    }

    public void setScanType(long scanType) {
        this.scanType = scanType;
    }
}
