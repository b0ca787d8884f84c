package obvatia.bl.pwb;

import java.sql.Date;

/**
 * A client of the residential laundry who lives in a room of a customer's department
 * (CLIENTRESIDENT), with the date the client died, if so.
 */
public class ClientResident extends Client {

    public final static long serialVersionUID = 1L;

    private Date deceseadDate;

    public ClientResident() {
        super();
    }

    public ClientResident(long id) {
        super(id);
    }

    public Date getDeceseadDate() {
        return deceseadDate;
    }
}
