package obvatia.bl.billing;

import obvatia.bl.GenericManager;
import obvatia.bl.Main;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServer;
import obvatia.dal.billing.IPDCreditCardTransaction;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The manager of invoicing and routes.
 */
@Service
@Scope("prototype")
public class BillingMgr extends GenericManager implements IBillingMgr {

    private IPDCreditCardTransaction pdCreditCardTransaction;

    public ArrayList<CreditCardTransaction> getCreditCardTransactions() throws ServerArchipelException {
        return pdCreditCardTransaction.getCreditCardTransactionsForBU(AppServer.getCurrentSession().getCurrentBusinessUnit().getID());
    }

    public int settleCreditCardTransactions(ArrayList<Long> creditCardTransactionIDs) throws ServerArchipelException {
        BusinessUnit bu = AppServer.getCurrentSession().getCurrentBusinessUnit();
        HashMap<RemitBatch, List<Long>> cctsPerRB = new HashMap<RemitBatch, List<Long>>();
        cctsPerRB.put(new RemitBatch(), creditCardTransactionIDs);
        return Main.getBean(ProcessCreditCardTransactionCommon.class).getProcessForGateway(bu.getPlant())
                .settleTransactions(null, cctsPerRB, bu.getID(), null, null);
    }

    public void cancelCreditCardTransaction(CreditCardTransaction creditCardTransaction) throws ServerArchipelException {
        BusinessUnit bu = AppServer.getCurrentSession().getCurrentBusinessUnit();
        Main.getBean(ProcessCreditCardTransactionCommon.class).getProcessForGateway(bu.getPlant())
                .cancelTransaction(null, creditCardTransaction, null, null, 0, false, bu.getID());
    }
}
