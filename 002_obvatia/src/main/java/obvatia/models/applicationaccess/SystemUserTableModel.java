/*
 * Exposes system user profiles as a 33-column table model whose headers come from the
 * SystemUser_Res bundle. getColumnName, getColumnClass and getValueAt share one index scheme.
 * getColumnProperty and getColumnName(String) translate between indexes and property keys for the
 * columns that have one. isColumnSuposeToShow hides columns tied to licensed modules; the module
 * flags are fetched from the application server on its first call and cached in fields afterwards.
 * Several cells are derived rather than copied: codes become localized labels, numeric flags
 * become booleans and related objects become joined strings.
 */
package obvatia.models.applicationaccess;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.sql.Timestamp;

/**
 * Table model for system users with properties
 *
 */
public class SystemUserTableModel extends ABSPOTableModel{

    /**
     * Header texts and the ratification labels of column 28 are both read from this bundle.
     */
    ABSResourceBundle res = ABSResourceBundle.getBundle("SystemUser_Res");

    /**
     * Module flags filled in by readModules; they stay false until the first isColumnSuposeToShow
     * call reads them.
     */
    private boolean hasCreditCardInterface;
    private boolean hasCentralStock;
    private boolean hasContainerShippingScan;
    /**
     * Guards the one-time module lookup, so the server is queried only once per model instance.
     */
    private boolean modulesRead = false;
    private boolean hasPriceRatification;
    private boolean hasLdapModule;
    private boolean hasAdvancedPurchasing;

    /**
     * Asks the application server for each module that gates a column, plus whether LDAP is
     * enabled, and then marks the flags as read.
     */
    private void readModules() {
        hasCreditCardInterface = ProxyAppServer.getInstance().hasModule("CREDITCARDINTERFACE");
        hasCentralStock = ProxyAppServer.getInstance().hasModule("CENTRALSTOCK");
        hasContainerShippingScan = ProxyAppServer.getInstance().hasModule("CONTAINERSHIPPINGSCAN");
        hasPriceRatification = ProxyAppServer.getInstance().hasModule("PRICERATIFICATION");
        // The LDAP flag comes from the proxy's app server manager rather than from the module list
        // used for the other flags.
        hasLdapModule = ProxyAppServer.getInstance().getAppServerMgr().isLDAPModule();
        hasAdvancedPurchasing = ProxyAppServer.getInstance().hasModule("ADVANCEDPURCHASING");
        try {
            modulesRead = true;
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    /**
     * Must stay in step with getColumnName, getColumnClass and getValueAt, whose cases run from 0
     * to 32.
     */
    public int getColumnCount() {
        return 33;
    }

    /**
     * Checks are tried in order and the first matching one decides. For example, without the
     * central stock module columns 21 to 24 are hidden, while column 20 with the credit card
     * module present falls through every branch and is shown. Columns not named in these rules are
     * always shown.
     */
    public boolean isColumnSuposeToShow(int columnIndex) {
        if (!modulesRead) {
            readModules();
        }
        if (!hasCreditCardInterface && columnIndex == 20)
            return false;
        else  if ( ! hasCentralStock
                && ( columnIndex == 21
                || columnIndex == 22
                || columnIndex == 23
                || columnIndex == 24 ) ) {
                    return false;
        }
        else if ( ! hasContainerShippingScan
                && columnIndex == 26) {
                    return false;
        }
        else if ( ! hasPriceRatification
                && columnIndex == 28) {
                    return false;
        }
        else if ( columnIndex == 29 ) {
            return hasLdapModule;
        }
        else if ( ! hasAdvancedPurchasing && columnIndex == 30) {
            return false;
        }

        return true;
    }

    /**
     * Returns null for any index outside 0 to 32.
     */
    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return res.getString("Name");
            case 1:
                return res.getString("Login_Name");
            case 2:
                return res.getString("Active");
            case 3:
                return res.getString("SysAdmin");
            case 4:
                return res.getString("Usergroup");
            case 5:
                return res.getString("Language");
            case 6:
                return res.getString("lblContact_Manager");
            case 7:
                return res.getString("lblShowContactAtLogin");
            case 8:
                return res.getString("lblLastValidLogin");
            case 9:
                return res.getString("lblPasswordChanged");
            case 10:
                return res.getString("colPassExpiresDays");
            case 11:
                return res.getString("cbUserNeedChangePassword");
            case 12:
                return res.getString("colLastLoginAppServer");
            case 13:
                return res.getString("colLastLoginWorkstation");
            case 14:
                return res.getString("cbLoggedIn");
            case 15:
                return res.getString("lblLastInvalidLogin");
            case 16:
                return res.getString("lblInvalidLogins");
            case 17:
                return res.getString("cbLockedOut");
            case 18:
                return res.getString("empNumber");
            case 19:
                return res.getString("empName");
            case 20:
                return res.getString("cbCreditCardInfo_Text");
            case 21:
                return res.getString("cbAuthorizeWO");
            case 22:
                return res.getString("cbAuthorizeSN");
            case 23:
                return res.getString("cbAuthorizeStockroomWO");
            case 24:
                return res.getString("cbAuthorizeStockroomMO");
            case 25:
                return res.getString("cbAuthorizePriorityWO");
            case 26:
                return res.getString("weightOverideColumn");
            case 27:
                return res.getString("colAuthorizeUndoReception");
            case 28:
                return res.getString("colPriceRatification");
            case 29:
                return res.getString("colDomainUser");
            case 30:
                return res.getString("colAuthorizedPurchaseReqAnotherSystemUser");
            case 31:
                return res.getString("colUpdatedBySystemUser");
            case 32:
                return res.getString("colTimestamp");
        }
        return null;
    }

    /**
     * The declared classes must match what getValueAt returns so renderers and sorters treat cells
     * correctly. For instance, columns 10 and 16 are Integer, hence the int casts there, and
     * column 18 is Long.
     */
    public Class getColumnClass(int col) {
        switch (col) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return Boolean.class;
            case 3:
                return Boolean.class;
            case 4:
                return String.class;
            case 5:
                return String.class;
            case 6:
                return Boolean.class;
            case 7:
                return Boolean.class;
            case 8:
                return Timestamp.class;
            case 9:
                return Timestamp.class;
            case 10:
                return Integer.class;
            case 11:
                return Boolean.class;
            case 12:
                return String.class;
            case 13:
                return String.class;
            case 14:
                return Integer.class;
            case 15:
                return Timestamp.class;
            case 16:
                return Integer.class;
            case 17:
                return Boolean.class;
            case 18:
                return Long.class;
            case 19:
                return String.class;
            case 20:
                return Boolean.class;
            case 21:
                return Boolean.class;
            case 22:
                return Boolean.class;
            case 23:
                return Boolean.class;
            case 24:
                return Boolean.class;
            case 25:
                return Boolean.class;
            case 26:
                return Boolean.class;
            case 27:
                return Boolean.class;
            case 28:
                return String.class;
            case 29:
                return String.class;
            case 30:
                return Boolean.class;
            case 31:
                return String.class;
            case 32:
                return Timestamp.class;
            default:
                return null;
        }
        
    }

    public Object getValueAt(int row, int col) {
        SysUserProfile systemUser = (SysUserProfile) getObjectAt(row);
        // The row equal to nullValue yields null for every column.
        if (systemUser.equals(nullValue))
            return null;
        switch (col) {
            // Column 0 shows the full name, while column 1 shows the login name returned by
            // getName.
            case 0:
                return systemUser.getFullName();
            case 1:
                return systemUser.getName();
            case 2:
                return systemUser.isActive();
            case 3:
                return systemUser.isSysadmin();
            case 4:
                // Follows the profile into its user group and language, so both must be set for
                // these cells.
                return systemUser.getUserGroup().getDescription();
            case 5:
                return systemUser.getLanguage().getDescription();            
            case 6:
                return systemUser.isContactManagerFullRights();
            case 7:
                return systemUser.isShowContactAtLogin();
            case 8:
                return systemUser.getLastLoginTimeStamp();
            case 9:
                return systemUser.getPasswordChangeTimeStamp();
            case 10:
                // Narrowed to int and boxed as Integer to match the declared class of column 10.
                return (int)systemUser.getPasswordExpires();
            case 11:
                return systemUser.isChangePasswordNexLogin();
            case 12:
                // Joins the last server's name and port with a colon; for example, name "app1" and
                // port 1099 give "app1:1099". A user with no recorded server gets null.
                return  systemUser.getLastLoginAppServer() == null ? null : systemUser.getLastLoginAppServer().getServerName()+":"+systemUser.getLastLoginAppServer().getServerPort();
            case 13:
                // Code and description are separated by one space; the cell is null when no
                // workstation is recorded.
                return  systemUser.getLastLoginWorkStation() == null ? null : systemUser.getLastLoginWorkStation().getCode()+" "+systemUser.getLastLoginWorkStation().getDescription();
            case 14:
                return systemUser.getLoggedIn();
            case 15:
                return systemUser.getLastIncorrectLoginTimeStamp();
            case 16:
                return (int)systemUser.getIncorrectLoginsSincePwChange();
            case 17:
                return systemUser.isLockedOut();
            case 18:
                // Both employee columns are null when no employee is linked. The number is boxed
                // as Long to match column 18's class.
                return systemUser.getEmployee() == null ? null : Long.valueOf(systemUser.getEmployee().getEmployeeNumber());
            case 19:
                return systemUser.getEmployee() == null ? null : systemUser.getEmployee().getName();
            case 20:
                return systemUser.isCreditCardAuthorised();
            case 21:
                return systemUser.isMayChangeDeliveryWO();
            case 22:
                return systemUser.isMayChangeDeliverySN();
            case 23:
                return systemUser.isMayChangeStockroomForWO();
            case 24:
                return systemUser.isMayChangeStockroomForMO();
            case 25:
                return systemUser.isMayChangePriorityForWO();
            case 26:
                // The stored value counts as set only when it equals 1; 0 or any other value shows
                // false.
                return systemUser.getWeightOverride() == 1;
            case 27:
                return systemUser.isMayUndoStockReception();
            case 28:
                // Ratification codes 0 to 3 map to localized labels; any other code shows an empty
                // string.
                switch (systemUser.getRatificationAuthorization()) {
                    case 0:
                        return res.getString("NoRatification");
                    case 1:
                        return res.getString("EnterPriceOnly");
                    case 2:
                        return res.getString("RatifyPriceOnly");
                    case 3:
                        return res.getString("EnterPriceAndRatify");
                }
                return "";
            case 29:
                return systemUser.getDomainUser();
            case 30:
                // Same rule as the weight override: only the value 1 reads as true.
                return systemUser.getOverridePreqOtherUsers() == 1;
            case 31:
                // Resolves the updater's ID to a name through the application server proxy each
                // time the cell is read.
                return ProxyAppServer.getInstance().getSysUserName(systemUser.getUpdatedBySystemUserID());
            case 32:
                return systemUser.getTimestamp();
        }
        return null;
    }

    /**
     * Gives the property key for a column; getColumnName(String) maps it back. Columns 9 to 17
     * have no key and return null, as does any unknown index. Keys mix lower and upper case and
     * must be matched exactly.
     */
    public String getColumnProperty(int column) {
        switch (column) {
            case 0:
                return "fullname";
            case 1:
                return "loginname";
            case 2:
                return "active";
            case 3:
                return "sysadmin";
            case 4:
                return "usergroup.description";
            case 5:
                return "language.name";
            case 6:
                return "contactmanagerfullrights";
            case 7:
                return "showcontactatlogin";
            case 8:
                return "lastLogin";
            case 18:
                return "empNumber";
            case 19:
                return "empName";
            case 20:
                return "creditcardauthorised";
            case 21:
                return "MAYCHANGEDELIVERYWO";
            case 22:
                return "MAYCHANGEDELIVERYSN";
            case 23:
                return "MAYCHANGESTOCKROOMFORWO";
            case 24:
                return "MAYCHANGESTOCKROOMFORMO";
            case 25:
                return "MAYCHANGEPRIORITYFORWO";
            case 26:
                return "WEIGHTOVERRIDE";
            case 27:
                return "MAYUNDOSTOCKRECEPTION";
            case 28:
                return "PRICERATIFICATION";
            case 29:
                return "DomainUser";
            case 30:
                return "OVERRIDEPREQOTHERUSERS";
            case 31:
                return "UPDATEDBYSYSTEMUSER_ID";
            case 32:
                return "TIMESTAMP";
        }
        return null;
    }

    /**
     * Inverse of getColumnProperty: each key returns the header of its column, so "empNumber"
     * gives getColumnName(18). An unknown key returns null. The comparison is case-sensitive.
     */
    public String getColumnName(String columnProperty) {
        if ("fullname".equals(columnProperty))
            return getColumnName(0);
        else if ("loginname".equals(columnProperty))
            return getColumnName(1);
        else if ("active".equals(columnProperty))
            return getColumnName(2);
        else if ("sysadmin".equals(columnProperty))
            return getColumnName(3);
        else if ("usergroup.description".equals(columnProperty))
            return getColumnName(4);
        else if ("language.name".equals(columnProperty))
            return getColumnName(5);
        else if ("contactmanagerfullrights".equals(columnProperty))
            return getColumnName(6);
        else if ("showcontactatlogin".equals(columnProperty))
            return getColumnName(7);
        else if ("lastLogin".equals(columnProperty))
            return getColumnName(8);
        else if ("empNumber".equals(columnProperty))
            return getColumnName(18);
        else if ("empName".equals(columnProperty))
            return getColumnName(19);
        else if ("creditcardauthorised".equals(columnProperty))
            return getColumnName(20);
        else if (columnProperty.equals("MAYCHANGEDELIVERYWO"))
            return getColumnName(21);
        else if (columnProperty.equals("MAYCHANGEDELIVERYSN"))
            return getColumnName(22);
        else if (columnProperty.equals("MAYCHANGESTOCKROOMFORWO"))
            return getColumnName(23);
        else if (columnProperty.equals("MAYCHANGESTOCKROOMFORMO"))
            return getColumnName(24);
        else if (columnProperty.equals("MAYCHANGEPRIORITYFORWO"))
            return getColumnName(25);
        else if (columnProperty.equals("WEIGHTOVERRIDE"))
            return getColumnName(26);
        else if (columnProperty.equals("MAYUNDOSTOCKRECEPTION"))
            return getColumnName(27);
        else if (columnProperty.equals("PRICERATIFICATION"))
            return getColumnName(28);
        else if (columnProperty.equals("DomainUser"))
            return getColumnName(29);
        else if (columnProperty.equals("OVERRIDEPREQOTHERUSERS"))
            return getColumnName(30);
        else if (columnProperty.equals("UPDATEDBYSYSTEMUSER_ID"))
            return getColumnName(31);
        else if (columnProperty.equals("TIMESTAMP"))
            return getColumnName(32);
        return null;
    }
}
