/*
 * Holds one route run as plain state, with no logic beyond getters and setters, for the screens
 * and jobs that read and write it. It keeps two views of the same things side by side: full
 * objects (Route, Employee driver, Truck) and list DTOs (DTORoute, DTODriver, DTOTruck). Each is
 * set on its own and neither is derived from the other, so a caller that changes one must also set
 * the other to keep lists and detail in step. fillDefaultValues resets only the route DTO and the
 * three packing-note counts. Every other field keeps its Java default (0, false or null) or its
 * last set value. Status fields are int codes and money totals are doubles.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.PackingDay;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Truck;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.dto.delivery.DTODriver;
import obvatia.dto.delivery.DTORoute;
import obvatia.dto.delivery.DTOTruck;

import java.sql.Date;
import java.sql.Time;

/**
 * The run of a route on a driving date (ROUTECONTROL), with its route and how many of its packing
 * notes are new, in progress and completed.
 */
public class RouteControl extends PersistentObject {

    /**
     * Fixed stream version; Java serialization reads this constant when the class is serializable,
     * and instances written with a different value fail to read back.
     */
    public final static long serialVersionUID = 1L;

    /**
     * The route as the lists show it; setRoute does not touch it and setDTORoute does not touch
     * route, so the two can name different routes if only one is updated.
     */
    private DTORoute dtoRoute;
    /**
     * These three counts are independent ints; nothing here checks that they add up to the number
     * of packing notes, and fillDefaultValues sets each back to 0.
     */
    private int qtyNew;
    private int qtyInProgress;
    private int qtyCompleted;
    private Route route;
    /**
     * java.sql.Date carries a day without a time of day. setDrivingDate leaves originalDrivingDate
     * as it was; the two are set separately.
     */
    private Date drivingDate;

    /**
     * Relies entirely on the PersistentObject constructor; this class adds no setup of its own.
     */
    public RouteControl() {
        super();
    }

    /**
     * Passes the database ID on to PersistentObject; no field of this class is loaded here.
     */
    public RouteControl(long id) {
        super(id);
    }

    /**
     * Resets only the route DTO and the three packing-note counts. The route, driving date, plant,
     * every status, total and flag keep their values. For example, a settlement status of 3 is
     * still 3 after this call, so reusing an instance for another run needs those fields set
     * explicitly.
     */
    public void fillDefaultValues() {
        dtoRoute = null;
        qtyNew = 0;
        qtyInProgress = 0;
        qtyCompleted = 0;
    }

    /**
     * Returns the stored reference itself, so changes a caller makes to the DTO change what this
     * route control shows.
     */
    public DTORoute getDTORoute() {
        return dtoRoute;
    }

    public void setDTORoute(DTORoute dtoRoute) {
        this.dtoRoute = dtoRoute;
    }

    public int getQtyNew() {
        return qtyNew;
    }

    public void setQtyNew(int qtyNew) {
        this.qtyNew = qtyNew;
    }

    public int getQtyInProgress() {
        return qtyInProgress;
    }

    public void setQtyInProgress(int qtyInProgress) {
        this.qtyInProgress = qtyInProgress;
    }

    public int getQtyCompleted() {
        return qtyCompleted;
    }

    public void setQtyCompleted(int qtyCompleted) {
        this.qtyCompleted = qtyCompleted;
    }

    /**
     * The full route object, kept apart from the list DTO above; null until a caller sets it,
     * since fillDefaultValues does not touch it.
     */
    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    /**
     * Returns the same mutable java.sql.Date instance; calling setTime on it changes this route
     * control's driving date too.
     */
    public Date getDrivingDate() {
        return drivingDate;
    }

    public void setDrivingDate(Date drivingDate) {
        this.drivingDate = drivingDate;
    }

    /**
     * Not reset by fillDefaultValues; null until set.
     */
    private Plant plant;

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    /** The route's exchange with the Route Assistant handheld: 0 not exported, 1 exported, 2 imported. */
    private int pocketPCStatus;

    public int getPocketPCStatus() {
        return pocketPCStatus;
    }

    public void setPocketPCStatus(int pocketPCStatus) {
        this.pocketPCStatus = pocketPCStatus;
    }

    /** The packing status of the route control's packing notes, as PackingStatusRBBtnGroup names its values. */
    private int packingstatus;

    public int getPackingstatus() {
        return packingstatus;
    }

    public void setPackingstatus(int packingstatus) {
        this.packingstatus = packingstatus;
    }

    /**
     * java.sql.Time holds only a time of day; the day it applies to is not stored in this field.
     */
    private Time packingDeadline;

    public Time getPackingDeadline() {
        return packingDeadline;
    }

    public void setPackingDeadline(Time packingDeadline) {
        this.packingDeadline = packingDeadline;
    }

    /** The settlement status: 1 not started, 2 in progress, 3 completed, 4 settlement done. */
    private int settlementstatus;

    public int getSettlementstatus() {
        return settlementstatus;
    }

    public void setSettlementstatus(int settlementstatus) {
        this.settlementstatus = settlementstatus;
    }

    /** The soil count status: 1 not started, 2 in progress, 3 completed. */
    private int soilcountstatus;

    public int getSoilcountstatus() {
        return soilcountstatus;
    }

    public void setSoilcountstatus(int soilcountstatus) {
        this.soilcountstatus = soilcountstatus;
    }

    /** The status of the route's invoices, counted as the settlement status. */
    private int invoicesGenStatus;

    public int getInvoicesGenStatus() {
        return invoicesGenStatus;
    }

    public void setInvoicesGenStatus(int invoicesGenStatus) {
        this.invoicesGenStatus = invoicesGenStatus;
    }

    /**
     * Print flags default to false and fillDefaultValues does not clear them; each is set on its
     * own by whoever prints the document.
     */
    private boolean routeListPrinted;

    public boolean isRouteListPrinted() {
        return routeListPrinted;
    }

    public void setRouteListPrinted(boolean routeListPrinted) {
        this.routeListPrinted = routeListPrinted;
    }

    private boolean soilTicketPrinted;

    public boolean isSoilTicketPrinted() {
        return soilTicketPrinted;
    }

    public void setSoilTicketPrinted(boolean soilTicketPrinted) {
        this.soilTicketPrinted = soilTicketPrinted;
    }

    /** The driver as the lists show it; null when the route control has no driver. */
    private DTODriver dtoDriver;

    public DTODriver getDTODriver() {
        return dtoDriver;
    }

    public void setDTODriver(DTODriver dtoDriver) {
        this.dtoDriver = dtoDriver;
    }

    /**
     * The full employee record, separate from dtoDriver; setDriver leaves dtoDriver unchanged, so
     * both need setting when the driver changes.
     */
    private Employee driver;

    public Employee getDriver() {
        return driver;
    }

    public void setDriver(Employee driver) {
        this.driver = driver;
    }

    /**
     * The start is held as a time only, with no date field of its own. The return has both a date
     * and a time field, so a return on a later day than the start can be recorded.
     */
    private Time startTime;

    public Time getStartTime() {
        return startTime;
    }

    public void setStartTime(Time startTime) {
        this.startTime = startTime;
    }

    private Date returnDate;

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        this.returnDate = returnDate;
    }

    private Time returnTime;

    public Time getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(Time returnTime) {
        this.returnTime = returnTime;
    }

    /**
     * Charge totals for the run, each stored as its own double. The class derives none of them
     * from the others, so a caller that changes pre-billed or an adjustment must set the
     * pay-this-amount and related totals itself.
     */
    private double totalChargePreBilled;

    public double getTotalChargePreBilled() {
        return totalChargePreBilled;
    }

    public void setTotalChargePreBilled(double totalChargePreBilled) {
        this.totalChargePreBilled = totalChargePreBilled;
    }

    private double totalChargeMinusAdj;

    public double getTotalChargeMinusAdj() {
        return totalChargeMinusAdj;
    }

    public void setTotalChargeMinusAdj(double totalChargeMinusAdj) {
        this.totalChargeMinusAdj = totalChargeMinusAdj;
    }

    private double totalChargePlusAdj;

    public double getTotalChargePlusAdj() {
        return totalChargePlusAdj;
    }

    public void setTotalChargePlusAdj(double totalChargePlusAdj) {
        this.totalChargePlusAdj = totalChargePlusAdj;
    }

    private double totalChargeUndelivered;

    public double getTotalChargeUndelivered() {
        return totalChargeUndelivered;
    }

    public void setTotalChargeUndelivered(double totalChargeUndelivered) {
        this.totalChargeUndelivered = totalChargeUndelivered;
    }

    private double totalChargePayThisAmnt;

    public double getTotalChargePayThisAmnt() {
        return totalChargePayThisAmnt;
    }

    public void setTotalChargePayThisAmnt(double totalChargePayThisAmnt) {
        this.totalChargePayThisAmnt = totalChargePayThisAmnt;
    }

    private double totalChargeCollections;

    public double getTotalChargeCollections() {
        return totalChargeCollections;
    }

    public void setTotalChargeCollections(double totalChargeCollections) {
        this.totalChargeCollections = totalChargeCollections;
    }

    /**
     * COD totals mirror the charge totals field for field, except that COD has a delayed total
     * where the charges have a collections total.
     */
    private double totalCodPreBilled;

    public double getTotalCodPreBilled() {
        return totalCodPreBilled;
    }

    public void setTotalCodPreBilled(double totalCodPreBilled) {
        this.totalCodPreBilled = totalCodPreBilled;
    }

    private double totalCodMinusAdj;

    public double getTotalCodMinusAdj() {
        return totalCodMinusAdj;
    }

    public void setTotalCodMinusAdj(double totalCodMinusAdj) {
        this.totalCodMinusAdj = totalCodMinusAdj;
    }

    private double totalCodPlusAdj;

    public double getTotalCodPlusAdj() {
        return totalCodPlusAdj;
    }

    public void setTotalCodPlusAdj(double totalCodPlusAdj) {
        this.totalCodPlusAdj = totalCodPlusAdj;
    }

    private double totalCodUndelivered;

    public double getTotalCodUndelivered() {
        return totalCodUndelivered;
    }

    public void setTotalCodUndelivered(double totalCodUndelivered) {
        this.totalCodUndelivered = totalCodUndelivered;
    }

    private double totalCodPayThisAmnt;

    public double getTotalCodPayThisAmnt() {
        return totalCodPayThisAmnt;
    }

    public void setTotalCodPayThisAmnt(double totalCodPayThisAmnt) {
        this.totalCodPayThisAmnt = totalCodPayThisAmnt;
    }

    private double totalCodDelayed;

    public double getTotalCodDelayed() {
        return totalCodDelayed;
    }

    public void setTotalCodDelayed(double totalCodDelayed) {
        this.totalCodDelayed = totalCodDelayed;
    }

    /**
     * Money is kept in doubles, so sums carry binary rounding; for example 0.1 + 0.2 gives
     * 0.30000000000000004. Comparisons of these amounts need a tolerance or rounding to cents.
     */
    private double totalCashCollected;

    public double getTotalCashCollected() {
        return totalCashCollected;
    }

    public void setTotalCashCollected(double totalCashCollected) {
        this.totalCashCollected = totalCashCollected;
    }

    private double voucherAmount;

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    private double overageAmount;

    public double getOverageAmount() {
        return overageAmount;
    }

    public void setOverageAmount(double overageAmount) {
        this.overageAmount = overageAmount;
    }

    /**
     * Set only through its own setter; changing drivingDate never updates it.
     */
    private Date originalDrivingDate;

    public Date getOriginalDrivingDate() {
        return originalDrivingDate;
    }

    public void setOriginalDrivingDate(Date originalDrivingDate) {
        this.originalDrivingDate = originalDrivingDate;
    }

    /**
     * The class stores no distance. A caller takes endMileage minus startMileage; for example,
     * 12130.5 and 12000.5 give 130.
     */
    private double startMileage;

    public double getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(double startMileage) {
        this.startMileage = startMileage;
    }

    private double endMileage;

    public double getEndMileage() {
        return endMileage;
    }

    public void setEndMileage(double endMileage) {
        this.endMileage = endMileage;
    }

    private int straightEvenReturnStatus;

    public int getStraightEvenReturnStatus() {
        return straightEvenReturnStatus;
    }

    public void setStraightEvenReturnStatus(int straightEvenReturnStatus) {
        this.straightEvenReturnStatus = straightEvenReturnStatus;
    }

    private boolean routeSettlementPrinted;

    public boolean isRouteSettlementPrinted() {
        return routeSettlementPrinted;
    }

    public void setRouteSettlementPrinted(boolean routeSettlementPrinted) {
        this.routeSettlementPrinted = routeSettlementPrinted;
    }

    private boolean activeStockCompleted;

    public boolean isActiveStockCompleted() {
        return activeStockCompleted;
    }

    public void setActiveStockCompleted(boolean activeStockCompleted) {
        this.activeStockCompleted = activeStockCompleted;
    }

    /**
     * A date without a time of day; null until set.
     */
    private Date exportDate;

    public Date getExportDate() {
        return exportDate;
    }

    public void setExportDate(Date exportDate) {
        this.exportDate = exportDate;
    }

    private boolean bulkPutUpRouteCompleted;

    public boolean isBulkPutUpRouteCompleted() {
        return bulkPutUpRouteCompleted;
    }

    public void setBulkPutUpRouteCompleted(boolean bulkPutUpRouteCompleted) {
        this.bulkPutUpRouteCompleted = bulkPutUpRouteCompleted;
    }

    /**
     * Free text; null unless set, since no default is filled in for it.
     */
    private String safetyRemarks;

    public String getSafetyRemarks() {
        return safetyRemarks;
    }

    public void setSafetyRemarks(String safetyRemarks) {
        this.safetyRemarks = safetyRemarks;
    }

    /** The truck as the lists show it; null when the route control has no truck. */
    private DTOTruck dtoTruck;

    public DTOTruck getDTOTruck() {
        return dtoTruck;
    }

    public void setDTOTruck(DTOTruck dtoTruck) {
        this.dtoTruck = dtoTruck;
    }

    /**
     * The full truck record, kept apart from dtoTruck; setTruck does not change dtoTruck.
     */
    private Truck truck;

    public Truck getTruck() {
        return truck;
    }

    public void setTruck(Truck truck) {
        this.truck = truck;
    }

    private boolean deliveryNotesPrinted;

    public boolean isDeliveryNotesPrinted() {
        return deliveryNotesPrinted;
    }

    public void setDeliveryNotesPrinted(boolean deliveryNotesPrinted) {
        this.deliveryNotesPrinted = deliveryNotesPrinted;
    }

    /** The external route optimizing status: 0 not exported, 1 exported, 2 optimized. */
    private int optimizingStatus;

    public int getOptimizingStatus() {
        return optimizingStatus;
    }

    public void setOptimizingStatus(int optimizingStatus) {
        this.optimizingStatus = optimizingStatus;
    }

    /**
     * Stored as given; nothing here keeps stopsInProgress at or below numberOfStops.
     */
    private int numberOfStops;

    public int getNumberOfStops() {
        return numberOfStops;
    }

    public void setNumberOfStops(int numberOfStops) {
        this.numberOfStops = numberOfStops;
    }

    private int stopsInProgress;

    public int getStopsInProgress() {
        return stopsInProgress;
    }

    public void setStopsInProgress(int stopsInProgress) {
        this.stopsInProgress = stopsInProgress;
    }

    /**
     * An int, so it holds whole percents only. A figure such as 66.7 must be rounded or cut to 66
     * or 67 by the caller before setPercentage.
     */
    private int percentage;

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    /** The sorting status: 0 not ready for transfer, 1 ready for transfer, 2 transferred. */
    private int sortingStatus;

    public int getSortingStatus() {
        return sortingStatus;
    }

    public void setSortingStatus(int sortingStatus) {
        this.sortingStatus = sortingStatus;
    }

    /**
     * An int code whose values are not named in this class.
     */
    private int unloadingStatus;

    public int getUnloadingStatus() {
        return unloadingStatus;
    }

    public void setUnloadingStatus(int unloadingStatus) {
        this.unloadingStatus = unloadingStatus;
    }

    /**
     * A separate status from sortingStatus; setting one leaves the other unchanged.
     */
    private int sortingStatusBag;

    public int getSortingStatusBag() {
        return sortingStatusBag;
    }

    public void setSortingStatusBag(int sortingStatusBag) {
        this.sortingStatusBag = sortingStatusBag;
    }

    /**
     * The bag counts are independent ints, and the class enforces no relation among them. Setting
     * noOfBagsProcessed leaves noOfBagsNotProcessed and noOfBagsToSort as they were, so callers
     * must update related counts together.
     */
    private int noOfBagsGenerated;

    public int getNoOfBagsGenerated() {
        return noOfBagsGenerated;
    }

    public void setNoOfBagsGenerated(int noOfBagsGenerated) {
        this.noOfBagsGenerated = noOfBagsGenerated;
    }

    private int noOfBagsProcessed;

    public int getNoOfBagsProcessed() {
        return noOfBagsProcessed;
    }

    public void setNoOfBagsProcessed(int noOfBagsProcessed) {
        this.noOfBagsProcessed = noOfBagsProcessed;
    }

    private int noOfBagsNotProcessed;

    public int getNoOfBagsNotProcessed() {
        return noOfBagsNotProcessed;
    }

    public void setNoOfBagsNotProcessed(int noOfBagsNotProcessed) {
        this.noOfBagsNotProcessed = noOfBagsNotProcessed;
    }

    private int noOfBagsReceived;

    public int getNoOfBagsReceived() {
        return noOfBagsReceived;
    }

    public void setNoOfBagsReceived(int noOfBagsReceived) {
        this.noOfBagsReceived = noOfBagsReceived;
    }

    private int noOfBagsSorted;

    public int getNoOfBagsSorted() {
        return noOfBagsSorted;
    }

    public void setNoOfBagsSorted(int noOfBagsSorted) {
        this.noOfBagsSorted = noOfBagsSorted;
    }

    private int noOfBagsToSort;

    public int getNoOfBagsToSort() {
        return noOfBagsToSort;
    }

    public void setNoOfBagsToSort(int noOfBagsToSort) {
        this.noOfBagsToSort = noOfBagsToSort;
    }

    private int noOfBagsToBeReturned;

    public int getNoOfBagsToBeReturned() {
        return noOfBagsToBeReturned;
    }

    public void setNoOfBagsToBeReturned(int noOfBagsToBeReturned) {
        this.noOfBagsToBeReturned = noOfBagsToBeReturned;
    }

    /**
     * Sorted and to-sort counts for bags to be returned are kept apart from the main sorted and
     * to-sort counts.
     */
    private int noOfBagsToBeReturnedSorted;

    public int getNoOfBagsToBeReturnedSorted() {
        return noOfBagsToBeReturnedSorted;
    }

    public void setNoOfBagsToBeReturnedSorted(int noOfBagsToBeReturnedSorted) {
        this.noOfBagsToBeReturnedSorted = noOfBagsToBeReturnedSorted;
    }

    private int noOfBagsToBeReturnedToSort;

    public int getNoOfBagsToBeReturnedToSort() {
        return noOfBagsToBeReturnedToSort;
    }

    public void setNoOfBagsToBeReturnedToSort(int noOfBagsToBeReturnedToSort) {
        this.noOfBagsToBeReturnedToSort = noOfBagsToBeReturnedToSort;
    }

    /** The scrutiny status: 10 not started, 20 not approved, 30 approved. */
    private int scrutinyStatus;

    public int getScrutinyStatus() {
        return scrutinyStatus;
    }

    public void setScrutinyStatus(int scrutinyStatus) {
        this.scrutinyStatus = scrutinyStatus;
    }

    /** The packing note generation: 0 not applicable, 1 partly generated, 2 completed. */
    private int packingNoteGeneration;

    public int getPackingNoteGeneration() {
        return packingNoteGeneration;
    }

    public void setPackingNoteGeneration(int packingNoteGeneration) {
        this.packingNoteGeneration = packingNoteGeneration;
    }

    /**
     * Expenses are kept one double per category. No total is stored, so a caller adds parking,
     * tolls, fuel, repair, food and lodging itself.
     */
    private double expenseparking;

    public double getExpenseparking() {
        return expenseparking;
    }

    public void setExpenseparking(double expenseparking) {
        this.expenseparking = expenseparking;
    }

    private double expensetolls;

    public double getExpensetolls() {
        return expensetolls;
    }

    public void setExpensetolls(double expensetolls) {
        this.expensetolls = expensetolls;
    }

    private double expensefuel;

    public double getExpensefuel() {
        return expensefuel;
    }

    public void setExpensefuel(double expensefuel) {
        this.expensefuel = expensefuel;
    }

    private double expenserepair;

    public double getExpenserepair() {
        return expenserepair;
    }

    public void setExpenserepair(double expenserepair) {
        this.expenserepair = expenserepair;
    }

    private double expensefood;

    public double getExpensefood() {
        return expensefood;
    }

    public void setExpensefood(double expensefood) {
        this.expensefood = expensefood;
    }

    private double expenselodging;

    public double getExpenselodging() {
        return expenselodging;
    }

    public void setExpenselodging(double expenselodging) {
        this.expenselodging = expenselodging;
    }

    /**
     * An int, so only a whole number fits; 0 until set.
     */
    private int raandroidversion;

    public int getRaandroidversion() {
        return raandroidversion;
    }

    public void setRaandroidversion(int raandroidversion) {
        this.raandroidversion = raandroidversion;
    }

    /** The e-mail of the usage report: 1 PDF to be made, 2 ready to be sent, 3 sent, else not applicable. */
    private int emailStatusCNTUsageRPT;

    public int getEmailStatusCNTUsageRPT() {
        return emailStatusCNTUsageRPT;
    }

    public void setEmailStatusCNTUsageRPT(int emailStatusCNTUsageRPT) {
        this.emailStatusCNTUsageRPT = emailStatusCNTUsageRPT;
    }

    /** Delivery notes not assigned to the route control: 0 none, 1 some, 2 all. */
    private int dnNotAssignedInteger;

    public int getDnNotAssignedInteger() {
        return dnNotAssignedInteger;
    }

    public void setDnNotAssignedInteger(int dnNotAssignedInteger) {
        this.dnNotAssignedInteger = dnNotAssignedInteger;
    }

    /** Whether the driver stands in for the route's own driver. */
    private boolean reliefDriver;

    public boolean isReliefDriver() {
        return reliefDriver;
    }

    public void setReliefDriver(boolean reliefDriver) {
        this.reliefDriver = reliefDriver;
    }

    /**
     * Null until set, since fillDefaultValues does not fill it.
     */
    private String loadingDock;

    public String getLoadingDock() {
        return loadingDock;
    }

    public void setLoadingDock(String loadingDock) {
        this.loadingDock = loadingDock;
    }

    /**
     * The packing day object itself, held by reference; null until set.
     */
    private PackingDay packingDay;

    public PackingDay getPackingDay() {
        return packingDay;
    }

    public void setPackingDay(PackingDay packingDay) {
        this.packingDay = packingDay;
    }

    /** The return status: 1 not started, 2 in progress, 3 completed. */
    private int returnStatus;

    public int getReturnStatus() {
        return returnStatus;
    }

    public void setReturnStatus(int returnStatus) {
        this.returnStatus = returnStatus;
    }

    /** The bulk packing and truck loading of the route control; null when neither has begun. */
    private RouteControlExtraInfo routeControlExtraInfo;

    public RouteControlExtraInfo getRouteControlExtraInfo() {
        return routeControlExtraInfo;
    }

    public void setRouteControlExtraInfo(RouteControlExtraInfo routeControlExtraInfo) {
        this.routeControlExtraInfo = routeControlExtraInfo;
    }
}
