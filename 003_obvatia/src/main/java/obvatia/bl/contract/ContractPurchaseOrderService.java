/*
 * Maintains contract purchase orders (POs) and their customer links, lists the POs an invoice can
 * be moved to, and reassigns invoice lines from one PO to another. For one invoice,
 * getAllCPOsLinkedToInvoiceIncludingBlank collects the linked POs, and filteredLinkedContractPOs
 * attaches replacement candidates to each. For a batch of invoices,
 * getAllCPOsAvailableForChangingOnMultipleInvoices finds candidates by customer coverage and, for
 * PO type 3, by invoice line types. Both changeContractPO and changeContractPOOnMultipleInvoices
 * call changeContractPOForInvoiceAndContractPO. That method moves the lines, shifts settled
 * amounts between the POs, and writes a log through loggingForChangeContractPO and
 * createAbsLogProcessJob.
 */
package obvatia.bl.contract;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.session.AppServer;
import obvatia.dal.billing.IPDInvoiceLine;
import obvatia.dal.contract.IPDContract;
import obvatia.dal.contract.IPDContractPOCustomer;
import obvatia.dal.contract.IPDContractPurchaseOrder;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomer;
import obvatia.dto.contract.DTOContractPurchaseOrderUsage;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class ContractPurchaseOrderService extends GenericService {

    private IPDContract pdContract;
    private IPDContractPOCustomer pdContractPOCustomer;
    private IPDContractPurchaseOrder pdContractPurchaseOrder;
    private IPDInvoiceLine pdInvoiceLine;

    /**
     * Returns the ID produced by create. For a single-customer PO, only the first customer DTO in
     * the list is linked and any others are ignored. The link is built from cpo.getID(), not from
     * the returned ID.
     */
    public long addContractPurchaseOrder(ContractPurchaseOrder cpo) throws ServerArchipelException {
        long contractPurchaseOrderID = pdContractPurchaseOrder.create(cpo, false);
        if (cpo.isSingleCustomerPO() && !ABSUtil.isEmpty(cpo.getContractPOCustomers())) {
            DTOContractPurchaseOrderCustomer dto = cpo.getContractPOCustomers().get(0);
            createContractPOCustomer(cpo, dto);
        }
        return contractPurchaseOrderID;
    }

    /**
     * Stores the PO, then applies each customer DTO's flag: 'D' removes that customer link and 'I'
     * creates one. Any other flag, and every customer of a PO that is not single-customer, is left
     * untouched.
     */
    public void updateContractPurchaseOrder(ContractPurchaseOrder cpo) throws ServerArchipelException {
        pdContractPurchaseOrder.store(cpo);
        if (cpo.isSingleCustomerPO() && !ABSUtil.isEmpty(cpo.getContractPOCustomers())) {
            for (DTOContractPurchaseOrderCustomer dto : cpo.getContractPOCustomers()) {
                if (dto.getDbFlag() == 'D') {
                    pdContractPOCustomer.removeContractPOCustomer(cpo.getID(), dto.getID());
                } else if (dto.getDbFlag() == 'I') {
                    createContractPOCustomer(cpo, dto);
                }
            }
        }
    }

    /**
     * The link holds the PO's ID, the customer ID taken from dto.getID(), and the DTO's start and
     * end dates as its validity period.
     */
    private void createContractPOCustomer(ContractPurchaseOrder cpo, DTOContractPurchaseOrderCustomer dto) throws ServerArchipelException {
        ContractPOCustomer cpoc = new ContractPOCustomer(cpo.getID());
        cpoc.setContractCustomer(new ContractCustomer(dto.getID()));
        cpoc.setStartDateContractPOCustomer(dto.getStartDate());
        cpoc.setEndDateContractPOCustomer(dto.getEndDate());
        pdContractPOCustomer.create(cpoc);
    }

    /**
     * Returns the filtered linked POs followed by one extra entry with ID Long.MAX_VALUE, which
     * stands for the invoice lines that have no PO. Its invoiced value is the total of those
     * lines. It is added after filtering, so it never gets a list of available POs.
     */
    public ArrayList<DTOContractPONumber> getAllCPOsLinkedToInvoiceIncludingBlank(long invoiceHeaderID, long customerID, long invoiceNumber, long lInvoiceDate)
            throws ServerArchipelException {
        ArrayList<DTOContractPONumber> linkedContractPOs = pdContractPurchaseOrder.getAllCPOsLinkedToInvoice(invoiceHeaderID);
        linkedContractPOs = filteredLinkedContractPOs(linkedContractPOs, customerID, lInvoiceDate);
        DTOContractPONumber blankPO = new DTOContractPONumber();
        blankPO.setID(Long.MAX_VALUE);
        blankPO.setInvoiceNumber(String.valueOf(invoiceNumber));
        blankPO.setInvoiceDate(ABSUtil.fromLongToDate(lInvoiceDate));
        blankPO.setInvoicedValue(pdInvoiceLine.getAmountOfInvoiceLinesWithNoAttachedPO(invoiceHeaderID));
        linkedContractPOs.add(blankPO);
        return linkedContractPOs;
    }

    /**
     * Changes the given list in place and returns that same list. For customers whose PO type is
     * neither 0 nor 3, entries come back without candidate lists.
     */
    private ArrayList<DTOContractPONumber> filteredLinkedContractPOs(ArrayList<DTOContractPONumber> linkedContractPOs, long customerID, long lInvoiceDate)
            throws ServerArchipelException {
        final Date invoiceDate = ABSUtil.fromLongToDate(lInvoiceDate);

        final int contractPOType = pdContract.getPurchaseOrderTypeForCustomer(customerID);
        // Purchase order types 0 and 3 get a list of available POs; type 3 also has to match invoice line types
        if (contractPOType == 0 || contractPOType == 3) {
            for (DTOContractPONumber linkedCPO : linkedContractPOs) {
                // Each linked PO has its own try block, so a failed lookup leaves that entry
                // partly filled while the remaining entries are still processed.
                try {
                    linkedCPO.setAvailablePONumbersList(pdContractPurchaseOrder.getAllCPOsAvailableForChanging(customerID, invoiceDate, linkedCPO.getID(),
                            linkedCPO.getInvoicedValue()));
                    if (contractPOType == 3) {
                        linkedCPO.setInvoiceLineTypes(pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(linkedCPO.getID()));

                        // Candidates need their own line types loaded before the filter below can
                        // compare them with the linked PO's types.
                        linkedCPO.getAvailablePONumbersList().stream().forEach((availablePO) -> {
                            try {
                                availablePO.setInvoiceLineTypes(pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(availablePO.getID()));
                            } catch (Exception ex1) {
                                ExceptionHandler.handle(ex1);
                            }
                        });

                        // If the linked PO has no line types, only candidates without line types
                        // are kept. Otherwise a candidate is kept if it has no types or contains
                        // all of the linked PO's types. For example, with linked types {A,B},
                        // candidate {A,B,C} stays, {} stays, and {A} is dropped.
                        linkedCPO.setAvailablePONumbersList((ArrayList<DTOContractPONumber>) linkedCPO.getAvailablePONumbersList().stream().filter(
                                availablePo -> linkedCPO.getInvoiceLineTypes().isEmpty()
                                        ? (availablePo.getInvoiceLineTypes().isEmpty())
                                        : (availablePo.getInvoiceLineTypes().isEmpty() || availablePo.getInvoiceLineTypes().containsAll(linkedCPO.getInvoiceLineTypes())))
                                .collect(Collectors.toList()));
                    }
                } catch (Exception ex) {
                    ExceptionHandler.handle(ex);
                }
            }
        }
        return linkedContractPOs;
    }

    /**
     * Returns an empty list when there are no invoices or the line-type list is null. Candidates
     * are queried once for the distinct customers and the summed invoice value. For example,
     * invoices of 100 and 250 for customer 7 give customerIDs [7] and a total of 350. The
     * candidates are then narrowed by customer coverage and, for type 3, by line types.
     */
    public ArrayList<DTOContractPONumber> getAllCPOsAvailableForChangingOnMultipleInvoices(long existingCpoId, List<InvoiceLineType> existingCpoInvoiceLineTypes,
            int contractPOType, List<DTOContractPurchaseOrderUsage> invoicesToChange) throws ServerArchipelException {

        if (ABSUtil.isEmpty(invoicesToChange) || existingCpoInvoiceLineTypes == null) {
            return new ArrayList<>();
        }

        List<Long> customerIDs = invoicesToChange.stream().map(dto -> dto.getCustomerId()).distinct().collect(Collectors.toList());
        double totalInvoicedValue = invoicesToChange.stream().mapToDouble(dto -> dto.getValue()).sum();
        ArrayList<DTOContractPONumber> availableCPOs = pdContractPurchaseOrder.getAllCPOsAvailableForChangingOnMultipleInvoices(customerIDs, existingCpoId, totalInvoicedValue);

        // An exception in a later step is caught here, and the list filtered so far is returned.
        try {
            availableCPOs.stream().forEach((availablePO) -> {
                try {
                    // Loads only the links for the invoices' customers, which
                    // isCPOMatchingInvoices then checks.
                    availablePO.setContractPOCustomers(pdContractPOCustomer.getContractPOCustomerDTOsForGivenCustomers(availablePO.getID(), customerIDs));
                } catch (Exception ex1) {
                    ExceptionHandler.handle(ex1);
                }
            });
            availableCPOs = (ArrayList<DTOContractPONumber>) availableCPOs.stream()
                    .filter(availablePo -> isCPOMatchingInvoices(availablePo, invoicesToChange)).collect(Collectors.toList());
            if (contractPOType == 3) {
                availableCPOs.stream().forEach((availablePO) -> {
                    try {
                        availablePO.setInvoiceLineTypes(pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(availablePO.getID()));
                    } catch (Exception ex1) {
                        ExceptionHandler.handle(ex1);
                    }
                });

                // Applies the same rule as for a single invoice, using the caller's line types of
                // the existing PO in place of a linked PO's types.
                availableCPOs = (ArrayList<DTOContractPONumber>) availableCPOs.stream().filter(
                        availablePo -> existingCpoInvoiceLineTypes.isEmpty() ? (availablePo.getInvoiceLineTypes().isEmpty())
                                : (availablePo.getInvoiceLineTypes().isEmpty() || availablePo.getInvoiceLineTypes().containsAll(existingCpoInvoiceLineTypes)))
                        .collect(Collectors.toList());
            }

        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        return availableCPOs;
    }

    /**
     * Checks that every invoice's customer is linked to the CPO for a period containing the invoice date.
     */
    private boolean isCPOMatchingInvoices(DTOContractPONumber availablePO, List<DTOContractPurchaseOrderUsage> invoicesToChange) {
        // A PO with no links to the given customers cannot cover any invoice, so it is rejected.
        if (ABSUtil.isEmpty(availablePO.getContractPOCustomers())) {
            return false;
        }
        for (DTOContractPurchaseOrderUsage invoice : invoicesToChange) {
            // A link matches when its ID equals the invoice's customer ID and the invoice date
            // falls in the link's period. Both comparisons allow equality, so invoices dated on
            // the start or end date count.
            boolean foundMatchingCPO = availablePO.getContractPOCustomers().stream()
                    .anyMatch(cpo -> cpo.getID() == invoice.getCustomerId()
                            && ABSUtil.compareSQLDates(cpo.getStartDate(), invoice.getInvoiceDate()) <= 0
                            && ABSUtil.compareSQLDates(invoice.getInvoiceDate(), cpo.getEndDate()) <= 0);
            // A single invoice without a matching link rejects the whole PO.
            if (!foundMatchingCPO) {
                return false;
            }
        }
        return true;
    }

    /**
     * Moves each invoice from the old PO to the new one and returns the sum of the amounts moved.
     * Only settled invoices add to that sum, because the per-invoice call returns 0 for the
     * others.
     */
    public double changeContractPOOnMultipleInvoices(DTOContractPONumber oldContractPurchaseOrder, DTOContractPONumber newContractPurchaseOrder,
            List<DTOContractPurchaseOrderUsage> selectedInvoicesIds) throws ServerArchipelException {
        // Used as the name of the log job created for each invoice change.
        String parentDialog = "Contract";
        double invoiceAmountDecreased = 0;
        for (DTOContractPurchaseOrderUsage invoice : selectedInvoicesIds) {
            invoiceAmountDecreased += changeContractPOForInvoiceAndContractPO(
                    invoice.getID(),
                    String.valueOf(invoice.getInvoiceNumber()),
                    invoice.getInvoiceStatusId(),
                    parentDialog,
                    oldContractPurchaseOrder,
                    newContractPurchaseOrder);
        }
        return invoiceAmountDecreased;
    }

    /**
     * Each map entry pairs an old PO with its replacement on the same invoice. The amounts
     * returned by each change are discarded.
     */
    public void changeContractPO(HashMap<DTOContractPONumber, DTOContractPONumber> contractPoList, long invoiceHeaderID, String invoiceNumber,
            long invoiceStatus, String parentDialog) throws ServerArchipelException {
        for (Map.Entry<DTOContractPONumber, DTOContractPONumber> entry : contractPoList.entrySet()) {
            DTOContractPONumber oldPO = entry.getKey();
            DTOContractPONumber newPO = entry.getValue();

            changeContractPOForInvoiceAndContractPO(invoiceHeaderID, invoiceNumber, invoiceStatus, parentDialog, oldPO, newPO);
        }
    }

    /**
     * An invoiceHeaderID or invoiceStatus of -1 makes the method use the header ID or status
     * stored on oldPO, as changeContractPOOnMultipleInvoices relies on. The line description and
     * amount are read before the lines are reassigned, since both queries select by the old PO's
     * ID.
     */
    public double changeContractPOForInvoiceAndContractPO(long invoiceHeaderID, String invoiceNumber, long invoiceStatus, String parentDialog,
            DTOContractPONumber oldPO, DTOContractPONumber newPO)
            throws ServerArchipelException {
        String lineNumberAndDescription = pdInvoiceLine.getInvoiceLinesAndDescriptionConnectedToCPO(oldPO.getID(), invoiceHeaderID == -1 ? oldPO.getInvoiceHeaderID() : invoiceHeaderID);
        double invoiceAmount = pdInvoiceLine.getInvoiceAmountForPO(oldPO.getID(), invoiceHeaderID == -1 ? oldPO.getInvoiceHeaderID() : invoiceHeaderID);

        pdInvoiceLine.changeContractPO(oldPO.getID(), newPO.getID(), invoiceHeaderID == -1 ? oldPO.getInvoiceHeaderID() : invoiceHeaderID);

        // The settled status ID is resolved through the application server in the session's locale
        // and compared with the invoice's effective status.
        long settledStatusId = AppServer.getInstance().getStatusID("IN", "2", getSession().getLocale());
        long currentInvoiceStatus = invoiceStatus == -1 ? oldPO.getInvoiceStatusID() : invoiceStatus;
        if (settledStatusId == currentInvoiceStatus) {
            // Settled invoice: move the amount from the old PO to the new one
            pdContractPurchaseOrder.updateChangePOSettledInvoice(oldPO.getID(), -invoiceAmount);
            pdContractPurchaseOrder.updateChangePOSettledInvoice(newPO.getID(), invoiceAmount);
        }

        loggingForChangeContractPO(invoiceHeaderID, invoiceNumber, parentDialog, oldPO, newPO, invoiceAmount, lineNumberAndDescription);

        // Returns the amount only for a settled invoice. Otherwise it returns 0, matching the fact
        // that no PO totals changed.
        return settledStatusId == currentInvoiceStatus ? invoiceAmount : 0;
    }

    /**
     * Writes one log job with two message lines: the PO IDs with the amount, and the invoice
     * number with the affected lines. For invoiceHeaderID -1, the invoice number is taken from
     * oldPO.
     */
    public void loggingForChangeContractPO(long invoiceHeaderID, String invoiceNumber, String parentDialog, DTOContractPONumber oldPO, DTOContractPONumber newPO,
            double invoiceAmount, String lineNumberAndDescription) throws ServerArchipelException {
        ScheduledProcessLogFile logProcessing = null;
        try {
            String message = "Invoice PurchaseOrder: " + oldPO.getPoNumber() + " changed to " + newPO.getPoNumber();
            logProcessing = createAbsLogProcessJob(parentDialog, message, null);
            message = getResourceBundle().getString("msgChangedPO") + " " + oldPO.getID() + " " + getResourceBundle().getString("withPO") + " " + newPO.getID()
                    + getResourceBundle().getString("msgAmount") + " " + invoiceAmount;
            logProcessing.addMessageLinePlusNewLine(message, 1);
            message = getResourceBundle().getString("msgInvoiceAmount") + "  " + (invoiceHeaderID == -1 ? oldPO.getInvoiceNumber() : invoiceNumber)
                    + getResourceBundle().getString("msgLines") + " " + lineNumberAndDescription;
            logProcessing.addMessageLinePlusNewLine(message, 1);
        } catch (ServerArchipelException ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        } finally {
            // The log file is ended whenever it was created, even if writing a message failed.
            if (logProcessing != null) {
                logProcessing.end();
            }
        }
    }

    /**
     * Creates logging for context and tasks.
     *
     * @param name
     * @param processNameForJobPart
     * @param absLogProcessJob
     * @return created ScheduledProcessLogFile.
     * @throws ServerArchipelException
     */
    private ScheduledProcessLogFile createAbsLogProcessJob(String name, String processNameForJobPart, AbsLogProcessJob absLogProcessJob)
            throws ServerArchipelException {
        // Without a job from the caller, a new job named after the dialog is created through the
        // LogProcessJob bean. Every call from this class passes null, so each change gets its own
        // job.
        if (absLogProcessJob == null) {
            LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
            ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(name);
            absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
        }

        // Stays -1 if no job object was obtained, and is then passed to the log file as its job
        // ID.
        long absLogProcessJobID = -1;
        if (absLogProcessJob != null) {
            absLogProcessJobID = absLogProcessJob.getID();
        }

        AbsLogProcessJobPart absLogProcessJobPart = new AbsLogProcessJobPart();
        absLogProcessJobPart.setAbsLogProcessJob(absLogProcessJob);
        absLogProcessJobPart.setProcessName(processNameForJobPart);

        // A failure to store the job part is only logged, and the log file is still created.
        try {
            if (absLogProcessJobPart != null) {
                Main.getBean(LogProcessJob.class).createAbsLogProcessJobPart(absLogProcessJobPart);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
        }
        // The log destination comes from a setting of the plant of the session's current business
        // unit.
        int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(getSession().getCurrentBusinessUnit().getPlant());
        // The pattern yields year, month and day, an underscore, the hour, a literal 'h', and the
        // minutes. This timestamp is combined with the name for the log file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
        ScheduledProcessLogFile logProcessing = new ScheduledProcessLogFile(name, sdf.format(Calendar.getInstance().getTime()), absLogProcessJobID, settingLogDestination);
        return logProcessing;
    }
}
