package obvatia.bl.applicationaccess;

import java.math.BigInteger;
import obvatia.bl.PersistentObject;

/**
 * A range of ID codes of a plant (UNIQUEIDCONFIGURATION) for one kind of thing that carries them
 * (PACKAGETYPE 1 unique items, 2 stock locations, 3 containers): the codes' length and the lowest and
 * highest code.
 */
public class UniqueIdConfiguration extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** The package type of the ID codes of containers. */
    public static final int PACKAGE_TYPE_CONTAINER = 3;

    /** What carries the codes: 2 the stock locations where the codes are scanned. */
    private int packageType;
    private int length;
    private String minimumRange;
    private String maximumRange;

    public UniqueIdConfiguration() {
        super();
    }

    public UniqueIdConfiguration(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        length = 0;
        minimumRange = null;
        maximumRange = null;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getMinimumRange() {
        return minimumRange;
    }

    public void setMinimumRange(String minimumRange) {
        this.minimumRange = minimumRange;
    }

    public String getMaximumRange() {
        return maximumRange;
    }

    public void setMaximumRange(String maximumRange) {
        this.maximumRange = maximumRange;
    }

    public int getPackageType() {
        return packageType;
    }

    public void setPackageType(int packageType) {
        this.packageType = packageType;
    }

    /** The characters of the IDs: 1 digits, 2 hexadecimal digits, 3 any. */
    private int format;

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    /**
     * Whether an ID lies in this range: it has the configured length, its characters suit the
     * format and it lies between the minimum and the maximum, both included. Formats 1 and 3
     * compare the IDs as text, which keeps to numeric order because their lengths are equal;
     * format 2 compares their values.
     * @param format the format of the range
     * @return false as well for an unknown format or a null ID
     */
    public boolean doesMatchConfiguration(int format, String idCode) {
        if (idCode == null || idCode.length() != length) {
            return false;
        }
        switch (format) {
        case 1:
            return idCode.chars().allMatch(Character::isDigit) && minimumRange.compareTo(idCode) <= 0
                    && maximumRange.compareTo(idCode) >= 0;
        case 2:
            if (!idCode.chars().allMatch(c -> Character.digit(c, 16) >= 0)) {
                return false;
            }
            BigInteger value = new BigInteger(idCode, 16);
            return new BigInteger(minimumRange, 16).compareTo(value) <= 0 && new BigInteger(maximumRange, 16).compareTo(value) >= 0;
        case 3:
            return minimumRange.compareTo(idCode) <= 0 && maximumRange.compareTo(idCode) >= 0;
        default:
            return false;
        }
    }

    private boolean generateIDCodes;

    public boolean isGenerateIDCodes() {
        return generateIDCodes;
    }

    public void setGenerateIDCodes(boolean generateIDCodes) {
        this.generateIDCodes = generateIDCodes;
    }
}
