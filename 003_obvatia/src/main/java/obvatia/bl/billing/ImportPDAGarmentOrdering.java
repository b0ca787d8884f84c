package obvatia.bl.billing;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import obvatia.bl.plant.Plant;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.util.ProxyCallbackProgressListener;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Imports the garment ordering part of a Route Assistant upload: the garment flags, the garments to
 * replace, the inventory transactions and the contract inventory transactions that the driver recorded
 * per customer. Each entry becomes a route transaction of its route control and stop (types 811 to
 * 814), waiting to be approved and processed like the garments scanned on the route; its values
 * (name=value) go in the transaction's text values.
 */
@Service
@Scope("prototype")
public class ImportPDAGarmentOrdering {

    public static final long TYPE_GARMENT_FLAG = 811;
    public static final long TYPE_GARMENT_TO_REPLACE = 812;
    public static final long TYPE_INVENTORY_TRANSACTION = 813;
    public static final long TYPE_CONTRACT_INVENTORY_TRANSACTION = 814;

    private IPDRouteTransaction pdRouteTransaction;

    private Date drivingDate;
    private Plant plant;
    private String pdaCode;
    private RALogFile log;
    private int debugLevel;

    /**
     * Starts the import of the garment ordering of a route driven on the date.
     */
    public void initialize(Date drivingDate) {
        this.drivingDate = drivingDate;
    }

    public void setPlantLogFile(Plant plant, String pdaCode, RALogFile log, int debugLevel) {
        this.plant = plant;
        this.pdaCode = pdaCode;
        this.log = log;
        this.debugLevel = debugLevel;
    }

    /**
     * @param garmentFlagsPerCust GarmFlagsPerCustXML, one per customer
     * @param directory the folder the upload was read from; not used, the entries come with the list
     * @return whether all were imported
     */
    public boolean importGarmFlags(ProxyCallbackProgressListener proxyPL, ArrayList garmentFlagsPerCust, String directory) {
        for (Object o : garmentFlagsPerCust) {
            GarmFlagsPerCustXML perCust = (GarmFlagsPerCustXML) o;
            if (!importEntries(proxyPL, TYPE_GARMENT_FLAG, perCust.getRouteID(), perCust.getStopID(), perCust.getCustID(), perCust.getGarmFlags()))
                return false;
        }
        return true;
    }

    /**
     * @param garmToReplacePerCust GarmToReplacePerCustXML, one per customer
     * @return whether all were imported
     */
    public boolean importGarmToReplace(ProxyCallbackProgressListener proxyPL, ArrayList garmToReplacePerCust, Date drivingDate, String directory) {
        for (Object o : garmToReplacePerCust) {
            GarmToReplacePerCustXML perCust = (GarmToReplacePerCustXML) o;
            if (!importEntries(proxyPL, TYPE_GARMENT_TO_REPLACE, perCust.getRouteID(), perCust.getStopID(), perCust.getCustID(),
                    perCust.getGarmToReplaces()))
                return false;
        }
        return true;
    }

    /**
     * @param invTransPerCust InvTransPerCustXML, one per customer
     * @return whether all were imported
     */
    public boolean importInvTrans(ProxyCallbackProgressListener proxyPL, ArrayList invTransPerCust, Date drivingDate, String directory) {
        for (Object o : invTransPerCust) {
            InvTransPerCustXML perCust = (InvTransPerCustXML) o;
            if (!importEntries(proxyPL, TYPE_INVENTORY_TRANSACTION, perCust.getRouteID(), perCust.getStopID(), perCust.getCustID(),
                    perCust.getInvTrans()))
                return false;
        }
        return true;
    }

    /**
     * @param invContractTransPerCust InvContractTransPerCustXML, one transaction each
     * @return whether all were imported
     */
    public boolean importInvContractTrans(ProxyCallbackProgressListener proxyPL, ArrayList invContractTransPerCust, String directory) {
        for (Object o : invContractTransPerCust) {
            InvContractTransPerCustXML transaction = (InvContractTransPerCustXML) o;
            ArrayList<HashMap<String, String>> entries = new ArrayList<HashMap<String, String>>();
            entries.add(transaction.getValues());
            if (!importEntries(proxyPL, TYPE_CONTRACT_INVENTORY_TRANSACTION, transaction.getRouteID(), transaction.getStopID(),
                    transaction.getCustID(), entries))
                return false;
        }
        return true;
    }

    /**
     * Records each entry as a route transaction of the type on the route control and stop (none when
     * -1), for the customer.
     * @return false when one could not be recorded (logged)
     */
    private boolean importEntries(ProxyCallbackProgressListener proxyPL, long type, long routeControlID, long stopID, long customerID,
            ArrayList<HashMap<String, String>> entries) {
        if (entries == null)
            return true;
        Timestamp now = new Timestamp(System.currentTimeMillis());
        for (HashMap<String, String> entry : entries) {
            try {
                RouteTransaction transaction = new RouteTransaction();
                transaction.setRouteTransactionType(new RouteTransactionType(type));
                transaction.setRouteControl(new RouteControl(routeControlID));
                if (stopID > 0)
                    transaction.setStop(new Stop(stopID));
                transaction.setNumberValue1(Long.valueOf(customerID));
                transaction.setDateValue1(drivingDate);
                transaction.setPdaCreationTimestamp(now);
                transaction.setImportedTimestamp(now);
                String[] texts = new String[3];
                int i = 0;
                for (Iterator<Map.Entry<String, String>> it = entry.entrySet().iterator(); it.hasNext() && i < texts.length; i++) {
                    Map.Entry<String, String> value = it.next();
                    String text = value.getKey() + "=" + (value.getValue() == null ? "" : value.getValue());
                    texts[i] = text.length() > 100 ? text.substring(0, 100) : text;
                }
                transaction.setStringValue1(texts[0]);
                transaction.setStringValue2(texts[1]);
                transaction.setStringValue4(texts[2]);
                pdRouteTransaction.create(transaction);
                if (debugLevel >= 5 && log != null)
                    log.write("Garment ordering transaction " + type + " of customer " + customerID + " from " + pdaCode + ": " + entry, 5);
            } catch (Exception ex) {
                if (log != null)
                    log.write("Garment ordering transaction " + type + " of customer " + customerID + " not imported: " + ex.getMessage(), 3);
                ExceptionHandlerServer.handleWithLogOnly(ex, "Garment ordering of customer " + customerID + " (plant "
                        + (plant == null ? "" : plant.getCode()) + ")");
                if (proxyPL != null)
                    proxyPL.setWarningMessage("Garment ordering of customer " + customerID + " not imported");
                return false;
            }
        }
        return true;
    }
}
