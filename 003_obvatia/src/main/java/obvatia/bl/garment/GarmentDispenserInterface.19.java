package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.ScanService;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.dto.garment.DTOGarmentDispenserWearerTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import java.sql.Date;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup its own instance. The processPlant field is the one thing used
 * from it.
 */
@Service
@Scope("prototype")
public class GarmentDispenserInterface implements MethodObject {


    private ScanService scanService;

    private HelperService helperService;

    /**
     * stores the customer
     */
    private IPDCustomer pdCustomer;

    private IPDWearerEmployment pdWearerEmployment;

    /**
     * IPD method object - quality grade
     */
    private IPDQualityGrade pdQualityGrade;

    /**
     * IPD method object - unique item
     */
    private IPDUniqueItem pdUniqueItem;

    /**
     * stores the uniqueitemnonpool
     */
    private IPDUniqueItemNonPool pdUniqueItemNonPool;

    private IPDWearer pdWearer;

    /**
     * IPD method object - uniqueitemfixedinfo
     */
    private IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;

    /**
     * IPD method object - productlistPerCustomer
     */
    private IPDProductListPerCustomer pdProductListPerCustomer;

    /**
     * stores the wearer inventory
     */
    private IPDWearerInventory pdWearerInventory;

    /**
     * stores the SizeDefinition
     */
    private IPDSizeDefinition pdSizeDefinition;

    /**
     * IPD method object - status
     */
    private IPDStatus pdStatus;

    /**
     * IPD object associated with this BL object
     */
    private IPDProduct pdProduct;

    private IPDDistributionPoint pdDistributionPoint;

    private IPDDepartment pdDepartment;

    private IPDCurrency pdCurrency;


    /**
     * ivar res
     */
    ABSResourceBundle res;

    /**
     * ivar processPlant
     */
    private Plant processPlant = null;

    /**
     * This method creates/updates/deletes a wearer and wearer employment and
     * process a GD wearer transaction line. This a different transaction than
     * the existing GD wearer transaction. If some errors occur then write
     * them to the log.
     *
     * @param log the schedule process log file
     * @param customer the customer to whom the new wearer must be assigned
     * @param customerGarmentDispenser the customer garment dispenser
     * @param isExportSecondary flag that indicates if the unique items on
     *            garment dispenser lines are secondary / primary code ids
     * @param idConfig the unique id configuration file
     * @param scanProcedures the scan procedure that are used
     * @param dtogarmentdisp DTO object that is used for temporary storage for
     *            multiple uses and reduce the number of separate object
     * @param importLine the whole line that needs to be processed
     * @throws ServerArchipelException if the operation did not finish as
     *             expected
     */
    @AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
    public void wearerAndEmploymentTransactions(
            ScheduledProcessLogFile log,
            Customer customer,
            CustomerGarmentDispenser customerGarmentDispenser,
            boolean isExportSecondary, UniqueIdConfiguration idConfig,
            ScanProcedures scanProcedures,
            DTOGarmentDispenserWearerTransaction dtogarmentdisp,
            String importLine) throws ServerArchipelException {
        // The counter goes up before the header check, so the two skipped lines still count. Line
        // numbers in logged errors then match the file. The DTO carries this counter and the
        // totals from one call to the next, one call per line.
        dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);
        // the first two lines are skipped
        if (dtogarmentdisp.getCrtLine() == 1
                || dtogarmentdisp.getCrtLine() == 2) {
            return;
        }

        // The layout depends on the company short name and is worked out again for every line. The
        // flags drive the ID code width, the size code width and the total line length.
        dtogarmentdisp.setLTS(CustomerCode.LTS.getCode().equalsIgnoreCase(
                AppServer.getInstance().getCompanyShortName()));
        dtogarmentdisp.setBOH(CustomerCode.BOH.getCode().equalsIgnoreCase(
                AppServer.getInstance().getCompanyShortName()));
        dtogarmentdisp.setVOS(CustomerCode.VOS.getCode().equalsIgnoreCase(
                AppServer.getInstance().getCompanyShortName()));

        // ID codes are 15 characters wide by default and 16 for the three named companies. Size
        // codes are 10 wide for LTS and 3 otherwise. Both widths shift every field that follows
        // them.
        dtogarmentdisp.setIDCodeLength(!dtogarmentdisp.isLTS() && !dtogarmentdisp.isBOH()
                && !dtogarmentdisp.isVOS() ? 15 : 16);
        dtogarmentdisp.setSizeCodeLength(dtogarmentdisp.isLTS() ? 10 : 3);
        // Each branch gives the exact line length that the fields read below must fill. Default
        // layout widths: 1 code + 15 wearer number + 16 name + 6 product/department + 15 ID code +
        // 8 date + 3 size + 3 dispenser + 10 card + 2 skipped + 1 sex + 2 function + 3×3 skipped +
        // 1 grade + 4 washings + 8 inactive date = 104.
        if (!dtogarmentdisp.isLTS() && !dtogarmentdisp.isBOH() && !dtogarmentdisp.isVOS()) {
            dtogarmentdisp.setTotalLength(104);
        } else if (!dtogarmentdisp.isBOH() && !dtogarmentdisp.isVOS()) {
            if (dtogarmentdisp.isVOS()) {
                dtogarmentdisp.setTotalLength(133);
            } else {
                dtogarmentdisp.setTotalLength(132);
            }
        } else {
            dtogarmentdisp.setTotalLength(105);
        }
        // Any line whose length differs from the expected total is rejected before parsing. This
        // keeps every fixed-position substring below inside the line. The first character is still
        // logged as the transaction when there is one.
        if (importLine.length() != dtogarmentdisp.getTotalLength()) {
            if (importLine.length() >= 1) {
                dtogarmentdisp.setTransaction(importLine.substring(0, 1));
            } else {
                dtogarmentdisp.setTransaction("");
            }
            writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
                    dtogarmentdisp.getTransaction(),
                    res.getString("msgLineLengthNotOk"));
            return;
        }
        dtogarmentdisp.setPosition(0);
        dtogarmentdisp.setCode(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 1)));
        dtogarmentdisp.setTransaction(dtogarmentdisp.getCode());
        // The numeric code decides which branch runs below. The transaction text is only a label
        // for log entries. An unknown code is logged and the line is not counted as imported.
        if ("1".equals(dtogarmentdisp.getCode())) {
            dtogarmentdisp.setTransaction(res.getString("addNewWearerGDTrans"));
        } else if ("5".equals(dtogarmentdisp.getCode())) {
            dtogarmentdisp.setTransaction(res.getString("changeWearerGDTrans"));
        } else if ("7".equals(dtogarmentdisp.getCode())) {
            dtogarmentdisp.setTransaction(res.getString("deleteWearerGDTrans"));
        } else if ("2".equals(dtogarmentdisp.getCode())) {
            dtogarmentdisp.setTransaction(res.getString("transIssueGarment"));
        } else if ("3".equals(dtogarmentdisp.getCode())
                || "4".equals(dtogarmentdisp.getCode())) {
            dtogarmentdisp.setTransaction(res.getString("transDeleteGarment"));
        } else {
            dtogarmentdisp.setTransaction("");
            writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
                    res.getString("Unknown"),
                    res.getString("Transaction_not"));
            return;
        }
        String errorMsg = res.getString("msgWrongWearer")
                + " "
                + importLine.substring(
                dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 15));
        // A wearer number that is not numeric makes Long.valueOf throw NumberFormatException. It
        // is not caught here, so the line ends without a logged import error.
        dtogarmentdisp.setWearerNumber(Long.valueOf(importLine.substring(
                dtogarmentdisp.setAndReturnPosition(
                        dtogarmentdisp.getPosition() - 15),
                dtogarmentdisp.getPosition()).trim()));
        dtogarmentdisp.setWearerName(importLine.substring(
                dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(
                        dtogarmentdisp.getPosition() + 16)).trim());

        dtogarmentdisp.setProdDep("");
        dtogarmentdisp.setProdDep(importLine.substring(
                dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(
                        dtogarmentdisp.getPosition() + 6)).trim());

        Long departmentNumber = null;

        dtogarmentdisp.setIdCode(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + dtogarmentdisp.getIDCodeLength())).trim());

        dtogarmentdisp.setDateStr(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 8)).trim());
        dtogarmentdisp.setDate(getDateFromString(dtogarmentdisp.getDateStr()));
        dtogarmentdisp.setSize(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + dtogarmentdisp.getSizeCodeLength())).trim());
        // The dispenser number position is kept and the field is skipped here. It is read later
        // from the stored position, and only for add and change lines.
        dtogarmentdisp.setDispenserNrPosition(dtogarmentdisp.getPosition());
        dtogarmentdisp.setPosition(dtogarmentdisp.getPosition() + 3);
        dtogarmentdisp.setCardNumber(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 10)).trim());
        dtogarmentdisp.setPosition(dtogarmentdisp.getPosition() + 2);
        dtogarmentdisp.setSex(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 1)).trim());
        dtogarmentdisp.setFunctionCode(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 2)).trim());
        // Skips a block three size-code widths long. With the default 3-character size that is 9
        // characters.
        dtogarmentdisp.setPosition(dtogarmentdisp.getPosition() + 3 * dtogarmentdisp.getSizeCodeLength());
        dtogarmentdisp.setGradeType(importLine.substring(dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 1)).trim());
        // The number-of-washings position is kept and its 4 characters are skipped. It is parsed
        // only for issue lines, so a bad value there does not affect other transactions.
        dtogarmentdisp.setNoWashings1Position(dtogarmentdisp.getPosition());
        dtogarmentdisp.setPosition(dtogarmentdisp.getPosition() + 4);
        dtogarmentdisp.setDateInactive(importLine.substring(
                dtogarmentdisp.getPosition(),
                dtogarmentdisp.setAndReturnPosition(dtogarmentdisp.getPosition() + 8)).trim());

        dtogarmentdisp.setInactiveDate(getDateFromString(dtogarmentdisp.getDateInactive()));

        if ("1".equals(dtogarmentdisp.getCode())) {
            if (!customerGarmentDispenser.isImportWearerTrans()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgCreateWearerNotAllowed"));
                return;
            }

            // A wearer with this number must not exist yet for this customer. A failed lookup is
            // treated as "not found".
            long newWearerID = -1;
            try {
                newWearerID = (HelperService.getIDByCode("WEARER",
                        "WEARER_ID", "CUSTOMER_ID",
                        Long.valueOf(customer.getID()), "WEARERNUMBER", dtogarmentdisp.getWearerNumber()));
            } catch (ExhaustedResultSetException erse) {
                newWearerID = -1;
            }
            if (newWearerID != -1) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgWearerExists"));
                return;
            }

            long depID = -1;

            boolean isNumeric = ABSUtil.containsJustDigits(dtogarmentdisp.getProdDep());

            boolean isActiveDep = false;
            // A blank or non-numeric field is looked up as a department description. If nothing
            // matches, the customer's first department found with the true flag is used, and no
            // inactive check follows.
            if (!"".equals(dtogarmentdisp.getProdDep().trim()) && isNumeric) {
                errorMsg = res.getString("msgWrongDepartment")
                        + " " + importLine.substring(32, 38);
                departmentNumber = Long.valueOf(importLine.substring(32, 38)
                        .trim());
                try {
                    depID = (HelperService.getIDByCode(
                            "DEPARTMENT", "DEPARTMENT_ID",
                            "CUSTOMER_ID",
                            Long.valueOf(customer.getID()),
                            "DEPARTMENTNUMBER", departmentNumber));
                } catch (ExhaustedResultSetException erse) {
                    // An unknown department number rejects the line instead of falling back.
                    depID = -1;
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            res.getString("msgDepartmentDoesNotExists"));
                    return;
                }
            } else {
                try {
                    depID = (HelperService.getIDByCode(
                            "DEPARTMENT", "DEPARTMENT_ID",
                            "CUSTOMER_ID",
                            Long.valueOf(customer.getID()),
                            "DESCRIPTION", dtogarmentdisp.getProdDep()));
                } catch (ExhaustedResultSetException erse) {
                    depID = -1;
                }
                if (depID <= 0) {
                    try {
                        depID = pdDepartment.getFirstDepartmentOfCustomer(
                                customer.getID(), true);
                        isActiveDep = true;
                    } catch (ExhaustedResultSetException erse) {
                        depID = -1;
                        writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                                res.getString("msgNoDepartmentFoundForCustomer"));
                        return;
                    }
                }
            }
            // A department found by number or description is still checked for activity. If it is
            // inactive, the first department found with the true flag replaces it and a warning
            // naming that department is logged.
            if (!isActiveDep) {
                Department depart = new Department(depID);
                pdDepartment.loadInfo(depart);
                if (!depart.isActive()) {
                    try {
                        depID = pdDepartment.getFirstDepartmentOfCustomer(customer.getID(),
                                true);
                    } catch (ExhaustedResultSetException erse) {
                        depID = -1;
                        writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                                res.getString("msgNoDepartmentFoundForCustomer"));
                        return;
                    }
                    Department depart2 = new Department(depID);
                    pdDepartment.loadInfo(depart2);
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            res.getString("msgDepartmentInactive")
                                    + depart2.getNumber(), true);
                }
            }

            errorMsg = res.getString("msgWrongDispenserNumber")
                    + " "
                    + importLine.substring(
                    dtogarmentdisp.getDispenserNrPosition(),
                    dtogarmentdisp.getDispenserNrPosition() + 3);
            // The dispenser must exist for this customer under the number read from the stored
            // position.
            Integer dispNr = Integer.valueOf(importLine
                    .substring(dtogarmentdisp.getDispenserNrPosition(),
                            dtogarmentdisp.getDispenserNrPosition() + 1).trim());
            long gdID = -1;
            try {
                gdID = HelperService.getIDByCode("GARMENTDISPENSER",
                        "GARMENTDISPENSER_ID", "CUSTOMER_ID",
                        Long.valueOf(customer.getID()),
                        "DISPENSERNUMBER", dispNr);
            } catch (ExhaustedResultSetException e) {
                gdID = -1;
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgWrongDispenserNumberForCust"));
                return;
            }
            long wfID = -1;
            // The function code is matched against the export GD code first, then against the
            // plain function code.
            if (dtogarmentdisp.getFunctionCode() != null
                    && !"".equals(dtogarmentdisp.getFunctionCode().trim())) {
                try {
                    wfID = HelperService.getIDByCode("WEARERFUNCTION",
                            "WEARERFUNCTION_ID", "CUSTOMER_ID",
                            Long.valueOf(customer.getID()),
                            "EXPORTGDCODE", dtogarmentdisp.getFunctionCode());
                } catch (ExhaustedResultSetException e) {
                    wfID = -1;
                    try {
                        wfID = HelperService.getIDByCode("WEARERFUNCTION",
                                "WEARERFUNCTION_ID", "CUSTOMER_ID",
                                Long.valueOf(customer.getID()),
                                "CODE", dtogarmentdisp.getFunctionCode());
                    } catch (ExhaustedResultSetException ex) {
                        wfID = -1;
                    }
                }
            }
            // An unknown or blank function code is only a warning. The employment then gets no
            // wearer function.
            if (wfID == -1) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgWrongWearerFunction"), true);
            }

            // The blank-name check comes after all the lookups, so errors found earlier take
            // precedence in the log.
            if (dtogarmentdisp.getWearerName() == null
                    || "".equals(dtogarmentdisp.getWearerName().trim())) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgWrongWearerName"));
                return;
            }
            Wearer w = new Wearer();
            w.setCustomer(customer);
            w.setFullName(dtogarmentdisp.getWearerName());
            w.setWearerNumber(dtogarmentdisp.getWearerNumber());
            // A missing start date means today. A missing inactive date means the ABS maximum
            // date.
            if (dtogarmentdisp.getDate() == null) {
                w.setDateActive(new java.sql.Date(System.currentTimeMillis()));
            } else {
                w.setDateActive(dtogarmentdisp.getDate());
            }
            if (dtogarmentdisp.getInactiveDate() == null) {
                w.setDateInactive(ABSUtil.getABSMaxDate());
            } else {
                w.setDateInactive(dtogarmentdisp.getInactiveDate());
            }
            w.setDummyForPool(false);
            // The sex field is trimmed, so a blank value makes charAt(0) throw
            // StringIndexOutOfBoundsException.
            w.setSex(dtogarmentdisp.getSex().charAt(0));
            w.setCustomerEmployeeNumber(null);
            w.setEmblemName(null);
            w.setSearchName(dtogarmentdisp.getWearerName());
            w.setFlag(null);
            w.setFlagStartDate(null);
            w.setFirstName(dtogarmentdisp.getWearerName());
            w.setCustomerEmployeeNumber(dtogarmentdisp.getCardNumber());
            WearerEmployment we = new WearerEmployment();
            we.setWearer(w);
            // A new wearer always gets a single employment with sequence number 1.
            we.setSequenceNumber((short) 1);

            we.setFlag(null);

            we.setDeliveryPoint(null);

            we.setGarmentDispenser(new GarmentDispenser(gdID));
            we.setLocker(null);

            long dipID = -1;
            DistributionPoint dip = null;
            try {
                // The department must have a distribution point. The first one found is used, and
                // without one the wearer is not created.
                dipID = helperService
                        .getFirstID("DISTRIBUTIONPOINT",
                                "DISTRIBUTIONPOINT_ID",
                                "DEPARTMENT_ID",
                                Long.valueOf(depID));
                dip = new DistributionPoint(dipID);
                pdDistributionPoint.loadInfo(dip);
                pdDepartment.loadInfo(dip.getDepartment());
            } catch (ExhaustedResultSetException ex) {
                dipID = -1;
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgNoDIPFoundForDepartment"));
                return;
            }
            we.setDistributionPoint(dip);

            we.setWearerFunction(wfID == -1 ? null : new WearerFunction(
                    wfID));

            we.setDispenseCredit(0);

            we.setFlagStartDate(null);

            we.setCardNumber(dtogarmentdisp.getCardNumber());

            // The wearer is created before its employment, which refers to it.
            pdWearer.createInfo(w);
            pdWearerEmployment.createInfo(we);
            dtogarmentdisp.setAddOpOk(dtogarmentdisp.getAddOpOk() + 1);
        }
        if ("5".equals(dtogarmentdisp.getCode())) {
            if (!customerGarmentDispenser.isImportWearerTrans()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgChangeWearerNotAllowed"));
                return;
            }

            long newWearerID = -1;
            try {
                newWearerID = (HelperService.getIDByCode("WEARER",
                        "WEARER_ID", "CUSTOMER_ID",
                        Long.valueOf(customer.getID()),
                        "WEARERNUMBER", dtogarmentdisp.getWearerNumber()));
            } catch (ExhaustedResultSetException erse) {
                newWearerID = -1;
            }
            if (newWearerID == -1) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgChangeWearer"));
                return;
            }

            Wearer w = new Wearer(newWearerID);
            pdWearer.loadInfo(w);

            // The stored dates are captured before any change. Inventory dates are updated at the
            // end only when one of them really changed.
            Date dateActiveWearer = w.getDateActive();
            Date dateInactiveWearer = w.getDateInactive();

            long depID = -1;

            // A blank department field on a change line leaves depID at -1. The employment then
            // keeps its current distribution point.
            if (!"".equals(dtogarmentdisp.getProdDep().trim())) {

                boolean isNumeric = ABSUtil.containsJustDigits(dtogarmentdisp.getProdDep());
                if (isNumeric) {
                    errorMsg = res.getString("msgWrongDepartment")
                            + " " + importLine.substring(32, 38);
                    departmentNumber = Long.valueOf(importLine.substring(32,
                            38).trim());
                    try {
                        depID = (HelperService.getIDByCode(
                                "DEPARTMENT", "DEPARTMENT_ID",
                                "CUSTOMER_ID",
                                Long.valueOf(customer.getID()),
                                "DEPARTMENTNUMBER", departmentNumber));
                    } catch (ExhaustedResultSetException erse) {
                        depID = -1;
                    }
                } else {
                    try {
                        depID = (HelperService.getIDByCode(
                                "DEPARTMENT", "DEPARTMENT_ID",
                                "CUSTOMER_ID",
                                Long.valueOf(customer.getID()),
                                "DESCRIPTION", dtogarmentdisp.getProdDep()));
                    } catch (ExhaustedResultSetException erse) {
                        depID = -1;
                    }
                }
                Department depart = null;
                if (depID != -1) {
                    depart = new Department(depID);
                    pdDepartment.loadInfo(depart);
                }
                // A department that is unknown or inactive is replaced by the customer's first
                // department found with the true flag, with a warning. Unlike an add line, no
                // match is not an error here.
                if (depID == -1 || depart == null || !depart.isActive()) {
                    try {
                        depID = pdDepartment.getFirstDepartmentOfCustomer(
                                customer.getID(), true);
                    } catch (ExhaustedResultSetException erse) {
                        depID = -1;
                        writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                                res.getString("msgNoDepartmentFoundForCustomer"));
                        return;
                    }
                    if (depID == -1) {
                        writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                                res.getString("msgChangeWearer1"));
                        return;
                    }
                    Department depart2 = new Department(depID);
                    pdDepartment.loadInfo(depart2);
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            res.getString("msgDepartmentInactive")
                                    + depart2.getNumber(), true);
                }
            }

            errorMsg = res.getString("msgWrongDispenserNumber")
                    + " "
                    + importLine.substring(
                    dtogarmentdisp.getDispenserNrPosition(),
                    dtogarmentdisp.getDispenserNrPosition() + 3);
            Integer dispNr = Integer.valueOf(importLine
                    .substring(dtogarmentdisp.getDispenserNrPosition(),
                            dtogarmentdisp.getDispenserNrPosition() + 1).trim());
            long gdID = -1;
            try {
                gdID = HelperService.getIDByCode("GARMENTDISPENSER",
                        "GARMENTDISPENSER_ID", "CUSTOMER_ID",
                        Long.valueOf(customer.getID()),
                        "DISPENSERNUMBER", dispNr);
            } catch (ExhaustedResultSetException e) {
                gdID = -1;
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgChangeWearer2"));
                return;
            }
            // Only an employment linked to a garment dispenser can be changed or receive issued
            // garments.
            long weID = -1;
            weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);

            if (weID <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgSPWearer") + " " + res.getString("msgNotWithGD"));
                return;
            }

            // A new inactive date earlier than the stored one gives only a warning. The new date
            // is still stored below.
            if (dtogarmentdisp.getInactiveDate() != null
                    && ABSUtil
                    .compareSQLDates(dtogarmentdisp.getInactiveDate(),
                            w.getDateInactive()) < 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgChangeWearer3"), true);
            }

            boolean dateWarningGiven = false;
            // A start date of today or later, on a wearer with inventories in circulation, gives a
            // warning.
            if (dtogarmentdisp.getDate() != null
                    && ABSUtil.compareSQLDates(dtogarmentdisp.getDate(),
                    new java.sql.Date(System.currentTimeMillis())) >= 0) {
                if (pdWearer.hasWearerInvetoriesInCirc(newWearerID, -1L)) {
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            res.getString("msgChangeWearer4"), true);
                    dateWarningGiven = true;
                } else {
                    w.setDateActive(dtogarmentdisp.getDate());
                }
            }

            if (!dateWarningGiven
                    && dtogarmentdisp.getDate() != null
                    && ABSUtil.compareSQLDates(dtogarmentdisp.getDate(),
                    dateActiveWearer) != 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgChangeWearer5"), true);
            }
            if (dtogarmentdisp.getDate() != null
                    && ABSUtil.compareSQLDates(dtogarmentdisp.getDate(),
                    dateActiveWearer) != 0) {
                w.setDateActive(dtogarmentdisp.getDate());
            }
            w.setFullName(dtogarmentdisp.getWearerName());
            w.setDateInactive(dtogarmentdisp.getInactiveDate() == null ? ABSUtil
                    .getABSMaxDate() : dtogarmentdisp.getInactiveDate());
            w.setSex(dtogarmentdisp.getSex().charAt(0));
            w.setSearchName(dtogarmentdisp.getWearerName());
            w.setCustomerEmployeeNumber(dtogarmentdisp.getCardNumber());

            WearerEmployment we = new WearerEmployment(weID);
            pdWearerEmployment.loadInfo(we);

            we.setGarmentDispenser(new GarmentDispenser(gdID));

            if (depID != -1) {
                DistributionPoint dp = null;
                try {
                    long dipID = helperService
                            .getFirstID("DISTRIBUTIONPOINT",
                                    "DISTRIBUTIONPOINT_ID",
                                    "DEPARTMENT_ID",
                                    Long.valueOf(depID));
                    dp = new DistributionPoint(dipID);
                    pdDistributionPoint.loadInfo(dp);
                    pdDepartment.loadInfo(dp.getDepartment());
                } catch (ExhaustedResultSetException ex) {
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            res.getString("msgNoDIPFoundForDepartment"));
                    return;
                }
                we.setDistributionPoint(dp);
            }

            long wfID = -1;
            if (dtogarmentdisp.getFunctionCode() != null
                    && !"".equals(dtogarmentdisp.getFunctionCode().trim())) {
                try {
                    wfID = HelperService.getIDByCode("WEARERFUNCTION",
                            "WEARERFUNCTION_ID", "CUSTOMER_ID",
                            Long.valueOf(customer.getID()),
                            "EXPORTGDCODE", dtogarmentdisp.getFunctionCode());
                } catch (ExhaustedResultSetException e) {
                    wfID = -1;
                    try {
                        wfID = HelperService.getIDByCode("WEARERFUNCTION",
                                "WEARERFUNCTION_ID", "CUSTOMER_ID",
                                Long.valueOf(customer.getID()),
                                "CODE", dtogarmentdisp.getFunctionCode());
                    } catch (ExhaustedResultSetException ex) {
                        wfID = -1;
                    }
                }
            }
            if (dtogarmentdisp.getWearerName() == null
                    || "".equals(dtogarmentdisp.getWearerName().trim())) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgWrongWearerName"));
                return;
            }
            we.setWearerFunction(wfID == -1 ? null : new WearerFunction(
                    wfID));

            we.setCardNumber(dtogarmentdisp.getCardNumber());

            we.setWearer(w);

            pdWearer.storeInfo(w);
            pdWearerEmployment.storeInfo(we);
            // Inventory dates follow the wearer only when the active or the inactive date differs
            // from the values read before the change.
            if (ABSUtil.compareSQLDates(dateActiveWearer, w.getDateActive()) != 0
                    || ABSUtil.compareSQLDates(dateInactiveWearer,
                    w.getDateInactive()) != 0) {
                pdWearerInventory.updateInventoriesForGDWearer(w.getID(),
                        w.getDateActive(),
                        w.getDateInactive(),
                        dateActiveWearer,
                        dateInactiveWearer);
            }
            dtogarmentdisp.setChangeOpOk(dtogarmentdisp.getChangeOpOk() + 1);
        }
        if ("7".equals(dtogarmentdisp.getCode())) {
            // The permission check and the logging for delete lines are done inside
            // deleteWearerForGD. A false result ends the line uncounted.
            if (!deleteWearerForGD(dtogarmentdisp.getTransaction(),
                    dtogarmentdisp.getWearerNumber(), customer.getID(),
                    customerGarmentDispenser.isImportWearerTrans(), log, dtogarmentdisp.getCrtLine(),
                    importLine, 0)) {
                return;
            }
            dtogarmentdisp.setDeleteOpOk(dtogarmentdisp.getDeleteOpOk() + 1);

        }
        if ("2".equals(dtogarmentdisp.getCode())) {
            if (!customerGarmentDispenser.isImportGarmTrans()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNotAllowed"));
                return;
            }
            // An issue needs garment import enabled, an import reason code, an ID code length
            // above zero and a start date. Each missing one rejects the line.
            if (customerGarmentDispenser.getImportReasonCode() == null) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNotAllowedNoReason"));
                return;
            }
            if (customerGarmentDispenser.getImportIDCodeLength() <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentIDCodeNotFilled"));
                return;
            }
            if (dtogarmentdisp.getDate() == null) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentDate"));
                return;
            }
            errorMsg = res.getString("msgWrongNoOfWashings")
                    + " "
                    + importLine
                    .substring(dtogarmentdisp.getNoWashings1Position(),
                            dtogarmentdisp.getNoWashings1Position() + 4);
            // A non-numeric washings field makes parseInt throw NumberFormatException.
            int noOfWashings = Integer.parseInt(importLine
                    .substring(dtogarmentdisp.getNoWashings1Position(),
                            dtogarmentdisp.getNoWashings1Position() + 4).trim());

            long newWearerID = -1;
            try {
                newWearerID = (HelperService.getIDByCode("WEARER",
                        "WEARER_ID", "CUSTOMER_ID",
                        Long.valueOf(customer.getID()),
                        "WEARERNUMBER", dtogarmentdisp.getWearerNumber()));
            } catch (ExhaustedResultSetException erse) {
                newWearerID = -1;
            }
            if (newWearerID <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoWearer"));
                return;
            }

            Wearer w = new Wearer(newWearerID);
            pdWearer.loadInfo(w);

            Date dateActiveWearer = w.getDateActive();
            Date dateInactiveWearer = w.getDateInactive();

            //Wearer inactive
            if (ABSUtil.compareSQLDates(dateInactiveWearer,
                    new java.sql.Date(System.currentTimeMillis())) < 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentWearerInactive"));
                return;
            }
            // For a wearer not active yet, an issue date before the wearer's start gives a warning
            // only.
            if (ABSUtil.compareSQLDates(dateActiveWearer,
                    new java.sql.Date(System.currentTimeMillis())) > 0
                    && ABSUtil.compareSQLDates(dtogarmentdisp.getDate(),
                    dateActiveWearer) < 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentWearerInactive1"), true);
            }

            long weID = -1;
            weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);

            if (weID <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoWEWithGD"));
                return;
            }

            // Only the last ImportIDCodeLength characters are kept. Example: with length 10, a
            // 15-character code keeps its characters 5..15.
            if (dtogarmentdisp.getIdCode().length() > customerGarmentDispenser.getImportIDCodeLength()) {
                dtogarmentdisp.setIdCode(dtogarmentdisp.getIdCode().substring(dtogarmentdisp.getIdCode()
                        .length()
                        - customerGarmentDispenser.getImportIDCodeLength(), dtogarmentdisp.getIdCode().length()));
            }

            // Checks the trimmed ID code against the configured unique ID range. Format 1 needs
            // digits only and format 3 takes any characters; both compare as strings, which
            // follows numeric order only because the length must equal the configured length.
            // Format 2 needs hex digits and compares parsed values. Unknown formats leave inRange
            // false.
            boolean inRange = false;
            if (idConfig != null && dtogarmentdisp.getIdCode() != null
                    && dtogarmentdisp.getIdCode().trim().length() > 0) {
                int format = idConfig.getFormat();
                switch (format) {
                    case 1:
                        inRange = idConfig.getLength() == dtogarmentdisp.getIdCode()
                                .length()
                                && idConfig
                                .getMinimumRange()
                                .compareTo(dtogarmentdisp.getIdCode()) <= 0
                                && idConfig
                                .getMaximumRange()
                                .compareTo(dtogarmentdisp.getIdCode()) >= 0
                                && ABSUtil.containsJustDigits(dtogarmentdisp.getIdCode());
                        break;
                    case 2:
                        inRange = true;
                        if (inRange && !ABSUtil.isHexaNumeric(dtogarmentdisp.getIdCode())) {
                            inRange = false;
                        }
                        if (inRange && idConfig.getLength() != dtogarmentdisp.getIdCode().length()) {
                            inRange = false;
                        }
                        if (inRange) {
                            try {
                                // A hex range or code too large for a signed long makes parseLong
                                // throw. The catch then treats the code as out of range instead of
                                // failing the line.
                                long minRangeLong = Long.parseLong(idConfig.getMinimumRange(), 16);
                                long maxRangeLong = Long.parseLong(idConfig.getMaximumRange(), 16);
                                long idCodeLong = Long.parseLong(dtogarmentdisp.getIdCode(), 16);
                                inRange = minRangeLong <= idCodeLong && idCodeLong <= maxRangeLong;
                            } catch (Exception e) {
                                ExceptionHandlerServer.handleWithLogOnly(e, "");
                                inRange = false;
                            }
                        }
                        break;
                    case 3:
                        inRange = idConfig.getLength() == dtogarmentdisp.getIdCode()
                                .length()
                                && idConfig
                                .getMinimumRange()
                                .compareTo(dtogarmentdisp.getIdCode()) <= 0
                                && idConfig
                                .getMaximumRange()
                                .compareTo(dtogarmentdisp.getIdCode()) >= 0;
                        break;
                    default:
                        break;
                }
            }
            if (inRange) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNotInRange"));
                return;
            }

            // Looks the ID code up as a secondary or a primary code, as the export flag says. Any
            // existing item stops the issue: one on another or the same wearer, or a pool item.
            // Only an unknown code reaches product lookup.
            long uniqueItemID = pdUniqueItem
                    .getUniqueItemID(dtogarmentdisp.getIdCode(), false, false, !isExportSecondary,
                            isExportSecondary);
            UniqueItem uniqueItem = null;

            if (uniqueItemID > 0) {
                if (pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
                    uniqueItem = new UniqueItemNonPool(
                            uniqueItemID);
                    pdUniqueItemNonPool.loadInfo((UniqueItemNonPool) uniqueItem);
                    pdWearerEmployment
                            .loadRelatedInfo(((UniqueItemNonPool) uniqueItem)
                                    .getWearerEmployment());
                    long wNr = ((UniqueItemNonPool) uniqueItem)
                            .getWearerEmployment().getWearer().getWearerNumber();
                    long cNr = ((UniqueItemNonPool) uniqueItem)
                            .getWearerEmployment().getWearer().getCustomer()
                            .getNumber();
                    // Both the wearer number and the customer number must match before this is
                    // treated as a repeat issue to the same wearer.
                    if (wNr == dtogarmentdisp.getWearerNumber().longValue() && cNr == customer.getNumber()) {
                        writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                                res.getString("msgIssueGarmentSameWearer"));
                        return;
                    }
                    pdUniqueItem.loadInfo(uniqueItem);
                    if (uniqueItem.getStatus() != null) {
                        pdStatus.loadInfo(uniqueItem.getStatus());
                    }
                    errorMsg = res.getString("msgIssueGarmentAnotherWearer")
                            + " "
                            + cNr
                            + res.getString("msgIssueGarmentAnotherWearer1")
                            + " "
                            + wNr
                            + (uniqueItem.getProduct() == null ? "" :
                            res.getString("msgIssueGarmentAnotherWearer2") + " " + uniqueItem.getProduct()
                                    .getCode())
                            + (uniqueItem.getStatus() == null ? "" :
                            res.getString("msgIssueGarmentAnotherWearer3") + " "
                                    + (uniqueItem.getStatus().getDescription(processPlant.getLanguage()) ==
                                    null ? "" : uniqueItem
                                    .getStatus()
                                    .getDescription(processPlant.getLanguage())
                                    .getDescription()));
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            errorMsg);
                    return;
                }
                errorMsg = res.getString("msgUniqueitem") + " "
                        + (isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary"))
                        + " " + dtogarmentdisp.getIdCode() + " " +
                        res.getString("msgNonPoolItem");
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        errorMsg);
                return;
            }
            long prodID = -1;
            try {
                // For issue lines the product/department field holds a product code. The legacy
                // product code is tried first, then the plain code.
                prodID = (HelperService.getIDByCode("PRODUCT",
                        "LEGACYPRODUCTCODE", "PRODUCT_ID",
                        dtogarmentdisp.getProdDep()));
            } catch (ExhaustedResultSetException erse) {
                prodID = -1;
            }
            if (prodID == -1) {
                try {
                    prodID = (HelperService.getIDByCode("PRODUCT",
                            "CODE", "PRODUCT_ID",
                            dtogarmentdisp.getProdDep()));
                } catch (ExhaustedResultSetException erse) {
                    prodID = -1;
                }
            }
            // A blank product field is rejected even when a lookup returned an ID.
            if (prodID == -1 || "".equals(dtogarmentdisp.getProdDep().trim())) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoProduct"));
                return;
            }
            Product product = new Product(prodID);
            pdProduct.loadInfo(product);
            if (!product.isActive()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentProductNotActive"));
                return;
            }
            // Only products whose type of merchandise is 2 may be issued here.
            if (product.getTypeOfMerchandise() != 2) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentProductNotGarment"));
                return;
            }

            long sizeID = -1;
            try {
                sizeID = (HelperService.getIDByCode("SIZEDEFINITION",
                        "LEGACYSIZECODE", "SIZEDEFINITION_ID",
                        dtogarmentdisp.getSize()));
            } catch (ExhaustedResultSetException erse) {
                sizeID = -1;
            }
            if (sizeID == -1) {
                try {
                    sizeID = (HelperService.getIDByCode("SIZEDEFINITION",
                            "CODE", "SIZEDEFINITION_ID",
                            dtogarmentdisp.getSize()));
                } catch (ExhaustedResultSetException erse) {
                    sizeID = -1;
                }
            }
            if (sizeID == -1 || "".equals(dtogarmentdisp.getSize().trim())) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoSize"));
                return;
            }

            // The product must be defined in this size. The sequence number is used only to prove
            // the combination exists.
            long prodSizeSeq = -1;
            try {
                prodSizeSeq = (HelperService.getIDByCode(
                        "PRODUCTSIZE", "SEQUENCENUMBER",
                        "PRODUCT_ID", Long.valueOf(prodID),
                        "SIZEDEFINITION_ID",
                        Long.valueOf(sizeID)));
            } catch (ExhaustedResultSetException erse) {
                prodSizeSeq = -1;
            }
            if (prodSizeSeq == -1) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoProductSize"));
                return;
            }

            ProductListPerCustomer plpc = null;
            // A customer product list entry must cover the issue date, product and size. Its
            // finishing method, emblem template and ID are used below.
            plpc = pdProductListPerCustomer.getProductListPerCustomer(
                    dtogarmentdisp.getDate(), customer.getID(),
                    prodID, sizeID, -1L);
            if (plpc == null) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoPLPC"));
                return;
            }

            SizeDefinition sizeDefinition = new SizeDefinition(sizeID);
            pdSizeDefinition.loadInfo(sizeDefinition);
            // Create a wearer inventory
            WearerEmployment we = new WearerEmployment(weID);
            pdWearerEmployment.loadInfo(we);
            long wiID = -1;
            WearerInventory wi = new WearerInventory();
            // Reuses the wearer inventory for this product, size and employment if there is one.
            // Otherwise a new one is created with a maximum of 1 and a dispense credit of 1. Its
            // active dates run from the issue date to the wearer's inactive date.
            try {
                wiID = (HelperService.getIDByCode("WEARERINVENTORY",
                        "WEARERINVENTORY_ID", "PRODUCT_ID",
                        Long.valueOf(prodID), "SIZEDEFINITION_ID",
                        Long.valueOf(sizeID), "WEAREREMPLOYMENT_ID",
                        Long.valueOf(weID)));
            } catch (ExhaustedResultSetException erse) {
                wi = new WearerInventory();
                wi.setProduct(product);
                wi.setSizeDefinition(new SizeDefinition(sizeID));
                wi.setFinishingMethod(plpc.getFinishingMethod());
                wi.setWearerEmployment(new WearerEmployment(weID));
                wi.setEmblemTemplate(plpc.getEmblemTemplate());
                wi.setSpecialGrade(null);
                wi.setMaxFreeOfCharge(0);
                wi.setChangesPerWeek(1);
                wi.setCircInventory(0);
                wi.setFreeOfChargerQty(0);
                wi.setMaxInventory(1);
                wi.setDateActive(dtogarmentdisp.getDate());
                wi.setDateInActive(dateInactiveWearer);
                wi.setSwingSuitStatus((short) 0);
                wi.setSeason(null);
                wi.setReturnedQty(0);
                wi.setQtyToBeReturnedReplacement(0);
                wi.setQtyToBeReturnedDecreaseMax(0);
                wi.setTemporaryRentStopStartDate(null);
                wi.setTemporaryRentStopEndDate(null);
                wi.setRemark(null);
                wi.setDispenseCredit(1);
                wi.setPersonalizedGarment(true);
                try {
                    // If the inventory cannot be created, the wearer, sequence, product and size
                    // are logged and the line stops before any item is issued.
                    wiID = pdWearerInventory.createInfo(wi);
                } catch (Exception ex) {
                    errorMsg = res.getString("msgIssueGarmentNoWearerInventory")
                            + " " + dtogarmentdisp.getWearerNumber() + "/" + we.getSequenceNumber()
                            + "/" + product.getCode() + "/" + sizeDefinition.getCode();
                    writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                            errorMsg);
                    ExceptionHandler.handle(ex);
                    return;
                }
            }
            // Both paths end with a known ID. The inventory is reloaded, so a new record and an
            // existing one are read back the same way.
            wi.setID(wiID);
            pdWearerInventory.loadInfo(wi);
            // Grade type "N" asks for the conversion quality grade with true; any other value,
            // including blank, asks with false. The same grade is passed twice to the issue call.
            long qgID = -1;
            if (dtogarmentdisp.getGradeType() != null &&
                    "N".equals(dtogarmentdisp.getGradeType())) {
                qgID = pdQualityGrade.getQualityGradeForConversion(true);
            } else {
                qgID = pdQualityGrade.getQualityGradeForConversion(false);
            }
            if (qgID <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentNoQualityGrade"));
                return;
            }
            try {
                errorMsg = "Fail to issue";
                // The import reason code and the quality grade from above are passed on. The
                // item's inactive date is the wearer's inactive date. A failure here is logged and
                // the line is not counted.
                scanService.issueNonPoolItemDirect(noOfWashings, null, -1, wiID,
                        customer.getDefaultBU().getID(), true,
                        customerGarmentDispenser.getImportReasonCode().getID(), qgID, qgID,
                        0, null, dateInactiveWearer, null, false,
                        false, true, true, dtogarmentdisp.getIdCode(), 1, null, null, -1, -1,
                        false, 0, false, null, null, null, null, null, null,
                        we.getID(), customer.getID(), plpc.getID(), null, -1, null, true);
            } catch (ServerArchipelException ex) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        ex.getMessage());
                ExceptionHandler.handle(ex);
                return;
            }
            dtogarmentdisp.setIssueOpOk(dtogarmentdisp.getIssueOpOk() + 1);
        }
        if ("3".equals(dtogarmentdisp.getCode()) ||
                "4".equals(dtogarmentdisp.getCode())) {
            if (!customerGarmentDispenser.isImportGarmTrans()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgDeleteGarmentNotAllowed"));
                return;
            }
            if (customerGarmentDispenser.getImportIDCodeLength() <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgIssueGarmentIDCodeNotFilled"));
                return;
            }

            if (dtogarmentdisp.getIdCode().length() > customerGarmentDispenser.getImportIDCodeLength()) {
                dtogarmentdisp.setIdCode(dtogarmentdisp.getIdCode().substring(dtogarmentdisp.getIdCode()
                        .length()
                        - customerGarmentDispenser.getImportIDCodeLength(), dtogarmentdisp.getIdCode().length()));
            }

            // The garment to delete must exist under the same primary or secondary code choice
            // used for issues.
            long uniqueItemID = pdUniqueItem
                    .getUniqueItemID(dtogarmentdisp.getIdCode(), false, false, !isExportSecondary,
                            isExportSecondary);
            if (uniqueItemID <= 0) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgDeleteGarmentIDCodeDoesNotExists"));
                return;
            }
            UniqueItem uniqueItem = null;

            if (!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
                errorMsg = res.getString("msgUniqueitem") + " "
                        + (isExportSecondary ? res.getString("msgSecondary")
                        : res.getString("msgPrimary")) + " "
                        + dtogarmentdisp.getIdCode() + " " +
                        res.getString("msgNonPoolItem");
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        errorMsg);
                return;
            }
            uniqueItem = new UniqueItemNonPool(
                    uniqueItemID);
            try {
                pdUniqueItemNonPool.loadInfo((UniqueItemNonPool) uniqueItem);

                pdWearerEmployment
                        .loadRelatedInfo(((UniqueItemNonPool) uniqueItem)
                                .getWearerEmployment());
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        ex.getMessage());
                return;
            }
            long wNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment()
                    .getWearer().getWearerNumber();
            long cNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment()
                    .getWearer().getCustomer().getNumber();
            // Customer is checked before wearer, so the two mismatches get separate messages.
            if (cNr != customer.getNumber()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgDeleteGarmentAnotherWearer2"));
                return;
            }
            if (wNr != dtogarmentdisp.getWearerNumber().longValue()) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgDeleteGarmentAnotherWearer"));
                return;
            }

            pdUniqueItem.loadInfo(uniqueItem);

            if (uniqueItem.getStatus() != null) {
                pdStatus.loadInfo(uniqueItem.getStatus());
            }

            // The null check comes first so the status type and code are never read on a missing
            // status. Only status type "UI" with code "20" may be ragged.
            if (uniqueItem.getStatus() == null
                    || (!uniqueItem.getStatus().getStatusType().equals("UI"))
                    || (!uniqueItem.getStatus().getCode().equals("20"))) {
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        res.getString("msgDeleteGarmentNotInCirc"));
                return;
            }

            // Fixed info is loaded onto the item before ragging. Customer and currency are loaded
            // only when the item has no lease weeks and has a customer.
            uniqueItem
                    .setUniqueItemFixedInfo(new UniqueItemFixedInfo(
                            uniqueItem.getID()));
            pdUniqueItemFixedInfo.loadInfo(uniqueItem.getUniqueItemFixedInfo());
            if (uniqueItem.getLeaseWeeks() == null
                    && uniqueItem.getCustomer() != null) {
                pdCustomer.loadInfo(uniqueItem.getCustomer());
                pdCurrency.loadInfo(uniqueItem.getCustomer().getCurrency());
            }
            try {
                // The customer's import rag reason and reason code are used. Any failure is logged
                // and ends the line without counting it.
                scanProcedures
                        .ragUniqueItem(
                                false,
                                uniqueItem,
                                uniqueItem.getSizeDefinition(),
                                0,
                                0,
                                0,
                                customerGarmentDispenser.getImportRagReason(),
                                null,
                                null,
                                customerGarmentDispenser.getImportReasonCode());
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
                writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
                        ex.getMessage());
                ExceptionHandler.handle(ex);
                return;
            }
            dtogarmentdisp.setRagOpOk(dtogarmentdisp.getRagOpOk() + 1);
        }
        // Only lines that reach the end are counted. Any early return, including a rejected line,
        // leaves the total unchanged.
        dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
    }
}
