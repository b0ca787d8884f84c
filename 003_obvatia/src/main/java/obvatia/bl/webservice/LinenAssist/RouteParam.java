/*
 * Pairs a route's id, code and description with its array of department entries in a serializable
 * bean.
 */
package obvatia.bl.webservice.LinenAssist;

import java.io.Serializable;
import java.util.List;

/**
 * A route (stock count schedule) of the download (file version 2) with its departments.
 */
public class RouteParam implements Serializable {

    private long routeID;
    private String routeCode;
    private String routeDescription;
    private DepartmentParam[] departments;

    private static final long serialVersionUID = 1L;

    public RouteParam() {
    }

    public long getRouteID() {
        return routeID;
    }

    public void setRouteID(long routeID) {
        this.routeID = routeID;
    }

    public String getRouteCode() {
        return routeCode;
    }

    public void setRouteCode(String routeCode) {
        this.routeCode = routeCode;
    }

    public String getRouteDescription() {
        return routeDescription;
    }

    public void setRouteDescription(String routeDescription) {
        this.routeDescription = routeDescription;
    }

    public DepartmentParam[] getDepartments() {
        return departments;
    }

    /**
     * Two overloads share this name, so a call with a bare null does not compile until the
     * argument is cast to one of the types.
     */
    public void setDepartments(DepartmentParam[] departments) {
        this.departments = departments;
    }

    /**
     * Copies the list into a new array of list.size() elements in list order; a null list throws
     * NullPointerException.
     */
    public void setDepartments(List<DepartmentParam> list) {
        this.departments = list.toArray(new DepartmentParam[list.size()]);
    }
}
