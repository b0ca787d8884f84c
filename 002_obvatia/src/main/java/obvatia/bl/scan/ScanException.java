package obvatia.bl.scan;

import obvatia.exceptions.ServerArchipelException;

/**
 * A scan that the scan procedures refuse, with the reason.
 */
public class ScanException extends ServerArchipelException {

    public final static long serialVersionUID = 1L;

    public ScanException(String message) {
        super(message);
    }
}
