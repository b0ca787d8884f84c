package obvatia.scan;

import java.awt.Color;

/**
 * How the scan screens show the outcome of a scan.
 */
public class ABSScanSettings {

    /** The colour of a screen's scan panel after a good scan. */
    public static final Color COLOR_OK = new Color(144, 238, 144);
    /** The colour of a screen's scan panel after a failed scan. */
    public static final Color COLOR_ERROR = new Color(255, 99, 71);

    private ABSScanSettings() {
    }
}
