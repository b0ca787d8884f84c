/*
 * Holds a laundry employee record with a number, a name and the number of a handheld device.
 * fillDefaultValues resets the number to 0 and the name to null.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * An employee of the laundry, known by the employee number.
 */
public class Employee extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private long employeeNumber;
    private String name;

    public Employee() {
        super();
    }

    public Employee(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        employeeNumber = 0;
        name = null;
    }

    public long getEmployeeNumber() {
        return employeeNumber;
    }

    public void setEmployeeNumber(long employeeNumber) {
        this.employeeNumber = employeeNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** the number of the handheld the employee drives with */
    private int pdaNumber;

    /**
     * The handheld number is not reset by fillDefaultValues, so it keeps its current value. On a
     * new object it is 0 until set.
     */
    public int getPDANumber() {
        return pdaNumber;
    }

    public void setPDANumber(int pdaNumber) {
        this.pdaNumber = pdaNumber;
    }
}
