package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanException;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.dto.garment.DTOGarmentDispenserWearerTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import java.sql.Date;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance, so the stay and transaction-type fields are
 * not shared between lookups.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface
    implements MethodObject {

  private GarmentService garmentService;
  private IPDCustomer pdCustomer;
  private IPDWearerEmployment pdWearerEmployment;
  private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
  private IPDUniqueItem pdUniqueItem;
  private IPDUniqueItemFlag pdUniqueItemFlag;
  private IPDUniqueItemNonPool pdUniqueItemNonPool;
  private IPDWearer pdWearer;
  private IPDScan pdScan;
  private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;

  ABSResourceBundle res;
  /**
   * Applied per transaction code when the stay is set. They are not assigned in this method.
   */
  private Stay stayClean;
  private Stay stayIssue;
  private Stay staySoil;
  private TransactionType transactionTypeClean;
  private TransactionType transactionTypeIssue;
  private TransactionType transactionTypeSoil;

  /**
   * Handles one import line per call and stores the results and counters on the DTO. The
   * annotation asks for a new transaction per call, with commit.
   */
  @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
  public void processTransactionsForImportGDUnimatInfo(ScheduledProcessLogFile log, boolean isExportSecondary, boolean hasKuaAdvanced,
                                                       ScanProcedures scanProcedures, DTOGarmentDispenserWearerTransaction dtogarmentdisp) throws Exception {

    // The counter is raised first, so the first call sees 1 and treats the line as the header. The
    // caller must pass the lines in order, reusing the same DTO.
    dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);

    dtogarmentdisp.setImportLine(dtogarmentdisp.getImportLine().trim());
    int lastIndex = 0;
    int prevIndex = 0;
    // The record count is the text after the third comma found from index 2 on. The error message
    // is set before parseInt, and a NumberFormatException propagates, since the header is outside
    // the try.
    if (dtogarmentdisp.getCrtLine() == 1) { //-->Header line.
      lastIndex = dtogarmentdisp.getImportLine().indexOf(',', 2);
      prevIndex = lastIndex;
      lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
      prevIndex = lastIndex;
      lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
      String recordStr = getStrUnimat(lastIndex, dtogarmentdisp.getImportLine().length(), dtogarmentdisp.getImportLine());
      dtogarmentdisp.setErrorMsg(res.getString("msgWrongRecordNr") + " " +
                                 getStrUnimat(lastIndex, dtogarmentdisp.getImportLine().length(), dtogarmentdisp.getImportLine()));
      dtogarmentdisp.setNoOfRecords(Integer.parseInt(recordStr));
      return;
    } //End header line.
    // transaction type
    dtogarmentdisp.getPosibleTrans().add("1"); //soiled
    dtogarmentdisp.getPosibleTrans().add("2"); //issue
    dtogarmentdisp.getPosibleTrans().add("3"); //clean
    // The transaction code is the single character at index 1 of the trimmed line. A line shorter
    // than 2 characters throws outside the try.
    dtogarmentdisp.setTransNr(dtogarmentdisp.getImportLine().substring(1, 2));
    if (!dtogarmentdisp.getPosibleTrans().contains(dtogarmentdisp.getImportLine().substring(1, 2))) {
      writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), res.getString("Unknown"),
                       res.getString("Transaction_not"));
      return;
    }

    // transaction name: 1-soiled in garment  2-issued to wearer  3-clean in garment
    dtogarmentdisp.setTransaction(dtogarmentdisp.getTransNr());
    if ("3".equals(dtogarmentdisp.getTransNr())) { //3-clean in garment
      dtogarmentdisp.setTransaction(res.getString("Clean_in_garment"));
    } else if ("2".equals(dtogarmentdisp.getTransNr())) { //2-issued to wearer
      dtogarmentdisp.setTransaction(res.getString("Desk_scan_issue_to"));
    } else if ("1".equals(dtogarmentdisp.getTransNr())) { //1-soiled in garment
      dtogarmentdisp.setTransaction(res.getString("Soiled_in_garment"));
    }

    try {
      // The search starts at index 5, so a comma at index 3 or 4 does not end the ID.
      lastIndex = dtogarmentdisp.getImportLine().indexOf( ',', 5);
      String idCode = getStrUnimat(3, lastIndex, dtogarmentdisp.getImportLine()); //idCode of the unique item

      // flagCode only for soiled interface
      prevIndex = lastIndex;
      lastIndex = dtogarmentdisp.getImportLine().indexOf( ',', lastIndex + 1);
      if ("1".equals(dtogarmentdisp.getTransNr())) {
        dtogarmentdisp.setFlagCode(getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine()));

        // date stay changed
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf( ',', lastIndex + 1);
        dtogarmentdisp.setDateReturned(getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine()));

        // time stay changed
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf( ',', lastIndex + 1);
        String timeReturned = getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());
        // Date and time are joined with no separator before being parsed at the timestamp step.
        dtogarmentdisp.setDateTime(dtogarmentdisp.getDateReturned() + timeReturned);

        // process type
        prevIndex = lastIndex;
        // Process type and zoaPosIndex are read but not used. The index steps keep later fields
        // aligned.
        lastIndex = dtogarmentdisp.getImportLine().indexOf( ',', lastIndex + 1);
        getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

        // zoaPosIndex
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf( ',', lastIndex + 1);
        getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());
      }
      if ( "2".equals(dtogarmentdisp.getTransNr())) {

        try {

          // cluster number
          getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

          // customer number
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          // The message is set before each parse, so the catch below reports the field that
          // failed.
          dtogarmentdisp.setErrorMsg(res.getString("msgWrongCustomer") + " " +
                                     getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine()));

          dtogarmentdisp.setCustomerNumber(Long.parseLong(getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine())));

          // Department number
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

          // date stay changed
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          String dateIssue = getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

          // time stay changed
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          String timeIssue = getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());
          dtogarmentdisp.setDateTime(dateIssue + timeIssue);

          // process type
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

          // zoaPosIndex
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

          // cluster name
          prevIndex = lastIndex;
          lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
          getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

          // wearer
          prevIndex = lastIndex;
          // The wearer number runs from the last comma to the end of the line.
          String wearerStr = getStrUnimat(prevIndex, dtogarmentdisp.getImportLine().length(), dtogarmentdisp.getImportLine());
          dtogarmentdisp.setErrorMsg(res.getString("msgWrongWearer") + " " +
                                     wearerStr);
          // add wearer code
          dtogarmentdisp.setWearerNumber(Long.parseLong(wearerStr));

        } catch (Exception exx) {
          writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                           dtogarmentdisp.getErrorMsg());
          return;
        }
      }
      if ("3".equals(dtogarmentdisp.getTransNr())) {

        // cluster number
        getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

        // date stay changed
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
        String dateReceived = getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

        // time stay changed
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
        String timeReceived = getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());
        dtogarmentdisp.setDateTime(dateReceived + timeReceived);

        // process type
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
        getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

        // zoaPosIndex
        prevIndex = lastIndex;
        lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
        getStrUnimat(prevIndex, lastIndex, dtogarmentdisp.getImportLine());

      }

      // get uniqueItemID
      long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false, false, !isExportSecondary, isExportSecondary);
      // A result of zero or less means the code was not found. isExportSecondary decides whether
      // the code is reported as primary or secondary.
      if (uniqueItemID <= 0) {
        dtogarmentdisp.setErrorMsg(res.getString("msgUniqueitem") + " " +
                                   ( (isExportSecondary) ? res.getString("msgSecondary") : res.getString("msgPrimary")) + " " +
                                   idCode + " " + res.getString("msgdoesnotexist"));
        writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                         dtogarmentdisp.getErrorMsg());

        return;

      }

      // set timeStamp for scan
      dtogarmentdisp.setErrorMsg(res.getString("msgWrongDateTime") + " " + dtogarmentdisp.getDateTime());
      java.util.Date utilDate = null;
      try {
        dtogarmentdisp.setTimeStamp(ABSUtil.getTimestampFromString2(dtogarmentdisp.getDateTime()));
        utilDate = new java.util.Date(dtogarmentdisp.getTimeStamp().getTime());
      } catch (Exception exx) {
        writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                         dtogarmentdisp.getErrorMsg());
        return;
      }

      // reset error message
      dtogarmentdisp.setErrorMsg("");

      UniqueItem uniqueItem = null;

      // Only non-pool items are processed; the casts to UniqueItemNonPool below rely on this
      // check.
      if (!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
        dtogarmentdisp.setErrorMsg(res.getString("msgUniqueitem") + " " +
                                   ( (isExportSecondary) ? res.getString("msgSecondary") : res.getString("msgPrimary")) + " " +
                                   idCode + " " + res.getString("msgNonPoolItem"));
        writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                         dtogarmentdisp.getErrorMsg());
        return;
      }

      uniqueItem = new UniqueItemNonPool(uniqueItemID);

      ArrayList uiFlags = null; //new list on each record, used just in case of soil transaction type

      pdUniqueItem.loadInfo(uniqueItem);

      pdUniqueItemNonPool.loadInfo( (UniqueItemNonPool) uniqueItem);
      pdWearerEmployment.loadRelatedInfo( ( (UniqueItemNonPool) uniqueItem).getWearerEmployment()); //Load wearer employment info and customer ID info as well.
      dtogarmentdisp.setCustomer(pdCustomer.getCustomerMinimalInfo(uniqueItem.getCustomer().getID()));
      // check the customer number of an issue line against the customer of the item

      if ("2".equals(dtogarmentdisp.getTransNr()) && (dtogarmentdisp.getCustomer().getNumber() != dtogarmentdisp.getCustomerNumber())) {
        writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                         res.getString("msgWrongCustomer2"));
        // The second argument counts successes and the third counts failures.
        addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
        return;
      }

      CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser(dtogarmentdisp.getCustomer().getID());
      dtogarmentdisp.setCustBU(dtogarmentdisp.getCustomer().getDefaultBU());
      // Set before the dispenser settings are loaded, so a ServerArchipelException there reports
      // the customer number.
      dtogarmentdisp.setErrorMsg(res.getString("msgGarmDispNotSet") + " " +
                                 dtogarmentdisp.getCustomer().getNumber());
      pdCustomerGarmentDispenser.loadInfo(customerGarmentDispenser);
      setInterfaceType(customerGarmentDispenser.getInterfaceI());
      dtogarmentdisp.setProcessTransAsOutscan(customerGarmentDispenser.isProcessOutscan());
      // Any count above zero means no regular outscan.
      dtogarmentdisp.setNoRegularOutscan(customerGarmentDispenser.getNoRegularOutscan() >0);
      dtogarmentdisp.setProcessTransAsInscan(customerGarmentDispenser.isProcessInscan());

      uniqueItem.setUniqueItemFixedInfo(new UniqueItemFixedInfo(uniqueItem.getID()));
      pdUniqueItemFixedInfo.load(uniqueItem.getUniqueItemFixedInfo());
      // get secondaryID if it exists
      pdUniqueItem.loadSecondaryIDInfo(uniqueItem);
      UniqueItem uiOutScan = null;
      boolean hasOutScan = false;
      // Outscan handling needs hasKuaAdvanced, the dispenser's process-outscan setting and an
      // issue line. A ScanException rejects only this line. Any other exception is counted as
      // failed and propagates.
      if(hasKuaAdvanced && dtogarmentdisp.isProcessTransAsOutscan() && "2".equals(dtogarmentdisp.getTransNr())) {
        try {
          scanProcedures.getUniqueItemForOutScan(uniqueItem, log);
          hasOutScan = true;
        } catch (ScanException ex) {
          hasOutScan = false;
          writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                           res.getString("msgOutScanNotProcessed") + " " + ex.getMessage(),
                           dtogarmentdisp.getCustomer());
          addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
          return;
        } catch (Exception e) {
          hasOutScan = false;
          dtogarmentdisp.setErrorMsg(e.getMessage());
          ExceptionHandlerServer.handle(e);
          addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
          throw e;
        }
      }
      UniqueItem uiInScan = null;
      boolean hasInScan = false;
      // Same rule for inscan on soil lines. The inscan itself is processed at the end, after the
      // item is stored and the scan is created, while the outscan runs before the stay changes.
      if(hasKuaAdvanced && dtogarmentdisp.isProcessTransAsInscan() && "1".equals(dtogarmentdisp.getTransNr())) {
        try {
          scanProcedures.getUniqueItemForInScan(uniqueItem, log);
          hasInScan = true;
        } catch (ScanException ex) {
          hasInScan = false;
          writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                           res.getString("msgInScanNotProcessed") + " " + ex.getMessage(),
                           dtogarmentdisp.getCustomer());
          addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
          return;
        } catch (Exception e) {
          hasInScan = false;
          dtogarmentdisp.setErrorMsg(e.getMessage());
          ExceptionHandlerServer.handle(e);
          addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
          throw e;
        }
      }

      Scan scan = null;
      UniqueItemNonPool ui = (UniqueItemNonPool) uniqueItem;

      pdUniqueItemNonPool.loadInfo(ui);
      if(ui.getWearerEmployment() != null){
        pdWearerEmployment.loadJustInfo(ui.getWearerEmployment());
        pdWearer.loadInfo(ui.getWearerEmployment().getWearer());
      }
      // If the wearer number in the unimat file is different from the wearer number of the item
      scan = new Scan();
      long newWearerEmploymentID = -1;
      // Only issue lines set a wearer number, so only they reach this wearer check.
      if(dtogarmentdisp.getWearerNumber() != null){
        long newWearerID = -1;
        try{
          newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", dtogarmentdisp.getCustomer().getID(),
                                                        "WEARERNUMBER", dtogarmentdisp.getWearerNumber());
        }catch(Exception e){
          // A wearer number that does not exist for this customer rejects the line, unless the
          // item's wearer is a pool dummy. In that case processing continues with -1.
          newWearerID = -1;
          // If the not pool wearer does not exist and the wearer on the item is a pool wearer
          // you must not write an import error
          if(!ui.getWearerEmployment().getWearer().isDummyForPool()) {
            writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
            		res.getString("msgWearer") + " " + dtogarmentdisp.getWearerNumber()+ " " +
            				res.getString("msgForCust") + " " + dtogarmentdisp.getCustomer().getNumber()+ " " +
            				res.getString("msgdoesnotexist"),
                             dtogarmentdisp.getCustomer());
            addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
            return;
          }
        }
        // A wearer on the line that differs from the item's wearer is only accepted when the
        // item's wearer is a pool dummy. Otherwise the line is rejected and counted as failed for
        // the customer. If both IDs match, no wearer employment is linked here and
        // newWearerEmploymentID stays -1.
        if(newWearerID != ui.getWearerEmployment().getWearer().getID()){
			if (!ui.getWearerEmployment().getWearer().isDummyForPool()) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp
						.getTransaction(), res.getString("msgWearer")
						+ " " + ui.getWearerEmployment().getWearer().getWearerNumber() + " "
						+ res.getString("msgForCust") + " " + dtogarmentdisp.getCustomer().getNumber() + " "
						+ res.getString("msgIsNotPool"), dtogarmentdisp.getCustomer());
				addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
				return;
			}
        	// The wearer on the item is a pool wearer: look up the wearer employment using the garment dispenser
        	if (newWearerID == -1) {
				newWearerEmploymentID = pdWearerEmployment.getWearerEmploymentIDWithGD(ui.getWearerEmployment().getWearer().getID());
			} else {
				newWearerEmploymentID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			}
          if(newWearerEmploymentID != -1){
				ui.setLastWearerEmploymentLink(new WearerEmploymentLink(newWearerEmploymentID));
	            scan.setWearerEmploymentLink(ui.getLastWearerEmploymentLink());
	            WearerEmployment delScanWE = new WearerEmployment(newWearerEmploymentID);
	            pdWearerEmployment.loadInfo(delScanWE);
	            if(delScanWE.getDistributionPoint() != null){
	              scan.setDistributionPointLink(new DistributionPointLink(delScanWE.getDistributionPoint().getID()));
	            }
          }else{
            // The wearer is a pool wearer who does not have a GD wearer
	            writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                    res.getString("msgWearer")+ " " +
                    dtogarmentdisp.getWearerNumber() + " " + res.getString("msgIsNotUsingGD") + " " +
                    res.getString("msgScanLinkedToPool") + " " + ui.getWearerEmployment().getWearer().getWearerNumber() + " " +
                    ui.getWearerEmployment().getWearer().getFullName(),
                     true, dtogarmentdisp.getCustomer());
          }
          if(newWearerID == -1){
            // show a message that there is no garment dispenser wearer for the pool wearer on the item
            writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                    res.getString("msgWearerPoolForGD") + " " +
                    ui.getWearerEmployment().getWearer().getWearerNumber() + " " +
                    ui.getWearerEmployment().getWearer().getFullName(),
                     true, dtogarmentdisp.getCustomer());
          }
        }
      }

      if(hasOutScan)
    {
        try {
          // With no regular outscan configured, only pool-wearer items get a delivery scan.
          // Non-pool items get no outscan call at all.
          if (!dtogarmentdisp.isNoRegularOutscan()) {
            scanProcedures.processGDOutScan(uniqueItem, true, dtogarmentdisp.getCustBU(), dtogarmentdisp.getTimeStamp(), newWearerEmploymentID);
          } else if (ui.getWearerEmployment().getWearer().isDummyForPool()) {
            // No regular outscan for a pool wearer: create a delivery scan before the return to stock
            scanProcedures.createDeliveryScanBeforeReturnToStockUniqueItem(ui, newWearerEmploymentID);
          }
      } catch(UniqueConstrainedException uex){
        dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " " +
                                   uniqueItem.getPrimaryID() + ", " +
                                   res.getString("msgTimestamp") + " " + dtogarmentdisp.getTimeStamp());
        ExceptionHandlerServer.handle(uex);
        addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1); //failed
        throw uex;
            } catch (Exception e) {
              dtogarmentdisp.setErrorMsg(e.getMessage());
              ExceptionHandlerServer.handle(e);
              addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1); //failed
              throw e;
            }
          }

      //*********** FLAGS -> only for status soil in ********************************/

      if ("1".equals(dtogarmentdisp.getTransNr()) && dtogarmentdisp.getFlagCode() != null &&
          !"".equals(dtogarmentdisp.getFlagCode().trim())) {
        //get flag id if exists
        long flagID = -1;
        try {
          // The flag is the automatic flag of type 1 for the "Garment Dispenser" event. The flag
          // code from the file does not pick the flag; it is only stored as free text. If there is
          // no such automatic flag, flagID stays -1 and no flag is added.
          long autoFlagID = HelperService.getIDByCode("AUTOMATICFLAG", "AUTOMATICFLAG_ID", "FLAGTYPE", Integer.valueOf(1),
                  "EVENT", "Garment Dispenser");
          Flag flag = garmentService.getFlagForAutomaticFlagID(autoFlagID);
          if(flag !=null) {
            flagID = flag.getID();
          }
        }catch(ExhaustedResultSetException e){
        }
        if (flagID != -1) {
          //flagID OK
          try {
            // A result means this flag is already on the item, so it is not added twice.
            // ExhaustedResultSetException means it is absent.
            HelperService.getIDByCode("UNIQUEITEMFLAG", "UNIQUEITEM_ID","UNIQUEITEM_ID",uniqueItemID,"FLAG_ID",flagID);
          } catch(ExhaustedResultSetException erse) {
            //this flag doesn't exists - can be added
            UniqueItemFlag uif = new UniqueItemFlag(flagID);
            // The flag starts on the returned date from the file, not the combined timestamp.
            Date date = getSQLDateFromString(dtogarmentdisp.getDateReturned());
            uif.setStartDate(date);
            uif.setFreeText(dtogarmentdisp.getFlagCode()); //freeText == flag code from the file processed
            uif.setSystemUserID(AppServer.getCurrentSysUserID());
            uif.setDbFlag('I'); //insert the Flag
            if (uiFlags == null) {
              uiFlags = new ArrayList<UniqueItemFlag> ();
            }
            uiFlags.add(uif);
          }
        }
      }

      // set stay
      uniqueItem.setPrevStay(uniqueItem.getStay());
      if ("3".equals(dtogarmentdisp.getTransNr())) { //3-clean in garment
        uniqueItem.setStay(stayClean); // clean in garment
        dtogarmentdisp.setTransactionType(transactionTypeClean);
      } else if ("2".equals(dtogarmentdisp.getTransNr())) { //2-issue to wearer garment
        uniqueItem.setStay(stayIssue);
        dtogarmentdisp.setTransactionType(transactionTypeIssue);
      } else if ("1".equals(dtogarmentdisp.getTransNr())) { //1-soiled in garment
        uniqueItem.setStay(staySoil); // soil in garment
        dtogarmentdisp.setTransactionType(transactionTypeSoil);
      }
      // Both dates come from the file's timestamp, not the processing time.
      uniqueItem.setStayChangeDate(dtogarmentdisp.getTimeStamp());

      uniqueItem.setLastScanDate(dtogarmentdisp.getTimeStamp());

      try {
        pdUniqueItem.storeInfo(uniqueItem);
      } catch (Exception e) {
        dtogarmentdisp.setErrorMsg(e.getMessage());
        ExceptionHandlerServer.handle(e);
        addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
        throw e;
      }

      // The line is counted as imported, and as a success for its customer, before its flags and
      // scan are written. A later failure in the flag store or in pdScan.create leaves these
      // counts already raised.
      dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
      addCustlines(dtogarmentdisp.getCustomer().getID(), 1, 0); //one more created successfully

      if (uiFlags != null) {
        try {
          pdUniqueItemFlag.storeAll(uniqueItemID, uiFlags);
        } catch (Exception e) {
          dtogarmentdisp.setErrorMsg(e.getMessage());
          ExceptionHandlerServer.handle(e);
          throw e;
        }
        // Counted once per line. The list holds at most one flag because only one flagID is looked
        // up.
        dtogarmentdisp.setNoOfImportedFlags(dtogarmentdisp.getNoOfImportedFlags() + 1);
      }

      setScanImportGDUnimatInfo(dtogarmentdisp.getTransactionType(), 
    		  								 dtogarmentdisp.getCustomer(), 
    		  								 dtogarmentdisp.getTimeStamp(),
                                 uniqueItemID, 
                                 utilDate, 
                                 uniqueItem, 
                                 ui, 
                                 scan);
      //scan exists exception
      dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " " +
                                 scan.getPrimaryID() + ", " +
                                 res.getString("msgTimestamp") + " " + scan.getScanTimestamp());
      pdScan.create(scan);


    if(hasInScan)
    {
      try {
        scanProcedures.processGDInScan(uniqueItem, dtogarmentdisp.getCustBU(), dtogarmentdisp.getTimeStamp());
      } catch(UniqueConstrainedException uex){
        dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " " +
                                   uniqueItem.getPrimaryID() + ", " +
                                   res.getString("msgTimestamp") + " " + dtogarmentdisp.getTimeStamp());
        ExceptionHandlerServer.handle(uex);
        throw uex;
      } catch (Exception e) {
              dtogarmentdisp.setErrorMsg(e.getMessage());
              ExceptionHandlerServer.handle(e);
              throw e;
            }
    }
    } catch (ServerArchipelException e) {
      //whatever caught at uniqueitem level must be written here
      writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
                       dtogarmentdisp.getErrorMsg(),
                       dtogarmentdisp.getCustomer());
      ExceptionHandler.handle(e);
    }

  }
}
