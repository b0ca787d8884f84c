package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;

import java.sql.Date;
import java.util.ArrayList;

/**
 * The stock count of a distribution point on a count day (an internet order): what was counted of
 * each product (its lines). One per distribution point and day. Status 2: entered, to be processed;
 * 3 and higher: processed.
 */
public class InternetOrder extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private DistributionPoint distributionPoint;
    private Date date;
    private int status;
    private ArrayList<InternetOrderLine> internetOrderLines = new ArrayList<InternetOrderLine>();

    public InternetOrder() {
        super();
    }

    public InternetOrder(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        status = 2;
        internetOrderLines = new ArrayList<InternetOrderLine>();
    }

    /**
     * @return the distribution point, with its department (number and description of both)
     */
    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    /**
     * @return the count day
     */
    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<InternetOrderLine> getInternetOrderLines() {
        return internetOrderLines;
    }

    public void setInternetOrderLines(ArrayList<InternetOrderLine> internetOrderLines) {
        this.internetOrderLines = internetOrderLines;
    }
}
