package obvatia.bl.billing;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The garments that the handheld marked for replacement at a customer's stop: one record per garment, each its fields by element name.
 */
public class GarmToReplacePerCustXML extends PerCustXML {

    private ArrayList<HashMap<String, String>> garmToReplaces;

    public ArrayList<HashMap<String, String>> getGarmToReplaces() {
        return garmToReplaces;
    }

    public void setGarmToReplaces(ArrayList<HashMap<String, String>> garmToReplaces) {
        this.garmToReplaces = garmToReplaces;
    }
}
