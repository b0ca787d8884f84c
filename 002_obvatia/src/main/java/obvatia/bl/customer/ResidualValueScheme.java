package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

/**
 * A residual value scheme (RESIDUALVALUESCHEME): how the residual value of a garment falls with its
 * age. The calculation basis says what the age is: 1 the age in weeks, 2 the washes, 3 the actual
 * weeks in use (residual value 0 or the replacement price); the replacement price type says which
 * price the residual value is a part of: 1 the product list's price now, 2 the price at the
 * garment's first use, 3 the price at its last use. Its definitions give the value per age.
 */
public class ResidualValueScheme extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private int calculationBasis;
    private int replacementPriceType;
    private ArrayList<ResValSchemeDefinition> allDefinitions = new ArrayList<ResValSchemeDefinition>();

    public ResidualValueScheme() {
        super();
    }

    public ResidualValueScheme(long id) {
        super(id);
    }

    public void fillDefaultValues() {
    }

    public int getCalculationBasis() {
        return calculationBasis;
    }

    public void setCalculationBasis(int calculationBasis) {
        this.calculationBasis = calculationBasis;
    }

    public int getReplacementPriceType() {
        return replacementPriceType;
    }

    public void setReplacementPriceType(int replacementPriceType) {
        this.replacementPriceType = replacementPriceType;
    }

    public ArrayList<ResValSchemeDefinition> getAllDefinitions() {
        return allDefinitions;
    }

    /**
     * @param age the age in the scheme's calculation basis
     * @return the definition whose ages hold the age; null when none does
     */
    public ResValSchemeDefinition getProperDefinition(int age) {
        for (ResValSchemeDefinition definition : allDefinitions) {
            if (age >= definition.getAgeFrom() && age <= definition.getAgeTo()) {
                return definition;
            }
        }
        return null;
    }
}
