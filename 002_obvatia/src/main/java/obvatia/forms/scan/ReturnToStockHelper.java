package obvatia.forms.scan;

import obvatia.bl.scan.ScanException;
import obvatia.bl.scan.UniqueItem;
import obvatia.util.ABSResourceBundle;

/**
 * The checks of a garment scanned at the return-to-stock screen, on its status (of type UI): 10 in
 * stock, 20 in circulation, 30 picked, 90 written off.
 */
public class ReturnToStockHelper {

    /**
     * @throws ScanException when the garment can't go back to stock: it is written off
     */
    public static void statusValidation(UniqueItem ui) throws ScanException {
        if (ui.getStatus() != null && "90".equals(ui.getStatus().getCode())) {
            throw new ScanException(ABSResourceBundle.getBundle("ReturnToStock_Res").getString("msgItemWrittenOff"));
        }
    }

    /**
     * @return whether the garment is picked from stock (status 30)
     */
    public static boolean checkIfItemIsPicked(UniqueItem ui) {
        return ui.getStatus() != null && "30".equals(ui.getStatus().getCode());
    }
}
