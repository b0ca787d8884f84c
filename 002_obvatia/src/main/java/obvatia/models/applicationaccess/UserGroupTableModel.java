/*
 * Presents user groups as a 14-column table model with headers from the UserGroup_Res bundle, and
 * adds a radio button group model for customer access profiles. The constructor reads the database
 * customer code, two module flags and the contact status setting once. isColumnSuposeToShow then
 * uses those cached values to hide columns for features that are not available. getColumnName,
 * getColumnClass and getValueAt share the same index scheme from 0 to 13.
 */
package obvatia.models.applicationaccess;

import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.customer.CustomerCode;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.sql.Timestamp;

/**
 * Table model for group profile with properties
 *
 */
public class UserGroupTableModel extends ABSPOTableModel{

    ABSResourceBundle res = ABSResourceBundle.getBundle("UserGroup_Res");

    /**
     * True only when the database code matches the BNL customer code, case ignored.
     */
    boolean bnl = false;
    boolean hasMasterAccountManagement = false;
    boolean hasContactManagement = false;
    /**
     * Holds the CONTACTSTATUSES setting narrowed to a byte; it stays 0 if reading the setting
     * fails the first time.
     */
    byte ssContactStatuses;

    public UserGroupTableModel() {
        readSystemSettingsAndModules();
    }

    /**
     * Public, so it can be called again to refresh the flags. The two try blocks are separate, so
     * a failure reading the database code or the setting is handled, that value keeps its previous
     * state, and the remaining reads still run.
     */
    public void readSystemSettingsAndModules() {
        try {
            bnl = CustomerCode.BNL.getCode().equalsIgnoreCase(ProxyAppServer.getInstance().getDatabaseCode());
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }

        hasMasterAccountManagement = ProxyAppServer.getInstance().hasModule("MASTERACCOUNTMANAGEMENT");
        hasContactManagement = ProxyAppServer.getInstance().hasModule("CONTACTMANAGER");
        try {
            ssContactStatuses = (byte)ProxyAppServer.getInstance().getIntegerSettingValue("CONTACTSTATUSES");
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
    }

    /**
     * Index 13 is the last case handled in getColumnName, getColumnClass and getValueAt.
     */
    public int getColumnCount() {
        return 14;
    }

    public String getColumnName(int col) {
        switch (col) {
            case 0:
                return res.getString("Name");
            case 1:
                return res.getString("Description");
            case 2:
                return res.getString("Single_Task");
            case 3:
                return res.getString("Active1");
            case 4:
                return res.getString("lblContact_Manager");
            case 5:
                return res.getString("System_user");
            case 6:
                return res.getString("Timestamp");
            case 7:
                return res.getString("colLease_Txt");
            case 8:
                return res.getString("lblInvoiced_TillDate");
            case 9:
                return res.getString("cbContracts");
            case 10:
                return res.getString("cbPriceLists");
            case 11:
                return res.getString("lblAllowChangingPaymentTerms");
            case 12:
                return res.getString("columnAllowContactMgrReview");
            case 13:
                return res.getString("columnAllowContactMgrClose");
        }
        return null;
    }

    /**
     * Columns 9 and 10 need master account management, and column 11 also needs the BNL database.
     * Column 4 needs contact management, and columns 12 and 13 need contact management with the
     * setting equal to 1, so a setting of 2 hides both. Every other column is shown.
     */
    public boolean isColumnSuposeToShow(int columnIndex) {
        switch(columnIndex) {
            case 9:
            case 10:
                return hasMasterAccountManagement;
            case 11:
                return (bnl && hasMasterAccountManagement);
            case 4:
                return hasContactManagement;
            case 12 :
            case 13 :
                return hasContactManagement && ssContactStatuses == 1;
        }
        return true;
    }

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
                return Boolean.class;
            case 5:
                return String.class;
            case 6:
                return Timestamp.class;
            case 7:
                return Boolean.class;
            case 8:
                return Boolean.class;
            case 9:
                return Boolean.class;
            case 10:
                return Boolean.class;
            case 11:
                return Boolean.class;
            case 12:
                return Boolean.class;
            case 13:
                return Boolean.class;
        }
        return null;
    }

    public Object getValueAt(int row, int col) {
        UserGroup userGroup = (UserGroup) getObjectAt(row);
        // The row equal to nullValue gives null for every column.
        if (userGroup.equals(nullValue))
            return null;
        switch (col) {
            case 0:
                return userGroup.getGroupName();
            case 1:
                return userGroup.getDescription();
            case 2:
                return userGroup.isSingleTask();
            case 3:
                return userGroup.isActive();
            case 4:
                return userGroup.isContactManagerActive();
            case 5:
                // Looks up the name for the group's system user ID through the application server
                // each time the cell is read.
                return ProxyAppServer.getInstance().getSysUserName(userGroup.getSystemUserID());
            case 6:
                return userGroup.getTimestamp();
            case 7:
                return userGroup.isEnableLeaseBuyBack();
            case 8:
                return userGroup.isInvoicedTillDate();
            case 9:
                return userGroup.isAuthRightsContract();
            case 10:
                return userGroup.isAuthRightsPricelist();
            case 11:
                return userGroup.isAllowChngCustPaymentTerm();
            case 12:
                return userGroup.isAllowContactMgrReview();
            case 13:
                return userGroup.isAllowContactMgrClose();
        }
        return null;
    }

    /**
     * Two-option radio group, full access first and limited access second, with labels from
     * UserGroup_Res. The false flag is passed straight through to configureABSRBBtnGroup.
     */
    public static class CustomerAccessProfileRBBtnGroup extends ABSRBBtnGroupModel {

        public CustomerAccessProfileRBBtnGroup() {
            ABSResourceBundle res = ABSResourceBundle.getBundle("UserGroup_Res");

            configureABSRBBtnGroup(false,
                    new String[]{res.getString("rbCustomerProfileFullAccess"), res.getString("rbCustomerProfileLimitedAccess")});
        }
    }
}
