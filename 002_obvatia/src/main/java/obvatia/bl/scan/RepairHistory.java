package obvatia.bl.scan;

/**
 * A repair of a garment of a customer. Repair type: 1 a regular repair, 2 a service charge, 3 a
 * modification charge.
 */
public class RepairHistory extends GarmentChargeHistory {

    public final static long serialVersionUID = 1L;

    private int repairType;

    public RepairHistory() {
        super();
    }

    public int getRepairType() {
        return repairType;
    }

    public void setRepairType(int repairType) {
        this.repairType = repairType;
    }
}
