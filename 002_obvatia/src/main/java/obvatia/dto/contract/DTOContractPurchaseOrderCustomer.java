package obvatia.dto.contract;

import java.io.Serializable;
import java.sql.Date;

/**
 * A customer linked to a contract purchase order for a period. Its ID is the customer's ID. The
 * flag says what storing the purchase order does with the entry: 'I' links the customer, 'D'
 * removes the link, any other flag leaves it as it is.
 */
public class DTOContractPurchaseOrderCustomer implements Serializable {

    public final static long serialVersionUID = 1L;

    private long id;
    private Date startDate;
    private Date endDate;
    private char dbFlag = ' ';

    public DTOContractPurchaseOrderCustomer(long id, Date startDate, Date endDate) {
        this.id = id;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public long getID() {
        return id;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public char getDbFlag() {
        return dbFlag;
    }

    public void setDbFlag(char dbFlag) {
        this.dbFlag = dbFlag;
    }
}
