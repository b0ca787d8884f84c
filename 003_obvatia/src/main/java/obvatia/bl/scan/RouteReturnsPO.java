package obvatia.bl.scan;

import obvatia.dto.DTOCodeDouble;
import obvatia.util.SmartBarcodeUtils;

import java.io.Serializable;
import java.util.List;

/**
 * A garment scanned at the route returns, as the checks and the processing of the scan pass it on:
 * the garment, the route transaction and stop it goes on, and for a smart barcode the choices still
 * to make.
 */
public class RouteReturnsPO implements Serializable {

    public final static long serialVersionUID = 1L;

    private UniqueItemNonPool uniqueItemNonPool;
    /**
     * 0 a known garment, 1 a smart barcode without garment yet, 2 a smart barcode processed before
     * (a new garment is made), 3 a smart barcode of several garments (the user chooses one).
     */
    private int flag;
    private long routeTransactionId;
    /** Whether the garment was scanned on the handheld on this route. */
    private boolean scannedInRA;
    private long stopIdForAddingItemToRoute;
    private long customerIdForSmartBarcode;
    private List<DTOCodeDouble> selectionList;
    private List<DTOCodeDouble> smartBarcodeSelectionList;
    private SmartBarcodeUtils.SelectionSteps currentSelectionStep;

    public RouteReturnsPO(UniqueItemNonPool uniqueItemNonPool) {
        this.uniqueItemNonPool = uniqueItemNonPool;
    }

    public UniqueItemNonPool getUniqueItemNonPool() {
        return uniqueItemNonPool;
    }

    public void setUniqueItemNonPool(UniqueItemNonPool uniqueItemNonPool) {
        this.uniqueItemNonPool = uniqueItemNonPool;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public long getRouteTransactionId() {
        return routeTransactionId;
    }

    public void setRouteTransactionId(long routeTransactionId) {
        this.routeTransactionId = routeTransactionId;
    }

    public boolean isScannedInRA() {
        return scannedInRA;
    }

    public void setScannedInRA(boolean scannedInRA) {
        this.scannedInRA = scannedInRA;
    }

    public long getStopIdForAddingItemToRoute() {
        return stopIdForAddingItemToRoute;
    }

    public void setStopIdForAddingItemToRoute(long stopIdForAddingItemToRoute) {
        this.stopIdForAddingItemToRoute = stopIdForAddingItemToRoute;
    }

    public long getCustomerIdForSmartBarcode() {
        return customerIdForSmartBarcode;
    }

    public void setCustomerIdForSmartBarcode(long customerIdForSmartBarcode) {
        this.customerIdForSmartBarcode = customerIdForSmartBarcode;
    }

    public List<DTOCodeDouble> getSelectionList() {
        return selectionList;
    }

    public void setSelectionList(List<DTOCodeDouble> selectionList) {
        this.selectionList = selectionList;
    }

    public List<DTOCodeDouble> getSmartBarcodeSelectionList() {
        return smartBarcodeSelectionList;
    }

    public void setSmartBarcodeSelectionList(List<DTOCodeDouble> smartBarcodeSelectionList) {
        this.smartBarcodeSelectionList = smartBarcodeSelectionList;
    }

    public SmartBarcodeUtils.SelectionSteps getCurrentSelectionStep() {
        return currentSelectionStep;
    }

    public void setCurrentSelectionStep(SmartBarcodeUtils.SelectionSteps currentSelectionStep) {
        this.currentSelectionStep = currentSelectionStep;
    }
}
