package obvatia.dal.scan;

import obvatia.bl.garment.Flag;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * Reads the automatic flags (table AUTOMATICFLAG): the general ones and a plant's own.
 */
public interface IPDAutomaticFlag {

    /**
     * @param event   the event, see AutomaticFlag.getEvent
     * @param plantID the plant
     * @return the flag that the plant sets for the event, or null when it has none of its own
     */
    public Flag getFlagForAutomaticFlag(String event, long plantID) throws ServerArchipelException;

    /**
     * Reads the general automatic flags (those of no plant) and makes their events known to
     * AutomaticFlag.getEvent.
     * @return the general automatic flags, by ID
     */
    public ArrayList<AutomaticFlag> getAllAutomaticFlags() throws ServerArchipelException;

    /**
     * @param autoFlagType the type of the general automatic flag (1 to 38)
     * @return the id of the flag set for the type, 0 when none is chosen
     */
    public long getFlagIDForEventType(int autoFlagType) throws ServerArchipelException;
}
