/*
 * Holds one dispenser message as a plain record: a code, a description, the message text and an
 * int interface type. Nothing is validated. Because fillDefaultValues sets nothing, a new instance
 * starts with null strings and interface type 0.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A message that a garment dispenser sent in its import files (GARMENTDISPENSERMESSAGE), kept with its
 * notification ID.
 */
public class GarmentDispenserMessage extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public GarmentDispenserMessage() {
        super();
    }

    public GarmentDispenserMessage(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    private String code;
    private String description;
    private String message;
    /**
     * Int code stored as given; 0 on a new instance.
     */
    private int interfaceType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(int interfaceType) {
        this.interfaceType = interfaceType;
    }
}
