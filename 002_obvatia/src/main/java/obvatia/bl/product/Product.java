package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;

/**
 * A product of the laundry (a linen article), described per language.
 */
public class Product extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;
    /** 1 linen; the other types (garments, goods ...) are no linen. */
    private int typeOfMerchandise;

    public Product() {
        super();
    }

    public Product(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTypeOfMerchandise() {
        return typeOfMerchandise;
    }

    public void setTypeOfMerchandise(int typeOfMerchandise) {
        this.typeOfMerchandise = typeOfMerchandise;
    }

    /**
     * How the product is bulk packed: 0 one way, 1 customer logo mat, 2 bulk logo mat, 3 pool.
     */
    private int bulkPackingActiveStockType;

    public int getBulkPackingActiveStockType() {
        return bulkPackingActiveStockType;
    }

    public void setBulkPackingActiveStockType(int bulkPackingActiveStockType) {
        this.bulkPackingActiveStockType = bulkPackingActiveStockType;
    }
}
