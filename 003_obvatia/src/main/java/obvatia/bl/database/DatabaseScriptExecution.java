/*
 * Records one run of a database script: the script it came from, the customer and invoice it ran
 * for, a reference and comment, the statements as executed, a result code and a status message.
 * All fields are plain and have getters and setters.
 */
package obvatia.bl.database;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;

/**
 * A run of a customer's invoice database script (DATABASESCRIPTEXECUTION row): the script as it
 * ran, for which invoice, and how it ended.
 */
public class DatabaseScriptExecution extends PersistentObject {

  public final static long serialVersionUID = 1L;

  private DatabaseScript databaseScript;
  private Customer customer;
  private InvoiceHeader invoiceHeader;
  private String reference;
  private String comment;
  /** The statements as they ran. */
  private String script;
  /** 0 when the script ran successfully. */
  private int result;
  /**
   * Holds the outcome text that goes with result.
   */
  private String statusMessage;

  /**
   * The only constructor; it builds a run with no id.
   */
  public DatabaseScriptExecution() {
    super();
  }

  /**
   * Sets nothing. Objects stay null, and result stays 0, which reads as success until a setter
   * changes it.
   */
  @Override
  public void fillDefaultValues() {
  }

  public DatabaseScript getDatabaseScript() {
    return databaseScript;
  }

  public void setDatabaseScript(DatabaseScript databaseScript) {
    this.databaseScript = databaseScript;
  }

  public Customer getCustomer() {
    return customer;
  }

  public void setCustomer(Customer customer) {
    this.customer = customer;
  }

  public InvoiceHeader getInvoiceHeader() {
    return invoiceHeader;
  }

  public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
    this.invoiceHeader = invoiceHeader;
  }

  public String getReference() {
    return reference;
  }

  public void setReference(String reference) {
    this.reference = reference;
  }

  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }

  public String getScript() {
    return script;
  }

  public void setScript(String script) {
    this.script = script;
  }

  public int getResult() {
    return result;
  }

  public void setResult(int result) {
    this.result = result;
  }

  public String getStatusMessage() {
    return statusMessage;
  }

  public void setStatusMessage(String statusMessage) {
    this.statusMessage = statusMessage;
  }
}
