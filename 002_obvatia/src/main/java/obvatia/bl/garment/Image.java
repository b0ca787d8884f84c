package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A picture of a garment (IMAGE), on which the repair points of a product are pointed out.
 */
public class Image extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private String description;
    /** The picture's bytes (gif, jpeg, png); null until the image is loaded in full. */
    private byte[] imageData;

    public Image() {
        super();
    }

    public Image(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public String toString() {
        return description;
    }

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
