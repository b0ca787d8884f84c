package obvatia.dal.garment.mua;

import obvatia.bl.garment.mua.MUASettings;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Persistence of the customers' My Uniform Assistant settings.
 */
public interface IPDMUASettings {

    /**
     * @return the customer's settings, by name
     */
    public ArrayList<MUASettings> getSettingsOfCustomer(long customerID) throws ServerArchipelException;
}
