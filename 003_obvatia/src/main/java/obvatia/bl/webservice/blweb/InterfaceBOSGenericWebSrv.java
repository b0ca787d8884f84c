package obvatia.bl.webservice.blweb;

import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;

/**
 * The base of the beans of the web services that change data: a request changes data only in
 * update mode (its header's Mode UPDATE).
 */
public class InterfaceBOSGenericWebSrv extends InterfaceBOSBasicWebSrv {

    public static final String UPDATE_MODE = "UPDATE";

    /**
     * @param header the header of the request
     * @param recordID the record that the request changes, written to the web-service log with the
     *        call; -1 when it names none
     * @return whether the request is in update mode
     */
    protected boolean isUpdateMode(ABSServiceHeader header, long recordID) {
        boolean updateMode = UPDATE_MODE.equals(header.getMode());
        if (updateMode) {
            this.recordID = recordID;
        }
        return updateMode;
    }
}
