package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Flag;

import java.sql.Date;

/**
 * A client of the residential laundry (a resident or a private person), known by its client
 * number.
 */
public class Client extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private long clientNumber;

    /** The client's name */
    private String name;
    private String remark;
    /** The day the client stopped using the service; null while active */
    private Date dateInactive;
    /** The flag the client carries; null for none */
    private Flag flag;

    public Client() {
        super();
    }

    public Client(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        clientNumber = 0;
    }

    public long getClientNumber() {
        return clientNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public Flag getFlag() {
        return flag;
    }
}
