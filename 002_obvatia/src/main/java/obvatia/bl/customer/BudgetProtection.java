package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The budget protection of a customer (CUSTOMERBGPROTECTION): which costs of its garments the
 * customer pays a fixed charge for instead of paying them as they come. Material maintenance and
 * merchandise buy-out are on when their percentage is above 0. It is saved with the customer; its
 * database flag says how: 'I' insert, 'U' update, 'D' delete.
 */
public class BudgetProtection extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private double materialMaintenancePercentage;
    private boolean garmentSetup;
    private boolean garmentMaintenance;
    private boolean garmentLoss;
    private double garmentLossPercentage;
    private boolean garmentRepair;
    private boolean garmentEmblem;
    private double merchandiseBuyoutPercentage;
    private char dbFlag;

    public BudgetProtection() {
        super();
    }

    public BudgetProtection(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        materialMaintenancePercentage = 0;
        garmentSetup = false;
        garmentMaintenance = false;
        garmentLoss = false;
        garmentLossPercentage = 0;
        garmentRepair = false;
        garmentEmblem = false;
        merchandiseBuyoutPercentage = 0;
        dbFlag = 'I';
    }

    public double getMaterialMaintenancePercentage() {
        return materialMaintenancePercentage;
    }

    public void setMaterialMaintenancePercentage(double materialMaintenancePercentage) {
        this.materialMaintenancePercentage = materialMaintenancePercentage;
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

    public double getGarmentLossPercentage() {
        return garmentLossPercentage;
    }

    public void setGarmentLossPercentage(double garmentLossPercentage) {
        this.garmentLossPercentage = garmentLossPercentage;
    }

    public boolean isGarmentRepair() {
        return garmentRepair;
    }

    public void setGarmentRepair(boolean garmentRepair) {
        this.garmentRepair = garmentRepair;
    }

    public boolean isGarmentEmblem() {
        return garmentEmblem;
    }

    public void setGarmentEmblem(boolean garmentEmblem) {
        this.garmentEmblem = garmentEmblem;
    }

    public double getMerchandiseBuyoutPercentage() {
        return merchandiseBuyoutPercentage;
    }

    public void setMerchandiseBuyoutPercentage(double merchandiseBuyoutPercentage) {
        this.merchandiseBuyoutPercentage = merchandiseBuyoutPercentage;
    }

    /**
     * @return how the budget protection is saved with the customer: 'I' insert, 'U' update, 'D'
     *         delete
     */
    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
