/*
 * A plain data holder for one weighing row: every field is set and read through its own accessor,
 * and no method derives one field from another. In particular year, week and dayNumber sit beside
 * weighingDate but are never computed from it, so whoever sets the date must set those three to
 * match. fillDefaultValues gives a new row zero weights and leaves every link, the date and both
 * business units as they were, which is null on a freshly built object.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.WeighingCategoryLink;

import java.sql.Date;

/**
 * The weighing of a customer's department and distribution point in one weighing category on one
 * date (WEIGHINGHISTORY row): the soil and clean weight, in kg, with the business unit that
 * processed the linen and the one that invoices it.
 */
public class WeighingHistory extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private CustomerLink customerLink;
    private DepartmentLink departmentLink;
    private DistributionPointLink distributionPointLink;
    private WeighingCategoryLink weighingCategoryLink;
    private Date weighingDate;
    /** Year and week of the weighing date (ISO weeks). */
    private int year;
    /**
     * With ISO weeks a late-December date can fall in week 1 of the following year, so read year
     * and week as a pair and set them together.
     */
    private int week;
    /** Day of the week of the weighing date, 1 Monday to 7 Sunday. */
    private int dayNumber;
    private double soilWeight;
    private double cleanWeight;
    /**
     * These are two separate references: the unit that processed the linen need not be the one
     * that invoices it, and nothing here ties them together.
     */
    private BusinessUnit processBusinessUnit;
    private BusinessUnit invoiceBusinessUnit;

    public WeighingHistory() {
        super();
    }

    public WeighingHistory(long id) {
        super(id);
    }

    /**
     * Only the two weights are reset, to 0 kg; a row filled earlier keeps its links, date,
     * calendar fields and business units.
     */
    public void fillDefaultValues() {
        soilWeight = 0;
        cleanWeight = 0;
    }

    public CustomerLink getCustomerLink() {
        return customerLink;
    }

    public void setCustomerLink(CustomerLink customerLink) {
        this.customerLink = customerLink;
    }

    public DepartmentLink getDepartmentLink() {
        return departmentLink;
    }

    public void setDepartmentLink(DepartmentLink departmentLink) {
        this.departmentLink = departmentLink;
    }

    public DistributionPointLink getDistributionPointLink() {
        return distributionPointLink;
    }

    public void setDistributionPointLink(DistributionPointLink distributionPointLink) {
        this.distributionPointLink = distributionPointLink;
    }

    public WeighingCategoryLink getWeighingCategoryLink() {
        return weighingCategoryLink;
    }

    public void setWeighingCategoryLink(WeighingCategoryLink weighingCategoryLink) {
        this.weighingCategoryLink = weighingCategoryLink;
    }

    public Date getWeighingDate() {
        return weighingDate;
    }

    /**
     * For example, moving a weighing from a Monday to the Wednesday after also needs
     * setDayNumber(3), or dayNumber stays 1.
     */
    public void setWeighingDate(Date weighingDate) {
        this.weighingDate = weighingDate;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public double getSoilWeight() {
        return soilWeight;
    }

    public void setSoilWeight(double soilWeight) {
        this.soilWeight = soilWeight;
    }

    public double getCleanWeight() {
        return cleanWeight;
    }

    public void setCleanWeight(double cleanWeight) {
        this.cleanWeight = cleanWeight;
    }

    public BusinessUnit getProcessBusinessUnit() {
        return processBusinessUnit;
    }

    public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
        this.processBusinessUnit = processBusinessUnit;
    }

    public BusinessUnit getInvoiceBusinessUnit() {
        return invoiceBusinessUnit;
    }

    public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
        this.invoiceBusinessUnit = invoiceBusinessUnit;
    }
}
