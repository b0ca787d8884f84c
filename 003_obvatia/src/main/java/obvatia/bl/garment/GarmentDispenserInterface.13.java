package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDImage;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.scan.IPDRaggedItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemNonPool;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * This exports garment dispenser transactions per customer into CSV files. Prototype scope gives
 * each lookup a new instance, so the session field is captured when that instance is created.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {
    private Session session = AppServer.getCurrentSession();
    private IPDWearerEmployment pdWearerEmployment;
    private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
    private IPDGarmentDispenser pdGarmentDispenser;
    private IPDGDTransaction pdGDTransaction;
    private IPDUniqueItem pdUniqueItem;
    private IPDUniqueItemNonPool pdUniqueItemNonPool;
    private IPDProductSize pdProductSize;
    private IPDRaggedItem pdRaggedItem;
    private IPDImage pdImage;
    ABSResourceBundle res;

    /**
     * method exports the garment dispenser transactions of the plant's customers to ABS standard CSV files
     */
    public void exportABSStandardGarmentDispenser(ScheduledProcessLogFile log,
            PlantProcess plantprocess) throws ServerArchipelException {
        // The status is looked up once per run and shared by every transaction that gets exported.
        Status statusExported = new Status(AppServer.getInstance().getStatusID("GD",
                "20",
                session.getLocale()));

        long nrTransExported = 0;
        long nrTransactionRead = 0;
        long nrTransExportedAll = 0;
        long nrTransAll = 0;
        long nrErrorsAll = 0;
        long nrErrors = 0;
        String errorMsg = null;

        try {
            String path;
            try {
                // errorMsg names the setting before the lookup, so the catch below logs which
                // setting was not defined.
                errorMsg = res.getString(" proxyPL_Message6") + " " + "PATHFORTRANSFERGDINFO" + " " + res.getString("msgnot_defined_");
                path = AppServer.getInstance().getStringSettingValue(plantprocess.getPlant(),"PATHFORTRANSFERGDINFO");
                errorMsg = res.getString(" proxyPL_Message6") + " " + "EXPORTSECONDARYIDCODE" + " " + res.getString("msgnot_defined_");
            } catch (Exception e) {
                log.addMessageLinePlusNewLine(errorMsg, 3);
                ExceptionHandlerServer.handle(e);
                return;
            }

            java.util.Date now = new Date(System.currentTimeMillis());

            ArrayList customers = pdCustomerGarmentDispenser.getCustomersToExport(plantprocess.getPlant().getID(), 5, 5);
            if (customers == null || customers.isEmpty()) {
                return;
            }

            //loop over the customers
            for(Iterator it = customers.iterator();it.hasNext();){
                //this arraylist will contain all GD transactions of type 90 for maintaining their status
                ArrayList gdNATransactions = new ArrayList();

                Customer customer = (Customer)it.next();

                log.addMessageLinePlusNewLine(res.getString("Customer")+" "+customer.getNumber()+" "+res.getString("msgInterfaceABSStandard"));
                // Customers whose active date lies after the current time are skipped, with a log
                // line and no file.
                if(ABSUtil.compareSQLDates(customer.getDateActive(),now)>0){
                    log.addMessageLinePlusNewLine("\t"+res.getString("msgNoExportInterfaceDate")+" "+customer.getDateActive());
                    continue;
                }

                CustomerGarmentDispenser cgd=new CustomerGarmentDispenser(customer.getID());
                pdCustomerGarmentDispenser.loadInfo(cgd);

                ArrayList transactions = pdGDTransaction.getCollectionToExport(customer.getID(),5);
                // Customers without transactions to export get no file and no
                // CustomerGarmentDispenser update.
                if (transactions == null || transactions.isEmpty()) {
                    log.addMessageLinePlusNewLine("\t"+res.getString("There_are_no2"));
                    continue;
                }

                nrTransAll = nrTransAll + transactions.size();
                // The folder layout is <PATHFORTRANSFERGDINFO>/<customer number>/DOWNLOAD, created
                // with all parents when it is missing.
                String path2 = path + File.separatorChar + customer.getNumber() + File.separatorChar + "DOWNLOAD";
                BufferedWriter file = null;

                File dir = new File(path2);
                boolean folderCreated = false;

                if (!dir.isDirectory()) {
                    folderCreated = dir.mkdirs();
                    if (!folderCreated) {
                        throw new Exception("Failed to create file!");
                    }
                }

                path2 = dir.getPath();

                Calendar cal = Calendar.getInstance();
                // This builds yyyyMMddHHmm from fill2chars parts. Calendar months are zero-based,
                // hence the +1. The resolution is one minute, so two runs for the same customer
                // within one minute produce the same file name.
                String nameDate = ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.YEAR))) + ABSUtil.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DATE))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)));
                String fileNameABSStandard = "Exp2gd" + "_" + customer.getNumber() + "_" + nameDate + ".csv";
                String fileName = path2 + File.separatorChar + fileNameABSStandard;

                Charset asciiCharset = this.getAsciiCharset();
                try {
                    try {
                        file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
                    } catch (Exception ex) {
                        log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
                        ExceptionHandlerServer.handle(ex);
                        // The continue sits inside the try, so the finally still runs, but file is
                        // null and nothing is closed. This customer's transactions stay unstored,
                        // although they were already added to nrTransAll.
                        continue;
                    }

                    // The per-customer counters are reset here. The *All totals accumulate across
                    // customers.
                    nrTransExported = 0;
                    nrTransactionRead = 0;
                    nrErrors = 0;

                    for(Iterator it2 = transactions.iterator();it2.hasNext();){
                        //read the next transaction
                        GDTransaction gdTrans = (GDTransaction)it2.next();

                        // Null entries are skipped without being stored or counted.
                        if(gdTrans == null){
                            continue;
                        }

                        // Type-90 transactions skip the per-transaction store below. Their status
                        // is set only through setNAGDTransactionsExported.
                        if(gdTrans.getGdTransactionType() == 90){
                            gdNATransactions.add(Long.valueOf(gdTrans.getID()));
                            continue;
                        }

                        // This stays 0 when the transaction has no dispenser code, which leaves
                        // bUseSecondayID false so the primary ID is exported.
                        long dispenserID = 0;

                        if((gdTrans.getGarmentDispenserCode() != null) && (!"".equals(gdTrans.getGarmentDispenserCode()))){
                            try{
                                // An unknown dispenser code for this customer drops the line. The
                                // transaction is not stored, so its status is unchanged.
                                dispenserID = HelperService.getIDByCode("GARMENTDISPENSER","GARMENTDISPENSER_ID","CUSTOMER_ID",Long.valueOf(customer.getID()),"CODE",gdTrans.getGarmentDispenserCode());
                            }catch(ExhaustedResultSetException e){
                                log.addMessageLinePlusNewLine("\t"+res.getString("No_garment_dispenser")+" "+gdTrans.getGarmentDispenserCode()+"."+res.getString("Line_not_exported"));
                                nrErrors++;
                                continue;
                            }
                        }

                        boolean bUseSecondayID=false;

                        if(dispenserID>0){
                            GarmentDispenser gd=new GarmentDispenser(dispenserID);
                            if(gd!=null){
                                pdGarmentDispenser.loadInfo(gd);
                                bUseSecondayID=gd.isUseSecondaryID();
                            }
                        }

                        //write one record per transaction type
                        switch(gdTrans.getGdTransactionType()){
                            case 10:
                            case 11:
                            case 14:
                                // Transactions whose dummy-for-pool flag is null or true write no
                                // line here. They still fall through to be marked exported and
                                // counted in nrTransExported.
                                if(gdTrans.isDummyForPool() != null && !gdTrans.isDummyForPool()){
                                    long dispenserNr = 0;

                                    if((gdTrans.getGarmentDispenserCode() != null) && (!"".equals(gdTrans.getGarmentDispenserCode()))){
                                        // A continue inside this switch continues the transaction
                                        // loop, not the switch. It skips the status, export date
                                        // and store step below, so the transaction is never stored
                                        // and keeps the status it was loaded with. The same holds
                                        // for every continue in the cases below.
                                        try{
                                            dispenserNr = HelperService.getIDByCode("GARMENTDISPENSER","DISPENSERNUMBER","CUSTOMER_ID",Long.valueOf(customer.getID()),"CODE",gdTrans.getGarmentDispenserCode());
                                        }catch(ExhaustedResultSetException e){
                                            log.addMessageLinePlusNewLine("\t"+res.getString("No_garment_dispenser")+" "+gdTrans.getGarmentDispenserCode()+"."+res.getString("Line_not_exported"));
                                            nrErrors++;
                                            continue;
                                        }
                                    }

                                    // Types 10 and 14 write record code 30, and type 11 writes 32.
                                    // The fields are: code; transaction ID; customer number;
                                    // wearer number; wearer name; dispenser code; followed by the
                                    // fields below.
                                    file.write((gdTrans.getGdTransactionType() == 10||gdTrans.getGdTransactionType() == 14?"30":"32")+";"+gdTrans.getID()+";"+customer.getNumber()+";"+gdTrans.getWearerNumber()+";"+gdTrans.getWearerName()+";"
                                    +gdTrans.getGarmentDispenserCode()+";");

                                    // Sex "M" maps to 0, and anything else, including null, maps
                                    // to 1. A constant 0 field follows.
                                    if("M".equals(gdTrans.getSex())){
                                        file.write("0;");
                                    }else{
                                        file.write("1;");
                                    }
                                    file.write("0;");

                                    if(gdTrans.getCardNumber() != null){
                                        file.write(gdTrans.getCardNumber());
                                    }
                                    file.write(";");

                                    if(gdTrans.getWearerFirstName() != null){
                                        file.write(gdTrans.getWearerFirstName());
                                    }
                                    file.write(";");

                                    // A department number of 0 or less is left as an empty field.
                                    // The credit below follows the same rule.
                                    if(gdTrans.getDepartmentNumber() > 0){
                                        file.write(""+gdTrans.getDepartmentNumber());
                                    }
                                    file.write(";");

                                    if(gdTrans.getCostCenterCode() != null){
                                        file.write(""+gdTrans.getCostCenterCode());
                                    }
                                    file.write(";");

                                    // Dates that are null or not before ABSUtil.getABSMaxDate()
                                    // are written as an empty field.
                                    if((gdTrans.getWearerDateActive() != null)&&(ABSUtil.compareSQLDates(gdTrans.getWearerDateActive(),ABSUtil.getABSMaxDate())<0)){
                                        file.write(""+gdTrans.getWearerDateActive().toString());
                                    }
                                    file.write(";");

                                    if((gdTrans.getWearerDateInactive() != null)&&(ABSUtil.compareSQLDates(gdTrans.getWearerDateInactive(),ABSUtil.getABSMaxDate())<0)){
                                        file.write(gdTrans.getWearerDateInactive().toString());
                                    }
                                    file.write(";");

                                    if(gdTrans.getCredit() > 0){
                                        file.write(""+gdTrans.getCredit());
                                    }
                                    file.write(";");

                                    if(gdTrans.getFunctionCode() != null){
                                        file.write(""+gdTrans.getFunctionCode());
                                    }
                                    file.write(";");

                                    // Every field ends with ";" and every record ends with CRLF,
                                    // whatever the platform line separator is.
                                    file.write("\r\n");
                                }

                                gdTrans.setStatus(statusExported);
                                nrTransExported++;
                                break;

                            case 12:
                                // Record 31 has the layout: code; transaction ID; customer number;
                                // wearer number.
                                file.write("31"+";"+gdTrans.getID()+";"+customer.getNumber()+";"+gdTrans.getWearerNumber());
                                file.write("\r\n");
                                gdTrans.setStatus(statusExported);
                                nrTransExported++;
                                break;

                            case 20:
                                UniqueItem ui=null; RaggedItem rag=null;
                                if((gdTrans.getPrimaryID()!=null)&&(!"".equals(gdTrans.getPrimaryID()))){
                                    try{
                                        // A failed unique-item lookup is signalled by an
                                        // exception, and the code falls back to the ragged-item
                                        // table. If neither item is found and secondary IDs are
                                        // not required, the line is still written with the primary
                                        // ID.
                                        ui=pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(),gdTrans.getPrimaryID());
                                    }catch(Exception e){
                                        rag=(RaggedItem)pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(),gdTrans.getBusinessUnit().getID());
                                        if(rag==null && bUseSecondayID){
                                            log.addMessageLinePlusNewLine("\t"+res.getString("UniqueItem_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                                            nrErrors++;
                                            continue;
                                        }
                                    }
                                }

                                String secondaryID="";
                                secondaryID=gdTrans.getSecondaryID();

                                // The secondary ID is taken from the transaction itself first, and
                                // only when that is empty from the unique or ragged item found
                                // above. The line is rejected when both are empty.
                                if(bUseSecondayID && ui!=null){
                                    if((secondaryID==null||"".equals(secondaryID))&&(ui.getSecondaryID()==null||"".equals(ui.getSecondaryID()))){
                                        log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                                        nrErrors++;
                                        continue;
                                    }
                                    if(secondaryID==null||"".equals(secondaryID))
                                        secondaryID=ui.getSecondaryID();
                                }

                                if(bUseSecondayID && rag!=null){
                                    if((secondaryID==null||"".equals(secondaryID))&&(rag.getSecondaryID()==null||"".equals(rag.getSecondaryID()))){
                                        log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                                        nrErrors++;
                                        continue;
                                    }
                                    if(secondaryID==null||"".equals(secondaryID))
                                        secondaryID=rag.getSecondaryID();
                                }

                                //Write this to the file
                                file.write("50"+";"+gdTrans.getID()+";");
                                // With secondary IDs, field 3 holds the secondary ID and field 4
                                // stays empty. Without them, field 3 holds the primary ID and
                                // field 4 carries the secondary ID when one is known.
                                if(bUseSecondayID)
                                    file.write(secondaryID);
                                else
                                    file.write(gdTrans.getPrimaryID());
                                file.write(";");

                                if(secondaryID!=null&&!"".equals(secondaryID)&&!bUseSecondayID){
                                    file.write(secondaryID);
                                }
                                file.write(";");

                                // Personalized items write 0 and others write 1. Customer-owned
                                // items below follow the same scheme.
                                if(gdTrans.isPersonalizedItem()){
                                    file.write("0;");
                                }else{
                                    file.write("1;");
                                }

                                file.write(gdTrans.getProductCode()+";"+gdTrans.getSizeCode()+";"+customer.getNumber()+";");

                                // A wearer number is written only for personalized, non-dummy
                                // items with a positive wearer number. Otherwise the field is
                                // empty.
                                if((gdTrans.getWearerNumber()>0) && gdTrans.isPersonalizedItem() && !gdTrans.isDummyForPool())
                                    file.write(""+gdTrans.getWearerNumber());

                                file.write(";");

                                file.write(gdTrans.getGarmentDispenserCode()+";");

                                if(gdTrans.isCustomerOwned()){
                                    file.write("0;");
                                }else{
                                    file.write("1;");
                                }
                                if(gdTrans.getLastIssueDate()!=null)
                                    file.write(""+gdTrans.getLastIssueDate());
                                file.write(";");
                                // A washing count of 0 is written, while negative counts leave the
                                // field empty.
                                if(gdTrans.getNumberOfWashings()>=0)
                                    file.write(""+gdTrans.getNumberOfWashings());
                                file.write(";");
                                file.write("\r\n");

                                gdTrans.setStatus(statusExported);
                                nrTransExported++;
                                break;

                            case 21:
                            case 22:
                            case 23:
                                UniqueItem ui1=null; RaggedItem rag1=null;
                                if((gdTrans.getPrimaryID()!=null)&&(!"".equals(gdTrans.getPrimaryID()))){
                                    try{
                                        ui1=pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(),gdTrans.getPrimaryID());
                                    }catch(Exception e){
                                        rag1=(RaggedItem)pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(),gdTrans.getBusinessUnit().getID());
                                        if(rag1==null && bUseSecondayID){
                                            log.addMessageLinePlusNewLine("\t"+res.getString("UniqueItem_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                                            nrErrors++;
                                            continue;
                                        }
                                    }
                                }

                                String secondaryID1="";
                                secondaryID1=gdTrans.getSecondaryID();

                                if(bUseSecondayID && ui1!=null){
                                    if((secondaryID1==null||"".equals(secondaryID1))&&(ui1.getSecondaryID()==null||"".equals(ui1.getSecondaryID()))){
                                        log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                                        nrErrors++;
                                        continue;
                                    }
                                    if(secondaryID1==null||"".equals(secondaryID1))
                                        secondaryID1=ui1.getSecondaryID();
                                }

                                if(bUseSecondayID && rag1!=null){
                                    if((secondaryID1==null||"".equals(secondaryID1))&&(rag1.getSecondaryID()==null||"".equals(rag1.getSecondaryID()))){
                                        log.addMessageLinePlusNewLine("\t"+res.getString("SecondaryId_not_found")+" "+gdTrans.getPrimaryID()+"."+res.getString("Line_not_exported"));
                                        nrErrors++;
                                        continue;
                                    }
                                    if(secondaryID1==null||"".equals(secondaryID1))
                                        secondaryID1=rag1.getSecondaryID();
                                }

                                // Types 21, 22 and 23 map to record codes 51, 52 and 53. The
                                // layout is: code; transaction ID; item ID;
                                if(gdTrans.getGdTransactionType()==21){
                                    file.write("51"+";");
                                }
                                if(gdTrans.getGdTransactionType()==22){
                                    file.write("52"+";");
                                }
                                if(gdTrans.getGdTransactionType()==23){
                                    file.write("53"+";");
                                }
                                file.write(gdTrans.getID()+";");

                                if(bUseSecondayID)
                                    file.write(secondaryID1);
                                else
                                    file.write(gdTrans.getPrimaryID());
                                file.write(";");

                                file.write("\r\n");

                                gdTrans.setStatus(statusExported);
                                nrTransExported++;
                                break;

                            case 30:
                                // Product records (types 30, 32, 33 map to codes 10, 11, 12) need
                                // a product code. Without one, the line is counted as an error and
                                // the transaction is not stored.
                                if((gdTrans.getProductCode()!=null) && (!"".equals(gdTrans.getProductCode()))){
                                    file.write("10"+";"+gdTrans.getID()+";"+customer.getNumber()+";"+gdTrans.getProductCode()+";"+ gdTrans.getProductDescription()+";"+gdTrans.getSizeCode()+";");

                                    String imageCode = pdImage.getImageCodeForProduct(gdTrans.getProductCode());
                                    file.write(imageCode+";");
                                    file.write("\r\n");
                                    gdTrans.setStatus(statusExported);
                                    nrTransExported++;
                                }else{
                                    log.addMessageLinePlusNewLine("\t"+res.getString("proxyPL_Message718")+" "+res.getString("Line_not_exported"));
                                    nrErrors++;
                                    continue;
                                }
                                break;

                            case 32:
                                if((gdTrans.getProductCode()!=null) && (!"".equals(gdTrans.getProductCode()))){
                                    file.write("11"+";"+gdTrans.getID()+";"+customer.getNumber()+";"+gdTrans.getProductCode());
                                    file.write(";");
                                    file.write("\r\n");
                                    gdTrans.setStatus(statusExported);
                                    nrTransExported++;
                                }else{
                                    log.addMessageLinePlusNewLine("\t"+res.getString("proxyPL_Message718")+" "+res.getString("Line_not_exported"));
                                    nrErrors++;
                                    continue;
                                }
                                break;

                            case 33:
                                if((gdTrans.getProductCode()!=null) && (!"".equals(gdTrans.getProductCode()))){
                                    file.write("12"+";"+gdTrans.getID()+";"+gdTrans.getProductCode()+";"+gdTrans.getSizeCode()+";");

                                    int sequenceNumber = pdProductSize.getSequenceNumberForProductSizeWC(gdTrans.getProductCode(),gdTrans.getSizeCode());
                                    // A sequence number of 0 or less is written as an empty field.
                                    if(sequenceNumber > 0){
                                        file.write(""+sequenceNumber + ";");
                                        file.write("\r\n");
                                    }else{
                                        file.write(";");
                                        file.write("\r\n");
                                    }
                                    gdTrans.setStatus(statusExported);
                                    nrTransExported++;
                                }else{
                                    log.addMessageLinePlusNewLine("\t"+res.getString("proxyPL_Message718")+" "+res.getString("Line_not_exported"));
                                    nrErrors++;
                                    continue;
                                }
                                break;

                            default:
                                // Unknown transaction types write no line and are not counted as
                                // exported. They get the status looked up with code "60" and are
                                // still stored below with an export date.
                                String msg="\t"+res.getString("Transaction_not")+"  - transaction type : "+gdTrans.getGdTransactionType()+"."+res.getString("Line_not_exported");
                                int priority=5;
                                log.addMessageLinePlusNewLine(msg,priority);
                                gdTrans.setStatus(new Status(AppServer.getInstance().getStatusID("GD",
                                        "60",
                                        session.getLocale())));
                                break;
                        }

                        // This step is reached by every transaction that wrote a line or fell into
                        // the default case. nrTransactionRead counts only these. A failed store is
                        // counted as an error, and the loop goes on with the next transaction.
                        try{
                            gdTrans.setExportDate(new Date(System.currentTimeMillis()));
                            nrTransactionRead++;
                            pdGDTransaction.store(gdTrans);
                        }catch(Exception e){
                            log.addMessageLinePlusNewLine(res.getString("msgErrorChangingStatus")+" : "+gdTrans);
                            nrErrors++;
                        }
                    }

                    //get non-pool items to recall
                    ArrayList uiRecall=pdUniqueItem.getNonPoolItemsForRecall(customer.getID());
                    if(uiRecall!=null && !uiRecall.isEmpty()){
                        for(Iterator uiRecallIt=uiRecall.iterator();uiRecallIt.hasNext();){
                            UniqueItemNonPool ui=(UniqueItemNonPool)uiRecallIt.next();

                            WearerEmployment we=ui.getWearerEmployment();
                            pdWearerEmployment.load(we);

                            boolean bUseSecondayID=false;
                            GarmentDispenser gd=null;
                            if(we.getGarmentDispenser()!=null){
                                gd=we.getGarmentDispenser();
                                bUseSecondayID=gd.isUseSecondaryID();
                            }

                            // Items whose dispenser requires secondary IDs but that have none are
                            // skipped without a log line or an error count.
                            if(bUseSecondayID && ui.getSecondaryID() ==null)
                                continue;

                            file.write("60"+";");
                            if(bUseSecondayID)
                                file.write(ui.getSecondaryID());
                            else
                                file.write(ui.getPrimaryID());
                            file.write(";");
                            file.write("\r\n");
                        }
                    }

                    //get NonpoolItems for Inscan Transaction
                    ArrayList uiInscan=pdUniqueItem.getNonPoolItemsForInscanTransaction(customer.getID());

                    if(uiInscan!=null && !uiInscan.isEmpty()){

                        // This rebuilds the name from the same Calendar instance, so the scans
                        // file gets exactly the timestamp of the transaction file.
                        nameDate = ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.YEAR))) + ABSUtil.fill2chars(String.valueOf(1 + cal.get(Calendar.MONTH))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DATE))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY))) + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)));
                        String fileNameABSScans = "ABSSCANS" + "_" + customer.getNumber() + "_" + nameDate + ".csv";
                        String fileNameScans = path2 + File.separatorChar + fileNameABSScans;
                        BufferedWriter bf = null;

                        try {
                            // If opening fails, bf stays null and only a log line is written.
                            bf = new BufferedWriter(new FileEncodingWriter(fileNameScans, asciiCharset));
                        } catch (Exception ex) {
                            log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
                            ExceptionHandlerServer.handle(ex);
                        }

                        for(Iterator uiInscanIt=uiInscan.iterator();uiInscanIt.hasNext();){
                            long uinpID=((Long)uiInscanIt.next()).longValue();
                            UniqueItemNonPool uinp=new UniqueItemNonPool(uinpID);
                            pdUniqueItemNonPool.loadInfo(uinp);

                            WearerEmployment we = uinp.getWearerEmployment();

                            pdWearerEmployment.load(we);

                            boolean bUseSecondayID = false;
                            GarmentDispenser gd = null;

                            if (we.getGarmentDispenser() != null) {
                                gd = we.getGarmentDispenser();
                                bUseSecondayID = gd.isUseSecondaryID();
                            }

                            // The same silent skip applies as for recall items when a required
                            // secondary ID is missing.
                            if (bUseSecondayID && uinp.getSecondaryID() == null) {
                                continue;
                            }

                            pdUniqueItem.load(uinp);

                            bf.write("200" + ";");
                            if (bUseSecondayID) {
                                bf.write(uinp.getSecondaryID());
                            } else {
                                bf.write(uinp.getPrimaryID());
                            }

                            // Record 200 has the layout: code; item ID; last in-scan date;
                            bf.write(";" + uinp.getLastInScanDate().toString() + ";");
                            bf.write("\r\n");
                        }

                        if (bf != null) {
                            try {
                                bf.flush();
                                bf.close();
                            } catch (Exception e) {
                                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message871") + "... " + res.getString("proxyPL_Message200") + " " + fileName + "\t" + e.getMessage() + "\r\n" + res.getString("msgFailedExportGD"));
                                // This resets the total for the whole run, not just this
                                // customer's contribution.
                                nrTransExportedAll = 0;
                                ExceptionHandlerServer.handle(e);
                            }
                        }

                    }//End Nonpool inscan

                    //end write to the file
                    log.addMessageLinePlusNewLine(">" + nrTransactionRead + res.getString("msgTransactionRead") + nrTransExported + res.getString("transactions_exported") + " " + nrErrors + " " + res.getString("errors_encountered_"));
                    log.addMessageLinePlusNewLine("");
                    log.addMessageLinePlusNewLine(res.getString("msgExport_files_for_customer") + " " + customer.getNumber() + " " + res.getString("msgcreated_succesfully_in") + " " + fileName);
                    log.addMessageLinePlusNewLine("");

                    //mark the Garment dispenser transactions of type 90 as exported
                    if(gdNATransactions!=null && !gdNATransactions.isEmpty())
                        pdGDTransaction.setNAGDTransactionsExported(customer.getID(),gdNATransactions, 5);

                    //write the necessary info to CustomerGarmentDispenser
                    cgd.setLastExport(new Date(System.currentTimeMillis()));
                    // The long counts are narrowed to int for storage.
                    cgd.setNumberTransExported((int)nrTransExported);// set the number of transactions exported
                    // This counts every transaction of the customer that was not exported, not
                    // only the logged errors, so null entries, type-90 entries and default-case
                    // entries are included. For example, 10 transactions with 7 exported gives 3.
                    cgd.setNumberErrors((int) (transactions.size() - nrTransExported));
                    pdCustomerGarmentDispenser.store(cgd);

                    nrTransExportedAll += nrTransExported;
                    nrErrorsAll += nrErrors;
                } catch (ServerArchipelException | IOException ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex,
                            res.getString(" proxyPL_Message87") + ABSUtil.getPrintStackTrace(0, -1));
                    log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + ex.getMessage());
                } finally {
                    if (file != null) {
                        try {
                            file.flush();
                            file.close();
                        } catch (Exception e) {
                            log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message871") + "... " + res.getString("proxyPL_Message200") + " " + fileName + "\t" + e.getMessage() + "\r\n" + res.getString("msgFailedExportGD"));
                            // This also clears the totals added by earlier customers, not just the
                            // current one.
                            nrTransExportedAll = 0;
                            ExceptionHandlerServer.handle(e);
                        }
                    }
                }
            }
            // There is a single commit for all customers, so every status change stored for every
            // customer becomes durable only here. The early returns above end the method without
            // reaching either this commit or the rollback.
            Transaction.commit();
        } catch (Exception e) {
            Transaction.rollback();
            // A failure while logging the rollback is ignored so that the original exception is
            // still handled.
            try {
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
            } catch (ServerArchipelException ex) { }
            ExceptionHandlerServer.handle(e);
        }
    }

}
