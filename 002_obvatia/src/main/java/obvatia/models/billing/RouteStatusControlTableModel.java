/*
 * Supplies a read-only 99-column Swing table model over RouteControl rows for a route status
 * overview. Each column index maps to a header, a value class, a property name and a visibility
 * rule. The constructor reads one server setting, the database code and the module flags once
 * through ProxyAppServer, and isColumnSuposeToShow uses those flags to hide feature-specific
 * columns while every index stays fixed. getValueAt casts each row object to RouteControl and
 * fills most columns through private helpers that prefer the DTO route, driver and truck over the
 * plain ones. Other helpers turn numeric status codes into resource-bundle text, and nested
 * radio-button group models hold the label sets for status columns.
 */
package obvatia.models.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlExtraInfo;
import obvatia.bl.customer.CustomerCode;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class RouteStatusControlTableModel extends ABSPOTableModel {

    private static final long serialVersionUID = 1L;
    /**
     * Every header and status text in this class comes from this bundle. The field is transient,
     * so it is left out of serialization.
     */
    private transient ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");
    /**
     * Feature flags filled once by the constructor and not changed afterwards.
     * isColumnSuposeToShow decides column visibility from them, so a setting or module changed on
     * the server only takes effect in a newly built model.
     */
    private boolean settlementActive;
    private boolean hasExtRouteOptimizing;
    private boolean isBDE;
    boolean hasWashRoom;
    private boolean hasBagTags;
    boolean moduleSORTINGSYSTEMRoutebased;
    boolean moduleReliefDriver;
    private boolean hasScrutiny;
    private boolean hasKNT;
    private boolean hasROUTESORTING;
    private boolean hasBULKPACKINGASSISTANT;
    private boolean hasTRUCKLOADASSISTANT;

    /**
     * Several ProxyAppServer calls run here, so ProxyAppServer.getInstance() must already return a
     * working instance when the model is created.
     */
    public RouteStatusControlTableModel() {
        super();
        try {
            // If reading the setting fails, the error goes to ExceptionHandler and
            // settlementActive keeps its default false. That hides column 49, the spare route
            // flag.
            settlementActive = ProxyAppServer.getInstance().getBooleanSettingValue("SETTLEMENTACTIVE");
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }

        // The hasModule calls are not wrapped in try blocks, so an exception from any of them
        // leaves the constructor and no model is created.
        hasExtRouteOptimizing = ProxyAppServer.getInstance().hasModule("EXTROUTEOPTIMIZING");
        try {
            // Compares the BDE customer code with the database code, ignoring case. isBDE gates
            // the stop count, stops-in-progress and percentage columns 50 to 52. A failure sets it
            // to false explicitly and reports the error.
            isBDE = CustomerCode.BDE.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getDatabaseCode());
        } catch (Exception e) {
            isBDE = false;
            ExceptionHandler.handle(e);
        }

        hasWashRoom = ProxyAppServer.getInstance().hasModule("WASHROOM");
        hasBagTags = ProxyAppServer.getInstance().hasModule("BAGTAGS");
        hasScrutiny = ProxyAppServer.getInstance().hasModule("SCRUTINY");
        hasKNT = ProxyAppServer.getInstance().hasModule("KNT");
        // The sorting-system value is only read when the module exists; otherwise the flag keeps
        // its default false. Example: a value of ROUTEBASED matches because the comparison ignores
        // case, and column 53, the sorting status, is then shown.
        if(ProxyAppServer.getInstance().hasModule("SORTINGSYSTEM")) {
            moduleSORTINGSYSTEMRoutebased = "Routebased".equalsIgnoreCase(ProxyAppServer.getInstance().getModuleValue("SORTINGSYSTEM"));
        }
        moduleReliefDriver = ProxyAppServer.getInstance().hasModule("RELIEFDRIVER");
        hasROUTESORTING= ProxyAppServer.getInstance().hasModule("ROUTESORTING");
        hasBULKPACKINGASSISTANT = ProxyAppServer.getInstance().hasModule("BULKPACKINGASSISTANT");
        hasTRUCKLOADASSISTANT = ProxyAppServer.getInstance().hasModule("TRUCKLOADASSISTANT");
    }

    /**
     * Gives the value class per column, which Swing's JTable uses to pick a default renderer. The
     * nested radio-button group classes mark columns whose values are status codes. Columns 0, 30
     * and 40 are java.sql.Date while column 13 is java.util.Date. Indices without a case (80, 85
     * to 87, 89) and any index out of range fall to String.
     */
    @Override
    public Class<?> getColumnClass(int col) {
        switch (col) {
            case 0: return Date.class;
            case 1: return String.class;
            case 2: return Integer.class;
            case 3: return String.class;
            case 4: return PackingStatusRBBtnGroup.class;
            case 5: return Time.class;
            // Column 8 holds the invoices-generated status from getInvoicesGenStatus and shares
            // this class with the settlement status in column 6, so both use the same four-label
            // group.
            case 6: return SettlementStatusRBBtnGroup.class;//RBBtnGroup
            case 7: return SoilCountStatusRBBtnGroup.class;//RBBtnGroup
            case 8: return SettlementStatusRBBtnGroup.class;//RBBtnGroup
            // Case 9 falls through to case 10, so both printed flags are Boolean.
            case 9:
            case 10: return Boolean.class;
            case 11: return String.class;
            case 12: return Time.class;
            case 13: return java.util.Date.class;
            case 14: return Time.class;
            case 15: return Double.class;
            case 16: return Double.class;
            case 17: return Double.class;
            case 18: return Double.class;
            case 19: return Double.class;
            case 20: return Double.class;
            case 21: return Double.class;
            case 22: return Double.class;
            case 23: return Double.class;
            case 24: return Double.class;
            case 25: return Double.class;
            case 26: return Double.class;
            case 27: return Double.class;
            case 28: return Double.class;
            case 29: return Double.class;
            case 30: return Date.class;
            case 31: return String.class;
            case 32: return String.class;
            case 33: return Timestamp.class;
            case 34: return Double.class;
            case 35: return Double.class;
            case 36: return StraightEvenReturnStatusRBBtnGroup.class;
            case 37: return String.class;
            case 38: return Boolean.class;
            case 39: return Boolean.class;
            case 40: return Date.class;
            case 41: return Boolean.class;
            case 42: return String.class;
            case 43: return String.class;
            case 44: return String.class;
            case 45: return String.class;
            case 46: return String.class;
            case 47: return Boolean.class;
            case 48: return OptimizationStatusRBBtnGroup.class;
            case 49: return Boolean.class;
            case 50: return Integer.class;
            case 51: return Integer.class;
            case 52: return Integer.class;
            case 53: return SortingStatusRBBtnGroup.class;
            case 54: return Integer.class;
            case 55: return Integer.class;
            case 56: return Integer.class;
            case 57: return Integer.class;
            case 58: return Integer.class;
            case 59: return Integer.class;
            case 60: return Integer.class;
            case 61: return Integer.class;
            case 62: return Integer.class;
            case 63: return Integer.class;
            case 64: return Integer.class;
            case 65: return Integer.class;
            case 66: return String.class;
            case 67: return String.class;
            case 68: return String.class;
            case 69: return String.class;
            case 70: return String.class;
            case 71: return Double.class;
            case 72: return Double.class;
            case 73: return Double.class;
            case 74: return Double.class;
            case 75: return Double.class;
            case 76: return Double.class;
            case 77: return Double.class;
            case 78: return Double.class;
            case 79: return Integer.class;
            case 81: return Boolean.class;
            case 82: return Boolean.class;
            case 83: return Time.class;
            case 84: return Time.class;
            case 88: return Boolean.class;
            case 90: return ReturnStatusRBBtnGroup.class;
            case 91: return String.class;
            case 92: return String.class;
            case 93: return String.class;
            case 94: return String.class;
            case 95: return TruckLoadingStatusRBBtnGroup.class;
            case 96: return String.class;
            case 97: return String.class;
            case 98: return String.class;
            default:
                return String.class;
        }
    }

    /**
     * Fixed at 99, so valid indices are 0 to 98. Every switch in this class,
     * getIndexOfSortingStatus and isColumnSuposeToShow use this numbering, so a new column must be
     * added at the same index in all of them.
     */
    @Override
    public int getColumnCount() {
        return 99;
    }

    /**
     * Looks up each header by key in the RouteStatusControl_Res bundle. Column 88 has no case and
     * gets an empty header, the same as any unknown index.
     */
    @Override
    public String getColumnName(int col) {
        switch (col) {
            case 0: return res.getString("lblDate");
            case 1: return res.getString("lblDay");
            case 2: return res.getString("lblRouteNr");
            case 3: return res.getString("lblDepot");
            case 4: return res.getString("lblPacking_Status");
            case 5: return res.getString("lblDeadline");
            case 6: return res.getString("lblSettlement_Status");
            case 7: return res.getString("lblSoilCount_Status");
            case 8: return res.getString("lblInvoices_Generated");
            case 9: return res.getString("lblRoutelist_Printed");
            case 10: return res.getString("lblSoilticket_Printed");
            case 11: return res.getString("lblDriver");
            case 12: return res.getString("lblStart_Time");
            case 13: return res.getString("lblReturn_Date");
            case 14: return res.getString("lblReturn_Time");
            case 15: return res.getString("lblTotal_Charge_Pre"); //Pre Billed
            case 16: return res.getString("lblTotal_Charge_Minus"); //Minus Adj
            case 17: return res.getString("lblTotal_Charge_Plus_Adj"); //Plus Adj
            case 18: return res.getString("lblTotal_Charge"); //not delivered
            case 19: return res.getString("lblTotal_Charge_Pay_This"); //This amount
            case 20: return res.getString("lblTotal_Charge1"); //Collected/Delayed
            case 21: return res.getString("lblTotal_Cod_Pre_Billed"); //Pre Billed
            case 22: return res.getString("lblTotal_Cod_Minus_Adj"); //Minus Adj
            case 23: return res.getString("lblTotal_Cod_Plus_Adj"); //Plus Adj
            case 24: return res.getString("lblTotal_Cod_Undelivered"); //not delivered
            case 25: return res.getString("lblTotal_Cod_Pay_This"); //This amount
            case 26: return res.getString("lblTotal_Cod_Delayed");
            case 27: return res.getString("lblTotal_Cash_Collected");
            case 28: return res.getString("lblVoucher_Amount");
            case 29: return res.getString("lblOverage_Amount");
            case 30: return res.getString("lblOriginal_Date");
            case 31: return res.getString("lblOriginal_Day");
            case 32: return res.getString("lblSystem_user");
            case 33: return res.getString("lblTimestamp");
            case 34: return res.getString("lblStartMileage");
            case 35: return res.getString("lblEndMileage");
            case 36: return res.getString("lblStraightEvenReturnStatus");
            case 37: return res.getString("lblPocketPCStatus");
            case 38: return res.getString("RouteSettlementPrinted");
            case 39: return res.getString("lblActiveStockCompleted");
            case 40: return res.getString("lblExportDate");
            case 41: return res.getString("lblBulkPutUpRouteCompleted");
            case 42: return res.getString("lblSafetyRemarks");
            case 43: return res.getString("lblTruck_Text");
            case 44: return res.getString("lblRouteDescription");
            case 45: return res.getString("Delivery_Scheme_Code1");
            case 46: return res.getString("Delivery_Scheme1");
            case 47: return res.getString("Delivery_Notes_Printed");
            case 48: return res.getString("lblOptimizationStatus");
            case 49: return res.getString("lblSpareRoute");
            case 50: return res.getString("lblNumberOfStops");
            case 51: return res.getString("lblStopsInProgress");
            case 52: return res.getString("lblPercentage");
            case 53: return res.getString("lblSortingStatus");
            case 54: return res.getString("lblUnloadingStatus");
            case 55: return res.getString("lblSortingStatusBag");
            case 56: return res.getString("lblBagsGenerated");
            case 57: return res.getString("lblBagsProcessed");
            case 58: return res.getString("lblBagsNotProcessed");
            case 59: return res.getString("lblBagsReceived");
            case 60: return res.getString("lblBagsSorted");
            case 61: return res.getString("lblBagsToSort");
            case 62: return res.getString("lblBagsToBeReturned");
            case 63: return res.getString("lblBagsReturnedSorted");
            case 64: return res.getString("lblBagsReturnedToSort");
            case 65: return res.getString("lblRouteManagerNumber");
            case 66: return res.getString("lblRouteManagerName");
            case 67: return res.getString("lblScrutinyStatus");
            case 68: return res.getString("lblPackingNoteGeneration");
            case 69: return res.getString("lblWorkstationCode");
            case 70: return res.getString("lblWorkstationDescription");
            case 71: return res.getString("lblExpenseParking");
            case 72: return res.getString("lblExpenseTolls");
            case 73: return res.getString("lblExpenseFuel");
            case 74: return res.getString("lblExpenseRepair");
            case 75: return res.getString("lblExpenseFood");
            case 76: return res.getString("lblExpenseLodging");
            case 77: return res.getString("lblOtherExpenses");
            case 78: return res.getString("lblTotalExpenses");
            case 79: return res.getString("lblRAAndroidVersion");
            case 80: return res.getString("colEmailStatusCNTUSAGERPT");
            case 81: return res.getString("colDNNotAssgn");
            case 82: return res.getString("lblReliefDriver");
            case 83: return res.getString("lblScheduledStartTime");
            case 84: return res.getString("lblScheduledEndTime");
            case 85: return res.getString("lblLoadingDock");
            case 86: return res.getString("lblPackingDayCode");
            case 87: return res.getString("lblPackingDayDesc");
            case 89: return res.getString("lblRouteCode");
            case 90: return res.getString("lblReturnStatus");
            case 91: return res.getString("lblBulkPackingStatus");
            case 92: return res.getString("lblBulkPackingStart");
            case 93: return res.getString("lblBulkPackingEnd");
            case 94: return res.getString("lblBulkPackedSystemUser");
            case 95: return res.getString("lblTruckLoadingStatus");
            case 96: return res.getString("lblTruckLoadingStart");
            case 97: return res.getString("lblTruckLoadingEnd");
            case 98: return res.getString("lblTruckLoadedSystemUser");
            default:
                return "";
        }
    }

    /**
     * Maps a column to a property name of the row object, or null where there is none. Null comes
     * back for columns whose value getValueAt derives, such as the day names in 1 and 31 and the
     * user name in 32. It also comes back for every index without a case, including the bag counts
     * 54 to 64, the status texts 67, 68 and 91 to 98, and the expense columns 77 and 78.
     */
    @Override
    public String getColumnProperty(int col) {
        switch (col) {
            case 0:
                return "drivingDate";
            case 1:
                return null;
            case 2:
                return "routenr";
            case 3:
                return "depot";
            case 4:
                return "packingstatus";
            case 5:
                return "packingDeadline";
            case 6:
                return "settlementstatus";
            case 7:
                return "soilcountstatus";
            case 8:
                return "invoicesGenerated";
            case 9:
                return "routeListPrinted";
            case 10:
                return "soilTicketPrinted";
            case 11:
                return "driver";
            case 12:
                return "startTime";
            case 13:
                return "returnDate";
            case 14:
                return "returnTime";
            case 15:
                return "totalChargePreBilled";
            case 16:
                return "totalChargeMinusAdj";
            case 17:
                return "totalChargePlusAdj";
            case 18:
                return "totalChargeUndelivered";
            case 19:
                return "totalChargePayThisAmnt";
            case 20:
                return "totalChargeCollections";
            case 21:
                return "totalCodPreBilled";
            case 22:
                return "totalCodMinusAdj";
            case 23:
                return "totalCodPlusAdj";
            case 24:
                return "totalCodUndelivered";
            case 25:
                return "totalCodPayThisAmnt";
            case 26:
                return "totalCodDelayed";
            case 27:
                return "totalCashCollected";
            case 28:
                return "voucherAmount";
            case 29:
                return "overageAmount";
            case 30:
                return "originalDrivingDate";
            case 31:
                return null;
            case 32:
                return null;
            case 33:
                return null;
            case 34:
                return "startmileage";
            case 35:
                return "endmileage";
            case 36:
                return "straightevenreturnstatus";
            case 37:
                return "pocketpcstatus";
            case 38:
                return "routesettlementprinted";
            case 39:
                return "activestockcompleted";
            case 40:
                return "exportdate";
            case 41:
                return "bulkputuproutecompleted";
            case 42:
                return null;
            case 43:
                return null;
            case 44:
                return null;
            case 45:
                // Names are returned exactly as written, so upper-case entries such as this one
                // sit next to lower-case ones like routenr.
                return "DELIVERYSCHEMECODE";
            case 46:
                return "DELIVERYSCHEMEDESCRIPTION";
            case 47:
                return "deliveryNotesPrinted";
            case 48:
                return "OPTIMIZINGSTATUS";
            case 50:
                return "bdeScNoStops";
            case 51:
                return "bdeScStopsInProgress";
            case 52:
                return "bdeScPercentage";
            case 53:
                return "sortingStatus";
            case 65:
                return "ROUTEMANAGER_NUMBER";
            case 66:
                return "ROUTEMANAGER_NAME";
            case 69:
                return "code";
            case 70:
                return "description";
            case 71:
                return "expenseparking";
            case 72:
                return "expensetolls";
            case 73:
                return "expensefuel";
            case 74:
                return "expenserepair";
            case 75:
                return "expensefood";
            case 76:
                return "expenselodging";
            case 79:
                return "raandroidversion";
            case 80:
                return "emailstatuscntusagerpt";
            case 83:
                return "SCHEDULEDSTARTTIME";
            case 84:
                return "SCHEDULEDENDTIME";
            case 85:
                return "loadingDock";
            case 86:
                return "packingDay";
            case 87:
                return "packingDayDesc";
            case 89:
                return "routeCode";
            default:
                return null;
        }
    }

    /**
     * Casts the row object to RouteControl, so every row must hold one; any other type throws
     * ClassCastException. Columns 69 and 70 and any index outside the cases give null.
     */
    @Override
    public Object getValueAt(int row, int col) {
        RouteControl rc = (RouteControl) this.getObjectAt(row);
        switch (col) {
            case 0: return rc.getDrivingDate();
            // Columns 1 and 31 derive a day-and-week text from the driving date and the original
            // driving date through getFormattedDrivingDay.
            case 1: return getFormattedDrivingDay(rc.getDrivingDate());
            case 2: return getRouteNumber(rc);
            case 3: return getDepot(rc);
            case 4: return rc.getPackingstatus();
            case 5: return rc.getPackingDeadline();
            case 6: return rc.getSettlementstatus();
            case 7: return rc.getSoilcountstatus();
            case 8: return rc.getInvoicesGenStatus();
            case 9: return rc.isRouteListPrinted();
            case 10: return rc.isSoilTicketPrinted();
            case 11: return getDriverName(rc);
            case 12: return rc.getStartTime();
            case 13: return rc.getReturnDate();
            case 14: return rc.getReturnTime();
            case 15: return rc.getTotalChargePreBilled();
            case 16: return rc.getTotalChargeMinusAdj();
            case 17: return rc.getTotalChargePlusAdj();
            case 18: return rc.getTotalChargeUndelivered();
            case 19: return rc.getTotalChargePayThisAmnt();
            case 20: return rc.getTotalChargeCollections();
            case 21: return rc.getTotalCodPreBilled();
            case 22: return rc.getTotalCodMinusAdj();
            case 23: return rc.getTotalCodPlusAdj();
            case 24: return rc.getTotalCodUndelivered();
            case 25: return rc.getTotalCodPayThisAmnt();
            case 26: return rc.getTotalCodDelayed();
            case 27: return rc.getTotalCashCollected();
            case 28: return rc.getVoucherAmount();
            case 29: return rc.getOverageAmount();
            case 30: return rc.getOriginalDrivingDate();
            case 31: return getFormattedDrivingDay(rc.getOriginalDrivingDate());
            // Resolves the system user ID to a name through the app server each time the cell is
            // read, so sorting or repainting repeats the lookup. Columns 94 and 98 do the same.
            case 32: return ProxyAppServer.getInstance().getSysUserName(rc.getSystemUserID());
            case 33: return rc.getTimestamp();
            case 34: return rc.getStartMileage();
            case 35: return rc.getEndMileage();
            case 36: return rc.getStraightEvenReturnStatus();
            case 37: return getPocketPCStatusDescription(rc);
            case 38: return rc.isRouteSettlementPrinted();
            case 39: return rc.isActiveStockCompleted();
            case 40: return rc.getExportDate();
            case 41: return rc.isBulkPutUpRouteCompleted();
            case 42: return rc.getSafetyRemarks();
            case 43: return getTruckCode(rc);
            case 44: return getRouteDescription(rc);
            case 45: return getDeliverySchemeCode(rc);
            case 46: return getDeliverySchemeDescription(rc);
            case 47: return rc.isDeliveryNotesPrinted();
            case 48: return rc.getOptimizingStatus();
            case 49: return isSpareRoute(rc);
            case 50: return rc.getNumberOfStops();
            case 51: return rc.getStopsInProgress();
            // The percentage is cast to double before boxing, so the cell holds a Double.
            case 52: return (double) rc.getPercentage();
            case 53: return rc.getSortingStatus();
            case 54: return rc.getUnloadingStatus();
            case 55: return rc.getSortingStatusBag();
            case 56: return rc.getNoOfBagsGenerated();
            case 57: return rc.getNoOfBagsProcessed();
            case 58: return rc.getNoOfBagsNotProcessed();
            case 59: return rc.getNoOfBagsReceived();
            case 60: return rc.getNoOfBagsSorted();
            case 61: return rc.getNoOfBagsToSort();
            case 62: return rc.getNoOfBagsToBeReturned();
            case 63: return rc.getNoOfBagsToBeReturnedSorted();
            case 64: return rc.getNoOfBagsToBeReturnedToSort();
            case 65: return getRouteManagerNumber(rc);
            case 66: return getRouteManagerName(rc);
            // Scrutiny, packing-note and e-mail status codes are converted to localized text here,
            // so these cells hold Strings rather than codes.
            case 67: return getScrutinyStatusDescription(rc.getScrutinyStatus());
            case 68: return getPackingNoteGenerationStatusDescription(rc.getPackingNoteGeneration());
            case 71: return rc.getExpenseparking();
            case 72: return rc.getExpensetolls();
            case 73: return rc.getExpensefuel();
            case 74: return rc.getExpenserepair();
            case 75: return rc.getExpensefood();
            case 76: return rc.getExpenselodging();
            // Column 77 reads the voucher amount, the same value as column 28, and that amount is
            // also the last term of the total in column 78.
            case 77: return rc.getVoucherAmount();
            case 78: return getTotalAmountOfExpenses(rc);
            case 79: return rc.getRaandroidversion();
            case 80: return getEmailStatusCNTUsageRPTDescription(rc.getEmailStatusCNTUsageRPT());
            // The not-assigned value feeds two flags. Column 81 is true for any positive value,
            // and column 88 only for exactly 2. Example: 1 gives true and false, 2 gives true and
            // true, and 0 gives false for both.
            case 81: return rc.getDnNotAssignedInteger() > 0;
            case 82: return rc.isReliefDriver();
            // Columns 83, 84 and 89 read only getDTORoute(), without the Route fallback used by
            // the helpers, and give null when the DTO route is not set.
            case 83: return rc.getDTORoute() == null ? null : rc.getDTORoute().getStartTime();
            case 84: return rc.getDTORoute() == null ? null : rc.getDTORoute().getEndTime();
            case 85: return rc.getLoadingDock();
            // The packing-day columns give null when no packing day is set. Column 86 calls
            // getDescription on the result of getCode for the current language, so that result
            // must not be null.
            case 86: return rc.getPackingDay() == null ? null : rc.getPackingDay().getCode(ABSSettings.getCurrentLanguage()).getDescription(); 
            case 87: return rc.getPackingDay() == null ? null : rc.getPackingDay().getDescription(ABSSettings.getCurrentLanguage());
            case 88: return rc.getDnNotAssignedInteger() == 2;
            case 89: return rc.getDTORoute() == null ? null : rc.getDTORoute().getRouteCode();
            case 90: return rc.getReturnStatus();
            // Columns 91 to 98 read RouteControlExtraInfo. Without it, the bulk-packing status and
            // both user-name columns give an empty string, the truck-load status gives an empty
            // string, and the four timestamp columns give null.
            case 91: return getPackingStatusDescription(rc.getRouteControlExtraInfo());
            // Timestamps go through ABSUtil.formatLocalDateTimeForGrid, so these cells hold its
            // formatted result rather than the raw value.
            case 92: return rc.getRouteControlExtraInfo() != null ? ABSUtil.formatLocalDateTimeForGrid(rc.getRouteControlExtraInfo().getBulkPackingStart()):null;
            case 93: return rc.getRouteControlExtraInfo() != null ? ABSUtil.formatLocalDateTimeForGrid(rc.getRouteControlExtraInfo().getBulkPackingEnd()):null;
            case 94: return rc.getRouteControlExtraInfo() != null ? ProxyAppServer.getInstance().getSysUserName(rc.getRouteControlExtraInfo().getBulkPackedSystemUserID()):"";
            // Column 95 returns the raw truck-load status code under the
            // TruckLoadingStatusRBBtnGroup column class, in the same way the other status-group
            // columns return codes.
            case 95: return rc.getRouteControlExtraInfo() != null ? rc.getRouteControlExtraInfo().getTruckLoadStatus():"";
            case 96: return rc.getRouteControlExtraInfo() != null ? ABSUtil.formatLocalDateTimeForGrid(rc.getRouteControlExtraInfo().getTruckLoadStartTimestamp()):null;
            case 97: return rc.getRouteControlExtraInfo() != null ? ABSUtil.formatLocalDateTimeForGrid(rc.getRouteControlExtraInfo().getTruckLoadEndTimestamp()):null;
            case 98: return rc.getRouteControlExtraInfo() != null ? ProxyAppServer.getInstance().getSysUserName(rc.getRouteControlExtraInfo().getTruckLoadedSystemUserID()):"";
            default: return null;
        }
    }

    /**
     * Adds the six expense fields and the voucher amount into one Double. Example: parking 5,
     * tolls 2.5, fuel 40, repair 0, food 12, lodging 0 and voucher 10 give 69.5.
     */
    private Double getTotalAmountOfExpenses(RouteControl rc) {
        return rc.getExpenseparking() +
                rc.getExpensetolls() +
                rc.getExpensefuel() +
                rc.getExpenserepair() +
                rc.getExpensefood() +
                rc.getExpenselodging() +
                rc.getVoucherAmount();
    }

    /**
     * Formats with the pattern EEEE ',week' ww: the full day name, a space, the literal ,week, a
     * space and the two-digit week of the year, all in the default locale's rules. Example: a
     * Wednesday in week 3 gives Wednesday ,week 03 in an English locale. A new formatter is built
     * per call, so no SimpleDateFormat instance is shared between calls.
     */
    private String getFormattedDrivingDay(java.util.Date drivingDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE ',week' ww");
        try {
            return formatter.format(drivingDate);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The DTO route is preferred over the plain Route, and with neither the cell is null. The
     * helpers below keep this order but differ in their empty results: depot and driver give an
     * empty string, while truck, description and scheme give null.
     */
    private Integer getRouteNumber(RouteControl rc) {
        if (rc.getDTORoute() != null) {
            return rc.getDTORoute().getRouteNumber();
        } else if (rc.getRoute() != null) {
            return rc.getRoute().getRouteNumber();
        }
        return null;
    }

    private String getDepot(RouteControl rc) {
        // Falls back to the plain Route even when the DTO route exists but has no depot.
        // getRouteNumber, by contrast, stops at the DTO route whenever it is set.
        if (rc.getDTORoute() != null && rc.getDTORoute().getDepot() != null) {
            return rc.getDTORoute().getDepot().getCode();
        } else if (rc.getRoute() != null && rc.getRoute().getDepot() != null) {
            return rc.getRoute().getDepot().getCode();
        }
        return "";
    }

    /**
     * The DTO driver comes first, then the plain driver; with neither the name is an empty string.
     */
    private String getDriverName(RouteControl rc) {
        if (rc.getDTODriver() != null) {
            return rc.getDTODriver().getName();
        } else if (rc.getDriver() != null) {
            return rc.getDriver().getName();
        }
        return "";
    }

    /**
     * Truck code from the DTO truck, then the plain truck; null when neither is set.
     */
    private String getTruckCode(RouteControl rc) {
        if (rc.getDTOTruck() != null) {
            return rc.getDTOTruck().getCode();
        } else if (rc.getTruck() != null) {
            return rc.getTruck().getCode();
        }

        return null;
    }

    private String getRouteDescription(RouteControl rc) {
        if (rc.getDTORoute() != null) {
            return rc.getDTORoute().getDescription();
        } else if (rc.getRoute() != null) {
            return rc.getRoute().getDescription();
        }

        return null;
    }

    /**
     *
     * @param rc
     * @return Delivery scheme code
     */
    private String getDeliverySchemeCode(RouteControl rc) {
        // Three outcomes: a route without a delivery scheme gives an empty string, no route at all
        // gives null, and otherwise the scheme code. When a DTO route is present only it is
        // checked, even if its scheme is null.
        if (rc.getDTORoute() != null) {
            return rc.getDTORoute().getDeliveryScheme() == null ? "" : rc.getDTORoute().getDeliveryScheme().getCode();
        } else if (rc.getRoute() != null) {
            return rc.getRoute().getDeliveryScheme() == null ? "" : rc.getRoute().getDeliveryScheme().getCode();
        }

        return null;
    }

    /**
     * Shows text only when a DTO driver with an ID of at least 1 is set; otherwise the result is
     * an empty string. isCalledFromWebService picks the label set. With a mobile device, codes 0
     * to 3 map to transfer states; without one, codes 0 to 2 map to export states. A code outside
     * the chosen set returns null. Example: code 3 gives the ready-for-transfer text with a mobile
     * and null without one.
     */
    private String getPocketPCStatusDescription(RouteControl rc) {
        if (rc.getDTODriver() != null && rc.getDTODriver().getID() >= 1) {
            int status = rc.getPocketPCStatus();

            if(isCalledFromWebService(rc)) {
                if (status == 0) {
                    return res.getString("lblNot_Ready_For_Transfer");
                } else if (status == 1) {
                    return res.getString("lblTransferred_To_PDA");
                } else if (status == 2) {
                    return res.getString("lblCompleted");
                } else if (status == 3) {
                    return res.getString("lblReady_For_Transfer");
                }
            } else {
                if (status == 0) {
                    return res.getString("lblNot_Exported");
                } else if (status == 1) {
                    return res.getString("lblExported");
                } else if (status == 2) {
                    return res.getString("lblImported");
                }
            }
            return null;
        }

        return "";
    }

    /**
     * Returns the scheme's description text in the current language. The result is null when the
     * route, the scheme or the description for that language is missing. The language lookup runs
     * twice, once for the null test and once for the value.
     */
    private String getDeliverySchemeDescription(RouteControl rc) {
        if (rc.getDTORoute() != null) {
            return rc.getDTORoute().getDeliveryScheme() != null && rc.getDTORoute().getDeliveryScheme().getDescription(ABSSettings.getCurrentLanguage()) != null ?
                    rc.getDTORoute().getDeliveryScheme().getDescription(ABSSettings.getCurrentLanguage()).getDescription() : null;
        } else if (rc.getRoute() != null) {
            return rc.getRoute().getDeliveryScheme() != null && rc.getRoute().getDeliveryScheme().getDescription(ABSSettings.getCurrentLanguage()) != null ?
                    rc.getRoute().getDeliveryScheme().getDescription(ABSSettings.getCurrentLanguage()).getDescription() : null;
        }

        return null;
    }

    /**
     * Only the DTO route supplies the spare-route flag, so a row with just the plain Route reports
     * false.
     */
    private Boolean isSpareRoute(RouteControl rc) {
        if (rc.getDTORoute() != null) {
            return rc.getDTORoute().isSpareRoute();
        }

        return false;
    }

    /**
     * Returns Object because the results mix types: a Long employee number, an empty string when
     * the route has no manager, or null when there is no route.
     */
    private Object getRouteManagerNumber(RouteControl rc) {
        if (rc.getDTORoute() != null) {
            return rc.getDTORoute().getRouteManager() == null ? "" : Long.valueOf(rc.getDTORoute().getRouteManager().getEmployeeNumber());
        } else if (rc.getRoute() != null) {
            return rc.getRoute().getRouteManager() == null ? "" : Long.valueOf(rc.getRoute().getRouteManager().getEmployeeNumber());
        }

        return null;
    }

    /**
     * Same three outcomes as getRouteManagerNumber, with the manager's name in place of the
     * number.
     */
    private Object getRouteManagerName(RouteControl rc) {
        if (rc.getDTORoute() != null) {
            return rc.getDTORoute().getRouteManager() == null ? "" : rc.getDTORoute().getRouteManager().getName();
        } else if (rc.getRoute() != null) {
            return rc.getRoute().getRouteManager() == null ? "" : rc.getRoute().getRouteManager().getName();
        }

        return null;
    }

    /**
     * Scrutiny codes step by ten: 10 not started, 20 not approved, 30 approved. Any other code,
     * including 0, shows an empty text.
     */
    private String getScrutinyStatusDescription(int scrutinyStatus) {
        switch (scrutinyStatus) {
            case 10:
                return res.getString("ScrutinyStatusNotStarted");
            case 20:
                return res.getString("ScrutinyStatusNotApproved");
            case 30:
                return res.getString("ScrutinyStatusApproved");
            default:
                return "";
        }
    }

    /**
     * Packing-note generation codes 0, 1 and 2 have texts; other codes show an empty text.
     */
    private String getPackingNoteGenerationStatusDescription(int packingNoteGenerationStatus) {
        switch (packingNoteGenerationStatus) {
            case 0:
                return res.getString("PackingNoteGenerationNA");
            case 1:
                return res.getString("PackingNoteGenerationPartlyGen");
            case 2:
                return res.getString("PackingNoteGenerationCompleted");
            default:
                return "";
        }
    }

    /**
     * Unlike the other decoders, the default is a not-applicable text, so 0 and any unknown code
     * show that label rather than an empty text.
     */
    private String getEmailStatusCNTUsageRPTDescription(int emailStatusCNTUsageRPT) {
        switch (emailStatusCNTUsageRPT) {
            case 1:
                return res.getString("lblEmailStatusCNT_NeedsToCreatePDF");
            case 2:
                return res.getString("lblEmailStatusCNT_ReadyToBeSent");
            case 3:
                return res.getString("lblEmailStatusCNT_Sent");
            default:
                return res.getString("lblEmailStatusCNT_NotApplicable");
        }
    }

    /**
     * Decodes the bulk packing status for column 91. Codes 1 to 4 have texts; null extra info or
     * any other code gives an empty string.
     */
    public String getPackingStatusDescription(RouteControlExtraInfo routeControlExtraInfo){
        if (routeControlExtraInfo == null){
            return "";
        }
        switch (routeControlExtraInfo.getBulkPackingStatus()){
            case 1: return res.getString("lblBulkPackingStatusNotStarted");
            case 2: return res.getString("lblBulkPackingStatusInProgress");
            case 3: return res.getString("lblBulkPackingStatusCompleted");
            case 4: return res.getString("lblBulkPackingStatusCompletedShort");
            default: return "";
        }
    }

    /**
     * Decodes truck-load status codes 1 to 3 in the same way; null extra info or any other code
     * gives an empty string.
     */
    public String getTruckLoadingStatusDescription(RouteControlExtraInfo routeControlExtraInfo){

        if (routeControlExtraInfo == null){
            return "";
        }
        switch (routeControlExtraInfo.getTruckLoadStatus()){
            case 1: return res.getString("lblTruckLoadingStatusNotStarted");
            case 2: return res.getString("lblTruckLoadingStatusInProgress");
            case 3: return res.getString("lblTruckLoadingsStatusCompleted");
            default: return "";
        }
    }

    /**
     * Every cell is read-only, so JTable starts no editor and never calls setValueAt as the result
     * of an edit.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * Must equal the sorting-status column index used in getColumnClass, getValueAt and
     * isColumnSuposeToShow. It is a literal, so moving that column means changing it here too.
     */
    public int getIndexOfSortingStatus(){
        return 53;
    }

    @Override
    public boolean isColumnSuposeToShow(int col) {
        // The order of the tests matters, and && binds tighter than ||, so each pair reads as a
        // column plus its missing flag. Example: column 53 with a sorting system that is not route
        // based returns false here. When it is route based, no later test matches and true is
        // returned.
        if (col == 48 && !hasExtRouteOptimizing ||
                col == 49 && !settlementActive ||
                col == 50 && !isBDE ||
                col == 51 && !isBDE ||
                col == 52 && !isBDE ||
                col == 82 && !moduleReliefDriver ||
                col == 53 && !moduleSORTINGSYSTEMRoutebased) {
            return false;
        } else if (col == 54 || col == 55 || col == 56 || col == 57 || col == 58 || col == 59 || col == 60 || col == 61 || col == 62 || col == 63 || col == 64) {
            return hasBagTags;
        } else if (!hasScrutiny && (col == 67 || col == 68) ) {
            return false;
        } else if (col == 69 || col == 70) {
            return false;
        } else if (col == 4 || col == 7) {
            return !hasBagTags;
        } else if (col == 80) { //emailStatusOnCNTUsageRPT
            return hasKNT;
        } else if(col == 88){
            return false; //Leaving it hidden;
        } else if(col == 89){ //Route Code
            return hasROUTESORTING;
        } else if(col == 91 || col == 92 || col == 93 || col == 94){
            return hasBULKPACKINGASSISTANT;
        } else if(col == 95 || col == 96 || col == 97 || col == 98){
            return hasTRUCKLOADASSISTANT;
        }
        return true;
    }

    // A driver (or, for a relief driver, the route's own driver) with a mobile device works through the web service
    private boolean isCalledFromWebService(RouteControl rc) {
        boolean isCalledFromWS = false;

        // Only DTO objects are checked, so the plain driver and Route are never consulted. A row
        // without a DTO driver, or a relief row without a DTO route, counts as not web-service
        // driven.
        if(rc.getDTODriver() != null) {
            if (rc.isReliefDriver()) {
                if(rc.getDTORoute() != null && rc.getDTORoute().getDriver() != null && rc.getDTORoute().getDriver().getDTOMobile() != null) {
                    isCalledFromWS = true;
                }
            } else {
                if(rc.getDTODriver().getDTOMobile() != null) {
                    isCalledFromWS = true;
                }
            }
        }

        return isCalledFromWS;

    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        if (value == null) {
            return;
        }
    }

    /**
     * Label groups for status columns. Each instance loads its own bundle and passes its labels in
     * the order listed, so reordering them changes which label sits at each position of the group.
     * This one is the class of column 4 and has four labels, from not printed to completed.
     */
    public static class PackingStatusRBBtnGroup extends obvatia.swing.ABSRBBtnGroupModel {

        ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");

        public PackingStatusRBBtnGroup() {
            configureABSRBBtnGroup(new String[]{
                        res.getString("lblNo_Put_Up_Printed"),
                        res.getString("lblPut_Up_Printed"),
                        res.getString("lblIn_Progress"),
                        res.getString("lblCompleted")});
        }
    }

    /**
     * Class of columns 6 and 8; its four labels end with settlement done.
     */
    public static class SettlementStatusRBBtnGroup extends obvatia.swing.ABSRBBtnGroupModel {

        ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");

        public SettlementStatusRBBtnGroup() {
            configureABSRBBtnGroup(new String[]{
                        res.getString("lblNot_Started"),
                        res.getString("lblIn_Progress"),
                        res.getString("lblCompleted"),
                        res.getString("lblSettlementDone")});
        }
    }

    /**
     * Class of column 7, which is shown only without the bag-tags module.
     */
    public static class SoilCountStatusRBBtnGroup extends obvatia.swing.ABSRBBtnGroupModel {

        ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");

        public SoilCountStatusRBBtnGroup() {
            configureABSRBBtnGroup(new String[]{
                        res.getString("lblNot_Started"),
                        res.getString("lblIn_Progress"),
                        res.getString("lblCompleted")
                    });
        }
    }

    /**
     * Class of column 90, the return status, with the same three labels as the soil count group.
     */
    public static class ReturnStatusRBBtnGroup extends obvatia.swing.ABSRBBtnGroupModel {

        ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");

        public ReturnStatusRBBtnGroup() {
            configureABSRBBtnGroup(new String[]{
                        res.getString("lblNot_Started"),
                        res.getString("lblIn_Progress"),
                        res.getString("lblCompleted")
                    });
        }
    }

    /**
     * Class of column 36. It passes false first, as the PocketPC, PDA, optimization and sorting
     * groups do; the packing, settlement, soil count, return and truck-loading groups use the form
     * without that argument.
     */
    public static class StraightEvenReturnStatusRBBtnGroup extends obvatia.swing.ABSRBBtnGroupModel {

        ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");

        public StraightEvenReturnStatusRBBtnGroup() {
            configureABSRBBtnGroup(false, new String[]{
                        res.getString("lblNot_Started"),
                        res.getString("lblIn_Progress"),
                        res.getString("lblCompleted")
                    });
        }
    }

    /**
     * Its three labels match the branch of getPocketPCStatusDescription used without a mobile
     * device. PDAStatusEURBBtnGroup's four labels match the mobile-device branch, in the same
     * order.
     */
    public static class PocketPCStatusRBBtnGroup extends obvatia.swing.ABSRBBtnGroupModel {

        ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");

        public PocketPCStatusRBBtnGroup() {
            configureABSRBBtnGroup(false, new String[]{
                        res.getString("lblNot_Exported"),
                        res.getString("lblExported"),
                        res.getString("lblImported")
                    });
        }
    }

    public static class PDAStatusEURBBtnGroup extends obvatia.swing.ABSRBBtnGroupModel {

        ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");

        public PDAStatusEURBBtnGroup() {
            configureABSRBBtnGroup(false, new String[]{
                        res.getString("lblNot_Ready_For_Transfer"),
                        res.getString("lblTransferred_To_PDA"),
                        res.getString("lblCompleted"),
                        res.getString("lblReady_For_Transfer")
                    });
        }
    }

    /**
     * Class of column 48, which is shown only with the external route optimizing module.
     */
    public static class OptimizationStatusRBBtnGroup extends obvatia.swing.ABSRBBtnGroupModel {

        ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");

        public OptimizationStatusRBBtnGroup() {
            configureABSRBBtnGroup(false, new String[]{
                        res.getString("lblNot_ExportedOpt"),
                        res.getString("lblExportedOpt"),
                        res.getString("lblOptimized")
                    });
        }
    }

    /**
     * Class of column 53, the index getIndexOfSortingStatus also returns; its three labels run
     * from not ready to transferred.
     */
    public static class SortingStatusRBBtnGroup extends obvatia.swing.ABSRBBtnGroupModel {
        ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");

        public SortingStatusRBBtnGroup() {
            configureABSRBBtnGroup(false, new String[]{
                        res.getString("lblNot_Ready_For_Transfer"),
                        res.getString("lblReady_For_Transfer"),
                        res.getString("lblTransferred")
                    });

        }
    }
    /**
     * Class of column 95. Its labels use the same keys and order as
     * getTruckLoadingStatusDescription: not started, in progress, completed.
     */
    public static class TruckLoadingStatusRBBtnGroup extends ABSRBBtnGroupModel{
        ABSResourceBundle res = ABSResourceBundle.getBundle("RouteStatusControl_Res");
        public TruckLoadingStatusRBBtnGroup(){
            configureABSRBBtnGroup(new String[]{
                    res.getString("lblTruckLoadingStatusNotStarted"),
                    res.getString("lblTruckLoadingStatusInProgress"),
                    res.getString("lblTruckLoadingsStatusCompleted")
            });
        }
    }
}
