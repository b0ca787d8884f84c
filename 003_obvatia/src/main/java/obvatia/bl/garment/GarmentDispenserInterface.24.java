package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPointLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.scan.IPDDeliveryScan;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.garment.DTOGarmentDispenserWearerTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {
    private HelperService helperService;
    /**
     * The session is captured once when the bean is created. Prototype scope gives each lookup a
     * fresh instance bound to the session current at that moment.
     */
    private Session session = AppServer.getCurrentSession();
    private IPDWearerEmployment pdWearerEmployment;
    private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
    private IPDGarmentDispenser pdGarmentDispenser;
    private IPDUniqueItem pdUniqueItem;
    private IPDWearer pdWearer;
    private IPDScan pdScan;
    private IPDDeliveryScan pdDeliveryScan;
    ABSResourceBundle res;
    private boolean hasProcessedErrors = false;
    private void processNoRegularOutscan(final long wearerNumber, final UniqueItem uniqueItem,
                                         final CustomerGarmentDispenser customerGarmentDispenser, final long custID,
                                         final long dpID, final Scan scan
    ) throws ServerArchipelException {
        // Because && binds tighter than ||, each pool kind is paired with its own setting. Outscan
        // processing must be on and the item must be a pool item.
        if (customerGarmentDispenser.isProcessOutscan() && (customerGarmentDispenser.isCustomerRelatedPool() &&
                customerGarmentDispenser.getNoRegularOutscanCustPool() == 1 ||
                customerGarmentDispenser.isGeneralPool() && customerGarmentDispenser.getNoRegularOutscanGenPool() == 1) &&
                uniqueItem.getPoolItem() == 1) {
            final long wearerID = pdWearer.getWearerByNumber(custID, wearerNumber);
            // The wearer's first-sequence employment decides the links and the distribution point
            // used below.
            final long wearerEmploymentID = pdWearerEmployment.getFirstSequenceNumberWearerEmploymentForWearer(wearerID);
            final WearerEmployment wearerEmployment = new WearerEmployment(wearerEmploymentID);
            pdWearerEmployment.loadInfo(wearerEmployment);


            GarmentDispenser gd = null;
            if (pdCustomerGarmentDispenser.existsCGDForCustomer(custID, - 1)) {
                gd = pdGarmentDispenser.getGarmentDispenserForDeliveryPoint(custID, dpID);
            }

            // update information on Unique Item
            uniqueItem.setLastWearerEmploymentLink(new WearerEmploymentLink(wearerEmploymentID));

            // The item is stored before the scan and the delivery scan are written.
            pdUniqueItem.storeInfo(uniqueItem);

            scan.setDistributionPointLink(
                    new DistributionPointLink(wearerEmployment.getDistributionPoint().getID()));
            scan.setWearerEmploymentLink(new WearerEmploymentLink(wearerEmploymentID));
            pdScan.storeInfo(scan);

            final DeliveryScan deliveryScan = new DeliveryScan();

            deliveryScan.setBusinessUnit(session.getCurrentBusinessUnit());
            deliveryScan.setScanTimeStamp(new Timestamp(System.currentTimeMillis()));
            deliveryScan.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
            deliveryScan.setCustomerLink(new CustomerLink(custID));
            deliveryScan.setWearerEmploymentLink(
                    new WearerEmploymentLink(wearerEmploymentID));
            deliveryScan.setDistributionPointLink(
                    new DistributionPointLink(wearerEmployment.getDistributionPoint().getID()));
            deliveryScan.setDeliveryPointLink(new DeliveryPointLink(dpID));
            deliveryScan.setProductLink(new ProductLink(
                    uniqueItem.getProduct().getID()));
            deliveryScan.setSizeDefinitionLink(new SizeDefinitionLink(
                    uniqueItem.getSizeDefinition().getID()));

            deliveryScan.setFinishingMethod(uniqueItem.getFinishingMethod());
            deliveryScan.setRouteControl(null);
            deliveryScan.setPackingNote(null);
            deliveryScan.setPreviousStay(uniqueItem.getPrevStay());
            deliveryScan.setFromStock(false);
            deliveryScan.setReasonCode(null);
            // The plant department is the first one found for the plant of the session's current
            // business unit.
            deliveryScan.setPlantDepartment(new PlantDepartment(helperService.getFirstID(
                    "PLANTDEPARTMENT", "PLANTDEPARTMENT_ID", "PLANT_ID",
                            Long.valueOf(session.getCurrentBusinessUnit().getPlant().getID())
            )));
            deliveryScan.setChargeWashing(true);
            deliveryScan.setScanStation(session.getWorkstationCode());

            pdDeliveryScan.create(deliveryScan);
        }
    }

    /**
     * Reads the import file line by line and returns [imported lines, error lines, data lines]. It
     * returns an empty list if the file is missing or cannot be read.
     */
    private ArrayList importGDInformation(ScheduledProcessLogFile log, final String path, Customer customer,
                                          final int importType, final boolean isExportSecondary,
                                          Stay stay, TransactionType transactionType, boolean hasKuaAdvanced,
                                          boolean processTransAsOutscan,
                                          boolean processTransAsInscan, BusinessUnit custBU, Plant plant,
                                          boolean noRegularOutscan, ScanProcedures scanProcedures)
            throws ServerArchipelException {
        // Only one of these flags can be true. An importType outside 0 to 3 leaves all four false.
        final boolean importClean = importType == 0;
        final boolean importIssue = importType == 1;
        final boolean importSoil = importType == 2;
        final boolean importKR = importType == 3;

        final DTOGarmentDispenserWearerTransaction dtogarmentdisp =
                new DTOGarmentDispenserWearerTransaction();

        ArrayList pairSuccessError = null;
        BufferedReader bufferedReader = null;

        try {
            FileInputStream fis = new FileInputStream(path);
            Charset asciiCharset = getAsciiCharset();

            bufferedReader = new BufferedReader(new InputStreamReader(fis, asciiCharset));

            String importLine = null;

            final boolean isLTS = CustomerCode.LTS.getCode().equalsIgnoreCase(
                    AppServer.getInstance().getCompanyShortName());
            final boolean isBOH = CustomerCode.BOH.getCode().equalsIgnoreCase(
                    AppServer.getInstance().getCompanyShortName());
            final boolean isVOS = CustomerCode.VOS.getCode().equalsIgnoreCase(
                    AppServer.getInstance().getCompanyShortName());

            // This offset is 1 only when the company short name matches LTS, BOH or VOS, and 0
            // otherwise.
            final int positionsToAdd = (isLTS || isBOH || isVOS) ? 1 : 0;

            final int defaultEmblemNameSS = AppServer.getInstance().getIntSettingValue(plant, "DEFAULTEMBLEMNAME");

            // This is reset on every call, because the flag is an instance field and not local to
            // one import.
            hasProcessedErrors = false;
            // The first exception from any line stops the loop, so later lines are never
            // processed. The failing line is logged, and the counts below still cover the lines
            // read so far.
            try {
                while ((importLine = bufferedReader.readLine()) != null) {
                    // The transaction type returned for each line is passed on to the next line,
                    // so lines are not handled independently.
                    transactionType = self(this).processTransactionsForImportGDInformation(log, customer,
                            isExportSecondary, stay, transactionType, hasKuaAdvanced, processTransAsOutscan,
                            processTransAsInscan, custBU, noRegularOutscan, scanProcedures, importClean,
                            importIssue, importSoil, importKR, dtogarmentdisp, importLine, isLTS, isBOH, isVOS,
                            positionsToAdd, defaultEmblemNameSS);
                }
                // for KR, report whether the last line was OK
                if (importKR) {
                    // This blank line goes only to the ASCII log file, to separate the last-line
                    // verdict from the per-line output.
                    log.addMessageLineOnlyInASCIIfile("\r\n");

                    if (dtogarmentdisp.isLastLineOK()) {
                        dtogarmentdisp.setErrorMsg(res.getString("msgLastLineOK"));

                        log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg());
                    } else {
                        dtogarmentdisp.setErrorMsg(res.getString("msgLastLineNotOK"));

                        log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg());
                    }
                }
            } catch (Exception e) {
                // keep the message on a single line in the log
                String msg = e.getMessage();
                if (msg != null) {
                    // The CRLF pair must be replaced before the lone CR and LF, so that a Windows
                    // line break becomes one space rather than two.
                    msg = msg.replaceAll("\r\n", " ");
                    msg = msg.replaceAll("\r", " ");
                    msg = msg.replaceAll("\n", " ");
                }
                writeImportError(log, dtogarmentdisp.getCrtLine(),
                        importLine, dtogarmentdisp.getTransaction(), msg);

                ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
            }

        } catch (FileNotFoundException e) {
            dtogarmentdisp.setErrorMsg(res.getString("msgImportFile") + " " + path
                    + " " + res.getString("msgnot_found_1"));

            log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg(), 3);

            return new ArrayList();

        } catch (ServerArchipelException ex) {
            dtogarmentdisp.setErrorMsg(res.getString("msgFailReadImportFile") + " " + path);

            log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg(), 3);

            return new ArrayList();
        } catch (Exception exx){
            ExceptionHandlerServer.handleWithLogOnly(exx, "");
            return new ArrayList();
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException ioe) {
                ExceptionHandlerServer.handle(ioe);
            }

            // This list is returned only when reading ends normally or through the inner catch.
            // When one of the outer catches returns an empty list, that return value still wins,
            // because this finally block does not return.
            int nrLinesHeader = 2;

            // For a KR import whose last line is not OK, one fewer line is subtracted from the
            // count.
            if (importKR && ! dtogarmentdisp.isLastLineOK()) {
                nrLinesHeader = 1;
            }

            pairSuccessError = new ArrayList();
            pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
            // The error count is derived as lines read minus header lines minus imported lines.
            // For example, a current line of 12 with 8 imported and two header lines gives 12 - 2
            // - 8 = 2 errors out of 10 data lines.
            pairSuccessError.add(dtogarmentdisp.getCrtLine() - nrLinesHeader
                    - dtogarmentdisp.getNoOfImportedLines());
            pairSuccessError.add(dtogarmentdisp.getCrtLine() - nrLinesHeader);
        }

        return pairSuccessError;
    }
}
