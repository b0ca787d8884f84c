package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * The fixed wearers of a customer's product-list line in one of its cost centres (PLPCFIXEDWEARERS):
 * how many wearers, with how many changes per week each, from the start date up to and with the end
 * date. A child of the product-list line.
 */
public class PlpcFixedWearers extends PersistentObject implements IPOChild {

    public final static long serialVersionUID = 1L;

    private ProductListPerCustomer productListPerCustomer;
    private CostCenter costCenter;
    private int nrOfWearers;
    private int nrOfChanges;
    private Date startDate;
    private Date endDate;

    public PlpcFixedWearers() {
        super();
    }

    public PlpcFixedWearers(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        productListPerCustomer = null;
        costCenter = null;
        nrOfWearers = 0;
        nrOfChanges = 1;
        startDate = null;
        endDate = null;
    }

    public ProductListPerCustomer getProductListPerCustomer() {
        return productListPerCustomer;
    }

    public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
        this.productListPerCustomer = productListPerCustomer;
    }

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public int getNrOfWearers() {
        return nrOfWearers;
    }

    public void setNrOfWearers(int nrOfWearers) {
        this.nrOfWearers = nrOfWearers;
    }

    public int getNrOfChanges() {
        return nrOfChanges;
    }

    public void setNrOfChanges(int nrOfChanges) {
        this.nrOfChanges = nrOfChanges;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * @return the fixed wearers as an error names them: the cost centre and the period
     */
    public String toString() {
        return "Fixed wearers of cost centre " + (costCenter == null ? "-" : costCenter.getCode()) + " from " + startDate + " to "
                + endDate;
    }
}
