package obvatia.dto.customer;

import obvatia.dto.DTOCodeMLDescription;

import java.io.Serializable;

/**
 * A customer as the invoice lists show it: its ID, number and legal name, its service team, its
 * default business unit and how it is billed.
 */
public class DTOCustomer implements Serializable {

    public final static long serialVersionUID = 1L;

    private final long id;
    private final long number;
    private final String legalName;
    private DTOCodeMLDescription dtoServiceTeam;
    private DTOCodeMLDescription dtoDefaultBU;
    private DTOCustomerBillingInfo dtoCustomerBillingInfo;

    public DTOCustomer(long id, long number, String legalName) {
        this.id = id;
        this.number = number;
        this.legalName = legalName;
    }

    public long getID() {
        return id;
    }

    public long getNumber() {
        return number;
    }

    public String getLegalName() {
        return legalName;
    }

    public DTOCodeMLDescription getDTOServiceTeam() {
        return dtoServiceTeam;
    }

    public DTOCodeMLDescription getDTODefaultBU() {
        return dtoDefaultBU;
    }

    public DTOCustomerBillingInfo getDTOCustomerBillingInfo() {
        return dtoCustomerBillingInfo;
    }

    public void setDTOCustomerBillingInfo(DTOCustomerBillingInfo dtoCustomerBillingInfo) {
        this.dtoCustomerBillingInfo = dtoCustomerBillingInfo;
    }
}
