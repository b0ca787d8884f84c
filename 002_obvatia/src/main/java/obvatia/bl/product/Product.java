package obvatia.bl.product;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IMyUniformAssistantImage;
import obvatia.bl.MyUniformAssistantImage;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Image;
import obvatia.dto.DTOCodeMLDescription;

import java.util.ArrayList;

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

    /** The item part of the product's EAN number; -999 for none. */
    private long eanNumber = -999;

    public long getEANNumber() {
        return eanNumber;
    }

    public void setEANNumber(long eanNumber) {
        this.eanNumber = eanNumber;
    }

    /** The unit that the product is counted and invoiced in (pieces, kilograms ...); null for none. */
    private DTOCodeMLDescription registrationUnit;

    public DTOCodeMLDescription getRegistrationUnit() {
        return registrationUnit;
    }

    public void setRegistrationUnit(DTOCodeMLDescription registrationUnit) {
        this.registrationUnit = registrationUnit;
    }

    /** The place of the product on a packing note. */
    private int packingSequence;

    public int getPackingSequence() {
        return packingSequence;
    }

    public void setPackingSequence(int packingSequence) {
        this.packingSequence = packingSequence;
    }

    /** How the product is put up (2 and 4: in bulk). */
    private int putUpType;

    public int getPutUpType() {
        return putUpType;
    }

    public void setPutUpType(int putUpType) {
        this.putUpType = putUpType;
    }

    /** The pieces of the product packed together; 0 when it isn't. */
    private int packingAmount;

    public int getPackingAmount() {
        return packingAmount;
    }

    public void setPackingAmount(int packingAmount) {
        this.packingAmount = packingAmount;
    }

    /** Whether the product is a pack. */
    private boolean pack;

    public boolean isPack() {
        return pack;
    }

    public void setPack(boolean pack) {
        this.pack = pack;
    }

    /** Whether the passive stock of the product is recorded. */
    private boolean recordPassiveStock;

    public boolean isRecordPassiveStock() {
        return recordPassiveStock;
    }

    public void setRecordPassiveStock(boolean recordPassiveStock) {
        this.recordPassiveStock = recordPassiveStock;
    }

    /** Whether the pieces of the product are unique pool items. */
    private boolean uniquePoolItem;

    public boolean isUniquePoolItem() {
        return uniquePoolItem;
    }

    public void setUniquePoolItem(boolean uniquePoolItem) {
        this.uniquePoolItem = uniquePoolItem;
    }

    private String legacyProductCode;
    private int packType;
    private boolean active;
    private boolean specialSize;

    public String getLegacyProductCode() {
        return legacyProductCode;
    }

    public void setLegacyProductCode(String legacyProductCode) {
        this.legacyProductCode = legacyProductCode;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isSpecialSize() {
        return specialSize;
    }

    public void setSpecialSize(boolean specialSize) {
        this.specialSize = specialSize;
    }

    private ArrayList<DescriptionObject> longDescriptions = new ArrayList<DescriptionObject>();

    /**
     * @return the long description in the language; null when the product has none in it
     */
    public DescriptionObject getLongDescription(Language language) {
        for (DescriptionObject description : longDescriptions)
            if (language != null && description.getLanguage() != null && description.getLanguage().getID() == language.getID())
                return description;
        return null;
    }

    private String shortDescription;

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    /** the sizes it comes in */
    private ArrayList<ProductSize> allProductSizes;

    public ArrayList<ProductSize> getAllProductSizes() {
        return allProductSizes;
    }

    public void setAllProductSizes(ArrayList<ProductSize> allProductSizes) {
        this.allProductSizes = allProductSizes;
    }
}
