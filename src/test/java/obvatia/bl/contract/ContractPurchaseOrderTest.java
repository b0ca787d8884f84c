/*
 * Exercises the contract manager's purchase-order calls against rows that the tests insert
 * straight into the database: adding and updating a PO with its customer links, listing the POs
 * that may replace the one on an invoice, and moving invoice lines from one PO to another. The
 * helpers contract, po, invoice and line build the data, each test using ids of its own, and
 * findPO and poNumbers read results back. The server starts once with the CONTRACTPO module and is
 * shared by all tests; one test reads the seeded invoice 50001.
 */
package obvatia.bl.contract;

import static obvatia.bl.TestServer.execute;
import static obvatia.bl.TestServer.queryStrings;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import obvatia.bl.TestServer;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomer;
import obvatia.dto.contract.DTOContractPurchaseOrderUsage;
import obvatia.proxy.ProxyAppServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Contract purchase orders, from the client through ContractMgr and ContractPurchaseOrderService:
 * maintaining a PO, the POs that may replace one on invoices, and changing the PO on invoices.
 * Each test but the one on the seeded invoice works on a contract of its own.
 */
class ContractPurchaseOrderTest {

  private static ProxyAppServer proxy;
  private static IContractMgr contractMgr;

  @BeforeAll
  static void start() throws Exception {
    proxy = TestServer.startAndLogin("CONTRACTPO");
    contractMgr = proxy.getContractMgr();
  }

  @AfterAll
  static void stop() {
    TestServer.logoutAndStop();
  }

  /**
   * poType is stored as the contract's purchaseordertype; each customer id is also the key of its
   * CONTRACTCUSTOMER row.
   */
  private static void contract(long id, int poType, long... customerIDs) throws Exception {
    execute("insert into CONTRACT (contract_id, code, description, purchaseordertype) values (?, ?, ?, ?)", id, "C" + id, "Contract " + id, poType);
    for (long customerID : customerIDs)
      execute("insert into CONTRACTCUSTOMER (contractcustomer_id, contract_id, customer_id) values (?, ?, ?)", customerID, id, customerID);
  }

  /** A single-customer PO of the contract, linked to the customer from linkStart to linkEnd. */
  private static void po(long id, long contractID, String number, String start, String end, double value, double settled, long customerID,
      String linkStart, String linkEnd) throws Exception {
    // What is left on a PO is its value minus its settled amount, for example 1000 - 700 = 300 for
    // PO-SPENT.
    execute("insert into CONTRACTPURCHASEORDER (contractpurchaseorder_id, contract_id, ponumber, startdate, enddate, povalue, settledamount,"
        + " singlecustomer) values (?, ?, ?, ?, ?, ?, ?, 'Y')", id, contractID, number, Date.valueOf(start), Date.valueOf(end), value, settled);
    // The link row reuses the PO id as its key, so this helper gives each PO exactly one customer
    // link.
    execute("insert into CONTRACTPOCUSTOMER (contractpocustomer_id, contractpurchaseorder_id, customer_id, startdate, enddate)"
        + " values (?, ?, ?, ?, ?)", id, id, customerID, Date.valueOf(linkStart), Date.valueOf(linkEnd));
  }

  private static void invoice(long id, long number, String date, long customerID, String statusCode) throws Exception {
    // The status is looked up by code among statuses of type IN; if no status matches, the
    // insert-select inserts no invoice.
    execute("insert into INVOICEHEADER (invoiceheader_id, invoicenumber, invoicedate, customer_id, status_id)"
        + " select ?, ?, ?, ?, status_id from STATUS where statustype = 'IN' and code = ?", id, number, Date.valueOf(date), customerID, statusCode);
  }

  /**
   * A null poID leaves the line without a PO.
   */
  private static void line(long id, long invoiceID, int lineNumber, String description, double amount, long lineType, Long poID) throws Exception {
    execute("insert into INVOICELINE (invoiceline_id, invoiceheader_id, linenumber, description, amount, invoicelinetype_id,"
        + " contractpurchaseorder_id) values (?, ?, ?, ?, ?, ?, ?)", id, invoiceID, lineNumber, description, amount, lineType, poID);
  }

  private static List<String> poNumbers(List<DTOContractPONumber> pos) {
    return pos.stream().map(DTOContractPONumber::getPoNumber).collect(Collectors.toList());
  }

  private static ContractPurchaseOrder findPO(long contractID, String number) throws Exception {
    // Throws NoSuchElementException when no PO of the contract has the number.
    return contractMgr.getContractPurchaseOrders(contractID).stream().filter(p -> number.equals(p.getPoNumber())).findFirst().orElseThrow();
  }

  /**
   * The flag tells the add or update call what to do with the entry, as the first test shows for
   * 'I', 'D' and 'U'.
   */
  private static DTOContractPurchaseOrderCustomer customer(long id, String start, String end, char flag) {
    DTOContractPurchaseOrderCustomer customer = new DTOContractPurchaseOrderCustomer(id, Date.valueOf(start), Date.valueOf(end));
    customer.setDbFlag(flag);
    return customer;
  }

  @Test
  void addAndUpdateAPurchaseOrderLinksItsSingleCustomer() throws Exception {
    // Contract 10 with PO type 0 and customers 10, 11 and 12.
    contract(10, 0, 10, 11, 12);
    ContractPurchaseOrder cpo = new ContractPurchaseOrder();
    cpo.setContract(new Contract(10));
    cpo.setPoNumber("PO-A");
    cpo.setStartDate(Date.valueOf("2024-01-01"));
    cpo.setEndDate(Date.valueOf("2024-12-31"));
    cpo.setValue(500);
    cpo.setSingleCustomerPO(true);
    // a new PO links its first customer entry only
    cpo.getContractPOCustomers().add(customer(10, "2024-01-01", "2024-06-30", 'I'));
    cpo.getContractPOCustomers().add(customer(11, "2024-01-01", "2024-06-30", 'I'));
    long id = contractMgr.addContractPurchaseOrder(cpo);

    ContractPurchaseOrder stored = findPO(10, "PO-A");
    assertEquals(id, stored.getID());
    assertEquals(500, stored.getValue());
    assertEquals(Date.valueOf("2024-12-31"), stored.getEndDate());
    // Only customer 10 is stored, and the second 'I' entry is left out.
    assertEquals(List.of(10L), stored.getContractPOCustomers().stream().map(DTOContractPurchaseOrderCustomer::getID).collect(Collectors.toList()));

    // 'D' unlinks, 'I' links, any other flag leaves the entry as it is
    stored.setValue(800);
    // 10 is flagged 'D', 11 is flagged 'I' with dates from July, and 12, which was never linked,
    // is flagged 'U'.
    stored.setContractPOCustomers(new ArrayList<>(Arrays.asList(customer(10, "2024-01-01", "2024-06-30", 'D'),
        customer(11, "2024-07-01", "2024-12-31", 'I'), customer(12, "2024-07-01", "2024-12-31", 'U'))));
    contractMgr.updateContractPurchaseOrder(stored);

    ContractPurchaseOrder updated = findPO(10, "PO-A");
    assertEquals(800, updated.getValue());
    // Only customer 11 remains, with its new start date.
    assertEquals(1, updated.getContractPOCustomers().size());
    assertEquals(11L, updated.getContractPOCustomers().get(0).getID());
    assertEquals(Date.valueOf("2024-07-01"), updated.getContractPOCustomers().get(0).getStartDate());

    // a PO for several customers links none of its entries
    ContractPurchaseOrder shared = new ContractPurchaseOrder();
    shared.setContract(new Contract(10));
    shared.setPoNumber("PO-B");
    shared.setStartDate(Date.valueOf("2024-01-01"));
    shared.setEndDate(Date.valueOf("2024-12-31"));
    // Not marked single-customer, so its 'I' entry is not linked.
    shared.getContractPOCustomers().add(customer(12, "2024-01-01", "2024-12-31", 'I'));
    contractMgr.addContractPurchaseOrder(shared);
    assertTrue(findPO(10, "PO-B").getContractPOCustomers().isEmpty());
  }

  @Test
  void theSeededInvoiceListsItsPOWithItsReplacementsAndTheLinesWithoutPOLast() throws Exception {
    // Arguments: invoice header 1, customer 1, invoice number 50001 and the invoice date as epoch
    // milliseconds.
    ArrayList<DTOContractPONumber> pos = contractMgr.getAllCPOsLinkedToInvoiceIncludingBlank(1, 1, 50001, Date.valueOf("2024-06-15").getTime());

    // One entry for the linked PO, then one for the lines without a PO.
    assertEquals(2, pos.size());
    DTOContractPONumber linked = pos.get(0);
    assertEquals("PO-1001", linked.getPoNumber());
    assertEquals(150.5, linked.getInvoicedValue(), 0.001);
    assertEquals(1, linked.getInvoiceHeaderID());
    assertEquals(List.of("PO-1002"), poNumbers(linked.getAvailablePONumbersList()));
    DTOContractPONumber blank = pos.get(1);
    // The entry for lines without a PO has the id Long.MAX_VALUE and carries the invoice number as
    // text.
    assertEquals(Long.MAX_VALUE, blank.getID());
    assertEquals("50001", blank.getInvoiceNumber());
    assertEquals(10, blank.getInvoicedValue(), 0.001);
    assertTrue(blank.getAvailablePONumbersList().isEmpty());
  }

  @Test
  void aPOWhoseValueOrDatesDontFitIsNoCandidate() throws Exception {
    contract(30, 0, 30);
    // PO-OLD is the PO on the invoice line, so it is left out of its own candidates.
    po(31, 30, "PO-OLD", "2024-01-01", "2024-12-31", 1000, 0, 30, "2024-01-01", "2024-12-31");
    po(32, 30, "PO-FITS", "2024-01-01", "2024-12-31", 1000, 0, 30, "2024-01-01", "2024-12-31");
    // 300 left, less than the invoice's 400
    po(33, 30, "PO-SPENT", "2024-01-01", "2024-12-31", 1000, 700, 30, "2024-01-01", "2024-12-31");
    // Ended in 2023, before the invoice date.
    po(34, 30, "PO-ENDED", "2023-01-01", "2023-12-31", 1000, 0, 30, "2023-01-01", "2023-12-31");
    // valid on the invoice date, but linked to the customer only from July
    po(35, 30, "PO-LATER", "2024-01-01", "2024-12-31", 1000, 0, 30, "2024-07-01", "2024-12-31");
    // Invoice 30001 of customer 30 with status code 1.
    invoice(30, 30001, "2024-06-15", 30, "1");
    line(30, 30, 1, "Rental", 400, 1, 31L);

    ArrayList<DTOContractPONumber> pos = contractMgr.getAllCPOsLinkedToInvoiceIncludingBlank(30, 30, 30001, Date.valueOf("2024-06-15").getTime());
    assertEquals(List.of("PO-FITS"), poNumbers(pos.get(0).getAvailablePONumbersList()));

    // The usage of PO 31 lists the invoice with its value of 400, which the lookup for several
    // invoices weighs against each candidate.
    List<DTOContractPurchaseOrderUsage> invoices = contractMgr.getContractPurchaseOrderUsage(31);
    assertEquals(400, invoices.get(0).getValue(), 0.001);
    // Empty line types with PO type 0 give the same single candidate.
    assertEquals(List.of("PO-FITS"), poNumbers(contractMgr.getAllCPOsAvailableForChangingOnMultipleInvoices(31, new ArrayList<>(), 0, invoices)));
  }

  @Test
  void withPOType3OnlyPOsCoveringTheLineTypesReplaceOne() throws Exception {
    contract(40, 3, 40);
    po(41, 40, "PO-AB", "2024-01-01", "2024-12-31", 1000, 0, 40, "2024-01-01", "2024-12-31");
    po(42, 40, "PO-ABC", "2024-01-01", "2024-12-31", 1000, 0, 40, "2024-01-01", "2024-12-31");
    po(43, 40, "PO-NONE", "2024-01-01", "2024-12-31", 1000, 0, 40, "2024-01-01", "2024-12-31");
    po(44, 40, "PO-A", "2024-01-01", "2024-12-31", 1000, 0, 40, "2024-01-01", "2024-12-31");
    // Pairs of PO id and invoice line type: 41 covers types 1 and 2, 42 covers 1, 2 and 3, 44
    // covers 1 only, and 43 has none.
    long[][] lineTypes = {{41, 1}, {41, 2}, {42, 1}, {42, 2}, {42, 3}, {44, 1}};
    for (int i = 0; i < lineTypes.length; i++)
      execute("insert into CONTRACTPOINVOICELINETYPE (contractpoinvoicelinetype_id, contractpurchaseorder_id, invoicelinetype_id) values (?, ?, ?)",
          400 + i, lineTypes[i][0], lineTypes[i][1]);
    invoice(40, 40001, "2024-06-15", 40, "1");
    line(40, 40, 1, "Rental", 100, 1, 41L);

    ArrayList<DTOContractPONumber> pos = contractMgr.getAllCPOsLinkedToInvoiceIncludingBlank(40, 40, 40001, Date.valueOf("2024-06-15").getTime());
    // PO-ABC covers both of PO-AB's types and PO-NONE has none, while PO-A lacks type 2 and is
    // left out.
    assertEquals(List.of("PO-ABC", "PO-NONE"), poNumbers(pos.get(0).getAvailablePONumbersList()));

    // PO 41's own line types, 1 and 2, are passed with PO type 3.
    List<InvoiceLineType> types = contractMgr.getAllCPOInvoiceLineTypes(41);
    List<DTOContractPurchaseOrderUsage> invoices = contractMgr.getContractPurchaseOrderUsage(41);
    assertEquals(List.of("PO-ABC", "PO-NONE"), poNumbers(contractMgr.getAllCPOsAvailableForChangingOnMultipleInvoices(41, types, 3, invoices)));
    // a PO without line types is replaced only by POs without line types
    assertEquals(List.of("PO-NONE"), poNumbers(contractMgr.getAllCPOsAvailableForChangingOnMultipleInvoices(41, new ArrayList<>(), 3, invoices)));
    // without line types given there are no candidates
    assertTrue(contractMgr.getAllCPOsAvailableForChangingOnMultipleInvoices(41, null, 3, invoices).isEmpty());
  }

  @Test
  void changingThePOOnInvoicesMovesTheirLinesAndSettledAmountsAndLogsTheChange() throws Exception {
    // With PROCESSLOGDESTINATION 0 the change is expected in the ABSLOGPROCESSJOB tables queried
    // at the end.
    execute("update SYSTEMSETTING set settingvalue = '0' where plant_id = 1 and name = 'PROCESSLOGDESTINATION'");
    TestServer.updateServerCache();
    contract(20, 0, 20, 21);
    // PO-OLD has a value of 2000 with 300 settled.
    po(21, 20, "PO-OLD", "2024-01-01", "2024-12-31", 2000, 300, 20, "2024-01-01", "2024-12-31");
    po(22, 20, "PO-NEW", "2024-01-01", "2024-12-31", 2000, 0, 20, "2024-01-01", "2024-12-31");
    // Also links PO-NEW to customer 21, so it can take that customer's invoice as well.
    execute("insert into CONTRACTPOCUSTOMER (contractpocustomer_id, contractpurchaseorder_id, customer_id, startdate, enddate)"
        + " values (23, 22, 21, ?, ?)", Date.valueOf("2024-01-01"), Date.valueOf("2024-12-31"));
    // Invoice 20001 has status code 2 and lines of 200 and 100 on PO-OLD, plus a tax line without
    // a PO; invoice 20002 has status 1 and a line of 50.
    invoice(21, 20001, "2024-05-10", 20, "2");
    line(21, 21, 1, "Rental", 200, 1, 21L);
    line(22, 21, 2, "Washing", 100, 2, 21L);
    line(23, 21, 3, "Tax", 30, 3, null);
    invoice(22, 20002, "2024-06-10", 21, "1");
    line(24, 22, 1, "Rental", 50, 1, 21L);

    List<DTOContractPurchaseOrderUsage> invoices = contractMgr.getContractPurchaseOrderUsage(21);
    assertEquals(2, invoices.size());
    ArrayList<DTOContractPONumber> available = contractMgr.getAllCPOsAvailableForChangingOnMultipleInvoices(21, new ArrayList<>(), 0, invoices);
    assertEquals(List.of("PO-NEW"), poNumbers(available));

    // Returns the amount moved: 200 + 100 from invoice 20001, while the 50 of invoice 20002 moves
    // its line but no amount.
    double moved = contractMgr.changeContractPOOnMultipleInvoices(new DTOContractPONumber(21, "PO-OLD"), available.get(0), invoices);

    // only the settled invoice's value counts and moves
    assertEquals(300, moved, 0.001);
    assertEquals(0, findPO(20, "PO-OLD").getSettledAmount(), 0.001);
    assertEquals(300, findPO(20, "PO-NEW").getSettledAmount(), 0.001);
    // PO-OLD has no invoices left, and PO-NEW lists both, in invoice-number order.
    assertTrue(contractMgr.getContractPurchaseOrderUsage(21).isEmpty());
    assertEquals(List.of(20001L, 20002L),
        contractMgr.getContractPurchaseOrderUsage(22).stream().map(DTOContractPurchaseOrderUsage::getInvoiceNumber).collect(Collectors.toList()));
    // The invoice's first entry is now PO-NEW.
    assertEquals(List.of("PO-NEW"), poNumbers(contractMgr.getAllCPOsLinkedToInvoiceIncludingBlank(21, 20, 20001, Date.valueOf("2024-05-10").getTime())
        .subList(0, 1)));
    assertEquals(List.of("23"), queryStrings("select to_char(invoiceline_id) from INVOICELINE where invoiceheader_id = 21 and contractpurchaseorder_id is null"));

    // a log job per invoice, its part naming the change and its lines the amount and the lines moved
    assertEquals(List.of("Invoice PurchaseOrder: PO-OLD changed to PO-NEW", "Invoice PurchaseOrder: PO-OLD changed to PO-NEW"),
        queryStrings("select p.processname from ABSLOGPROCESSJOBPART p join ABSLOGPROCESSJOB j on j.abslogprocessjob_id = p.abslogprocessjob_id"
            + " where j.dialogcode = 'Contract' order by p.abslogprocessjobpart_id"));
    // Reads every log line of every job, in id order.
    List<String> lines = queryStrings("select message from ABSLOGPROCESSJOBLINE order by abslogprocessjobline_id");
    assertTrue(lines.contains("Changed purchase order 21 to purchase order 22, amount 300.0"), lines.toString());
    assertTrue(lines.contains("Invoice  20001, lines 1 Rental, 2 Washing"), lines.toString());
  }

  @Test
  void theRouteCheckInChangesEachPOOfAnOpenInvoiceWithoutMovingAmounts() throws Exception {
    // Contract 50 with customer 50 and three POs, of which X and Y are on the open invoice's lines
    // and Z is free.
    contract(50, 0, 50);
    po(51, 50, "PO-X", "2024-01-01", "2024-12-31", 1000, 0, 50, "2024-01-01", "2024-12-31");
    po(52, 50, "PO-Y", "2024-01-01", "2024-12-31", 1000, 0, 50, "2024-01-01", "2024-12-31");
    po(53, 50, "PO-Z", "2024-01-01", "2024-12-31", 1000, 0, 50, "2024-01-01", "2024-12-31");
    invoice(50, 50050, "2024-03-01", 50, "1");
    line(50, 50, 1, "Rental", 80, 1, 51L);
    line(51, 50, 2, "Washing", 20, 2, 52L);

    // as the route check-in page saves the POs chosen per row: the header, number and status come from each row
    ArrayList<DTOContractPONumber> pos = contractMgr.getAllCPOsLinkedToInvoiceIncludingBlank(50, 50, 50050, Date.valueOf("2024-03-01").getTime());
    HashMap<DTOContractPONumber, DTOContractPONumber> changes = new HashMap<>();
    for (DTOContractPONumber row : pos.subList(0, 2))
      changes.put(row, row.getAvailablePONumbersList().stream().filter(p -> "PO-Z".equals(p.getPoNumber())).findFirst().orElseThrow());
    // The -1 ids and the empty string leave the header, number and status to each row;
    // "RouteCheckIn" is passed as the caller's name.
    contractMgr.changeContractPO(changes, -1L, "", -1L, "RouteCheckIn");

    // Both lines now point at PO-Z, id 53.
    assertEquals(List.of("50", "51"), queryStrings("select to_char(invoiceline_id) from INVOICELINE where contractpurchaseorder_id = 53 order by invoiceline_id"));
    // Settled amounts stay at 0 on both sides for this open invoice.
    assertEquals(0, findPO(50, "PO-X").getSettledAmount(), 0.001);
    assertEquals(0, findPO(50, "PO-Z").getSettledAmount(), 0.001);
  }
}
