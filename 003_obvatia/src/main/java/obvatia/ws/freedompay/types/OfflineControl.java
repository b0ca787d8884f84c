/*
 * JAXB-bound holder for two optional text values, dtk and retryCount, read and written as child
 * elements in any order.
 */
package obvatia.ws.freedompay.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OfflineControl", propOrder = {

        })
public class OfflineControl {

    protected String dtk;
    // Kept as text, so no range or number check happens here; a non-numeric count passes through
    // unchanged.
    protected String retryCount;

    public String getDtk() {
        return dtk;
    }

    public void setDtk(String value) {
        this.dtk = value;
    }

    public String getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(String value) {
        this.retryCount = value;
    }

}
