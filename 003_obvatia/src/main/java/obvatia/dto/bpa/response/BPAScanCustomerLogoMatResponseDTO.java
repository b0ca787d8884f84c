package obvatia.dto.bpa.response;

import obvatia.dto.MobileResponseDTO;

/**
 * Answer to a customer logo mat scanned for a bulk packing line.
 */
public class BPAScanCustomerLogoMatResponseDTO extends MobileResponseDTO {

    public final static long serialVersionUID = 1L;

    private long scanType;
    private String matIdCode;

    public long getScanType() {
        return scanType;
    }

    public void setScanType(long scanType) {
        this.scanType = scanType;
    }

    public String getMatIdCode() {
        return matIdCode;
    }

    public void setMatIdCode(String matIdCode) {
        this.matIdCode = matIdCode;
    }
}
