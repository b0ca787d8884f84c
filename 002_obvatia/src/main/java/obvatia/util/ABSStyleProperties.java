package obvatia.util;

import java.awt.Color;

/**
 * The colours by which the screens show a state: green for good, yellow for busy, red for failed.
 */
public class ABSStyleProperties {

    public static final Color NEW_GREEN_COLOR = new Color(0, 153, 76);
    public static final Color NEW_YELLOW_COLOR = new Color(255, 214, 0);
    public static final Color NEW_RED_COLOR = new Color(204, 0, 0);

    private ABSStyleProperties() {
    }
}
