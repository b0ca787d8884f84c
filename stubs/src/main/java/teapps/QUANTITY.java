/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the quantities of a row, with only the members that the TEAPPS export calls.
 */
package teapps;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element QUANTITY: the quantities of a row.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QUANTITY", propOrder = {"CHARGED"})
public class QUANTITY {

    @XmlElement(name = "CHARGED")
    protected List<QType> CHARGED;

    public List<QType> getCHARGED() {
        if (CHARGED == null) {
            CHARGED = new ArrayList<QType>();
        }
        return CHARGED;
    }
}
