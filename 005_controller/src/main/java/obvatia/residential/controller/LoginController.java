package obvatia.residential.controller;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.applicationaccess.webX.SystemUserPreference;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.UserSession;
import obvatia.dto.DTOCode;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.dto.printserver.DTOListFormPrintConfiguration;
import obvatia.exceptions.InvalidSysUserException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.proxy.WebClientProxyAppServer;
import obvatia.residential.menu.WebPageResidential;
import obvatia.x.util.AppClient;
import obvatia.x.util.ConversationBean;
import obvatia.x.util.Logger;
import obvatia.x.util.UtilResources;
import obvatia.x.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.PostConstruct;
import javax.enterprise.context.SessionScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.primefaces.PrimeFaces;

/**
 * Login controller.
 * <p>
 * Handles the login logic.
 * 1. Uses local storage to initialize workstation and business unit variables.
 *
 */
@Named
@SessionScoped
public class LoginController implements Serializable {

    private static final Logger logger = new Logger(LoginController.class);

    private static final long serialVersionUID = 1L;

    /**
     * Proxy to the backend.
     */
    private WebClientProxyAppServer proxy;
    /**
     * User that attempts to login.
     */
    private String loginName;
    /**
     * Password of the user.
     */
    private String password;
    /**
     * Workstation to which the user is logged.
     */
    private String workstationCode;
    /**
     * Business units for the drop down consideration.
     */
    private ArrayList<DTOBusinessUnit> businessUnitList = new ArrayList<>();
    /**
     * Workstations for the drop down consideration.
     */
    private ArrayList<DTOCode> workstationList = new ArrayList<>();

    /**
     * Selected workstation from the drop down.
     */
    private DTOCode selectedWorkstation;
    /**
     * Selected business unit from the drop down.
     */
    private DTOBusinessUnit selectedBusinessUnit;
    /**
     * ID of the selected business unit.
     */
    private long selectedBusinessUnitID;
    /**
     * The system user profile after successful validation.
     */
    private SysUserProfile sysUser;
    /**
     * Whether the username and password input components are visible.
     */
    private boolean userPassVisible = true;
    /**
     * Whether the Workstation and Business unit input components are visible.
     */
    private boolean wsbuVisible;
    /**
     * Whether the input components for adding a Workstation are visible.
     */
    private boolean addwsVisible;
    /**
     * New Workstation Code if it does not exist before.
     */
    private String newWSCode;
    /**
     * New Workstation Description if it does not exist before.
     */
    private String newWSDesc;
    /**
     * Plant ID.
     */
    private long plantID;
    /**
     * Workstation ID as initialized from local storage.
     */
    private long storageWSID;
    /**
     * Business unit ID as initialized from local storage.
     */
    private long storageBUID;
    /**
     * Specifies whether the workstation configuration was requested.
     */
    private boolean requestedConfig;
    /**
     * Specifies whether the cookie consent is agreed.
     */
    private String cookieConsent = "";
    /**
     * Conversation ended when the user logs out.
     */
    @Inject
    private ConversationBean conversation;

    /**
     * Initialize method.
     */
    @PostConstruct
    public void init() {
        // A failure here is only logged. proxy then stays null, and later calls through it fail in
        // the action's exception handler.
        try {
            proxy = new WebClientProxyAppServer(AppClient.getInstance(), true);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Loads the drop downs.
     *
     * @throws ServerArchipelException if load fails
     */
    private void loadBusinessUnitAndWorkstationComboboxes() throws ServerArchipelException {
        // Both lists are replaced on every validation, so a workstation added earlier in this
        // session is reloaded from the server rather than kept.
        businessUnitList = proxy.getAppServerMgr().getAllBusinessUnitsForLogin();
        workstationList = proxy.getAppServerMgr().getAllWorkstationsForLogin();
    }

    /**
     * Load workstation and business unit information from the local storage and/or from the database.
     *
     * @return true if workstation/business unit are loaded.
     * @throws ServerArchipelException if the operation fails
     */
    private boolean loadDataFromLocalStorageAndDatabase() throws ServerArchipelException {
        // -1 means nothing was resolved. It leaves the matching selection null unless a list entry
        // really has ID -1.
        long currentWorkstationID = -1;
        long currentBusinessUnitID = -1;
        Map<String, SystemUserPreference> settingsMap = new HashMap<>();

        // Both checks search the drop-down lists, so loadBusinessUnitAndWorkstationComboboxes must
        // run first, as it does in actionValidateUserPass.
        boolean validStoredWS = isStoredWSValid(storageWSID);
        boolean validStoredBU = isStoredBUValid(storageBUID);

        // Saved preferences are fetched only when at least one stored ID fails validation. When
        // both are valid, there is no server call and settingsMap stays empty.
        if (!validStoredWS || !validStoredBU) {
            // from the database
            settingsMap = proxy.getAppServerMgr().getSystemUserPreferences(sysUser.getID());
        }

        if (validStoredWS) {
            currentWorkstationID = storageWSID;
        } else if (settingsMap.get("CURRENT_WORKSTATION") != null
                && settingsMap.get("CURRENT_WORKSTATION").getValue() != null) {
            // The preference value is parsed as a long. A non-numeric value throws
            // NumberFormatException, which actionValidateUserPass reports as a fatal error.
            currentWorkstationID = Long.parseLong(settingsMap.get("CURRENT_WORKSTATION").getValue());
        }

        if (validStoredBU) {
            currentBusinessUnitID = storageBUID;
        } else if (settingsMap.get("CURRENT_BU") != null
                && settingsMap.get("CURRENT_BU").getValue() != null) {
            currentBusinessUnitID = Long.parseLong(settingsMap.get("CURRENT_BU").getValue());
        }

        selectedWorkstation = findWorkstation(workstationList, currentWorkstationID);
        selectedBusinessUnit = findBusinessUnit(businessUnitList, currentBusinessUnitID);

        // Both selections must resolve. Otherwise the caller stays on the login page with the
        // drop-downs shown, so the user can pick.
        return selectedWorkstation != null && selectedBusinessUnit != null;
    }

    /**
     * Checks if business unit id retrieved from the cache is valid.
     * <p>
     * It works assuming that the {@link #businessUnitList} is already loaded from the database.
     *
     * @param id Business unit id stored in the cache.
     * @return true if id is valid for the given business unit properties.
     */
    private boolean isStoredBUValid(long id) {
        //id > 0 so that we do not loop through the list.
        return id > 0 && businessUnitList.stream().anyMatch(p -> p.getID() == id);
    }

    /**
     * Checks if workstation id retrieved from the cache is valid.
     * <p>
     * It works assuming that the {@link #workstationList} is already loaded from the database.
     *
     * @param id Workstation id stored in the cache.
     * @return true if id is valid for the given workstation properties.
     */
    private boolean isStoredWSValid(long id) {
        //id > 0 so that we do not loop through the list.
        return id > 0 && workstationList.stream().anyMatch(p -> p.getID() == id);
    }

    /**
     * Validate User and Password by server.
     * User provides the username and the password.
     * The necessary data are loaded.
     * If the configuration is incorrect (storageBU or storageWS) the data load does not fail.
     *
     * @return the action to the next page, either to configure work station or residential delivery.
     */
    public String actionValidateUserPass() {

        // A blank login name is rejected before any server call.
        if (this.loginName == null || this.loginName.trim().isEmpty()) {
            Utils.addInfoMessage("WebClientX_General_Res", "error.login.userName.required", "loginForm");
            return null;
        }

        try {
            // The validated profile is kept across repeated submits, so credentials are checked
            // only once per attempt. actionBack clears it to force a new check.
            if (this.sysUser == null) {
                // The login name is trimmed and upper-cased. actionProceed applies the same
                // normalisation when it logs in.
                sysUser = proxy.getAppServerMgr().checkUserPassCombination(this.loginName.trim().toUpperCase(), this.password.trim());
            }
            if (sysUser == null) {
                Utils.addErrorMessage("WebClientX_General_Res", "error.login.invalid", "loginForm");
                return null;
            } else {
                //Load the drop downs and the stored selection.
                loadBusinessUnitAndWorkstationComboboxes();
                boolean storageOK = loadDataFromLocalStorageAndDatabase();
                // The UI switches to the second step before any early return, so a null outcome
                // re-renders the page with the drop-downs.
                userPassVisible = false;
                wsbuVisible = true;

                // requestedConfig keeps the user on the selection step even when storage resolved
                // both values. This lets them change workstation or business unit.
                if (requestedConfig
                        // had problem retrieving the data from local storage and database
                        || !storageOK) {
                    //this will end up to the same page except some visual UI components are updated.
                    return null;
                }
                //We can actually log the user in.
                return actionProceed();
            }

        } catch (InvalidSysUserException erse) {
            // A rejected profile is shown as a warning. Any other failure is shown as a fatal
            // error.
            logger.info(UtilResources.translate("WebClientX_General_Res", "error.login.invalid"));
            Utils.addWarningMessage("WebClientX_General_Res", "error.login.invalid", "loginForm");
            return null;
        } catch (Exception ex) {
            logger.error(UtilResources.translate("WebClientX_General_Res", "error.appserver.fatalerror"), ex);
            Utils.addErrorMessage("WebClientX_General_Res", "error.appserver.fatalerror", "loginForm");
            return null;
        }
    }

    /**
     * login using the given workstation code and business unit ID.
     *
     * @return the action to the next page, either to configure work station or residential delivery.
     */
    public String actionProceed() {
        try {
            if (selectedBusinessUnit == null) {
                Utils.addInfoMessage("WebClientX_General_Res", "error.login.businessunit.required", "loginForm");
                return null;
            }

            if (selectedWorkstation == null) {
                Utils.addInfoMessage("WebClientX_General_Res", "error.login.workstation.required", "loginForm");
                return null;
            }

            //needs to create a new workstation if needed.
            if (selectedWorkstation.getID() < 1 && addwsVisible) {
                // Only an exact empty string is rejected here. Lengths are already capped by the
                // setters.
                if ("".equals(this.newWSCode)) {
                    Utils.addInfoMessage("WebClientX_General_Res", "error.login.wscode.required", "loginForm");
                    return null;
                }

                if ("".equals(this.newWSDesc)) {
                    Utils.addInfoMessage("WebClientX_General_Res", "error.login.wsdesc.required", "loginForm");
                    return null;
                }

                // On a duplicate code, createWorkstationIfNeeded has already added the message, so
                // this just stays on the page.
                if (createWorkstationIfNeeded() == false) {
                    return null;
                }
                this.workstationCode = newWSCode;
                //Add the new workstation in the dropdown menu for further consideration/
                workstationList.add(selectedWorkstation);
            }

            this.setSelectedBusinessUnitID(selectedBusinessUnit.getID());
            FacesContext fCtx = FacesContext.getCurrentInstance();
            ExternalContext ectx = fCtx.getExternalContext();
            HttpServletRequest request = (HttpServletRequest) ectx.getRequest();
            HttpSession session = request.getSession();

            // Local storage is written only with consent. Without it, the next login falls back to
            // the user preferences from the server.
            if (weHaveCookieConsent()) {
                //Store workstation ID and business unit ID to local storage from Primefaces.
                //For next login iteration other that the very first.
                saveDataToLocalStorage(selectedWorkstation.getID(), selectedBusinessUnit.getID());
            }

            // This call must come before the next two: it sets workstationCode, which
            // initializePrintingEngineManager looks up, and changeBusinessUnit stores the
            // "currentBusinessUnit" session attribute, which initializePrintingEngineManager reads
            // back.
            loginAndCacheObjects(session, loginName.trim().toUpperCase(), password.trim());

            //Set the selected business unit as the current one.
            session.removeAttribute("currentBusinessUnit");
            changeBusinessUnit(selectedBusinessUnit.getID());
            if (session.getAttribute("currentBusinessUnit") == null) {
                return null;
            }
            // Initialize PrintingEngineManager
            initializePrintingEngineManager();
        } catch (Exception ex) {
            logger.error(UtilResources.translate("WebClientX_General_Res", "error.appserver.fatalerror"), ex);
            Utils.addErrorMessage("WebClientX_General_Res", "error.appserver.fatalerror", "loginForm");
            return null;
        }
        // The redirect is reached only when every step above completed without an exception.
        return WebPageResidential.RESIDENTIAL_DELIVERY.getNameRedirect();
    }

    /**
     * Create the workstation.
     * Fails if a workstation with the same code already exists.
     *
     * @return true when workstation is created.
     * @throws ServerArchipelException if the operation fails.
     */
    private boolean createWorkstationIfNeeded() throws ServerArchipelException {
        try {
            // The ID comes from the server. If the code already exists, selectedWorkstation keeps
            // its previous value.
            selectedWorkstation = new DTOCode(this.createNewWorkstation(), newWSCode, newWSDesc);
            return true;
        } catch (UniqueConstrainedException ex) {
            Utils.addInfoMessage("WebClientX_General_Res", "error.login.workstation.exists", "loginForm");
            return false;
        }

    }

    /**
     * Return back to first step of login procedure.
     *
     * @return null indicate remain in the current page login.xhtml.
     */
    public String actionBack() {
        userPassVisible = true;
        wsbuVisible = false;
        addwsVisible = false;
        // Clearing the profile makes the next validation call the server again.
        this.sysUser = null;
        return null;
    }

    /**
     * Store ResidentialDeliveryWorkstationID and ResidentialDeliveryBusinessUnitID to local storage from PrimeFaces
     *
     * @param wsID the workstation ID
     * @param buID the business unit ID
     */
    private void saveDataToLocalStorage(long wsID, long buID) {
        // The IDs are longs, so they are concatenated unquoted into the script and stored as their
        // decimal text.
        PrimeFaces.current().executeScript("localStorage.setItem(\"ResidentialDeliveryWorkstationID\"," + wsID + ");");
        PrimeFaces.current().executeScript("localStorage.setItem(\"ResidentialDeliveryBusinessUnitID\"," + buID + ");");
    }

    /**
     * Checks if the user has given cookie consent during login.
     * The consent is given if the cookie consent checkbox is checked.
     *
     * @return true iff checkbox was checked.
     */
    public boolean weHaveCookieConsent() {
        // Only the exact string "true" counts as consent. The initial empty string means no
        // consent.
        return "true".equals(cookieConsent);
    }


    /**
     * Add a new workstation in database when a new one created by user.
     *
     * @return Workstation ID of new workstation
     * @throws ServerArchipelException if fail to add
     */
    private long createNewWorkstation() throws ServerArchipelException {
        Workstation ws = new Workstation();
        ws.setCode(newWSCode);
        ws.setDescription(newWSDesc);
        ws.setBusinessUnit(new BusinessUnit(selectedBusinessUnit.getID()));
        // The plant ID is looked up only while still unset (0 by default) or below 1.
        if (this.plantID < 1) {
            calculatePlantID();
        }
        ws.setPlant(new Plant(this.plantID));
        return proxy.getAppServerMgr().addWorkstationForLogin(ws);
    }

    /**
     * Initialize the Printing Engine Manager.
     *
     * @throws ServerArchipelException if the operation fails
     */
    private void initializePrintingEngineManager() throws ServerArchipelException {
        BusinessUnit bu = (BusinessUnit) Utils.getHttpSessionAttr("currentBusinessUnit");
        // workstationCode is set by loginAndCacheObjects, or for a new workstation by
        // actionProceed.
        Workstation workstation = Utils.getProxy().getApplicationAccessMgr().getWorkstationByNumber(workstationCode);
        PrintingEngineManager.getInstance().setAppServer(Utils.getProxy());
        PrintingEngineManager.getInstance().setReportServerName("localhost");
        PrintingEngineManager.getInstance().setReportServerPort(9000);
        PrintingEngineManager.getInstance().setReportServerRMIport(2004);
        PrintingEngineManager.getInstance().setWorkstationCluster(workstation.getReportServerCluster());
        PrintingEngineManager.getInstance().setEngineCharset("UTF-8");
        PrintingEngineManager.getInstance().setDbLoggingInfo(new PrintingEngineManager.DbLoggingInfo(
                Utils.getProxy().getSysUserProfile().getName(),
                workstation.getCode(),
                bu.getCode()));
    }

    /**
     * Calculate the ID of the plant based on the selected business unit.
     */
    private void calculatePlantID() {
        // If the selected business unit is not in the list, plantID keeps its previous value.
        Optional<DTOBusinessUnit> firstDTOBusinessUnit = businessUnitList.stream().filter(p -> p.getID() == selectedBusinessUnit.getID()).findFirst();
        if (firstDTOBusinessUnit.isPresent()) this.plantID = firstDTOBusinessUnit.get().getPlantId();
    }

     /*
     * Operations on UI
     */

    /**
     * Logoff from application and session. And destroy all objects in session.
     *
     * @return Login page to ask user input workstation and business unit.
     */
    public String logoffAction() {
        this.logOutInvalidateSessionAndDestroyCachedObjects();
        conversation.endConversation();
        return WebPageResidential.LOGIN.getNameRedirect();
    }

    /**
     * Login to the absolute server and store all data in the session, including the proxy.
     * First: logs in
     * Second: gets the list form print configuration of the workstation.
     * Third: caches the UI required data
     *
     * @param session       the current web session
     * @param loginName     User's name
     * @param password      User's password.
     */
    private void loginAndCacheObjects(HttpSession session, String loginName, String password) throws Exception {
        String workstatiodesc = "";
        //Holds the workstation code, workstation description, or workstation id each time we change it
        if (selectedWorkstation.getID() != -100) {
            Optional<DTOCode> firstWs = workstationList.stream().filter(p -> p.getID() == selectedWorkstation.getID()).findFirst();
            DTOCode ws = null;
            if (firstWs.isPresent()) {
                ws = firstWs.get();
            }
            if (ws != null) {
                this.workstationCode = ws.getCode();
                workstatiodesc = ws.getDescription();
            }
        }
        proxy.loginABSWeb(loginName, password, workstationCode, Utils.getUniqueClientAndIncrementAfter());
        // get list form print configuration for the selected workstation.
        DTOListFormPrintConfiguration list = proxy.getPrintingApiMgr().getListFormPrintConfigurationForWS(selectedWorkstation.getID());
        // publicly available: use the web proxy in your page
        session.setAttribute("KEY_PROXYAPPSERVER", proxy);
        session.setAttribute("systemuser", loginName);
        session.setAttribute("currentLanguage", proxy.getUserSession().getCurrentLanguage());
        session.setAttribute("buChanged", false);
        session.setAttribute("workspotChanged", false);
        session.setAttribute("workstation", workstationCode);
        session.setAttribute("workstation_desc", workstatiodesc);

        session.setAttribute("workstation_id", selectedWorkstation.getID());
        session.setAttribute("listFormPrintConfig", list);
    }

    /**
     * Handle the selection of special code of -100 which is meant to add a new workstation.
     */
    public void actionChangeWorkstation() {
        try {
            //Special id selected from user refers to the creation of a new workstation.
            if (selectedWorkstation.getID() == -100) {
                addwsVisible = true;
                // The code field is prefilled with a server candidate. The description is cleared,
                // so actionProceed requires the user to enter one.
                newWSCode = proxy.getAppServerMgr().getCandidateWorkstationIdentifier();
                newWSDesc = "";
            } else {
                addwsVisible = false;
            }
        } catch (Exception e) {
            logger.error("Cannot get next workstation code", e);
        }
    }

    /**
     * Store the ID of the selected business unit and recalculate the plant ID.
     */
    public void actionChangeBU() {
        // IDs of 0 or below are ignored, and the previous ID and plant are kept.
        if (selectedBusinessUnit.getID() > 0) {
            this.setSelectedBusinessUnitID(this.selectedBusinessUnit.getID());
            calculatePlantID();
        }
    }

    /**
     * Destroy ALL objects and log out and retire session.
     */
    public void logOutInvalidateSessionAndDestroyCachedObjects() {
        HttpSession session = Utils.getCurrentHttpSession();

        try {
            logoutFromAbsServerAndEndConversation(session);
        } finally {
            // This must be executed regardless of error or not.
            Enumeration<String> sessionAtr = session.getAttributeNames();
            while (sessionAtr.hasMoreElements()) {
                session.removeAttribute(sessionAtr.nextElement());
            }
            // The session is invalidated only after each attribute has been removed.
            session.invalidate();
        }
    }

    /**
     * Logout from ABSWeb server.
     */
    public static void logoutFromAbsServerAndEndConversation(HttpSession session) {
        try {

            logger.info("Logging out");

            // When the session holds no proxy, there is nothing to log out from and the call is
            // skipped.
            if (Utils.getProxy(session) != null) {
                Utils.getProxy(session).logout();
            }

        } catch (Exception ex) {
            logger.error("Cannot logout ABSSolute Server", ex);
        }
    }

    /**
     * Change the current business unit to the one selected from the businessUnitList.
     *
     * @param buID Business unit ID to which one would like to switch.
     * @return the same page.
     */
    public String changeBusinessUnit(long buID) {
        try {
            // The plant is loaded separately and attached to the business unit before the unit is
            // published to the session and proxy.
            BusinessUnit currentBU = (BusinessUnit) Utils.getProxy().getHelperMgr().genericLoad(buID, BusinessUnit.class);
            Plant currentPlant = (Plant) Utils.getProxy().getHelperMgr().genericLoad(currentBU.getPlant().getID(), Plant.class);
            currentBU.setPlant(currentPlant);

            UserSession userSession = Utils.getProxy().getUserSession();
            userSession.setBusinessUnit(currentBU);
            //update the business unit object in the session so it is used by workspot list.
            Utils.setHttpSessionAttr("currentBusinessUnit", currentBU);
            //update the business unit object in the proxy so it is used by server.
            Utils.getProxy().setCurrentBusinessUnit(currentBU);

            selectedBusinessUnitID = currentBU.getID();
            // The selection is re-resolved from businessUnitList, so the drop-down holds the
            // list's own instance, or null if it is absent.
            selectedBusinessUnit = findBusinessUnit(businessUnitList, currentBU.getID());
        } catch (Exception ex) {
            logger.error(ex);
            Utils.addGeneralErrorMessage("WebClient_ResidentialDelivery_Res", "error.appserver.fatalerror");
        }

        //Remain on login page.
        return null;
    }

    /**
     * Find a workstation from a list of DTOCode, given its id.
     *
     * @param list the list of {@link DTOCode workstation}
     * @param id   that corresponds to the workstation id
     * @return the {@link DTOCode workstation} that is being searched, or null if not found.
     */
    private DTOCode findWorkstation(ArrayList<DTOCode> list, long id) {
        // Returns the first entry with the given ID, or null when none matches or the list is
        // empty.
        Optional<DTOCode> firstWs = list.stream().filter(p -> p.getID() == id).findFirst();
        if (firstWs.isPresent()) {
            return firstWs.get();
        } else {
            return null;
        }
    }

    /**
     * Find a business unit from a list of DTOBusinessUnit, given its id.
     *
     * @param list the list of {@link DTOBusinessUnit business unit}
     * @param id   that corresponds to the business unit id
     * @return the {@link DTOBusinessUnit business unit} that is being searched, or null if not found.
     */
    private DTOBusinessUnit findBusinessUnit(ArrayList<DTOBusinessUnit> list, long id) {
        // Returns the first entry with the given ID, or null when none matches or the list is
        // empty.
        Optional<DTOBusinessUnit> firstBusinessUnit = list.stream().filter(p -> p.getID() == id).findFirst();
        if (firstBusinessUnit.isPresent()) {
            return firstBusinessUnit.get();
        } else {
            return null;
        }
    }

    /*
     * Getters and setters.
     */

    public ArrayList<DTOBusinessUnit> getBusinessUnitList() {
        return businessUnitList;
    }

    public void setBusinessUnitList(ArrayList<DTOBusinessUnit> businessUnitList) {
        this.businessUnitList = businessUnitList;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getWorkstationCode() {
        return workstationCode;
    }

    public void setWorkstationCode(String workstation) {
        this.workstationCode = workstation;
    }

    public ArrayList<DTOCode> getWorkstationList() {
        return workstationList;
    }

    public void setWorkstationList(ArrayList<DTOCode> wsList) {
        workstationList = wsList;
    }

    public boolean isUserPassVisible() {
        return userPassVisible;
    }

    public void setUserPassVisible(boolean userPassVisible) {
        this.userPassVisible = userPassVisible;
    }

    public boolean isWsbuVisible() {
        return wsbuVisible;
    }

    public void setWsbuVisible(boolean wsbuVisible) {
        this.wsbuVisible = wsbuVisible;
    }

    public boolean isAddwsVisible() {
        return addwsVisible;
    }

    public void setAddwsVisible(boolean addwsVisible) {
        this.addwsVisible = addwsVisible;
    }

    public String getNewWSCode() {
        return newWSCode;
    }

    public void setNewWSCode(String newWSCode) {
        // Max 12 chars
        if (newWSCode.length() > 12) {
            newWSCode = newWSCode.substring(0, 12);
        }
        this.newWSCode = newWSCode;
    }

    public String getNewWSDesc() {
        return newWSDesc;
    }

    public void setNewWSDesc(String newWSDesc) {
        // Max 30 chars
        if (newWSDesc.length() > 30) {
            newWSDesc = newWSDesc.substring(0, 30);
        }
        this.newWSDesc = newWSDesc;
    }

    public long getStorageWSID() {
        return storageWSID;
    }

    public void setStorageWSID(long storageWSID) {
        this.storageWSID = storageWSID;
    }

    public long getStorageBUID() {
        return storageBUID;
    }

    public void setStorageBUID(long storageBUID) {
        this.storageBUID = storageBUID;
    }

    public boolean isRequestedConfig() {
        return requestedConfig;
    }

    public void setRequestedConfig(boolean requestedConfig) {
        this.requestedConfig = requestedConfig;
    }

    public DTOCode getSelectedWorkstation() {
        return selectedWorkstation;
    }

    public void setSelectedWorkstation(DTOCode selectedWorkstation) {
        this.selectedWorkstation = selectedWorkstation;
    }

    public DTOBusinessUnit getSelectedBusinessUnit() {
        return selectedBusinessUnit;
    }

    public void setSelectedBusinessUnit(DTOBusinessUnit selectedBs) {
        this.selectedBusinessUnit = selectedBs;
    }

    public long getSelectedBusinessUnitID() {
        return selectedBusinessUnitID;
    }

    public void setSelectedBusinessUnitID(long selectedBusinessUnitID) {
        this.selectedBusinessUnitID = selectedBusinessUnitID;
    }

    public String getCookieConsent() {
        return cookieConsent;
    }

    public void setCookieConsent(String cookieConsent) {
        this.cookieConsent = cookieConsent;
    }
}
