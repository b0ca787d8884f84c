/*
 * Holds five values that are set once in the constructor and only read back through getters, so an
 * instance never changes after it is built. Being Serializable, it can be passed whole between
 * processes.
 */
package obvatia.dto;

import java.io.Serializable;

/**
 * A record's ID, code and description with two numbers, as a choice list shows it.
 */
public class DTOCodeDouble implements Serializable {

    /**
     * Ties serialized instances to this field layout, so changing the fields breaks reading older
     * forms.
     */
    public final static long serialVersionUID = 1L;

    private final long id;
    private final String code;
    private final String description;
    private final double number1;
    private final double number2;

    public DTOCodeDouble(long id, String code, String description, double number1, double number2) {
        this.id = id;
        this.code = code;
        this.description = description;
        this.number1 = number1;
        this.number2 = number2;
    }

    public long getID() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public double getNumber1() {
        return number1;
    }

    public double getNumber2() {
        return number2;
    }
}
