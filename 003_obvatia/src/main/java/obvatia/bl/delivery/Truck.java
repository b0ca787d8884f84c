package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.plant.Plant;

/**
 * A truck of a plant, known by its code; route controls name the truck they are loaded on.
 */
public class Truck extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;
    private Plant plant;
    /** The barcode on the truck, null when none is recorded. */
    private String truckBarCode;
    /** The stock room location that holds the truck's load, null when none is set. */
    private StockRoomLocation stockRoomLocation;

    public Truck() {
        super();
    }

    public Truck(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public String getTruckBarCode() {
        return truckBarCode;
    }

    public void setTruckBarCode(String truckBarCode) {
        this.truckBarCode = truckBarCode;
    }

    public StockRoomLocation getStockRoomLocation() {
        return stockRoomLocation;
    }

    public void setStockRoomLocation(StockRoomLocation stockRoomLocation) {
        this.stockRoomLocation = stockRoomLocation;
    }
}
