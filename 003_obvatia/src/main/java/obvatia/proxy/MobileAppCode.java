package obvatia.proxy;

/**
 * The handheld apps whose version the server checks at their login.
 */
public enum MobileAppCode {

    /** Truck-load assistant. */
    TLA,
    /** Bulk-packing assistant. */
    BPA
}
