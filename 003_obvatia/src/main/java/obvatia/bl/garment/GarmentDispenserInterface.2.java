package obvatia.bl.garment;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.ProductSize;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.product.IPDSizeType;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.FileEncodingWriter;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service()
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {
    /**
     * The session is taken when the bean is created. With prototype scope, each instance keeps the
     * session that was current at its own creation.
     */
    private Session session = AppServer.getCurrentSession();

    ABSResourceBundle res;

    private IPDCustomer pdCustomer;
    private IPDWearerEmployment pdWearerEmployment;
    private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
    private IPDGarmentDispenser pdGarmentDispenser;
    private IPDUniqueItem pdUniqueItem;
    private IPDWearer pdWearer;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDProductSize pdProductSize;
    private IPDDepartment pdDepartment;

    private IPDWearerFunction pdWearerFunction;


    private IPDSizeType pdSizeType;

    String dirPath = null;

    /**
     * Writes one semicolon-separated CSV for a customer. Every record starts with its type (10,
     * 12, 20, 30 or 50) and a 0, and ends with CRLF. The flags choose which record types are
     * written. The garment records come from either the non-pool query or the pool query,
     * depending on how the customer's dispenser is related.
     */
    public void exportInitialABSStandardOrWKNCData(CallbackObject progress, long customerID, String minGDCode, String maxGDCode,
            Date fromIssueDate, Date toIssueDate, boolean exportWearers, boolean exportGarments, boolean exportFixedInfo,
            boolean includeAssignedGarments, GarmentDispenser specificGD)
            throws ServerArchipelException {
        String path = "", fileName = "";
        Customer customer;
        long absLogProcessJobID = -1;
        int systemSettingLogDestination = 1;
        ScheduledProcessLogFile log = null;
        ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(progress);
        BufferedWriter file = null;
        // The same charset is used for writing and for the read-back, so the emptiness check
        // decodes what was written.
        Charset asciiCharset = getAsciiCharset();
        try {

            customer = pdCustomer.getCustomerMinimalInfo(customerID);

            log = new ScheduledProcessLogFile("InitialUpload_ExportFixedInfo" + "_Customer" + customer.getNumber(),
                    ABSUtil.getTimestampToString(new Timestamp(System.currentTimeMillis())), absLogProcessJobID,
                    systemSettingLogDestination, dirPath);

            proxyPL.startProcess();

            CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(customer.getID());
            pdCustomerGarmentDispenser.loadInfo(cgd);

            try {
                // The setting is read for the plant of the session's current business unit. If it
                // cannot be read, the run ends before any folder or file is created.
                path = AppServer.getInstance().getStringSettingValue(session.getCurrentBusinessUnit().getPlant(),
                        "PATHFORTRANSFERGDINFO");
            } catch (Exception e) {
                proxyPL.setMessage(res.getString(" proxyPL_Message6") + " PATHFORTRANSFERGDINFO "
                        + res.getString("msgnot_defined_"));
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message6") + " PATHFORTRANSFERGDINFO "
                        + res.getString("msgnot_defined_"));
                proxyPL.endProcess(session);
                ExceptionHandlerServer.handle(e);
                return;
            }


            // Example: base folder B, customer number 123 and dispenser code X give
            // B/123/WNC_X/DOWNLOAD. Without a specific dispenser the path is B/123/DOWNLOAD.
            path = path + File.separatorChar + customer.getNumber() + ((specificGD != null) ? File.separatorChar + "WNC_" + specificGD.getCode() : "") + File.separatorChar + "DOWNLOAD";

            // create the path directory if it does not exists yet
            File dir = new File(path);
            boolean folderCreated = false;
            if (!dir.isDirectory()) {
                folderCreated = dir.mkdirs();
                if (!folderCreated) {
                    throw new Exception("Failed to create file!");
                }
            }

            // set the real path retrieved by the created folder.
            path = dir.getPath();

            // define the file name
            Calendar cal = Calendar.getInstance();
            // Builds year, month, day, hour and minute, each passed through fill2chars. Calendar
            // months start at 0, so March reads as 2 and the +1 turns it into 3.
            String nameDate = ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.YEAR)))
                    + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MONTH) + 1))
                    + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.DATE)))
                    + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.HOUR_OF_DAY)))
                    + ABSUtil.fill2chars(String.valueOf(cal.get(Calendar.MINUTE)));
            // The name only goes down to the minute. Two runs for the same customer in the same
            // minute get the same file name.
            fileName = path + File.separatorChar + "INIT_" + nameDate + "_" + customer.getNumber() + ".csv";
            try {
                // The early return still passes through the finally block, so the log is ended
                // there too.
                file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
            } catch (Exception ex) {
                proxyPL.setMessage(res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
                log.addMessageLinePlusNewLine(res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
                proxyPL.endProcess(session);
                ExceptionHandlerServer.handle(ex);
                return;
            }

            // The bar has four units, one for each section: fixed info, wearers, non-pool garments
            // and pool garments. Every section calls incrementBar exactly once, in its if branch
            // or its else branch, so the bar always reaches 4.
            proxyPL.setNoOfUnitsBar(4);

            if (exportFixedInfo) {
                proxyPL.setMessage(res.getString("proxyPL_Message700"));
                log.addMessageLinePlusNewLine(res.getString("proxyPL_Message700"));

                ArrayList plpclist = pdProductListPerCustomer.getPLPCForGDABSStandardInitialUpload(customer.getID());

                if (!plpclist.isEmpty()) {
                    Iterator it = plpclist.iterator();
                    while (it.hasNext()) {
                        long plpcID = (Long) it.next();
                        ProductListPerCustomer plpc = new ProductListPerCustomer(plpcID);
                        pdProductListPerCustomer.load(plpc);

                        String sizeType = null;
                            sizeType = pdSizeType.getSizeTypeCodeForProduct(plpc.getProduct().getID());

                        // Type 10 record layout: customer number, product code, product
                        // description in the session language, size type code, and image code. The
                        // image code is left empty when the product has no image.
                        file.write("10" + ";" + "0" + ";" + customer.getNumber() + ";" + plpc.getProduct().getCode() + ";"
                                + plpc.getProduct().getDescription(session.getCurrentLanguage()) + ";"
                                + sizeType + ";");
                        if (plpc.getProduct().getImage() != null) {
                            file.write("" + plpc.getProduct().getImage().getCode());
                        }

                        file.write(";");

                        file.write("\r\n");

                        // check if all sizes should be included
                        if (plpc.getSizeDefinition().getCode().equals("*")) {
                            ArrayList productSizes = pdProductSize.getAllProductSizes(plpc.getProduct().getID());

                            if (productSizes != null && !productSizes.isEmpty()) {
                                for (Iterator iterator = productSizes.iterator(); iterator.hasNext();) {
                                    ProductSize ps = (ProductSize) iterator.next();
                                    int sequenceNumber = pdProductSize.getSequenceNumberForProductSizeWC(plpc.getProduct().getCode(),
                                            ps.getCode());
                                    file.write("12" + ";" + 0 + ";" + ps.getProduct().getCode() + ";" + ps.getCode()
                                            + ";" + sequenceNumber + ";");
                                    // Interface 6 adds the customer number as an extra field on
                                    // each size record.
                                    if (cgd.getInterfaceI() == 6) {
                                        file.write(String.valueOf(customer.getNumber()) + ";");
                                    }
                                    file.write("\r\n");
                                }
                            }
                        }
                        else {
                            // For a single size definition, one type 12 record is written. It
                            // takes its product and size fields from positions 0 and 1 of the
                            // returned list.
                            ArrayList productSizes = pdProductSize.getProductSizeForSizeDefinition(plpc.getProduct().getID(), plpc.getSizeDefinition().getID());

                            if (productSizes != null && !productSizes.isEmpty()) {
                                int sequenceNumber = pdProductSize.getSequenceNumberForProductSizeWC(plpc.getProduct().getCode(), plpc.getSizeDefinition().getCode());
                                file.write("12" + ";" + 0 + ";" + productSizes.get(0) + ";" + productSizes.get(1)
                                        + ";" + sequenceNumber + ";");
                                if (cgd.getInterfaceI() == 6) {
                                    file.write(String.valueOf(customer.getNumber()) + ";");
                                }
                                file.write("\r\n");
                            }
                        }
                    }
                }
                else {
                    proxyPL.setMessage("\t" + res.getString("proxyPL_Message701"));
                    log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message701"));
                }

                // Wearer function records (type 20) are written only for interface 6.
                if (cgd.getInterfaceI() == 6) {

                    ArrayList<WearerFunction> wFunctions = pdWearerFunction.getWearerFunctionsForWNCInitialExport(customerID);
                    if (wFunctions != null && !wFunctions.isEmpty()) {
                        for (Iterator iter = wFunctions.iterator(); iter.hasNext();) {
                            WearerFunction wf = (WearerFunction) iter.next();

                            file.write("20" + ";" + "0" + ";" + customer.getNumber() + ";" + wf.getCode() + ";"
                                    + wf.getDescription() + ";" + wf.getExportGDCode() + ";" + wf.getDefaultDispenseCredit() + ";" + "\r\n");
                        }
                    }
                    else {
                        proxyPL.setMessage("\t" + res.getString("proxyPL_Message701"));
                        log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_Message701"));
                    }
                }

                proxyPL.incrementBar();
            }

            else {
                proxyPL.incrementBar();
            }

            if (exportWearers) {

                proxyPL.setMessage(res.getString(" proxyPL_Message97"));
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message97"));

                List<Long> welist = pdWearerEmployment.getWEForABSStandardInitialUpload(customer.getID(), minGDCode, maxGDCode, (specificGD != null) ? specificGD.getID() : -1);

                if (!welist.isEmpty()) {
                    Iterator it = welist.iterator();
                    while (it.hasNext()) {
                        long weID = (Long) it.next();
                        WearerEmployment we = new WearerEmployment(weID);
                        pdWearerEmployment.load(we);

                        Wearer w = new Wearer(we.getWearer().getID());
                        pdWearer.load(w);

                        // Type 30 record layout: customer number, wearer number, full name,
                        // dispenser code, gender, a fixed 0, card number, first name, department
                        // number, cost center, active date, inactive date, dispense credit, and
                        // function code. Fields with no value are left empty.
                        file.write("30" + ";" + "0" + ";" + customer.getNumber() + ";" + w.getWearerNumber() + ";"
                                + w.getFullName() + ";" + we.getGarmentDispenser().getCode() + ";");

                        // gender
                        if (we.getWearer().getSex() == 'M') {
                            file.write("0" + ";");
                        }
                        else {
                            file.write("1" + ";");
                        }

                        // length
                        file.write("0" + ";");
                        if (we.getCardNumber() != null) {
                            file.write(we.getCardNumber());
                        }
                        file.write(";");

                        if (w.getFirstName() != null) {
                            file.write("" + w.getFirstName());
                        }
                        file.write(";");

                        // set the department number
                        if (we.getDistributionPoint().getDepartment() != null) {
                            file.write("" + we.getDistributionPoint().getDepartment().getNumber());
                        }
                        file.write(";");

                        // cost center
                        Department d = new Department(we.getDistributionPoint().getDepartment().getID());
                        pdDepartment.load(d);
                        if (d.getCostCenter().getCode() != null) {
                            file.write("" + d.getCostCenter().getCode());
                        }
                        file.write(";");

                        // A date is written only when it lies before the ABS max date. A date at
                        // or after the max date is left empty. java.sql.Date prints as yyyy-mm-dd.
                        if (w.getDateActive() != null && ABSUtil.compareSQLDates(w.getDateActive(), ABSUtil.getABSMaxDate()) < 0) {
                            file.write(w.getDateActive().toString());
                        }
                        file.write(";");
                        if (w.getDateInactive() != null && ABSUtil.compareSQLDates(w.getDateInactive(), ABSUtil.getABSMaxDate()) < 0) {
                            file.write(w.getDateInactive().toString());
                        }
                        file.write(";");

                        // A credit of zero or less is left empty.
                        if (we.getDispenseCredit() > 0) {
                            file.write("" + we.getDispenseCredit());
                        }
                        file.write(";");

                        if (we.getWearerFunction() != null) {
                            file.write("" + we.getWearerFunction().getCode());
                        }
                        file.write(";");

                        file.write("\r\n");
                    }
                }

                else {
                    proxyPL.setMessage("\t" + res.getString(" proxyPL_Message98"));
                    log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message98"));
                }

                proxyPL.incrementBar();
            }

            else {
                proxyPL.incrementBar();
            }

            // This flag decides which garment export runs. It is the non-pool block below or the
            // pool block further down, never both. Each block's else branch still increments the
            // bar.
            boolean isCustomerRelated = pdCustomerGarmentDispenser.isRelatedPoolCustomerGarmentDispenser(customerID);

            if (exportGarments && !isCustomerRelated) {

                proxyPL.setMessage(res.getString(" proxyPL_Message88"));
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message88"));

                List<UniqueItemNonPool> garments = pdWearerEmployment.getGarmentsInCirculationForABSStandardInitExport(customerID,
                        minGDCode, maxGDCode, fromIssueDate, toIssueDate, includeAssignedGarments, (specificGD != null) ? specificGD.getID() : -1);

                if (garments != null && !garments.isEmpty()) {
                    Iterator<UniqueItemNonPool> it = garments.iterator();
                    while (it.hasNext()) {
                        UniqueItemNonPool uinp = it.next();
                        WearerEmployment we = uinp.getWearerEmployment();

                        // When the dispenser uses secondary IDs, an item without a secondary ID
                        // gets no record at all. It is not written with its primary ID instead.
                        boolean bUseSecondayID = false;
                        if (we.getGarmentDispenser() != null) {
                            bUseSecondayID = we.getGarmentDispenser().isUseSecondaryID();
                        }
                        if(bUseSecondayID && uinp.getSecondaryID() == null) {
                            continue;
                        }
                        file.write("50" + ";" + "0" + ";");

                        if (bUseSecondayID) {
                            file.write(uinp.getSecondaryID());
                        }
                        else {
                            file.write(uinp.getPrimaryID());
                        }

                        file.write(";");

                        // The secondary ID goes in the second column only when the first column
                        // holds the primary ID. So a secondary ID never appears twice on one line.
                        if (!(uinp.getSecondaryID() == null) && !uinp.getSecondaryID().isEmpty() && !bUseSecondayID) {
                            file.write(uinp.getSecondaryID());
                        }

                        file.write(";");

                        // pool flag
                        if (uinp.getPoolItem() == 1 || uinp.getWearerEmployment().getWearer().isDummyForPool()) {
                            file.write("1");
                        }
                        else {
                            file.write("0");
                        }

                        file.write(";");

                        file.write(uinp.getProduct().getCode() + ";" + uinp.getSizeDefinition().getCode() + ";"
                                + customer.getNumber() + ";");
                        // set the wearer number if available
                        if (uinp.getWearerEmployment().getWearer().getWearerNumber() > 0 && !uinp.getWearerEmployment().getWearer().isDummyForPool()) {
                            file.write(Long.toString(uinp.getWearerEmployment().getWearer().getWearerNumber()));
                        }

                        file.write(";");

                        file.write(uinp.getWearerEmployment().getGarmentDispenser().getCode() + ";");

                        // This value is inverted: a customer-owned item is written as 0, any other
                        // item as 1.
                        if (uinp.isCustomerOwned()) {
                            file.write("0" + ";");
                        }
                        else {
                            file.write("1" + ";");
                        }

                        if (uinp.getUniqueItemFixedInfo().getLastIssueDate() != null) {
                            file.write(uinp.getUniqueItemFixedInfo().getLastIssueDate().toString());
                        }

                        file.write(";");

                        // A wash total of 0 is written. Only a negative total is left empty.
                        if (uinp.getWashesTotal() >= 0) {
                            file.write("" + uinp.getWashesTotal());
                        }

                        file.write(";");

                        file.write("\r\n");
                    }
                }

                else {
                    proxyPL.setMessage("\t" + res.getString(" proxyPL_Message89"));
                    log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message89"));
                }

                proxyPL.incrementBar();
            }

            else {
                proxyPL.incrementBar();
            }

            if (exportGarments && isCustomerRelated) {

                proxyPL.setMessage(res.getString(" proxyPL_Message88"));
                log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message88"));

                List<Long> uiIDs = pdWearerEmployment.getPoolItemForExportGarments(customerID, minGDCode, maxGDCode,
                        fromIssueDate, toIssueDate, (specificGD != null) ? specificGD.getID() : -1);
                // When no specific dispenser is given, the customer's pool dispenser decides
                // whether secondary IDs are used. If no dispenser is found, the primary ID is
                // written.
                GarmentDispenser gd = specificGD != null ? specificGD : pdGarmentDispenser.getGarmentDispenserForCustomerPool(customerID);
                boolean bUseSecondayID = gd!=null && gd.isUseSecondaryID();
                if (uiIDs != null && !uiIDs.isEmpty()) {
                    Iterator<Long> it = uiIDs.iterator();
                    while (it.hasNext()) {
                        long uniqueItemID = it.next();
                        UniqueItemPool uniqueItemPool = new UniqueItemPool(uniqueItemID);
                        pdUniqueItem.load(uniqueItemPool);
                        pdUniqueItem.loadSecondaryIDInfo(uniqueItemPool);
                        if(bUseSecondayID && uniqueItemPool.getSecondaryID() == null) {
                            continue;
                        }
                        // Pool items use the same type 50 layout. The distribution point number
                        // takes the place of the wearer number, and the pool flag comes only from
                        // the item itself.
                        file.write("50" + ";" + "0" + ";");
                        if (bUseSecondayID) {
                            file.write(uniqueItemPool.getSecondaryID());
                        }
                        else {
                            file.write(uniqueItemPool.getPrimaryID());
                        }
                        file.write(";");

                        if (!(uniqueItemPool.getSecondaryID() == null) && !"".equals(uniqueItemPool.getSecondaryID()) && !bUseSecondayID) {
                            file.write(uniqueItemPool.getSecondaryID());
                        }

                        file.write(";");

                        // pool flag
                        if (uniqueItemPool.getPoolItem() == 1) {
                            file.write("1");
                        }
                        else {
                            file.write("0");
                        }

                        file.write(";");

                        file.write(uniqueItemPool.getProduct().getCode() + ";" + uniqueItemPool.getSizeDefinition().getCode() + ";"
                                + customer.getNumber() + ";");
                        if (uniqueItemPool.getDistributionPoint().getDistributionPointNumber() > 0) {
                            file.write(uniqueItemPool.getDistributionPoint().getDistributionPointNumber() + ";");
                        }

                        file.write(";");

                        if (uniqueItemPool.isCustomerOwned()) {
                            file.write("0" + ";");
                        }
                        else {
                            file.write("1" + ";");
                        }

                        if (uniqueItemPool.getUniqueItemFixedInfo().getLastIssueDate() != null) {
                            file.write(uniqueItemPool.getUniqueItemFixedInfo().getLastIssueDate().toString());
                        }

                        file.write(";");

                        if (uniqueItemPool.getWashesTotal() >= 0) {
                            file.write("" + uniqueItemPool.getWashesTotal());
                        }

                        file.write(";");

                        file.write("\r\n");
                    }
                }
                else {
                    proxyPL.setMessage("\t" + res.getString(" proxyPL_Message89"));
                    log.addMessageLinePlusNewLine("\t" + res.getString(" proxyPL_Message89"));
                }

                proxyPL.incrementBar();

            }

            else {
                proxyPL.incrementBar();
            }

            // The writer is flushed and closed before the read-back below, so the check sees every
            // record. The file is never null here, because a failed open returns earlier.
            if (file != null) {
                try {
                    file.flush();
                    file.close();
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "");
                }
            }

            // remove the file again when nothing was written to it
            FileInputStream fis = new FileInputStream(fileName);
            BufferedReader bf = new BufferedReader(new InputStreamReader(fis, asciiCharset));
            if(bf.readLine() == null) {

                File renamedFile = new File(fileName);
                boolean removedFile = false;
                if (renamedFile.exists()) {
                    if (bf != null) {
                        try {
                            // The reader is closed before the delete, because on some platforms a
                            // file that is still open cannot be deleted. The later close at the
                            // end of the method then acts on a reader that is already closed,
                            // which has no effect.
                            bf.close();
                        } catch (Exception e) {
                            ExceptionHandlerServer.handleWithLogOnly(e, "");
                        }
                    }
                    removedFile = renamedFile.delete();
                    if (!removedFile) {
                        throw new Exception("Error deleting file!");
                    }
                }
            }
            else {
                proxyPL.setMessage(res.getString("msgExport_Fixed_Info") + " " + customer.getNumber() + " " + res.getString("msgsuccesfully_created_in") + " " + fileName);
                log.addMessageLinePlusNewLine(res.getString("msgExport_Fixed_Info") + " " + customer.getNumber() + " " + res.getString("msgsuccesfully_created_in") + " " + fileName);
            }
            if (bf != null) {
                try {
                    bf.close();
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "");
                }
            }

        } catch (ProcessCancelledException p) {
            ;
        } catch (Exception ex) {
            // Any other failure is handled and reported, including a folder that cannot be created
            // or a failed delete. The return still lets the finally block end the log.
            ExceptionHandlerServer.handle(ex);
            proxyPL.setMessage(res.getString(" proxyPL_Message87") + " " + ex.getMessage());
            proxyPL.endProcess(session);
            try {
                if (log != null) {
                    log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + ex.getMessage());
                }
            } catch (ServerArchipelException e) {
            }
            return;
        } finally {
            // This runs after every path, including the early returns, so the progress is always
            // ended and the log is always closed.
            proxyPL.endProcess(session);
            if(log != null) {
                try {
                    log.end();
                }
                catch(ServerArchipelException e) {
                }
            }
        }
    }

}
