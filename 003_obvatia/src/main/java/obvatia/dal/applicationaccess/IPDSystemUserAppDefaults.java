package obvatia.dal.applicationaccess;

import obvatia.dto.bpa.response.BPASystemUserResponseDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of what the handheld apps keep per system user (SYSTEMUSERAPPDEFAULTS).
 */
public interface IPDSystemUserAppDefaults {

    /**
     * @return the user (as named in the system) with his password and his defaults of the
     *         bulk-packing assistant (left-handed operation, no when he has none); null when there
     *         is no user of the name
     */
    public BPASystemUserResponseDTO getBPASystemUserInfo(String systemUser) throws ServerArchipelException;
}
