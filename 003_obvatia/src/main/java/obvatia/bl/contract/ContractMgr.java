package obvatia.bl.contract;

import obvatia.bl.GenericManager;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.dal.contract.IPDContract;
import obvatia.dal.contract.IPDContractPurchaseOrder;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderUsage;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of contracts and their products and prices.
 */
@Service
@Scope("prototype")
public class ContractMgr extends GenericManager implements IContractMgr {

    private IPDContract pdContract;
    private IPDContractPurchaseOrder pdContractPurchaseOrder;
    private ContractPurchaseOrderService contractPurchaseOrderService;

    @Override
    public ArrayList<Contract> getAllContracts() throws ServerArchipelException {
        return pdContract.getAllContracts();
    }

    @Override
    public ArrayList<Long> getCustomerIDsOfContract(long contractID) throws ServerArchipelException {
        return pdContract.getCustomerIDsOfContract(contractID);
    }

    @Override
    public ArrayList<ContractPurchaseOrder> getContractPurchaseOrders(long contractID) throws ServerArchipelException {
        return pdContractPurchaseOrder.getContractPurchaseOrders(contractID);
    }

    @Override
    public long addContractPurchaseOrder(ContractPurchaseOrder cpo) throws ServerArchipelException {
        return contractPurchaseOrderService.addContractPurchaseOrder(cpo);
    }

    @Override
    public void updateContractPurchaseOrder(ContractPurchaseOrder cpo) throws ServerArchipelException {
        contractPurchaseOrderService.updateContractPurchaseOrder(cpo);
    }

    @Override
    public ArrayList<DTOContractPurchaseOrderUsage> getContractPurchaseOrderUsage(long cpoID) throws ServerArchipelException {
        return pdContractPurchaseOrder.getContractPurchaseOrderUsage(cpoID);
    }

    @Override
    public ArrayList<InvoiceLineType> getAllCPOInvoiceLineTypes(long cpoID) throws ServerArchipelException {
        return pdContractPurchaseOrder.getAllCPOInvoiceLineTypes(cpoID);
    }

    @Override
    public ArrayList<DTOContractPONumber> getAllCPOsLinkedToInvoiceIncludingBlank(long invoiceHeaderID, long customerID, long invoiceNumber,
            long lInvoiceDate) throws ServerArchipelException {
        return contractPurchaseOrderService.getAllCPOsLinkedToInvoiceIncludingBlank(invoiceHeaderID, customerID, invoiceNumber, lInvoiceDate);
    }

    @Override
    public ArrayList<DTOContractPONumber> getAllCPOsAvailableForChangingOnMultipleInvoices(long existingCpoId,
            List<InvoiceLineType> existingCpoInvoiceLineTypes, int contractPOType, List<DTOContractPurchaseOrderUsage> invoicesToChange)
            throws ServerArchipelException {
        return contractPurchaseOrderService.getAllCPOsAvailableForChangingOnMultipleInvoices(existingCpoId, existingCpoInvoiceLineTypes, contractPOType,
                invoicesToChange);
    }

    @Override
    public double changeContractPOOnMultipleInvoices(DTOContractPONumber oldContractPurchaseOrder, DTOContractPONumber newContractPurchaseOrder,
            List<DTOContractPurchaseOrderUsage> selectedInvoicesIds) throws ServerArchipelException {
        return contractPurchaseOrderService.changeContractPOOnMultipleInvoices(oldContractPurchaseOrder, newContractPurchaseOrder, selectedInvoicesIds);
    }

    @Override
    public void changeContractPO(HashMap<DTOContractPONumber, DTOContractPONumber> contractPoList, long invoiceHeaderID, String invoiceNumber,
            long invoiceStatus, String parentDialog) throws ServerArchipelException {
        contractPurchaseOrderService.changeContractPO(contractPoList, invoiceHeaderID, invoiceNumber, invoiceStatus, parentDialog);
    }
}
