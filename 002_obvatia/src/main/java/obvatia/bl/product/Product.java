package obvatia.bl.product;

import obvatia.bl.IMyUniformAssistantImage;
import obvatia.bl.MyUniformAssistantImage;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.garment.Image;

/**
 * A product of the laundry (a linen article), described per language.
 */
public class Product extends PersistentObjectDesc implements IMyUniformAssistantImage {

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

    /** The product's colour; null when it has none. */
    private Color color;
    /** The garment picture on which the product's repair points are pointed out; null for none. */
    private Image image;
    /** The product's image in the My Uniform Assistant. */
    private ProductImage productImage;

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public long getMyUniformAssistantImageID() {
        return getID();
    }

    public MyUniformAssistantImage getMyUniformAssistantImage() {
        if (productImage == null) {
            productImage = new ProductImage(getID());
        }
        return productImage;
    }
}
