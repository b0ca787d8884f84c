package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * A system setting of a plant: its name, its value as stored (text) and the type of the value.
 */
public class SystemSetting extends PersistentObject {

    public final static long serialVersionUID = 1L;

    /** Type of a yes/no value ("Y" or "N"). */
    public static final char TYPE_BOOLEAN = 'B';
    /** Type of a one-character value. */
    public static final char TYPE_CHAR = 'C';
    /** Type of a whole number. */
    public static final char TYPE_INTEGER = 'I';
    /** Type of a decimal number. */
    public static final char TYPE_FLOAT = 'F';
    /** Type of a text. */
    public static final char TYPE_STRING = 'S';

    private Plant plant;
    private String name;
    private String value;
    private char type = TYPE_STRING;
    /** Highest value of a setting used as a sequence (see AppServer.getSSNextVal). */
    private long maxValue;
    private boolean usedAsDefault;

    public void fillDefaultValues() {
        value = null;
        type = TYPE_STRING;
        maxValue = 0L;
        usedAsDefault = false;
    }

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the type of the value: TYPE_BOOLEAN, TYPE_CHAR, TYPE_INTEGER, TYPE_FLOAT or TYPE_STRING
     */
    public char getType() {
        return type;
    }

    public void setType(char type) {
        this.type = type;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * @return true while the plant still uses the setting's default value
     */
    public boolean isUsedAsDefault() {
        return usedAsDefault;
    }

    public void setUsedAsDefault(boolean usedAsDefault) {
        this.usedAsDefault = usedAsDefault;
    }
}
