/*
 * Describes one shelf of a business unit's active stock as a persistent object: where it is
 * (section, location, scanned ID), its priority and active flag, the maximum length and width of
 * what fits, and three switches for sharing it between storages, customers and product sizes. Four
 * child lists hold its weekdays, delivery schemes, stored products with customers, and
 * neighbouring locations. Each list starts empty, is read back as the live list and is replaced by
 * a copy on set. A route reference marks the location as taken; the class has no logic beyond its
 * accessors.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * A location of a business unit's active stock (a shelf, by section and location, with the ID
 * scanned at it): its priority, the sizes of what fits in it, whether it stores more than one
 * customer's or product size's items, the weekdays and delivery schemes whose items it takes, and
 * the locations next to it. With multiple storage (bulk packing) it holds the products and
 * customers stored in it.
 */
public class ActiveStockLocation extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * Set only through the setter; no constructor fills it, so a location made with either
     * constructor has no business unit until one is assigned.
     */
    private BusinessUnit businessUnit;
    private String section;
    private String location;
    private String uniqueID;
    private int priority;
    private boolean active;
    /**
     * Both limits start at 0.0 and accept any double; the class checks them neither against each
     * other nor against an item's size.
     */
    private double maximumLength;
    private double maximumWidth;
    /**
     * The three switches are independent booleans, all false on a new object; nothing here keeps
     * them consistent with allProductsAndCustomers.
     */
    private boolean multipleStorageAllowed;
    private boolean multipleCustomersAllowed;
    private boolean multipleProductSizeAllowed;
    /**
     * Each list starts empty rather than null, so a freshly built location can be iterated at
     * once.
     */
    private ArrayList<ActiveStockLocationDay> allDays = new ArrayList<ActiveStockLocationDay>();
    private ArrayList<ActiveStockLocationDelScheme> allDelSchemes = new ArrayList<ActiveStockLocationDelScheme>();
    private ArrayList<ActiveStockLocationContent> allProductsAndCustomers = new ArrayList<ActiveStockLocationContent>();
    private ArrayList<ActiveStockLocationAdjacent> allLocationAdjacnt = new ArrayList<ActiveStockLocationAdjacent>();

    public ActiveStockLocation() {
        super();
    }

    public ActiveStockLocation(long id) {
        super(id);
    }

    /**
     * Empty, so a location keeps Java defaults: null references, zero numbers, false switches and
     * the four empty lists.
     */
    public void fillDefaultValues() {
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getMaximumLength() {
        return maximumLength;
    }

    public void setMaximumLength(double maximumLength) {
        this.maximumLength = maximumLength;
    }

    public double getMaximumWidth() {
        return maximumWidth;
    }

    public void setMaximumWidth(double maximumWidth) {
        this.maximumWidth = maximumWidth;
    }

    public boolean isMultipleStorageAllowed() {
        return multipleStorageAllowed;
    }

    public void setMultipleStorageAllowed(boolean multipleStorageAllowed) {
        this.multipleStorageAllowed = multipleStorageAllowed;
    }

    public boolean isMultipleCustomersAllowed() {
        return multipleCustomersAllowed;
    }

    public void setMultipleCustomersAllowed(boolean multipleCustomersAllowed) {
        this.multipleCustomersAllowed = multipleCustomersAllowed;
    }

    public boolean isMultipleProductSizeAllowed() {
        return multipleProductSizeAllowed;
    }

    public void setMultipleProductSizeAllowed(boolean multipleProductSizeAllowed) {
        this.multipleProductSizeAllowed = multipleProductSizeAllowed;
    }

    /**
     * Returns the live list: adding to or removing from it changes this location directly, with no
     * copy in between.
     */
    public ArrayList<ActiveStockLocationDay> getAllDays() {
        return allDays;
    }

    /**
     * Copies the given list into a new ArrayList, so later changes to the caller's list do not
     * reach this location; the elements themselves are shared, and a null argument throws
     * NullPointerException from the ArrayList constructor.
     */
    public void setAllDays(List<ActiveStockLocationDay> allDays) {
        this.allDays = new ArrayList<ActiveStockLocationDay>(allDays);
    }

    public ArrayList<ActiveStockLocationDelScheme> getAllDelSchemes() {
        return allDelSchemes;
    }

    public void setAllDelSchemes(List<ActiveStockLocationDelScheme> allDelSchemes) {
        this.allDelSchemes = new ArrayList<ActiveStockLocationDelScheme>(allDelSchemes);
    }

    public ArrayList<ActiveStockLocationContent> getAllProductsAndCustomers() {
        return allProductsAndCustomers;
    }

    public void setAllProductAndCustomers(List<ActiveStockLocationContent> allProductsAndCustomers) {
        this.allProductsAndCustomers = new ArrayList<ActiveStockLocationContent>(allProductsAndCustomers);
    }

    public ArrayList<ActiveStockLocationAdjacent> getAllLocationAdjacnt() {
        return allLocationAdjacnt;
    }

    public void setAllLocationAdjacnt(List<ActiveStockLocationAdjacent> allLocationAdjacnt) {
        this.allLocationAdjacnt = new ArrayList<ActiveStockLocationAdjacent>(allLocationAdjacnt);
    }

    /** The route whose mats it holds, null while it is free. */
    private Route occupiedByRoute;

    public Route getOccupiedByRoute() {
        return occupiedByRoute;
    }

    public void setOccupiedByRoute(Route occupiedByRoute) {
        this.occupiedByRoute = occupiedByRoute;
    }
}
