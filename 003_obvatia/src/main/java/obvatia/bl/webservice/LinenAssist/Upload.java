/*
 * Holds one upload's customer id, route id, day number, count date, a writeXML flag and the
 * department array. It renders itself as nested XML text in toString.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;

/**
 * The counts a Linen Assistant handheld uploads for one customer, route and day.
 */
public class Upload implements Serializable {

    private long custID;
    private long routeID;
    private int dayNr;
    private String countDate;
    private boolean writeXML;
    private DeptU[] depts;

    private static final long serialVersionUID = 1L;

    public Upload() {
    }

    public long getCustID() {
        return custID;
    }

    public void setCustID(long custID) {
        this.custID = custID;
    }

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public int getDayNr() {
        return dayNr;
    }

    public void setDayNr(int dayNr) {
        this.dayNr = dayNr;
    }

    public String getCountDate() {
        return countDate;
    }

    public void setCountDate(String countDate) {
        this.countDate = countDate;
    }

    /**
     * Named with get rather than is; bean introspection accepts either for a boolean property, so
     * the property is still writeXML.
     */
    public boolean getWriteXML() {
        return writeXML;
    }

    public void setWriteXML(boolean writeXML) {
        this.writeXML = writeXML;
    }

    public DeptU[] getDepts() {
        return depts;
    }

    public void setDepts(DeptU[] depts) {
        this.depts = depts;
    }

    /**
     * @return the upload as XML, its departments nested in it
     */
    public String toString() {
        StringBuilder xml = new StringBuilder("<Upload>");
        xml.append("<custID>").append(custID).append("</custID>");
        xml.append("<routeID>").append(routeID).append("</routeID>");
        xml.append("<dayNr>").append(dayNr).append("</dayNr>");
        // StringBuilder.append writes a null countDate as the four letters null.
        xml.append("<countDate>").append(countDate).append("</countDate>");
        xml.append("<writeXML>").append(writeXML).append("</writeXML>");
        xml.append("<depts>");
        // The null check in the loop condition turns a null array into an empty depts element.
        // Each department is appended through its own toString, and a null element writes the text
        // null.
        for (int d = 0; depts != null && d < depts.length; d++) {
            xml.append(depts[d]);
        }
        // For example, custID 5, routeID 7, dayNr 2, writeXML false and null depts give an Upload
        // element holding those values in that order, followed by an empty depts element.
        return xml.append("</depts></Upload>").toString();
    }
}
