/*
 * Builds the response for one stockroom location. The service sets the location's codes and an
 * optional wrapper of stock lines, each through its own setter. JAXB writes them in propOrder, so
 * the unique ID comes after the area, row and location codes whatever order the setters ran in.
 * Any field left null is left out of the XML.
 */
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * What a stockroom location (StockroomLocationUniqueID: the ID code on it; AreaCode, RowCode,
 * LocationCode) holds, per stock line (MoveItemLines); empty when it holds nothing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "areaCode",
    "rowCode",
    "locationCode",
    "stockroomLocationUniqueID",
    "moveItemLines"
})
@XmlRootElement(name = "PickingAssistantStockedItemsResponse")
public class PickingAssistantStockedItemsResponse {

    @XmlElement(name = "AreaCode")
    protected String areaCode;
    @XmlElement(name = "RowCode")
    protected String rowCode;
    @XmlElement(name = "LocationCode")
    protected String locationCode;
    @XmlElement(name = "StockroomLocationUniqueID")
    protected String stockroomLocationUniqueID;
    // A wrapper object rather than a list: leaving it null omits the MoveItemLines element
    // entirely, whereas a wrapper with no lines writes an empty element.
    @XmlElement(name = "MoveItemLines")
    protected PickingAssistantMoveItemLinesType moveItemLines;

    public void setAreaCode(String value) {
        this.areaCode = value;
    }

    public void setRowCode(String value) {
        this.rowCode = value;
    }

    public void setLocationCode(String value) {
        this.locationCode = value;
    }

    public void setStockroomLocationUniqueID(String value) {
        this.stockroomLocationUniqueID = value;
    }

    public void setMoveItemLines(PickingAssistantMoveItemLinesType value) {
        this.moveItemLines = value;
    }
}
