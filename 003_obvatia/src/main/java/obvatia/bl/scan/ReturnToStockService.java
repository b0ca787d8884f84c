package obvatia.bl.scan;

import obvatia.bl.GenericService;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerFlag;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDResValSchemePerPLPCReasonCode;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dto.scan.DTOUniqueItemReturnToStock;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.time.LocalDate;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Service class for getting values before returning unique item to stock via Scan module. The values include: age of the product in weeks,
 * residual value in percentages, plpc for residual value, replacement price.<br>
 * Typical sequence for this service is as follows:<br>
 * <ul>
 * <li>{@link #fillDeterminedValues(DTOUniqueItemReturnToStock)}<br>
 * <ul>
 * <li>{@link #determineAgeInWeeks(UniqueItem)}</li>
 * <li>{@link #determineResidualValue(UniqueItem, ReasonCode)}</li>
 * <li>{@link #determinePlpcForResidual(UniqueItem, long)}</li>
 * <li>{@link #determineReplacementPrice(UniqueItem, ProductListPerCustomer, ReasonCode)}</li>
 * </ul>
 * </li>
 * </ul>
 * 
 */
@Service
public class ReturnToStockService extends GenericService {
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDResValSchemePerPLPCReasonCode pdResValSchemePerPLPCReasonCode;
    private IPDReasonCode pdReasonCode;

    /**
     * Uses all methods of this class to fill the fields of the passed DTO
     * 
     * @param dtoUi DTO to fill
     * @return The filled DTO
     * @throws ServerArchipelException
     */
    public DTOUniqueItemReturnToStock fillDeterminedValues(DTOUniqueItemReturnToStock dtoUi) throws ServerArchipelException {
        // Reads the item's customer directly; it may be null, which the residual value and plpc
        // steps below check for.
        UniqueItem ui = dtoUi.getUniqueItem();
        Customer customer = dtoUi.getUniqueItem().getCustomer();
        ReasonCode rc = null;
        // The default reason code is only taken from the flags for the BNL company; elsewhere it
        // stays null and the plpc's own residual value scheme is used.
        if (CustomerCode.BNL.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName())) {
            rc = getDefaultReasonCodeFromFlags(ui);
        }

        dtoUi.setAgeInWeeks(determineAgeInWeeks(ui));
        // determineResidualValue itself handles an item without a customer (pool or last customer).
        dtoUi.setResidualValuePercentage(determineResidualValue(ui, rc));
        dtoUi.setResidualPlpc(customer == null && getResidualValueForMissingUICust(ui) >= 0 ? null
                : determinePlpcForResidual(ui, customer == null ? determineCustomerID(ui) : customer.getID()));
        // Must follow setResidualPlpc, because the plpc is read back from the DTO; a null plpc
        // makes the replacement price 0.
        dtoUi.setReplacementPrice(determineReplacementPrice(ui, dtoUi.getResidualPlpc(), rc));
        return dtoUi;
    }

    /**
     * Gets all flags of this uniqueitem (unique item flags and wearer flags) and determines the default reason code from the flag with the
     * highest priority (the most recently started one in case of equal priority)
     * 
     * @param ui The uniqueitem to determine the default reason code from
     * @return The default reason code of the flag. null if none is found
     */
    @SuppressWarnings("unchecked")
    public ReasonCode getDefaultReasonCodeFromFlags(UniqueItem ui) {
        // Flags without a default reason code are skipped. A lower priority number wins. On equal
        // priority the later start date wins, so a flag at exactly 999 only wins if it started
        // after the minimum date.
        List<Flag> allFlags = ui.getAllUniqueItemFlags();
        ReasonCode rc = null;
        if (allFlags != null && !allFlags.isEmpty()) {
            short highestFlagPriority = 999; // the first determined flag is rather low in priority
            Date mostRecentFlagStartDate = ABSUtil.getABSMinDate();
            Flag f = null;
            Date flagStartDate = null;
            boolean thisIsTheOne = false;
            for (Iterator<Flag> it = allFlags.iterator(); it.hasNext(); ) {
                f = (Flag) it.next();
                if (f.getDefaultReasonCode() == null) {
                    continue;
                }
                if (f instanceof UniqueItemFlag) {
                    flagStartDate = ((UniqueItemFlag) f).getStartDate();
                }
                if (f instanceof WearerFlag) {
                    flagStartDate = ((WearerFlag) f).getStartDate();
                }
                thisIsTheOne = (f.getPriority() < highestFlagPriority || (f.getPriority() == highestFlagPriority && ABSUtil.compareSQLDates(flagStartDate, mostRecentFlagStartDate) > 0));
                if (thisIsTheOne) {
                    rc = f.getDefaultReasonCode();
                    highestFlagPriority = f.getPriority();
                    mostRecentFlagStartDate = flagStartDate;
                    // Fully fill the reason code
                    if (rc != null) {
                        try {
                            // A failed detail load is only logged; the reason code is still
                            // returned as it was.
                            pdReasonCode.loadDetails(rc);
                        } catch (Exception e) {
                            ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
                        }
                    }
                }
            }
        }
        return rc;
    }

    /**
     * Returns the determined residual value in percentages for given uniqueitem
     * 
     * @param ui
     * @param reasonCode
     * @return The residual value in percentages (per total product list assigned (UI or cust) or the customer default, else 0). If order of
     *         search does not find anything 0 is returned.
     * @throws ServerArchipelException
     */
    public double determineResidualValue(UniqueItem ui, ReasonCode reasonCode) throws ServerArchipelException {
        // If the additional module of keeping history on residual value is off: if there is such a residual value already present (set party),
        // just return it.
        if (ui.getResidualValue() > 0 && !AppServer.getInstance().hasModule("RESIDUALVALUEHISTORY")) {
            // Without the history module a stored positive residual value is returned as is, and
            // the reason code plays no part.
            return ui.getResidualValue();
        }
        
        long customerId = -1L;
        ProductListPerCustomer plpc = null;
        int age = 0;

        try {
            // end circulation if no customer at all
            double value = getResidualValueForMissingUICust(ui);
            if (value >= 0) {
                return value;
            }

            customerId = determineCustomerID(ui);
            plpc = determinePlpcForResidual(ui, customerId);
            if (plpc == null) {
                return 0;
            }

            ResidualValueScheme rvs = determineResidualValueScheme(reasonCode, plpc);

            // Basis 1 takes the age in weeks, basis 2 the total washes, basis 3 the replacement
            // price route (0 or 100). Any other basis leaves age at 0 and so yields 100.
            if (rvs.getCalculationBasis() == 1) {
                age = determineAgeInWeeks(ui);
            } else if (rvs.getCalculationBasis() == 2) {
                age = ui.getWashesTotal();
            } else if (rvs.getCalculationBasis() == 3) {
                return determineResidualValueForReplPrice(ui, plpc, rvs);
            } 
            if (rvs.getCalculationBasis() == 3) { // For actual weeks => residual value is either 0 or replacementprice
                return 0;
            }
            // An age of 0 is treated as a residual value of 100%.
            if (age == 0) { // a uniqueitem can have age = 0 (recently assigned wearer) => assume residual value 100%
                return 100;
            }
            // No definition covering this age gives 0.
            ResValSchemeDefinition def = rvs.getProperDefinition(age);
            if (def == null) { 
                return 0;
            }

            return def.getCalculatedValue(age);
        } catch (Exception e) {
            // Any failure is handled here and 0 is returned.
            ExceptionHandler.handle(e);
        }
        return 0;
    }

    /**
     * Determines residual value for the case when customer is missing for a given uniqueitem, i.e. 0 in case of a nonpool, or 100 in case of
     * pool
     * 
     * @param ui
     * @return residualvalue for missing customer, or -1 if customer is available
     */
    public double getResidualValueForMissingUICust(UniqueItem ui) {
        // Rules, with no current customer: a pool item with neither a related nor a last customer
        // gives 100; a pool item without a related customer but with a last customer gives -1, so
        // the caller goes on with the last customer; any other item gives 0. With a current
        // customer the result is always -1.
        double value = -1;
        // if no customer at all, residual value = 100 for pooled, 0 for not pooled
        if (ui.getCustomer() == null) {
            if (ui.getPoolItem() == 1 && ui.getRelatedCustomer() == null) {
                if (ui.getLastCustomer() == null) {
                    value = 100;
                }
            } else {
                value = 0;
            }
        }
        return value;
    }

    /**
     * Determines customer for given uniqueitem
     * 
     * @param ui
     * @return customerID
     */
    public long determineCustomerID(UniqueItem ui) {
        long customerId = -1;
        // if this is an item new from stock, is it present in service order?
        if (ui.getPoolItem() == 1 && ui.getRelatedCustomer() == null && ui.getLastCustomer() != null) {
            customerId = ui.getLastCustomer().getID();
        }
        if (customerId == -1) {
            // Only reached after getResidualValueForMissingUICust returned -1 when called from
            // determineResidualValue, and in that case the customer is present.
            customerId = ui.getCustomer().getID();
        }
        return customerId;
    }

    /**
     * Returns the residual value for the passed uniqueitem when calculation basis is replacement price, i.e. should be either 0 or replacement
     * price, i.e. value 0 or 100
     * 
     * @param ui
     * @param plpc
     * @param rvs
     * @return The residual value (0 or 100) (per total product list assigned (UI or cust) or the customer default, else 0). If order of
     *         search does not find anything 0 is returned.
     * @throws ServerArchipelException
     */
    public double determineResidualValueForReplPrice(UniqueItem ui, ProductListPerCustomer plpc, ResidualValueScheme rvs) throws ServerArchipelException {
        double replacementPrice = 0;
        try {
            // No price or a failed lookup leaves the replacement price at 0.
            GenericPrice genPrice = contractService.findPrice(3, plpc, Date.valueOf(LocalDate.now()));

            if (genPrice != null) {
                replacementPrice = genPrice.getPrice();
            }
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        // Element 1 of the result is the residual value; determineReplacementPrice uses element 0
        // as the price.
        return (double) scanService.getScanProcedures().calculateResidualValueActualWeeksInUse(rvs, ui, replacementPrice, null, true).get(1);
    }

    /**
     * Determines the plpc for residual value calculation for passed uniqueitem and customerID
     * 
     * @param ui
     *            The uniqueitem
     * @param customerID
     *            The customer to search the plpc for
     * @return The plpc for residual value calculation (per total product list assigned (UI or cust) or the customer default, else 0). If order
     *         of search does not find anything 0 is returned.
     */
    public ProductListPerCustomer determinePlpcForResidual(UniqueItem ui, long customerID) {
        ProductListPerCustomer plpc = null;
        try {
            Product prod = ui.getProduct();
            SizeDefinition size = ui.getSizeDefinition();
            FinishingMethod finMethod = ui.getFinishingMethod();
            // A non-pool item with wearer inventory is priced on the inventory's product, size and
            // finishing method rather than its own.
            if (ui instanceof UniqueItemNonPool && ((UniqueItemNonPool) ui).getWearerInventory() != null) {
                WearerInventory wearerInv = ((UniqueItemNonPool) ui).getWearerInventory(); 
                prod = wearerInv.getProduct();
                size = wearerInv.getSizeDefinition();
                finMethod = wearerInv.getFinishingMethod();
            }
            
            // A missing finishing method is passed as -1. On any failure null is returned.
            plpc = pdProductListPerCustomer.getProductListPerCustomerForResValue(Date.valueOf(LocalDate.now()), customerID, prod.getID(), size
                    .getID(), finMethod == null ? -1 : finMethod.getID());
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
        return plpc;
    }

    /**
     * Determines the age of this garment in weeks.
     * 
     * @param ui
     *            The unique item for which the age needs to be known
     * @return The age of the product in weeks, rounded up.
     */
    public int determineAgeInWeeks(UniqueItem ui) {
        // Days in circulation before the last issue plus days since it, divided by 7.0 to keep the
        // fraction and rounded up. Example: 10 + 5 = 15 days, 15 / 7.0 = 2.14, giving 3 weeks.
        return (int) Math.ceil((ui.getUniqueItemFixedInfo().getDaysInCircPrevIssue() + ABSUtil.getDaysBetween(ui.getUniqueItemFixedInfo().getLastIssueDate(), Date
                .valueOf(LocalDate.now()))) / 7.0);
    }

    /**
     * Determines the replacement price according to the replacement price type of the residual value scheme
     * 
     * @param ui
     * @param plpc
     * @param rc
     * @return The replacement price (per total product list assigned (UI or cust) or the customer default, else 0). If order of search does not
     *         find anything 0 is returned.
     */
    public double determineReplacementPrice(UniqueItem ui, ProductListPerCustomer plpc, ReasonCode rc) {
        double replacementPrice = 0;
        try {
            if (plpc == null) {
                return 0;
            }

            ResidualValueScheme rvs = determineResidualValueScheme(rc, plpc);

            // replacement price depends on calculation scheme
            if (rvs.getReplacementPriceType() == 1) {
                GenericPrice price = null;
                try {
                    price = contractService.findPrice(3, plpc, new Date(System.currentTimeMillis()));
                } catch (Exception e) {
                    ExceptionHandler.handle(e);
                }
                if (price != null) {
                    replacementPrice = price.getPrice();
                }
            } else if (rvs.getReplacementPriceType() == 2) {
                UniqueItemFixedInfo uif = ui.getUniqueItemFixedInfo();
                if (uif != null) {
                    replacementPrice = uif.getHistReplacementPriceFirstUse();
                }
            } else if (rvs.getReplacementPriceType() == 3) {
                UniqueItemFixedInfo uif = ui.getUniqueItemFixedInfo();
                if (uif != null) {
                    replacementPrice = uif.getHistReplacementPriceLastUse();
                }
            }
            // a uniquetiem can have actual weeks of use, but replacement price of 0 or 100 => then replacementprice for whole unique item stays
            // 0
            if (!AppServer.getInstance().hasModule("RESIDUALVALUEHISTORY") && rvs.getCalculationBasis() == 3) {
                replacementPrice = (double) scanService.getScanProcedures().calculateResidualValueActualWeeksInUse(rvs, ui, replacementPrice, null, true).get(0);
            }
        } catch (Exception e) {
            // On failure the price found so far is returned.
            ExceptionHandler.handle(e);
        }
        return replacementPrice;
    }

    /**
     * Determines the replacement value of this unique item, as a proportion of the replacement price
     * 
     * @param ui
     * @param plpc
     * @param rc
     * @param residualValue
     * @return The replacement value (per total product list assigned (UI or cust) or the customer default, else 0). If order of search does not
     *         find anything 0 is returned.
     */
    public double determineReplacementValue(UniqueItem ui, ProductListPerCustomer plpc, ReasonCode rc, double residualValue) {
        double replacementPrice = determineReplacementPrice(ui, plpc, rc);
        // The residual value is a percentage. Example: price 80.00 and residual 25 gives 80.00 *
        // 25 / 100 = 20.00.
        return replacementPrice * residualValue / 100;
    }

    /**
     * Determines the currently active residual value scheme for a given product list per customer.
     * 
     * @param plpc
     *            The product list per customer for which the residual value scheme needs to be determined
     * @return The currently active residual value scheme for a given product list per customer
     * @throws ServerArchipelException
     */
    public ResidualValueScheme determineResidualValueScheme(ReasonCode reasonCode, ProductListPerCustomer plpc) throws ServerArchipelException {
        // Determine the residualvalue scheme
        // is there a residual value scheme per plpc/reason code
        ResidualValueScheme rvs = null;
        // This change is done only for BNL
        if (CustomerCode.BNL.getCode().equalsIgnoreCase(AppServer.getInstance().getCompanyShortName())) {
            // A scheme per plpc and reason code is only looked up for BNL with a non-null reason
            // code; otherwise the plpc's own scheme is used.
            if (reasonCode != null) {
                rvs = pdResValSchemePerPLPCReasonCode.getResidualValSchemeForPLPCReasonCode(plpc.getID(), reasonCode.getID());
            }
        }
        if (rvs == null) { // if no scheme per plpc/reason code search normal rvs
            rvs = plpc.getResidualValueScheme();
        }
        // load the full residual value scheme
        rvs = contractService.genericLoad(rvs.getID(), ResidualValueScheme.class);
        return rvs;
    }

}
