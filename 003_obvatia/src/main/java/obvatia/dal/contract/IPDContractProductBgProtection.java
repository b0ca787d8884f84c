package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.bl.contract.ContractProductBgProtection;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of the budget protection of the contracts' products (CONTRACTPRODUCTBGPROTECTION).
 */
public interface IPDContractProductBgProtection {

    /**
     * @return the compliancy rule of the contract product's budget protection: 999 for none, -1 when
     *         the product has no budget protection
     */
    public int getBgProtectionCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException;

    /**
     * @return whether the contract product has garment loss protection
     */
    public boolean getGarmentLossForContractProduct(long contractProductID) throws ServerArchipelException;

    /**
     * @return whether the contract product has garment maintenance protection
     */
    public boolean getGarmentMaintenanceForContractProduct(long contractProductID) throws ServerArchipelException;

    /**
     * @return whether the contract product has merchandise buy-out protection (a percentage above 0)
     */
    public boolean getMBYOForContractProduct(long contractProductID) throws ServerArchipelException;

    /**
     * Switches the contract product's merchandise buy-out protection off.
     */
    public void clearMBYOForContractProduct(long contractProductID) throws ServerArchipelException;

    /**
     * Switches off, on all products of the contract (the id of contractBGP), the protections that
     * the contract has off.
     */
    public void storeAllProductBudgetProtectionForContractProduct(ContractComponentBgProtection contractBGP)
            throws ServerArchipelException;

    /**
     * Switches every protection off on all products of the contract (the id of contractBGP).
     */
    public void removeAllProductBudgetProtectionForContractProduct(ContractComponentBgProtection contractBGP)
            throws ServerArchipelException;

    /**
     * Switches one protection of the contract product off: 1 garment maintenance, 2 garment setup, 3
     * garment loss, 4 garment repair, 5 merchandise buy-out, 6 garment emblem.
     * @return the budget protection's id, with who changed it and when
     */
    public ContractProductBgProtection removeContractProductBgProtection(long contractProductID, int budgetProtectionType)
            throws ServerArchipelException;
}
