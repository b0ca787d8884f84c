package obvatia.ws.freedompay.types;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ArrayOfNetworkCustomData complex type.
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArrayOfNetworkCustomData", propOrder = {
    "program"
})
public class ArrayOfNetworkCustomData {

    // nillable keeps null entries as xsi:nil elements rather than dropping them, so the number of
    // entries survives a round trip through XML.
    @XmlElement(nillable = true)
    protected List<NetworkCustomData> program;

    /**
     * Gets the value of the program property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the program property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProgram().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NetworkCustomData }
     * 
     * 
     */
    public List<NetworkCustomData> getProgram() {
        // Lazily created, so the getter never returns null. The list is live, and with no setter,
        // adding to it is the only way to fill it.
        if (program == null) {
            program = new ArrayList<NetworkCustomData>();
        }
        return this.program;
    }

}
