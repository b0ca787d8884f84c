/*
 * Persisted link between one stock count schedule and one mobile device, holding just those two
 * references with plain accessors; fillDefaultValues sets nothing, so a new instance starts with
 * both references null.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.MobileDevice;

/**
 * A count schedule that a Linen Assistant handheld counts (STOCKCOUNTDEVICE).
 */
public class StockCountDevice extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /**
     * Either side may be replaced on its own; nothing here keeps the pair consistent.
     */
    private StockCountSchedule stockCountSchedule;
    private MobileDevice mobileDevice;

    public StockCountDevice() {
        super();
    }

    public void fillDefaultValues() {
    }

    public StockCountSchedule getStockCountSchedule() {
        return stockCountSchedule;
    }

    public void setStockCountSchedule(StockCountSchedule stockCountSchedule) {
        this.stockCountSchedule = stockCountSchedule;
    }

    public MobileDevice getMobileDevice() {
        return mobileDevice;
    }

    public void setMobileDevice(MobileDevice mobileDevice) {
        this.mobileDevice = mobileDevice;
    }
}
