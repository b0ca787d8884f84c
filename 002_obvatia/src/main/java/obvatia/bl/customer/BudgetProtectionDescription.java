package obvatia.bl.customer;

import obvatia.util.ABSResourceBundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The text that stands for a budget protection: its protections by their short names.
 */
public final class BudgetProtectionDescription {

    private BudgetProtectionDescription() {
    }

    /**
     * @return the short names of the protections that are on, joined by ", " (e.g. "GMP, GLP");
     *         "Not applicable" when none is
     */
    public static String getBudgetProtectionDescription(boolean isMaterialMaintenance, boolean isGarmentMaintenance,
            boolean isGarmentSetup, boolean isGarmentLoss, boolean isGarmentRepair, boolean isMerchandiseBuyoutProtection,
            boolean isGarmentEmblem) {
        ABSResourceBundle res = ABSResourceBundle.getBundle("BudgetProtection_Res");
        List<String> names = new ArrayList<String>();
        if (isMaterialMaintenance)
            names.add(res.getString("shortMMP"));
        if (isGarmentSetup)
            names.add(res.getString("shortGSP"));
        if (isGarmentMaintenance)
            names.add(res.getString("shortGMP"));
        if (isGarmentLoss)
            names.add(res.getString("shortGLP"));
        if (isGarmentRepair)
            names.add(res.getString("shortGRP"));
        if (isGarmentEmblem)
            names.add(res.getString("shortGEP"));
        if (isMerchandiseBuyoutProtection)
            names.add(res.getString("shortMBYOP"));
        return names.isEmpty() ? res.getString("Not_applicable") : String.join(", ", names);
    }
}
