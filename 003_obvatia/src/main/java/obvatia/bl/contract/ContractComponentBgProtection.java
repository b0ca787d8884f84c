package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * The budget protection of a contract as a whole, known by the contract's id: which protections
 * the contract's products may have; the products' budget protections are brought in line with it.
 * Material maintenance and merchandise buy-out are on when their percentage is above 0.
 */
public class ContractComponentBgProtection extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private double materialMaintenancePercentage;
    private boolean garmentSetup;
    private boolean garmentMaintenance;
    private boolean garmentLoss;
    private boolean garmentRepair;
    private double mbyoPercentage;
    private boolean garmentEmblem;

    public void fillDefaultValues() {
        materialMaintenancePercentage = 0;
        garmentSetup = false;
        garmentMaintenance = false;
        garmentLoss = false;
        garmentRepair = false;
        mbyoPercentage = 0;
        garmentEmblem = false;
    }

    public double getMaterialMaintenancePercentage() {
        return materialMaintenancePercentage;
    }

    public boolean isGarmentSetup() {
        return garmentSetup;
    }

    public boolean isGarmentMaintenance() {
        return garmentMaintenance;
    }

    public boolean isGarmentLoss() {
        return garmentLoss;
    }

    public boolean isGarmentRepair() {
        return garmentRepair;
    }

    public double getMBYOPercentage() {
        return mbyoPercentage;
    }

    public boolean isGarmentEmblem() {
        return garmentEmblem;
    }
}
