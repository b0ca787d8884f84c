/*
 * Holds a delivery point's code and description, a daily break window, its weekly opening hours
 * and its delivery address. Every member is a plain field with a getter and setter.
 */
package obvatia.bl.customer;

import java.util.ArrayList;
import java.sql.Time;
import obvatia.bl.PersistentObject;

/**
 * The delivery point (address) at which distribution points are served.
 */
public class DeliveryPoint extends PersistentObject {

    public final static long serialVersionUID = 1L;

    public DeliveryPoint() {
        super();
    }

    public DeliveryPoint(long id) {
        super(id);
    }

    /**
     * Sets nothing, so every field stays null until a setter runs.
     */
    public void fillDefaultValues() {
    }

    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Together with breakEndTime, marks a break within the day.
     */
    private Time breakStartTime;

    public Time getBreakStartTime() {
        return breakStartTime;
    }

    public void setBreakStartTime(Time breakStartTime) {
        this.breakStartTime = breakStartTime;
    }

    private Time breakEndTime;

    public Time getBreakEndTime() {
        return breakEndTime;
    }

    public void setBreakEndTime(Time breakEndTime) {
        this.breakEndTime = breakEndTime;
    }

    /**
     * Null until set. The setter keeps the list that is passed in rather than a copy of it.
     */
    private ArrayList<DeliveryPointOpeningHour> openingHours;

    public ArrayList<DeliveryPointOpeningHour> getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(ArrayList<DeliveryPointOpeningHour> openingHours) {
        this.openingHours = openingHours;
    }

    /**
     * The address at which the point is served.
     */
    private Address deliveryAddress;

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }
}
