package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype-scoped, so each instance holds its own run totals, date formatters and the session
 * that is current at its creation.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {

    /**
     * The locale of this session is used to look up the exported status.
     */
    private Session session = AppServer.getCurrentSession();
    private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
    private IPDGarmentDispenser pdGarmentDispenser;
    private IPDGDTransaction pdGDTransaction;
    private IPDUniqueItem pdUniqueItem;
    private IPDWearer pdWearer;
    ABSResourceBundle res;
    private ArrayList plantCodesWithKUAModule;
    private Plant processPlant = null;
    private int interfaceType;
    /**
     * SimpleDateFormat is not thread-safe, so these formatters must not be shared between
     * concurrent runs.
     */
    protected SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
    protected SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
    private long nG1;
    private long nG2;
    private ArrayList exportCustG1 = null;
    private ArrayList exportCustG2 = null;



    /**
     * Writes one EXP2UNI.TXT per customer under PATHFORTRANSFERGDINFO, customer number and
     * DOWNLOAD. Each file has a header line, one line per exportable transaction, then one line
     * per non-pool or check-in unique item. Database changes for all customers are committed
     * together at the end.
     */
    public void exportToUNIMATGarmentDispenser(ScheduledProcessLogFile log, PlantProcess plantprocess) throws ServerArchipelException {
        // Status set on every transaction that goes into the file.
        Status statusExported = new Status(AppServer.getInstance().getStatusID("GD", "20", session.getLocale()));

        String errorMsg = null;
        String path;
        List<String> wearerFunction = null;
        String functionCode = null;

        boolean exportSecondary;
        BufferedWriter file;
        try {
            this.processPlant = plantprocess.getPlant();
            // The message is built before the lookup so the catch can name the missing setting. A
            // missing setting ends the run before any customer is touched.
            try {
                errorMsg = res.getString(" proxyPL_Message6") + " "
                        + "PATHFORTRANSFERGDINFO" + " " + res.getString("msgnot_defined_");
                path = AppServer.getInstance().getStringSettingValue(plantprocess.getPlant(), "PATHFORTRANSFERGDINFO");
            } catch (Exception e) {
                log.addMessageLinePlusNewLine(errorMsg, 3);
                ExceptionHandlerServer.handle(e);
                return;
            }
            // When this setting is true, secondary IDs replace primary IDs in the item lines.
            try {
                errorMsg = res.getString(" proxyPL_Message6") + " "
                        + "EXPORTSECONDARYIDCODE" + " " + res.getString("msgnot_defined_");
                exportSecondary = AppServer.getInstance().getBooleanSettingValue(plantprocess.getPlant(), "EXPORTSECONDARYIDCODE");
            } catch (Exception e) {
                log.addMessageLinePlusNewLine(errorMsg, 3);
                ExceptionHandlerServer.handle(e);
                return;
            }

            //check the date when exporting,
            //if the customer association date is 
            //> current date, no export
            java.util.Date now = new Date(System.currentTimeMillis());

            // Run totals start at zero on each call and accumulate across all customers by
            // interface type.
            exportCustG1 = new ArrayList();
            exportCustG2 = new ArrayList();
            nG1 = 0;
            nG2 = 0;

            //one export file per customer
            //get a collection of Customers which have gd interface to export     
            ArrayList customers = pdCustomerGarmentDispenser.getCustomersToExport(plantprocess.getPlant().getID(), 3, 4);

            // Returns without a commit, and no file is written.
            if (customers == null || customers.isEmpty()) {
                log.addMessageLinePlusNewLine(res.getString("There_are_no1"));
                return;
            }

            Customer customer;
            Iterator it = customers.iterator();
            while (it.hasNext()) {
                ArrayList gdNATransactions = new ArrayList();

                ArrayList transactions;
                customer = (Customer) it.next();

                // Association type 4 marks check-in customers. They get "9" lines with the
                // out-scan date and no "3" lines, and their unique items are set to clean
                // afterwards.
                if (customer.getAssociationType() == 4) //CHECKIN
                {
                    log.addMessageLinePlusNewLine(res.getString("Customer") + " " + customer.getNumber()
                            + " " + res.getString("msgInterfaceUnimatCheckIn"));
                } else {
                    log.addMessageLinePlusNewLine(res.getString("Customer") + " " + customer.getNumber()
                            + " " + res.getString("msgInterfaceUnimat"));

                }

                //check if gar disp date >current date-no export
                if (ABSUtil.compareSQLDates(customer.getDateActive(), now) > 0) {//if dategd>newdate
                    log.addMessageLinePlusNewLine("\t" + res.getString("msgNoExportInterfaceDate")
                            + " " + customer.getDateActive());
                    // Such a customer gets no file, no status change and no counters in this run.
                    continue;
                }

                //create a file in the directory of the customer
                //path + file.separator + customerNumber + file.separator + DOWNLOAD
                String path2 = path + File.separatorChar + customer.getNumber() + File.separatorChar + "DOWNLOAD";
                File dir = new File(path2);
                boolean folderCreated = false;
                if (!dir.isDirectory()) {
                    // mkdirs creates missing parent folders as well. A failure throws IOException,
                    // which leaves the customer loop and rolls back the whole run.
                    folderCreated = dir.mkdirs();
                    if (folderCreated == false) {
                        throw new IOException("Failed to create file!");
                    }
                }
                path2 = dir.getPath();

                String fileName = getKRFileName(true);
                // The name is fixed, so every run writes to the same file for a customer.
                fileName = path2 + File.separatorChar + "EXP2UNI.TXT";

                File outFile = new File(fileName);
                // if file does not exists, then update The GD Collect which is exported to 
                // Exported as we created a new File.
                if (!outFile.exists()) {
                    // The earlier exported transactions are moved on only when no file from an
                    // earlier run is left. The test has to run before the writer below is opened.
                    pdGDTransaction.updateExportCreatedToSent(customer.getID(), this.plantCodesWithKUAModule);
                    log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_UnimatFileNotExists"));
                } else {
                    log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_UnimatFileExists"));
                }

                // Reset for each customer, so the finally block never closes the previous
                // customer's writer again when opening fails.
                file = null;

                try {

                    Charset asciiCharset = getAsciiCharset();

                    //Open the export file
                    try {
                        file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
                    } catch (Exception ex) {
                        log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message301")
                                + " " + fileName + " " + ex.getMessage());
                        ExceptionHandlerServer.handle(ex);
                        // The customer is skipped without any status change. The finally block
                        // still runs and finds no writer to close.
                        continue;
                    }
                    long nrTransExported = 0;
                    int nrErrors = 0;

                    ArrayList leftTransaction = new ArrayList();

                    transactions = pdGDTransaction.getCollectionToExport(customer.getID(), 1);

                    if (transactions != null && !transactions.isEmpty()) {

                        //collect the transactions to export, the others are
                        //only set to exported
                        Iterator it2 = transactions.iterator();
                        while (it2.hasNext()) {
                            GDTransaction gdTrans = (GDTransaction) it2.next();
                            // These types produce no line. Their IDs are only collected and set to
                            // exported after the file is written.
                            if (gdTrans.getGdTransactionType() == 90
                                    || gdTrans.getGdTransactionType() == 50
                                    || gdTrans.getGdTransactionType() == 51
                                    || gdTrans.getGdTransactionType() == 52
                                    || gdTrans.getGdTransactionType() == 30
                                    || gdTrans.getGdTransactionType() == 31
                                    || gdTrans.getGdTransactionType() == 32
                                    || gdTrans.getGdTransactionType() == 33
                                    || gdTrans.getGdTransactionType() == 34) {
                                gdNATransactions.add(gdTrans.getID());
                                continue;
                            }
                            //check any product code for the issue transaction
                            if (gdTrans.getGdTransactionType() == 40
                                    && gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
                                GDTransaction issueTrans = this.checkIssueProdCode(transactions, gdTrans.getProductCode());
                                if (issueTrans != null) {

                                    // The issue transaction found for the product goes into the
                                    // list ahead of the type 40 transaction, so its line is
                                    // written first. contains() keeps it from being added again
                                    // when the outer loop reaches it.
                                    if (!leftTransaction.contains(issueTrans)) {
                                        leftTransaction.add(issueTrans);
                                    }
                                    if (!leftTransaction.contains(gdTrans)) {
                                        leftTransaction.add(gdTrans);
                                    }
                                } else if (!pdGDTransaction.isFoundTransaction(gdTrans.getProductCode())) {
                                    log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": " + res.getString("msgAddproduct")
                                            + " " + gdTrans.getProductCode() + " " + res.getString("msgToFunction")
                                            + " " + gdTrans.getFunctionCode() + " " + res.getString("msgNotExportNoIssueForThisProduct"));
                                    // Skipped here, the transaction is neither written nor marked
                                    // exported, so its status stays unchanged.
                                    continue;
                                }
                            }
                            if (!leftTransaction.contains(gdTrans)) {
                                leftTransaction.add(gdTrans);
                            }
                        }
                    }

                    //set the valid transactions to exported,
                    //those that can not be stored are removed from the leftTransactions
                    ArrayList removeLeftTransaction = new ArrayList();
                    long initialTransNr = leftTransaction.size();
                    Iterator it2 = leftTransaction.iterator();
                    while (it2.hasNext()) {
                        GDTransaction gdTrans = (GDTransaction) it2.next();
                        // A transaction is set to exported only when it passes the same three
                        // checks as the write loop. These are a valid secondary ID, a numeric
                        // function code where required, and an all-digit dispenser code. Those
                        // that fail stay in the list with their status unchanged and are skipped
                        // when writing.
                        if (this.isValidSecondaryID(exportSecondary, gdTrans)) {
                            // The function code has to be numeric, except for the
                            // transaction types other than 40, 41 and 42.
                            if ((gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode()) && ABSUtil.containsJustDigits(gdTrans.getFunctionCode().trim()))
                                    || (gdTrans.getGdTransactionType() != 40
                                    && gdTrans.getGdTransactionType() != 41
                                    && gdTrans.getGdTransactionType() != 42)) {
                                if (ABSUtil.containsJustDigits(gdTrans.getGarmentDispenserCode())) {
                                    try {
                                        gdTrans.setStatus(statusExported);
                                        pdGDTransaction.store(gdTrans);
                                    } catch (Exception e) {
                                        // A transaction whose status could not be stored is
                                        // dropped from the file as well. This keeps written lines
                                        // and exported statuses in step.
                                        log.addMessageLinePlusNewLine(res.getString("msgErrorChangingStatus") + " : " + gdTrans);
                                        removeLeftTransaction.add(gdTrans);
                                        nrErrors++;
                                    }
                                }
                            }
                        }
                    }

                    // Remove from the leftTransactions
                    if (removeLeftTransaction != null && !removeLeftTransaction.isEmpty()) {
                        Iterator i1 = removeLeftTransaction.iterator();
                        while (i1.hasNext()) {
                            GDTransaction gdTrans = (GDTransaction) i1.next();
                            leftTransaction.remove(gdTrans);
                        }
                    }

                    //count the leftTransactions that will not be exported
                    it2 = leftTransaction.iterator();
                    while (it2.hasNext()) {
                        GDTransaction gdTrans = (GDTransaction) it2.next();
                        if (!this.isValidSecondaryID(exportSecondary, gdTrans)) {
                            nrErrors++;
                            continue;
                        }
                        // The function code has to be numeric, except for the
                        // transaction types other than 40, 41 and 42.
                        if ((gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode()) && ABSUtil.containsJustDigits(gdTrans.getFunctionCode().trim()))
                                || (gdTrans.getGdTransactionType() != 40
                                && gdTrans.getGdTransactionType() != 41
                                && gdTrans.getGdTransactionType() != 42)) {
                            if (!ABSUtil.containsJustDigits(gdTrans.getGarmentDispenserCode())) {
                                nrErrors++;
                            }
                        } else {
                            nrErrors++;
                        }
                    }

                    //number of lines should be already calculated
                    nrTransExported = leftTransaction.size();

                    ArrayList arrayRecall = null;
                    // non-pool unique items, three values each:
                    // primary ID, garment dispenser code and secondary ID
                    if (customer.getAssociationType() != 4) {

                        // Flat list of triplets, so its size must be a multiple of three for the
                        // three next() calls to stay in step.
                        arrayRecall = pdUniqueItem.getNonPoolItemsForUnimat(null, customer.getID());

                        if (arrayRecall != null && !arrayRecall.isEmpty()) {
                            it2 = arrayRecall.iterator();
                            while (it2.hasNext()) {
                                String primaryID = (String) it2.next();
                                String garmCode = (String) it2.next();
                                String secID = (String) it2.next();

                                // The continue keeps an item with both faults from being counted
                                // twice.
                                if (!ABSUtil.containsJustDigits(garmCode)) {
                                    nrErrors++;
                                    continue;
                                }

                                if (exportSecondary && (secID == null || "".equals(secID))) {
                                    nrErrors++;
                                }
                            }
                        }
                        // Example: 12 entries are 4 items and so 4 possible lines.
                        nrTransExported += arrayRecall.size() / 3;
                    }

                    ArrayList arrayUniqueItemInCirc = new ArrayList();

                    //unique items for checkin only, four values each:
                    //primary ID, garment dispenser code, date of out scan and secondary ID
                    if (customer.getAssociationType() == 4) {
                        // Flat list of quadruples. Its size must be a multiple of four.
                        arrayUniqueItemInCirc = pdUniqueItem.getNonPoolItemsForUnimatCheckIn(null, customer.getID());

                        if (arrayUniqueItemInCirc != null && !arrayUniqueItemInCirc.isEmpty()) {
                            it2 = arrayUniqueItemInCirc.iterator();
                            while (it2.hasNext()) {
                                String primaryID = (String) it2.next();
                                String garmCode = (String) it2.next();
                                String dateOutScan = (String) it2.next();
                                String secID = (String) it2.next();

                                if (!ABSUtil.containsJustDigits(garmCode)) {
                                    nrErrors++;
                                    continue;
                                }

                                if (exportSecondary && (secID == null || "".equals(secID))) {
                                    nrErrors++;
                                }
                            }
                        }
                        // Example: 8 entries are 2 items.
                        nrTransExported += arrayUniqueItemInCirc.size() / 4;
                    }
                    // Subtract the lines with errors
                    nrTransExported -= nrErrors;

                    if (nrTransExported <= 0) {
                        log.addMessageLinePlusNewLine("\t" + res.getString("NoLinesExported"));
                    }

                    // Only interface types 1 and 2 are totalled. A customer with any other type
                    // still gets its file but is counted in neither total.
                    int interfaceType = pdGarmentDispenser.getInterfaceTypeGarmentDispenser(customer.getID());

                    //customer export G1/G2
                    if (interfaceType == 1) {
                        nG1 += nrTransExported;
                        exportCustG1.add(Long.valueOf(customer.getNumber()));
                    }
                    if (interfaceType == 2) {
                        nG2 += nrTransExported;
                        exportCustG2.add(Long.valueOf(customer.getNumber()));
                    }

                    // Header line: date, time and number of lines
                    file.write("\"0\",\"" + fmt.format(Calendar.getInstance().getTime()) + "\",");
                    file.write("\"" + timeFormat.format(Calendar.getInstance().getTime()) + "\",\""
                            + nrTransExported + "\"");
                    // Every line of the file ends with CRLF.
                    file.write("\r\n");
                    
                    String hlpStr = "";
                    it2 = leftTransaction.iterator();
                    while (it2.hasNext()) {
                        GDTransaction gdTrans = (GDTransaction) it2.next();
                        // Cleared so that function codes of the previous transaction's wearer are
                        // never reused.
                        wearerFunction = null;

                        if (!ABSUtil.containsJustDigits(gdTrans.getGarmentDispenserCode())) {
                            log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": " + res.getString("GarmentDisp_NotNumeric1")
                                    + " " + gdTrans.getGarmentDispenserCode() + " " + res.getString("GarmentDisp_NotNumeric2"));
                            continue;
                        }

                        // The function code has to be numeric, except for the
                        // transaction types other than 40, 41 and 42.
                        if ((gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode()) && ABSUtil.containsJustDigits(gdTrans.getFunctionCode().trim()))
                                || (gdTrans.getGdTransactionType() != 40
                                && gdTrans.getGdTransactionType() != 41
                                && gdTrans.getGdTransactionType() != 42)) {
                            //If secondary ID is there which has to be exported but it belongs to some other primaryID
                            if (!this.isValidSecondaryID(exportSecondary, gdTrans)) {
                                log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." + res.getString("Line_not_exported"));
                                continue;
                            }

                            Wearer wer = null;
                            // Look up the wearer of the customer by the wearer number

                            long wearerID = -1;
                            try {
                                wearerID = HelperService.getIDByCode("WEARER",
                                        "WEARER_ID", "CUSTOMER_ID", customer.getID(),
                                        "WEARERNUMBER", gdTrans.getWearerNumber());
                            } catch (ExhaustedResultSetException erse) {
                                wearerID = -1;
                                ExceptionHandlerServer.handleWithLogOnly(erse, "");

                            }

                            long maxGarmNr = 0;
                            if (wearerID > 0) {
                                wer = new Wearer(wearerID);
                                try {
                                    pdWearer.loadInfo(wer);
                                    maxGarmNr = pdWearer.getSumDispensCredit(wearerID);
                                } catch (Exception ex) {
                                    ExceptionHandlerServer.handle(ex);
                                    log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": " + res.getString("msgErrorWhenLoadWearerInfo")
                                            + " " + gdTrans.getWearerName());
                                }
                            }

                            switch (gdTrans.getGdTransactionType()) {
                                case 10:
                                case 14:
                                    // function code of the transaction, else the first or second
                                    // function code of the wearer
                                    if (customer.getID() > 0 && gdTrans.getWearerNumber() > 0) {
                                        wearerFunction = pdWearer.getWearerFunctionForGarmentDispenserExport(customer.getID(), gdTrans.getWearerNumber());
                                    }
                                    functionCode = null;
                                    if (gdTrans.getFunctionCode() != null && !gdTrans.getFunctionCode().isEmpty()) {
                                        functionCode = gdTrans.getFunctionCode();
                                    } else if (wearerFunction != null && !wearerFunction.isEmpty()) {
                                        // Falls back from the first to the second wearer function
                                        // code. The list must hold at least two entries whenever
                                        // the first one is empty.
                                        if (wearerFunction.get(0) != null && !wearerFunction.get(0).isEmpty()) {
                                            functionCode = wearerFunction.get(0);
                                        } else if (wearerFunction.get(1) != null && !wearerFunction.get(1).isEmpty()) {
                                            functionCode = wearerFunction.get(1);
                                        } else {
                                            functionCode = "";
                                        }
                                    } else {
                                        functionCode = "";
                                    }

                                    hlpStr = getAddWearer(gdTrans.getWearerNumber(),
                                            gdTrans.getWearerName() == null ? "" : gdTrans.getWearerName(), wer,
                                            gdTrans.getDepartmentNumber(),
                                            gdTrans.getGarmentDispenserCode(), customer, functionCode, gdTrans.getSex(),
                                            log, maxGarmNr, gdTrans.getID(),
                                            gdTrans.getAdminNr() == null ? "" : gdTrans.getAdminNr(),
                                            3);

                                    file.write(hlpStr);
                                    file.write("\r\n");
                                    break;

                                case 11:
                                case 12:
                                case 13:
                                    // Type 11 writes record "5" and types 12 and 13 write record
                                    // "7". One of the two always applies, so hlpStr never carries
                                    // text from an earlier line.
                                    if (gdTrans.getGdTransactionType() == 11) {
                                        hlpStr = "\"5\",";
                                    }
                                    if (gdTrans.getGdTransactionType() == 12
                                            || gdTrans.getGdTransactionType() == 13) {
                                        hlpStr = "\"7\",";
                                    }

                                    hlpStr = hlpStr + getWearerNumber(gdTrans.getWearerNumber(), gdTrans.getID(), log);

                                    if (wer == null) {
                                        // Without a wearer, the admin number falls back to the
                                        // wearer number as text.
                                        hlpStr = hlpStr + "\"" + (gdTrans.getAdminNr() == null ? String.valueOf(gdTrans.getWearerNumber()) : gdTrans.getAdminNr()) + "\",";
                                    } else {
                                        //if update use the old value otherwise use the transaction value
                                        if (gdTrans.getGdTransactionType() == 11) {
                                            hlpStr = hlpStr + "\"" + (gdTrans.getOldAdminNumber() != null ? gdTrans.getOldAdminNumber() : (gdTrans.getAdminNr() != null ? gdTrans.getAdminNr() : "")) + "\",";
                                        } else {
                                            hlpStr = hlpStr + getAdminNr(wer, gdTrans.getID(), log);
                                        }
                                    }

                                    if (gdTrans.getGdTransactionType() == 11) {
                                        hlpStr = hlpStr + getExportStr(wer != null ? gdTrans.getWearerName() : "",
                                                40) + ",";
                                        //<GARMENTNUMBER>		
                                        //if old number is there use that else use the new number transaction
                                        hlpStr = hlpStr + "\"" + (gdTrans.getOldGDNumber() != null ? gdTrans.getOldGDNumber() : gdTrans.getGarmentDispenserCode()) + "\",";
                                    } else {
                                        hlpStr = hlpStr + getGarmDispenser(gdTrans.getGarmentDispenserCode(), gdTrans.getID(), log);
                                    }

                                    //Update wearer
                                    if (gdTrans.getGdTransactionType() == 11) {
                                        //<FUNCTIONCODE>		
                                        hlpStr = hlpStr + getFunctionCode(gdTrans.getFunctionCode(), gdTrans.getID(), log);
                                        //<WEARER SEX>		
                                        hlpStr = hlpStr + "\"" + gdTrans.getSex() + "\",";
                                    }

                                    hlpStr = hlpStr + getCustNr(customer, gdTrans.getID(), log);

                                    if (gdTrans.getGdTransactionType() == 12
                                            || gdTrans.getGdTransactionType() == 13) {
                                        // Types 12 and 13 end with the customer number, so the
                                        // last character of the line is cut. Type 11 keeps it
                                        // because more fields follow.
                                        hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
                                    }

                                    if (gdTrans.getGdTransactionType() == 11) {
                                        //Send only here where the update wearer
                                        //<DEPARTMENTNUMBER>
                                        if (gdTrans.getDepartmentNumber() > 999) {
                                            // Values above 999 are cut to their first three
                                            // digits, so 1234 becomes "123".
                                            log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": "
                                                    + res.getString("Dept_BigValue") + " " + gdTrans.getDepartmentNumber() + " "
                                                    + res.getString("GarmentDisp_BigValue"));
                                            hlpStr = hlpStr + "\"" + String.valueOf(gdTrans.getDepartmentNumber())
                                                    .trim().substring(0, 3) + "\",";
                                        } else {
                                            hlpStr = hlpStr + "\"" + String.valueOf(gdTrans.getDepartmentNumber()).trim() + "\",";
                                        }
                                        //<MAXIMUMNUMBER OF GARMENTS>
                                        if (maxGarmNr > 999) {
                                            // Same cut here: 1500 becomes "150".
                                            log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": "
                                                    + res.getString("MaxNrOfGarm") + " " + maxGarmNr + " "
                                                    + res.getString("GarmentDisp_BigValue"));
                                            hlpStr = hlpStr + "\"" + String.valueOf(maxGarmNr).substring(0, 3) + "\"";
                                        } else {
                                            hlpStr = hlpStr + "\"" + maxGarmNr + "\"";
                                        }
                                    }
                                    //Now send the extra columns at the end
                                    if (gdTrans.getGdTransactionType() == 11) {
                                        // Type 11 ends with four extra fields: an empty one, the
                                        // new dispenser code, another empty one and the admin
                                        // number. The last field has no trailing comma.
                                        hlpStr = hlpStr + ",\"\",";

                                        //the new garment dispenser code, only if it changed
                                        if (gdTrans.getOldGDNumber() != null && gdTrans.getGarmentDispenserCode() != null
                                                && !gdTrans.getOldGDNumber().equals(gdTrans.getGarmentDispenserCode())) {
                                            // Example: old code 12 and new code 15 write "15". An
                                            // unchanged code writes an empty field.
                                            hlpStr = hlpStr + "\"" + gdTrans.getGarmentDispenserCode() + "\",";
                                        } else {
                                            hlpStr = hlpStr + "\"\",";
                                        }

                                        hlpStr = hlpStr + "\"\",";

                                        hlpStr = hlpStr + "\"" + (gdTrans.getAdminNr() != null ? gdTrans.getAdminNr() : "") + "\"";
                                        hlpStr = hlpStr.substring(0, hlpStr.length());
                                    }
                                    file.write(hlpStr);
                                    file.write("\r\n");
                                    break;

                                case 20:
                                    String strID = "";
                                    // With EXPORTSECONDARYIDCODE set, the secondary ID is written
                                    // in place of the primary one.
                                    if (exportSecondary) {
                                        strID = getSecondaryID(gdTrans);
                                    } else {
                                        strID = gdTrans.getPrimaryID();
                                    }
                                    hlpStr = this.getIssueGarmentsToWearer(gdTrans.getWearerNumber(), wer, strID,
                                            gdTrans.getProductCode(), gdTrans.getSizeCode(), gdTrans.getGarmentDispenserCode(),
                                            customer, gdTrans.getID(), gdTrans.getProductCode(), log);
                                    file.write(hlpStr);
                                    file.write("\r\n");
                                    break;

                                case 21:
                                case 22:
                                case 23:
                                    //export the secondary ID instead of the primary one when configured
                                    String secID = "";
                                    if (exportSecondary) {
                                        secID = getSecondaryID(gdTrans);
                                    } else {
                                        secID = gdTrans.getPrimaryID();
                                    }
                                    // Record "4" holds the ID and the dispenser code, with the
                                    // last character of the line cut off.
                                    hlpStr = "\"4\",";
                                    hlpStr = hlpStr + getPrimaryID(secID, gdTrans.getID(), log);
                                    hlpStr = hlpStr + getGarmDispenser(gdTrans.getGarmentDispenserCode(),
                                            gdTrans.getID(), log);
                                    hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
                                    file.write(hlpStr);
                                    file.write("\r\n");
                                    break;

                                case 40:
                                case 41:
                                    // function code of the transaction, else the first or second
                                    // function code of the wearer
                                    if (customer.getID() > 0 && gdTrans.getWearerNumber() > 0) {
                                        wearerFunction = pdWearer.getWearerFunctionForGarmentDispenserExport(customer.getID(), gdTrans.getWearerNumber());
                                    }
                                    functionCode = null;
                                    if (gdTrans.getFunctionCode() != null && !gdTrans.getFunctionCode().isEmpty()) {
                                        functionCode = gdTrans.getFunctionCode();
                                    } else if (wearerFunction != null && !wearerFunction.isEmpty()) {
                                        if (wearerFunction.get(0) != null && !wearerFunction.get(0).isEmpty()) {
                                            functionCode = wearerFunction.get(0);
                                        } else if (wearerFunction.get(1) != null && !wearerFunction.get(1).isEmpty()) {
                                            functionCode = wearerFunction.get(1);
                                        } else {
                                            functionCode = "";
                                        }
                                    } else {
                                        functionCode = "";
                                    }
                                    // With a product code, the line links the product to the
                                    // function. Without one, it links the function to the wearer.
                                    if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
                                        hlpStr = getAddProductWearerFunction(
                                                functionCode, gdTrans.getProductCode(),
                                                gdTrans.getGarmentDispenserCode(), gdTrans.getID(), log);
                                        file.write(hlpStr);
                                        file.write("\r\n");
                                    } else {
                                        hlpStr = getAddWearerFunction(
                                                gdTrans.getWearerNumber(), wer,
                                                gdTrans.getGarmentDispenserCode(),
                                                functionCode,
                                                customer,
                                                gdTrans.getID(), log);
                                        file.write(hlpStr);
                                        file.write("\r\n");
                                    }
                                    break;

                                case 42:
                                    // Record "D" carries the product, dispenser and function
                                    // codes. Record "B" carries the same fields without the
                                    // product.
                                    if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
                                        hlpStr = "\"D\",";
                                        hlpStr = hlpStr + getProductCode(gdTrans.getProductCode(), gdTrans.getID(), log);
                                        hlpStr = hlpStr + getGarmDispenser(gdTrans.getGarmentDispenserCode(),
                                                gdTrans.getID(), log);
                                        hlpStr = hlpStr + getFunctionCode(gdTrans.getFunctionCode(), gdTrans.getID(), log);
                                        hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
                                        file.write(hlpStr);
                                        file.write("\r\n");
                                    } else {
                                        hlpStr = "\"B\",";
                                        hlpStr = hlpStr + getGarmDispenser(gdTrans.getGarmentDispenserCode(),
                                                gdTrans.getID(), log);
                                        hlpStr = hlpStr + getFunctionCode(gdTrans.getFunctionCode(), gdTrans.getID(), log);
                                        hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
                                        file.write(hlpStr);
                                        file.write("\r\n");
                                    }
                                    break;

                            }
                        } else {
                            // Only logs why the line is left out. These transactions were never
                            // set to exported above.
                            if (gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode())) {
                                if (!ABSUtil.containsJustDigits(gdTrans.getFunctionCode().trim())) {
                                    log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": " + res.getString("FuncCode_NotNumeric") + " " + res.getString("msgInvalid"));
                                }
                            } else {
                                log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": " + res.getString("FuncCode_NotNumeric") + " " + res.getString("msgIsEmpty"));
                            }

                        }
                    }

                    // Write the lines for the non-pool unique items
                    if (arrayRecall != null && !arrayRecall.isEmpty()) {

                        it2 = arrayRecall.iterator();
                        while (it2.hasNext()) {
                            String primaryID = (String) it2.next();
                            String gcode = (String) it2.next();
                            String secID = (String) it2.next();

                            if (!ABSUtil.containsJustDigits(gcode)) {
                                log.addMessageLinePlusNewLine("\t" + res.getString("GarmentDisp_NotNumeric1") + " "
                                        + gcode + " " + res.getString("GarmentDisp_NotNumeric2"));
                                continue;
                            }

                            if (exportSecondary && (secID == null || "".equals(secID))) {
                                log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " "
                                        + primaryID + "." + res.getString("Line_not_exported"));
                                continue;
                            }
                            hlpStr = "\"3\",";

                            // Record "3" holds the primary or secondary ID and the dispenser code.
                            // It is skipped under the same two conditions that were counted as
                            // errors above.
                            if (!exportSecondary) {
                                hlpStr = hlpStr + getPrimaryID(primaryID, -1, log);
                            } else {
                                hlpStr = hlpStr + getPrimaryID(secID, -1, log);
                            }
                            hlpStr = hlpStr + getGarmDispenser(gcode, -1, log);
                            hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
                            file.write(hlpStr + "\r\n");
                        }
                    }

                    // Write the lines for the unique items of checkin customers, with the date of the out scan
                    if (customer.getAssociationType() == 4
                            && arrayUniqueItemInCirc != null && !arrayUniqueItemInCirc.isEmpty()) {

                        it2 = arrayUniqueItemInCirc.iterator();
                        while (it2.hasNext()) {
                            String primaryID = (String) it2.next();
                            String garmCode = (String) it2.next();
                            String dateOutScan = (String) it2.next();
                            String secID = (String) it2.next();

                            if (!ABSUtil.containsJustDigits(garmCode)) {
                                log.addMessageLinePlusNewLine("\t" + res.getString("GarmentDisp_NotNumeric1") + " "
                                        + garmCode + " " + res.getString("GarmentDisp_NotNumeric2"));
                                continue;
                            }

                            if (exportSecondary && (secID == null || "".equals(secID))) {
                                log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " "
                                        + primaryID + "." + res.getString("Line_not_exported"));
                                continue;
                            }

                            // Record "9" is like "3" plus the out-scan date as returned by the
                            // query. The line ends with the date field.
                            hlpStr = "\"9\",";

                            if (!exportSecondary) {
                                hlpStr = hlpStr + getPrimaryID(primaryID, -1, log);
                            } else {
                                hlpStr = hlpStr + getPrimaryID(secID, -1, log);
                            }
                            hlpStr = hlpStr + getGarmDispenser(garmCode, -1, log);
                            hlpStr = hlpStr + "\"" + dateOutScan + "\"";
                            file.write(hlpStr + "\r\n");
                        }
                    }

                    // Set the NA transactions to Exported.
                    if (gdNATransactions != null && !gdNATransactions.isEmpty()) {
                        // Runs after all lines are written, using the IDs collected in the first
                        // pass.
                        pdGDTransaction.setNAGDTransactionsExported(customer.getID(), gdNATransactions, 3);
                    }

                    CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(customer.getID());
                    pdCustomerGarmentDispenser.loadInfo(cgd);

                    // Per-customer statistics. They become permanent only with the commit at the
                    // end of the run.
                    cgd.setLastExport(new Date(System.currentTimeMillis()));
                    // Narrowed to int for storage.
                    cgd.setNumberTransExported((int) nrTransExported);
                    cgd.setNumberErrors(nrErrors);

                    pdCustomerGarmentDispenser.store(cgd);

                    //checkin customers: set their unique items to clean in garment dispenser
                    if (customer.getAssociationType() == 4) {
                        // Runs only after the file for this customer has been written.
                        pdUniqueItem.updateToCleanInGarmDisp(customer.getID());
                    }

                } finally {
                    if (file != null) {
                        try {
                            // Closing runs for every customer, also after a continue or an
                            // exception. A close failure is only logged and does not roll back the
                            // run.
                            file.close();
                        } catch (Exception e) {
                            ExceptionHandlerServer.handleWithLogOnly(e, "");
                        }
                    }
                }
            }
            // One commit covers every customer of the run. The status changes, counters and unique
            // item updates of all customers become permanent together, and an exception for a
            // later customer rolls back the earlier ones too.
            Transaction.commit();
            exportInterfaceType(path, log);
        } catch (IOException | ServerArchipelException e) {
            // The rollback reaches only the database. Export files already written for earlier
            // customers stay on disk.
            Transaction.rollback();
            try {
                // A failure to log is swallowed so the original exception still reaches the
                // handler below.
                log.addMessageLinePlusNewLine((res.getString(" proxyPL_Message87")
                        + " " + e.getMessage()));
            } catch (ServerArchipelException ex) {
                // Do nothing - the message will not be logged on the file
            }
            ExceptionHandlerServer.handle(e);
        }
    }


}
