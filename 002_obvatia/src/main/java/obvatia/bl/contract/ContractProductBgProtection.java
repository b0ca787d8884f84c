/*
 * Holds the budget protection settings of one contract product: five on/off garment options, three
 * percentages and a compliancy rule code. The id given to the constructor is the contract
 * product's, so both carry the same id. Each accessor just reads or writes its field, with no
 * checks and no links between fields.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The budget protection of a product of a contract (CONTRACTPRODUCTBGPROTECTION), known by the
 * contract product's id. Material maintenance and merchandise buy-out are on when their percentage
 * is above 0. A compliancy rule of 999 stands for none.
 */
public class ContractProductBgProtection extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private double mmpSpecificPercentage;
    private boolean garmentSetup;
    private boolean garmentMaintenance;
    private boolean garmentLoss;
    private boolean garmentRepair;
    /**
     * Starts at 999 here as well as in fillDefaultValues, so an object has no rule whether it was
     * just built or has been reset.
     */
    private int compliancyRule = 999;
    /**
     * Read and written by getMBYOPercentage and setMBYOPercentage. Code that maps bean property
     * names sees MBYOPercentage, not mbyoPercentage.
     */
    private double mbyoPercentage;
    /**
     * Set apart from the garmentLoss flag, and nothing here makes the two agree.
     */
    private double garmentLossPercentage;
    private boolean garmentEmblem;

    public ContractProductBgProtection() {
        super();
    }

    /**
     * @param id the id of the contract product
     */
    public ContractProductBgProtection(long id) {
        super(id);
    }

    /**
     * Puts every field back to its initial value: false for each flag, 0 for each percentage and
     * 999 for the rule.
     */
    public void fillDefaultValues() {
        mmpSpecificPercentage = 0;
        garmentSetup = false;
        garmentMaintenance = false;
        garmentLoss = false;
        garmentRepair = false;
        compliancyRule = 999;
        mbyoPercentage = 0;
        garmentLossPercentage = 0;
        garmentEmblem = false;
    }

    public double getMmpSpecificPercentage() {
        return mmpSpecificPercentage;
    }

    public void setMmpSpecificPercentage(double mmpSpecificPercentage) {
        this.mmpSpecificPercentage = mmpSpecificPercentage;
    }

    public boolean isGarmentSetup() {
        return garmentSetup;
    }

    public void setGarmentSetup(boolean garmentSetup) {
        this.garmentSetup = garmentSetup;
    }

    public boolean isGarmentMaintenance() {
        return garmentMaintenance;
    }

    public void setGarmentMaintenance(boolean garmentMaintenance) {
        this.garmentMaintenance = garmentMaintenance;
    }

    public boolean isGarmentLoss() {
        return garmentLoss;
    }

    public void setGarmentLoss(boolean garmentLoss) {
        this.garmentLoss = garmentLoss;
    }

    public boolean isGarmentRepair() {
        return garmentRepair;
    }

    public void setGarmentRepair(boolean garmentRepair) {
        this.garmentRepair = garmentRepair;
    }

    /**
     * @return the compliancy rule; 999 for none
     */
    public int getCompliancyRule() {
        return compliancyRule;
    }

    /**
     * Takes any int; to mark no rule, set 999 rather than 0.
     */
    public void setCompliancyRule(int compliancyRule) {
        this.compliancyRule = compliancyRule;
    }

    public double getMBYOPercentage() {
        return mbyoPercentage;
    }

    public void setMBYOPercentage(double mbyoPercentage) {
        this.mbyoPercentage = mbyoPercentage;
    }

    public double getGarmentLossPercentage() {
        return garmentLossPercentage;
    }

    public void setGarmentLossPercentage(double garmentLossPercentage) {
        this.garmentLossPercentage = garmentLossPercentage;
    }

    public boolean isGarmentEmblem() {
        return garmentEmblem;
    }

    public void setGarmentEmblem(boolean garmentEmblem) {
        this.garmentEmblem = garmentEmblem;
    }
}
