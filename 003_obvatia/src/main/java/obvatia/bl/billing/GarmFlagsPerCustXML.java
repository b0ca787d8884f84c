package obvatia.bl.billing;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The garment flags that the handheld set at a customer's stop: one record per garment, each its fields by element name.
 */
public class GarmFlagsPerCustXML extends PerCustXML {

    private ArrayList<HashMap<String, String>> garmFlags;

    public ArrayList<HashMap<String, String>> getGarmFlags() {
        return garmFlags;
    }

    public void setGarmFlags(ArrayList<HashMap<String, String>> garmFlags) {
        this.garmFlags = garmFlags;
    }
}
