/*
 * Caches, in one shared object, the module flags, setting values, quality grades, current user and
 * company checks that the return-to-stock scan code reads from the application-server proxy. The
 * first getInstance call builds the object, and its constructor runs reload once. Every getter
 * after that returns a stored field, so values change only when a caller runs reload again. reload
 * sets the module flags before its try block and then reads everything else inside one try. If any
 * read in that try fails, the error is only logged and the fields after it keep their earlier
 * values.
 */
package obvatia.forms.scan;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.garment.QualityGrade;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ExceptionHandler;

import java.util.ArrayList;

public class ReturnToStockSettings {
    
    /**
     * Created on the first getInstance call and then kept; reload updates this same object in
     * place instead of replacing it.
     */
    private static ReturnToStockSettings instance;
    /**
     * Each has... flag holds the server's answer to hasModule for its name. These flags are set
     * before the try block, so a failing setting read cannot leave them unrefreshed.
     */
    private boolean hasPSPOOS;
    private boolean hasPHASEINOUTPLPC;
    private boolean hasADVANCEDPICKING;
    private boolean hasRESIDUALVALUEHISTORY;
    private boolean hasSTOCKROOMMODULE;
    private boolean hasWEARERGARMENTSBUDGET;
    private boolean hasINTERNALCALC;
    /**
     * True only when hasINTERNALCALC is true and the database reports an overall unique garment
     * ID. Because of the && short circuit, the database is not asked when INTERNALCALC is absent.
     */
    private boolean hasINTERNALCALCAndOverallUniqueID;
    private boolean hasEASYCARE;
    private boolean hasCUSTOMERRAGREASON;
    private boolean hasEXTENDEDCUSTOMERSERVICE;
    private boolean hasCENTRALSTOCK;
    /**
     * The ss fields hold setting values read by name, exactly as the server returns them. If the
     * first reload fails before they are read, they stay at Java defaults: 0, false or null.
     */
    private int ssSHOWDEFAULTRETURNGRADE;
    private int ssCONFIRMPICKNOSCAN;
    private boolean ssALLOWFREEINVENTORY;
    private int ssALLOWREPLACEFREEINVENTORY;
    private int ssDEFAULTWORKORDERDELFROM;
    private int ssEDITMODIFICATIONS;
    private int ssMODIFICATIONPERSCAN;
    private int ssUSESTOCKROOMLOCATIONAREA;
    private int ssRECEIVESTOCKROOMSELECTION; 
    private String ssREASONCODEFREEINVENTORY;
    private int ssOUTOFCIRCACTION; 
    private boolean ssSCANBYROUTE;
    private int ssITEMVALUE;
    private int ssWORKORDERRESERVATION;
    private int ssLOSSCHARGEINVENTORYTYPE;  

    /**
     * The isFixed flags are the negation of isSettingUsedAsDefault, so true means the setting is
     * not on its default. isDefaultALLOWREPLACEFREEINVENTORY holds that answer without negation.
     */
    private boolean isFixedDEFAULTWORKORDERDELFROM;
    private boolean isFixedOUTOFCIRCACTION;
    private boolean isDefaultALLOWREPLACEFREEINVENTORY;
    /**
     * Filled by genericGetAll with a null first argument.
     */
    private ArrayList<QualityGrade> qualityGrades;
    /**
     * Loaded by the current user ID. isCurrentUserAdmin comes from a separate proxy call,
     * getSysUserProfile, not from this object.
     */
    private SysUserProfile currentUser;
    private boolean isCurrentUserAdmin;
    /**
     * Each company flag compares one CustomerCode constant's code to the company short name with
     * equals on the constant side. A null short name therefore gives false for all four flags
     * instead of throwing.
     */
    private boolean isVEN;
    private boolean isBNL;
    private boolean isLST;
    private boolean isDFD;
    /**
     * Reads the same database setting as hasINTERNALCALCAndOverallUniqueID, but without requiring
     * the INTERNALCALC module.
     */
    private boolean overAllUniqueGarmentId;

	/**
	 * There is no locking here, so two threads that both find instance null could each construct
	 * one.
	 */
	public static ReturnToStockSettings getInstance() {
		if(instance == null) {
			instance = new ReturnToStockSettings();
		}
		return instance;
	}

    /**
     * Private so that callers go through getInstance. Construction makes a full round of server
     * calls through reload.
     */
    private ReturnToStockSettings() {
        reload();
    }

    public int getSsLOSSCHARGEINVENTORYTYPE() {
        return ssLOSSCHARGEINVENTORYTYPE;
    }

    /**
     * Re-reads every cached value from ProxyAppServer in a fixed order. A hasModule call that
     * throws here leaves reload uncaught, because the module reads sit outside the try.
     */
    public void reload() {
        hasPSPOOS = ProxyAppServer.getInstance().hasModule("PSPOOS");
        hasPHASEINOUTPLPC = ProxyAppServer.getInstance().hasModule("PHASEINOUTPLPC");
        hasADVANCEDPICKING = ProxyAppServer.getInstance().hasModule("ADVANCEDPICKING");
        hasRESIDUALVALUEHISTORY = ProxyAppServer.getInstance().hasModule("RESIDUALVALUEHISTORY");
        hasSTOCKROOMMODULE = ProxyAppServer.getInstance().hasModule("MAG");
        hasWEARERGARMENTSBUDGET = ProxyAppServer.getInstance().hasModule("WEARERGARMENTSBUDGET");
        hasINTERNALCALC = ProxyAppServer.getInstance().hasModule("INTERNALCALC");
        hasEASYCARE = ProxyAppServer.getInstance().hasModule("EASYCARE");
        hasCUSTOMERRAGREASON = ProxyAppServer.getInstance().hasModule("CUSTOMERRAGREASON");
        hasEXTENDEDCUSTOMERSERVICE = ProxyAppServer.getInstance().hasModule("EXTENDEDCUSTOMERSERVICE");
        hasCENTRALSTOCK = ProxyAppServer.getInstance().hasModule("CENTRALSTOCK");

        // From here on, the first exception skips every later assignment. For example, a failure
        // while loading quality grades leaves currentUser and the company flags at their previous
        // values.
        try {
            hasINTERNALCALCAndOverallUniqueID = hasINTERNALCALC && ProxyAppServer.getInstance().
                    getAppServerMgr().isDatabaseSettingsOverAllUniqueGarmentID();
            ssSHOWDEFAULTRETURNGRADE = ProxyAppServer.getInstance().getIntegerSettingValue("SHOWDEFAULTRETURNGRADE");
            ssCONFIRMPICKNOSCAN = ProxyAppServer.getInstance().getIntegerSettingValue("CONFIRMPICKNOSCAN");
            ssALLOWFREEINVENTORY = ProxyAppServer.getInstance().getBooleanSettingValue("ALLOWFREEINVENTORY");
            ssALLOWREPLACEFREEINVENTORY = ProxyAppServer.getInstance().getIntegerSettingValue("ALLOWREPLACEFREEINVENTORY");
            ssDEFAULTWORKORDERDELFROM = ProxyAppServer.getInstance().getIntegerSettingValue("DEFAULTWORKORDERDELFROM");
            ssEDITMODIFICATIONS = ProxyAppServer.getInstance().getIntegerSettingValue("EDITMODIFICATIONS");
            ssMODIFICATIONPERSCAN = ProxyAppServer.getInstance().getIntegerSettingValue("MODIFICATIONPERSCAN");
            ssUSESTOCKROOMLOCATIONAREA = ProxyAppServer.getInstance().getIntegerSettingValue("USESTOCKROOMLOCATIONAREA");
            ssRECEIVESTOCKROOMSELECTION = ProxyAppServer.getInstance().getIntegerSettingValue("RECEIVESTOCKROOMSELECTION");
            ssREASONCODEFREEINVENTORY = ProxyAppServer.getInstance().getStringSettingValue("REASONCODEFREEINVENTORY");
            ssOUTOFCIRCACTION = ProxyAppServer.getInstance().getIntegerSettingValue("OUTOFCIRCACTION");
            // OUTOFCIRCACTION's fixed flag is computed here and computed again with the other
            // fixed flags below, so it ends with the later result.
            isFixedOUTOFCIRCACTION = !ProxyAppServer.getInstance().isSettingUsedAsDefault("OUTOFCIRCACTION");
            ssSCANBYROUTE = ProxyAppServer.getInstance().getBooleanSettingValue("SCANBYROUTE");
            ssITEMVALUE = ProxyAppServer.getInstance().getIntegerSettingValue("ITEMVALUE");
            ssWORKORDERRESERVATION = ProxyAppServer.getInstance().getIntegerSettingValue("WORKORDERRESERVATION");
            ssLOSSCHARGEINVENTORYTYPE = ProxyAppServer.getInstance().getIntegerSettingValue("LOSSCHARGEINVENTORYTYPE");

            isFixedDEFAULTWORKORDERDELFROM = !ProxyAppServer.getInstance().isSettingUsedAsDefault("DEFAULTWORKORDERDELFROM");
            isFixedOUTOFCIRCACTION = !ProxyAppServer.getInstance().isSettingUsedAsDefault("OUTOFCIRCACTION");
            isDefaultALLOWREPLACEFREEINVENTORY = ProxyAppServer.getInstance().
                    isSettingUsedAsDefault("ALLOWREPLACEFREEINVENTORY");
            // Replaces the list reference on each successful reload. Callers holding the old list
            // keep seeing the old one.
            qualityGrades = ProxyAppServer.getInstance().getGarmentMgr().
                    genericGetAll(null, QualityGrade.class);
            // The cast assumes genericLoad returns a SysUserProfile for this class argument.
            currentUser = (SysUserProfile) ProxyAppServer.getInstance().
                    getApplicationAccessMgr().
                    genericLoad(ProxyAppServer.getInstance().
                    getCurrentSysUserID(), SysUserProfile.class);
            isCurrentUserAdmin = ProxyAppServer.getInstance().getSysUserProfile().isSysadmin();
            // The company short name drives the four customer flags that follow.
            String customerCode = ProxyAppServer.getInstance().getCompanyShortName();
            isVEN = ( CustomerCode.VEN.getCode().equals(customerCode) );
            isBNL = ( CustomerCode.BNL.getCode().equals(customerCode) );
            isLST = ( CustomerCode.LST.getCode().equals(customerCode) );
            isDFD = ( CustomerCode.DFD.getCode().equals(customerCode) );
            overAllUniqueGarmentId = ProxyAppServer.getInstance().getAppServerMgr().
                    isDatabaseSettingsOverAllUniqueGarmentID();
        } catch (Exception e) {
            // The exception is logged and not rethrown, so reload returns normally and callers
            // cannot tell that values are partial.
            ExceptionHandler.handleWithLogOnly(e, "");
        }
    }

    public boolean hasCUSTOMERRAGREASON() {
        return hasCUSTOMERRAGREASON;
    }
    
    public boolean hasEASYCARE(){
        return hasEASYCARE;
    }
    
    public boolean isCurrentUserAdmin() {
        return isCurrentUserAdmin;
    }

    public boolean hasPSPOOS() {
        return hasPSPOOS;
    }

    public boolean hasPHASEINOUTPLPC() {
        return hasPHASEINOUTPLPC;
    }

    public boolean hasADVANCEDPICKING() {
        return hasADVANCEDPICKING;
    }

    public boolean hasRESIDUALVALUEHISTORY() {
        return hasRESIDUALVALUEHISTORY;
    }

    public boolean hasSTOCKROOMMODULE() {
        return hasSTOCKROOMMODULE;
    }

    public boolean hasWEARERGARMENTSBUDGET() {
        return hasWEARERGARMENTSBUDGET;
    }

    public boolean hasINTERNALCALC() {
        return hasINTERNALCALC;
    }

    public boolean hasINTERNALCALCAndOverallUniqueID() {
        return hasINTERNALCALCAndOverallUniqueID;
    }

    public int getSsSHOWDEFAULTRETURNGRADE() {
        return ssSHOWDEFAULTRETURNGRADE;
    }

    public int getSsCONFIRMPICKNOSCAN() {
        return ssCONFIRMPICKNOSCAN;
    }

    public boolean isSsALLOWFREEINVENTORY() {
        return ssALLOWFREEINVENTORY;
    }

    public int getSsALLOWREPLACEFREEINVENTORY() {
        return ssALLOWREPLACEFREEINVENTORY;
    }

    public int getSsDEFAULTWORKORDERDELFROM() {
        return ssDEFAULTWORKORDERDELFROM;
    }

    public int getSsEDITMODIFICATIONS() {
        return ssEDITMODIFICATIONS;
    }

    public int getSsMODIFICATIONPERSCAN() {
        return ssMODIFICATIONPERSCAN;
    }

    public int getSsUSESTOCKROOMLOCATIONAREA() {
        return ssUSESTOCKROOMLOCATIONAREA;
    }

    public int getSsRECEIVESTOCKROOMSELECTION() {
        return ssRECEIVESTOCKROOMSELECTION; 
    }

    public String getSsREASONCODEFREEINVENTORY() {
        return ssREASONCODEFREEINVENTORY;
    }

    public int getSsOUTOFCIRCACTION() {
        return ssOUTOFCIRCACTION; 
    }

    public boolean isSsSCANBYROUTE() {
        return ssSCANBYROUTE;
    }

    public int getSsITEMVALUE() {
        return ssITEMVALUE;
    }

    public boolean isFixedDEFAULTWORKORDERDELFROM() {
        return isFixedDEFAULTWORKORDERDELFROM;
    }

    public boolean isFixedOUTOFCIRCACTION() {
        return isFixedOUTOFCIRCACTION;
    }

    public boolean isDefaultALLOWREPLACEFREEINVENTORY() {
        return isDefaultALLOWREPLACEFREEINVENTORY;
    }

    /**
     * Returns the cached list itself, so changes a caller makes to it are seen by every other
     * reader.
     */
    public ArrayList<QualityGrade> getQualityGrades() {
        return qualityGrades;
    }

    public SysUserProfile getCurrentUser() {
        return currentUser;
    }

    public boolean isVEN() {
        return isVEN;
    }

    public boolean isBNL() {
        return isBNL;
    }

    public boolean isLST() {
        return isLST;
    }

    public boolean isDFD() {
        return isDFD;
    }

    public boolean hasEXTENDEDCUSTOMERSERVICE() {
        return hasEXTENDEDCUSTOMERSERVICE;
    }

    /**
     * Getter for ssWORKORDERRESERVATION; its name uses mixed case unlike the other ss getters.
     */
    public int getSsWorkOrderReservation() {
        return ssWORKORDERRESERVATION;
    }
    
    public boolean hasCENTRALSTOCK() {
        return hasCENTRALSTOCK;
    }
    
    /**
     * Unlike hasINTERNALCALCAndOverallUniqueID, this can be true even when the INTERNALCALC module
     * is absent.
     */
    public boolean isOverAllUniqueGarmentId() {
        return overAllUniqueGarmentId;
    }

}
