package obvatia.bl.billing;

import java.util.HashMap;

/**
 * A contract inventory transaction that the handheld made at a customer's stop (a TR record): its customer, route and stop, and its other fields by element name.
 */
public class InvContractTransPerCustXML extends PerCustXML {

    private HashMap<String, String> values;

    public HashMap<String, String> getValues() {
        return values;
    }

    public void setValues(HashMap<String, String> values) {
        this.values = values;
    }
}
