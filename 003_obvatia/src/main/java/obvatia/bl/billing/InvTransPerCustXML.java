package obvatia.bl.billing;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The inventory transactions that the handheld made at a customer's stop: one record per transaction, each its fields by element name.
 */
public class InvTransPerCustXML extends PerCustXML {

    private ArrayList<HashMap<String, String>> invTrans;

    public ArrayList<HashMap<String, String>> getInvTrans() {
        return invTrans;
    }

    public void setInvTrans(ArrayList<HashMap<String, String>> invTrans) {
        this.invTrans = invTrans;
    }
}
