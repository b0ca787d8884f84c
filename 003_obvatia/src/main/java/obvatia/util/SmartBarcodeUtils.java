package obvatia.util;

/**
 * Reads a smart barcode: the wearer's label of 10 digits that tells where the garment goes. Its
 * digits, from the left: the route number (2), the route's day of the week (1, ABS day 1 Monday to
 * 7 Sunday), the customer's sort sequence on the route (3), the wearer's locker number (3) and the
 * code of the garment's product sort group (1).
 */
public final class SmartBarcodeUtils {

    /**
     * The steps of choosing what a new smart barcode is, when more than one candidate fits.
     */
    public enum SelectionSteps {
        SELECT_WEARER_EMPLOYMENT, SELECT_WEARER_INVENTORY_PRODUCT, SELECT_WEARER_INVENTORY_SIZE
    }

    private SmartBarcodeUtils() {
    }

    public static int getRouteNumber(String smartBarcode) {
        return Integer.parseInt(smartBarcode.substring(0, 2));
    }

    /**
     * @param routeDay the ABS day of the week of a route
     * @return whether the smart barcode is for the route's day
     */
    public static boolean validateRouteDay(String smartBarcode, long routeDay) {
        return Integer.parseInt(smartBarcode.substring(2, 3)) == routeDay;
    }

    public static int getSortSequence(String smartBarcode) {
        return Integer.parseInt(smartBarcode.substring(3, 6));
    }

    public static String getLockerNumber(String smartBarcode) {
        return String.valueOf(Integer.parseInt(smartBarcode.substring(6, 9)));
    }

    public static String getProductSortGroupCode(String smartBarcode) {
        return smartBarcode.substring(9, 10);
    }
}
