package obvatia.bl;

import obvatia.util.InternalImage;

/**
 * The image that the My Uniform Assistant shows of a plant, product or customer, kept in the table
 * of its class (PLANTIMAGE, PRODUCTIMAGE, CUSTOMERIMAGE) under the ID of what it shows.
 */
public abstract class MyUniformAssistantImage extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** What an image belongs to. */
    public enum Code {
        PLANT, PRODUCT, CUSTOMER
    }

    private final InternalImage image = new InternalImage();

    public MyUniformAssistantImage(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public InternalImage getImage() {
        return image;
    }

    /**
     * @param data the image's bytes; null for no image
     */
    public void setImage(byte[] data) {
        image.setInternalImageData(data);
        image.setInternalImageSize(data == null ? 0 : data.length);
    }
}
