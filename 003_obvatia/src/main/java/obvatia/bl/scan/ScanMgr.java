/*
 * Serves the scan screens through one manager. It gives counts and lists of unique items at an
 * active stock location and loads an item by primary ID or ID code with its flags in the session
 * user's language. It also saves flag changes, returns an item to stock or takes it out of
 * circulation, and gives the flag options of a dialog. All data work goes through the data-access
 * fields. The route-returns methods hold no logic of their own and pass each call, with its
 * RouteReturnsPO, straight to a RouteReturnsProcedures bean. As a prototype-scoped Spring bean,
 * each lookup of it yields a fresh manager.
 */
package obvatia.bl.scan;

import obvatia.bl.GenericManager;
import obvatia.bl.garment.FlagOptions;
import obvatia.dal.garment.IPDFlag;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.dto.scan.DTOUniqueItemReturnToStock;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of scans of garments and items.
 */
@Service
@Scope("prototype")
public class ScanMgr extends GenericManager implements IScanMgr {

    /**
     * The methods dereference these without a null check, so they have to be in place before the
     * first call.
     */
    private IPDUniqueItem pdUniqueItem;
    private IPDUniqueItemFlag pdUniqueItemFlag;
    private IPDFlag pdFlag;
    private ReturnToStockService returnToStockService;

    /**
     * Reads the location ID from the criteria's equals value under "activeStockLocation". Casting
     * to Number accepts an Integer or a Long alike. A missing value ends in a NullPointerException
     * and a non-numeric one in a ClassCastException.
     */
    public long noOfCustomersInUniqueItems(SelectionCriteria sc) throws ServerArchipelException {
        return pdUniqueItem.getNoOfCustomersAtActiveStockLocation(((Number) sc.getEqualsValue("activeStockLocation")).longValue());
    }

    /**
     * Uses the same key and the same casting rules as noOfCustomersInUniqueItems, but counts
     * product sizes instead.
     */
    public long noOfProductSizesInUniqueItems(SelectionCriteria sc) throws ServerArchipelException {
        return pdUniqueItem.getNoOfProductSizesAtActiveStockLocation(((Number) sc.getEqualsValue("activeStockLocation")).longValue());
    }

    public ArrayList<UniqueItem> getUniqueItemsOfActiveStockLocation(long activeStockLocationID) throws ServerArchipelException {
        return pdUniqueItem.getUniqueItemsOfActiveStockLocation(activeStockLocationID);
    }

    /**
     * Returns null for an unknown primary ID without reading any flags. For a known item, the
     * flags are loaded with texts in the session user's language and set on it.
     */
    public UniqueItem getUniqueItemWithFlags(String primaryID) throws ServerArchipelException {
        UniqueItem uniqueItem = pdUniqueItem.getUniqueItemByPrimaryID(primaryID);
        if (uniqueItem != null) {
            uniqueItem.setAllUniqueItemFlags(pdUniqueItemFlag.getFlagsOfUniqueItem(uniqueItem.getID(),
                    getSession().getSysUserProfile().getLanguage()));
        }
        return uniqueItem;
    }

    public void updateUniqueItemFlags(UniqueItem uniqueItem) throws ServerArchipelException {
        // Only flags marked 'D' (removed) or 'I' (created, stamped with the session user's ID)
        // reach the database; any other mark leaves a flag as it is. Each element is cast to
        // UniqueItemFlag, so a foreign object in the list throws a ClassCastException.
        for (Object element : uniqueItem.getAllUniqueItemFlags()) {
            UniqueItemFlag flag = (UniqueItemFlag) element;
            // Set before either action, so that flags added to the item in memory carry its ID
            // when written.
            flag.setUniqueItemID(uniqueItem.getID());
            if (flag.getDbFlag() == 'D') {
                pdUniqueItemFlag.remove(flag);
            } else if (flag.getDbFlag() == 'I') {
                pdUniqueItemFlag.create(flag, getSession().getSysUserProfile().getID());
            }
        }
    }

    public UniqueItem getUniqueItemForReturnToStock(String idCode) throws ServerArchipelException {
        UniqueItem uniqueItem = pdUniqueItem.getUniqueItemForReturnToStock(idCode);
        // Unlike getUniqueItemWithFlags, an unknown code is an error here. The ScanException text
        // is the localized msgUnknownUniqueItem message, a space, and the code, for example the
        // message followed by " X1".
        if (uniqueItem == null) {
            throw new ScanException(getResourceBundle().getString("msgUnknownUniqueItem") + " " + idCode);
        }
        uniqueItem.setAllUniqueItemFlags(pdUniqueItemFlag.getFlagsOfUniqueItem(uniqueItem.getID(),
                getSession().getSysUserProfile().getLanguage()));
        return uniqueItem;
    }

    public DTOUniqueItemReturnToStock returnToStock(UniqueItem uniqueItem, int action, long qualityGradeID) throws ServerArchipelException {
        // The DTO is filled first, because the residual value percentage stored below is taken
        // from it.
        DTOUniqueItemReturnToStock dto = returnToStockService.fillDeterminedValues(new DTOUniqueItemReturnToStock(uniqueItem));
        // Only action 2 takes the item out of circulation; any other value, 0 and 1 included,
        // returns it to stock. For example, action 2 stores "90" with toStock false, and action 1
        // stores "10" with toStock true.
        boolean toStock = action != 2;
        // an item in stock is known by status 10, one taken out of circulation by status 90
        pdUniqueItem.storeReturnToStock(uniqueItem.getID(), toStock ? "10" : "90", toStock, dto.getResidualValuePercentage(), qualityGradeID);
        return dto;
    }

    public ArrayList<FlagOptions> getShowFlagsPerDialog(int dialogType) throws ServerArchipelException {
        return pdFlag.getFlagOptionsOfDialog(dialogType);
    }

    /**
     * Keeps only the options that name a sound file (non-null), in the order the data layer
     * returns them. The result is a new list, which is empty when no option has a sound.
     */
    public ArrayList<FlagOptions> getFlagSoundsForDialog(int dialogType) throws ServerArchipelException {
        ArrayList<FlagOptions> sounds = new ArrayList<FlagOptions>();
        for (FlagOptions option : pdFlag.getFlagOptionsOfDialog(dialogType)) {
            if (option.getSoundFile() != null) {
                sounds.add(option);
            }
        }
        return sounds;
    }

    ////////////////////////////////////////////////////////////////////////////
    //// Route returns: the garments brought back on a route, scanned in at the plant
    ////////////////////////////////////////////////////////////////////////////

    /**
     * @see RouteReturnsProcedures#getAndValidateUniqueItemForScan(String, long, java.sql.Date)
     */
    public RouteReturnsPO getAndValidateUniqueItemForScan(String idCode, long routeControlId, java.sql.Date routeDate) throws ServerArchipelException {
        // Looks up the RouteReturnsProcedures bean on every call instead of keeping it in a field.
        // The route-returns methods that follow all delegate the same way and change neither the
        // arguments nor the result.
        return obvatia.bl.Main.getBean(RouteReturnsProcedures.class).getAndValidateUniqueItemForScan(idCode, routeControlId, routeDate);
    }

    /**
     * @see RouteReturnsProcedures#getAndValidateSmartBarcodeForScan(String, long, java.sql.Date)
     */
    public RouteReturnsPO getAndValidateSmartBarcodeForScan(String idCode, long routeControlId, java.sql.Date routeDate) throws ServerArchipelException {
        return obvatia.bl.Main.getBean(RouteReturnsProcedures.class).getAndValidateSmartBarcodeForScan(idCode, routeControlId, routeDate);
    }

    /**
     * @see RouteReturnsProcedures#validateAndBuildUI(RouteReturnsPO, long, java.sql.Date)
     */
    public RouteReturnsPO validateAndBuildUI(RouteReturnsPO routeReturnsPO, long routeControlId, java.sql.Date routeDate) throws ServerArchipelException {
        return obvatia.bl.Main.getBean(RouteReturnsProcedures.class).validateAndBuildUI(routeReturnsPO, routeControlId, routeDate);
    }

    /**
     * The wearer chosen, goes on with the product of the smart barcode.
     * @see RouteReturnsProcedures#selectWearerInventoryProduct(RouteReturnsPO, long, java.sql.Date)
     */
    public RouteReturnsPO selectWearerInventoryProduct(RouteReturnsPO routeReturnsPO, long routeControlId, java.sql.Date routeDate)
            throws ServerArchipelException {
        return obvatia.bl.Main.getBean(RouteReturnsProcedures.class).selectWearerInventoryProduct(routeReturnsPO, routeControlId, routeDate);
    }

    /**
     * The product chosen, goes on with the size of the smart barcode and makes its garment.
     * @see RouteReturnsProcedures#selectWearerInventorySizeAndProcessSmartBarcode(RouteReturnsPO, long, java.sql.Date)
     */
    public RouteReturnsPO selectWearerInventorySizeAndProcessSmartBarcode(RouteReturnsPO routeReturnsPO, long routeControlId, java.sql.Date routeDate)
            throws ServerArchipelException {
        return obvatia.bl.Main.getBean(RouteReturnsProcedures.class).selectWearerInventorySizeAndProcessSmartBarcode(routeReturnsPO, routeControlId,
                routeDate);
    }

    /**
     * @see RouteReturnsProcedures#processUniqueItemForScan(RouteReturnsPO, long, boolean)
     */
    public RouteReturnsPO processUniqueItemForScan(RouteReturnsPO routeReturnsPO, long routeControlId, boolean updateRouteControl)
            throws ServerArchipelException {
        return obvatia.bl.Main.getBean(RouteReturnsProcedures.class).processUniqueItemForScan(routeReturnsPO, routeControlId, updateRouteControl);
    }

    /**
     * @see RouteReturnsProcedures#processRouteComplete(long)
     */
    public void processRouteComplete(long routeControlId) throws ServerArchipelException {
        // Returns nothing; any ServerArchipelException from the procedures bean passes straight to
        // the caller.
        obvatia.bl.Main.getBean(RouteReturnsProcedures.class).processRouteComplete(routeControlId);
    }
}
