/*
 * Reads the single line id from a CompleteSoilCountRequest element into a field that callers read
 * through the getter.
 */
package obvatia.webservice.generated.xmlbindings.completesoilcountrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The line of a soil count to complete (SoilCountLineID).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "soilCountLineID"
})
@XmlRootElement(name = "CompleteSoilCountRequest")
public class CompleteSoilCountRequest {

    // A primitive, so an absent element leaves 0 rather than null, and callers cannot tell a
    // missing id from id 0.
    @XmlElement(name = "SoilCountLineID")
    protected long soilCountLineID;

    public long getSoilCountLineID() {
        return soilCountLineID;
    }
}
