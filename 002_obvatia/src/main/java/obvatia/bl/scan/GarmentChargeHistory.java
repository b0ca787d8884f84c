package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Wearer;
import obvatia.bl.product.Product;

import java.sql.Date;

/**
 * A charge for a customer's garment, as the garment charges review lists it: the garment (its ID, or
 * the text of a label), its wearer and product, the day of the charge, its amount (null when no price
 * is known) and status (0 to be charged, 1 free of charge, 2 cancelled, higher another status), and
 * the invoice that charged it (0 while not invoiced).
 */
public abstract class GarmentChargeHistory extends PersistentObject {

    public final static long serialVersionUID = 1L;

    private Customer customer;
    private Wearer wearer;
    private String garment;
    private Product product;
    private Date date;
    private Double amount;
    private int status;
    private long invoiceHeaderID;
    private long invoiceNumber;

    public GarmentChargeHistory() {
        super();
    }

    public void fillDefaultValues() {
        status = 0;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    /**
     * @return the wearer; null when the charge has none
     */
    public Wearer getWearer() {
        return wearer;
    }

    public void setWearer(Wearer wearer) {
        this.wearer = wearer;
    }

    /**
     * @return the garment's ID, or what identifies the charged item otherwise (a label's text)
     */
    public String getGarment() {
        return garment;
    }

    public void setGarment(String garment) {
        this.garment = garment;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getInvoiceHeaderID() {
        return invoiceHeaderID;
    }

    public void setInvoiceHeaderID(long invoiceHeaderID) {
        this.invoiceHeaderID = invoiceHeaderID;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }
}
