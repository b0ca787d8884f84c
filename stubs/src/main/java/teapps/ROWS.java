/*
 * Stands in for the JAXB binding of the TEAPPSXML invoice format (outside code that can't be had
 * here): the class of the rows of an invoice, with only the members that the TEAPPS export calls.
 */
package teapps;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The element ROWS: the rows of an invoice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ROWS", propOrder = {"ROW"})
public class ROWS {

    @XmlElement(name = "ROW")
    protected List<ROW> ROW;

    public List<ROW> getROW() {
        if (ROW == null) {
            ROW = new ArrayList<ROW>();
        }
        return ROW;
    }
}
