/*
 * A serializable snapshot of the loading screen, wrapped by the truck-loading-info, process-scan,
 * merge and not-linked-packing-note answers. It bundles the load order lines, the truck's
 * capacity, the scanned and left counts, and the load position of the last scan. It computes none
 * of these values.
 */
package obvatia.dto.tla;

import java.io.Serializable;
import java.util.List;

/**
 * What the loading screen of the truck-load assistant shows.
 */
public class TLATruckLoadingInfoDTO implements Serializable {

    public final static long serialVersionUID = 1L;

    /**
     * The setter stores the reference it gets, so the list is not copied, and it is null until
     * set.
     */
    private List<TLALoadOrderLineDTO> loadOrderLineDTOList;
    private int truckCapacity;
    /**
     * Both counts are long here, while TLAScannedContainersDTO holds them as int, so copying from
     * here into that class needs a cast.
     */
    private long scannedContainers;
    private long leftToScanContainers;
    /** Where on the truck the last scanned item goes. */
    private String consumptionPointTruckLoadPosition;

    public List<TLALoadOrderLineDTO> getLoadOrderLineDTOList() {
        return loadOrderLineDTOList;
    }

    public void setLoadOrderLineDTOList(List<TLALoadOrderLineDTO> loadOrderLineDTOList) {
        this.loadOrderLineDTOList = loadOrderLineDTOList;
    }

    public int getTruckCapacity() {
        return truckCapacity;
    }

    public void setTruckCapacity(int truckCapacity) {
        this.truckCapacity = truckCapacity;
    }

    public long getScannedContainers() {
        return scannedContainers;
    }

    public void setScannedContainers(long scannedContainers) {
        this.scannedContainers = scannedContainers;
    }

    public long getLeftToScanContainers() {
        return leftToScanContainers;
    }

    public void setLeftToScanContainers(long leftToScanContainers) {
        this.leftToScanContainers = leftToScanContainers;
    }

    public String getConsumptionPointTruckLoadPosition() {
        return consumptionPointTruckLoadPosition;
    }

    public void setConsumptionPointTruckLoadPosition(String consumptionPointTruckLoadPosition) {
        this.consumptionPointTruckLoadPosition = consumptionPointTruckLoadPosition;
    }
}
