package obvatia.scan;

/**
 * An ID code scanned into an ID code field (JIDCodeField), and whether it is one of the field's
 * ranges of ID codes; when not, why.
 */
public class ScanEvent {

    private final String idCode;
    private boolean scanOk;
    private final String errorMessage;

    public ScanEvent(String idCode, boolean scanOk, String errorMessage) {
        this.idCode = idCode;
        this.scanOk = scanOk;
        this.errorMessage = errorMessage;
    }

    public String getIDCode() {
        return idCode;
    }

    public boolean isScanOk() {
        return scanOk;
    }

    /**
     * @param scanOk false when what the scan was for failed after the scan
     */
    public void setScanOk(boolean scanOk) {
        this.scanOk = scanOk;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
