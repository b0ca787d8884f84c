package obvatia.dal.contract;

import obvatia.bl.contract.ContractProduct;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Persistence of the products of the contracts (CONTRACTPRODUCT) and the prices of their budget
 * protections (CONTRACTPRODUCTBGPRICE).
 */
public interface IPDContractProduct {

    /**
     * @return the products of the contract by product code, each with its product's code and
     *         description
     */
    public ArrayList<ContractProduct> getContractProducts(long contractID) throws ServerArchipelException;

    /**
     * @return the prices of the contract product's budget protection per price component
     */
    public HashMap<Integer, Double> getBgPrices(long contractProductID) throws ServerArchipelException;

    /**
     * Sets the price of a component of the contract product's budget protection; null removes it.
     */
    public void storeBgPrice(long contractProductID, int priceComponent, Double price) throws ServerArchipelException;
}
