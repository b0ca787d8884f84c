package obvatia.dal.garment;

import obvatia.bl.garment.FlagOptions;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;



/**
 * Persistence of the flags of garments and unique items.
 */
public interface IPDFlag {

    /**
     * @return the options of the flags in the dialog, each with the id of its flag: whether the
     *         flag is confirmed, stays on show and its sound there
     */
    public ArrayList<FlagOptions> getFlagOptionsOfDialog(long dialogsID) throws ServerArchipelException;

    /**
     * @return the flags that are set by hand (not automatically), by code
     */
    public ArrayList getAllFlagsNoAutomatic(short type, boolean activeOnly) throws ServerArchipelException;
}
