package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A line of a residual value scheme (RESVALSCHEMEDEFINITION): from age AGEFROM to age AGETO the
 * residual value falls evenly from VALUEFROM to VALUETO percent.
 */
public class ResValSchemeDefinition extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int ageFrom;
    private int ageTo;
    private double valueFrom;
    private double valueTo;

    public ResValSchemeDefinition() {
        super();
    }

    public ResValSchemeDefinition(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public int getAgeFrom() {
        return ageFrom;
    }

    public void setAgeFrom(int ageFrom) {
        this.ageFrom = ageFrom;
    }

    public int getAgeTo() {
        return ageTo;
    }

    public void setAgeTo(int ageTo) {
        this.ageTo = ageTo;
    }

    public double getValueFrom() {
        return valueFrom;
    }

    public void setValueFrom(double valueFrom) {
        this.valueFrom = valueFrom;
    }

    public double getValueTo() {
        return valueTo;
    }

    public void setValueTo(double valueTo) {
        this.valueTo = valueTo;
    }

    /**
     * @param age an age from AGEFROM to AGETO
     * @return the residual value in percent at the age. Example: 100 to 50 over the ages 1 to 11
     *         gives 75 at age 6.
     */
    public double getCalculatedValue(int age) {
        if (ageTo == ageFrom) {
            return valueFrom;
        }
        return valueFrom + (valueTo - valueFrom) * (age - ageFrom) / (ageTo - ageFrom);
    }
}
