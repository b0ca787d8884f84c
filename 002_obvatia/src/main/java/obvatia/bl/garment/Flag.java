package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;

/**
 * A flag that can be set on a garment or unique item, known by its code, with its descriptions per
 * language and its options: the dialogs in which the flag shows.
 */
public class Flag extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String code;
    private ArrayList<FlagOptions> allFlagOptions = new ArrayList<FlagOptions>();

    public Flag() {
        super();
    }

    public Flag(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ArrayList<FlagOptions> getAllFlagOptions() {
        return allFlagOptions;
    }

    /** How urgent the flag is; the highest is shown first. */
    private short priority;
    /** The colour in which the flag is shown. */
    private String color;
    /** Whether (1) or not (0) the flag goes along when the garment moves on to the next step. */
    private int transfer;

    public short getPriority() {
        return priority;
    }

    public void setPriority(short priority) {
        this.priority = priority;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getTransfer() {
        return transfer;
    }

    public void setTransfer(int transfer) {
        this.transfer = transfer;
    }

    /** The reason code a garment with the flag is charged for by default; null for none. */
    private ReasonCode defaultReasonCode;

    public ReasonCode getDefaultReasonCode() {
        return defaultReasonCode;
    }

    public void setDefaultReasonCode(ReasonCode defaultReasonCode) {
        this.defaultReasonCode = defaultReasonCode;
    }
}
