/*
 * Edits one system user profile: login details, group, language, password expiry, price
 * ratification and a set of rights shown as check boxes. The group and language lists are loaded
 * once from the server when the form is built. Which optional fields and rights are laid out
 * depends on SystemUserTableModel's checks for the matching column numbers. Every field is still
 * mapped both ways, though, so a hidden right keeps its loaded value and is written back on store.
 * load, create and store follow the pattern of the other forms; the password is never shown and
 * stays null unless one is typed.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IApplicationAccessMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.customer.Language;
import obvatia.models.applicationaccess.SystemUserTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSListCellRenderer;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The form of one system user: name, group, language, password and rights. The rights of modules
 * that the licence doesn't hold are left out, as in the users' table.
 */
public class JSystemUser extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("SystemUser_Res");

    final JTextField txtName = new JTextField(20);
    final JTextField txtFullName = new JTextField(30);
    final JPasswordField txtPassword = new JPasswordField(20);
    final JCheckBox cbActive = new JCheckBox();
    final JCheckBox cbSysadmin = new JCheckBox();
    final JCheckBox cbSingleTask = new JCheckBox();
    final JComboBox<UserGroup> cmbUserGroup = new JComboBox<UserGroup>();
    final JComboBox<Language> cmbLanguage = new JComboBox<Language>();
    final JTextField txtDomainUser = new JTextField(20);
    /**
     * Days until the password expires, from 0 to 9999 in steps of 1.
     */
    final JSpinner spPasswordExpires = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
    final JCheckBox cbChangePasswordNextLogin = new JCheckBox();
    final JCheckBox cbLockedOut = new JCheckBox();
    final JCheckBox cbContactManagerFullRights = new JCheckBox();
    final JCheckBox cbShowContactAtLogin = new JCheckBox();
    final JCheckBox cbCreditCardAuthorised = new JCheckBox();
    final JCheckBox cbMayChangeDeliveryWO = new JCheckBox();
    final JCheckBox cbMayChangeDeliverySN = new JCheckBox();
    final JCheckBox cbMayChangeStockroomForWO = new JCheckBox();
    final JCheckBox cbMayChangeStockroomForMO = new JCheckBox();
    final JCheckBox cbMayChangePriorityForWO = new JCheckBox();
    final JCheckBox cbWeightOverride = new JCheckBox();
    final JCheckBox cbMayUndoStockReception = new JCheckBox();
    final JCheckBox cbOverridePreqOtherUsers = new JCheckBox();
    /** Price ratification 0 none, 1 enter prices, 2 ratify prices, 3 both, in that order. */
    final JComboBox<String> cmbPriceRatification = new JComboBox<String>();

    public JSystemUser() {
        // Both lists share one try, so a failure loading the groups also leaves the language list
        // empty; the dialog reports it and the form still opens.
        IApplicationAccessMgr mgr = ProxyAppServer.getInstance().getApplicationAccessMgr();
        try {
            for (UserGroup group : mgr.genericGetAll(null, UserGroup.class))
                cmbUserGroup.addItem(group);
            for (Language language : mgr.getAllLanguages())
                cmbLanguage.addItem(language);
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("titleSystemUsers"));
        }
        // Groups show as name and description joined by " - ", e.g. ADMIN - Administrators.
        cmbUserGroup.setRenderer(new ABSListCellRenderer<UserGroup>(g -> g.getGroupName() + " - " + g.getDescription()));
        // A language without a description shows its code instead.
        cmbLanguage.setRenderer(new ABSListCellRenderer<Language>(l -> l.getDescription() == null ? l.getCode() : l.getDescription()));
        // The order of these keys sets the index each option gets, and that index is the code
        // stored as the ratification value.
        for (String key : new String[] {"NoRatification", "EnterPriceOnly", "RatifyPriceOnly", "EnterPriceAndRatify"})
            cmbPriceRatification.addItem(res.getString(key));
        // A new user starts active, while the other rights start cleared.
        cbActive.setSelected(true);
        layoutForm();
    }

    private void layoutForm() {
        // the same module gates as the columns of the users' table
        SystemUserTableModel columns = new SystemUserTableModel();
        ABSGridBagPanel general = new ABSGridBagPanel();
        int row = 0;
        addField(general, row++, "Login_Name", txtName);
        addField(general, row++, "Name", txtFullName);
        addField(general, row++, "lblPassword", txtPassword);
        addField(general, row++, "Usergroup", cmbUserGroup);
        addField(general, row++, "Language", cmbLanguage);
        addField(general, row++, "colPassExpiresDays", spPasswordExpires);
        // The domain user and price ratification rows are added only when their columns show, and
        // row advances only when one is added, so no gap is left.
        if (columns.isColumnSuposeToShow(29))
            addField(general, row++, "colDomainUser", txtDomainUser);
        if (columns.isColumnSuposeToShow(28))
            addField(general, row++, "colPriceRatification", cmbPriceRatification);

        // Zero rows with two columns lets the grid grow by as many rows as the shown check boxes
        // need, two per row.
        JPanel rights = new JPanel(new GridLayout(0, 2));
        rights.setBorder(BorderFactory.createTitledBorder(res.getString("lblRights")));
        // The first seven rights are always shown; the rest depend on the same column checks as
        // the users' table.
        addCheckBox(rights, cbActive, "Active", true);
        addCheckBox(rights, cbSysadmin, "SysAdmin", true);
        addCheckBox(rights, cbSingleTask, "cbSingleTask", true);
        addCheckBox(rights, cbChangePasswordNextLogin, "cbUserNeedChangePassword", true);
        addCheckBox(rights, cbLockedOut, "cbLockedOut", true);
        addCheckBox(rights, cbContactManagerFullRights, "lblContact_Manager", true);
        addCheckBox(rights, cbShowContactAtLogin, "lblShowContactAtLogin", true);
        addCheckBox(rights, cbCreditCardAuthorised, "cbCreditCardInfo_Text", columns.isColumnSuposeToShow(20));
        addCheckBox(rights, cbMayChangeDeliveryWO, "cbAuthorizeWO", columns.isColumnSuposeToShow(21));
        addCheckBox(rights, cbMayChangeDeliverySN, "cbAuthorizeSN", columns.isColumnSuposeToShow(22));
        addCheckBox(rights, cbMayChangeStockroomForWO, "cbAuthorizeStockroomWO", columns.isColumnSuposeToShow(23));
        addCheckBox(rights, cbMayChangeStockroomForMO, "cbAuthorizeStockroomMO", columns.isColumnSuposeToShow(24));
        addCheckBox(rights, cbMayChangePriorityForWO, "cbAuthorizePriorityWO", columns.isColumnSuposeToShow(25));
        addCheckBox(rights, cbWeightOverride, "weightOverideColumn", columns.isColumnSuposeToShow(26));
        addCheckBox(rights, cbMayUndoStockReception, "colAuthorizeUndoReception", columns.isColumnSuposeToShow(27));
        addCheckBox(rights, cbOverridePreqOtherUsers, "colAuthorizedPurchaseReqAnotherSystemUser", columns.isColumnSuposeToShow(30));

        setLayout(new BorderLayout());
        add(general, BorderLayout.NORTH);
        add(rights, BorderLayout.CENTER);
    }

    private void addField(ABSGridBagPanel panel, int row, String key, Component field) {
        panel.addComponent(new JLabel(res.getString(key)), row, 0);
        panel.addComponent(field, row, 1);
    }

    /**
     * The text is set even for a box left off the panel, and its value still passes through both
     * mappings.
     */
    private void addCheckBox(JPanel panel, JCheckBox checkBox, String key, boolean shown) {
        checkBox.setText(res.getString(key));
        if (shown)
            panel.add(checkBox);
    }

    public void setAccessLevel(int accessLevel) {
        super.setAccessLevel(accessLevel);
        // Only these five fields are switched here, after the superclass has applied the level:
        // read-only disables them, any other level enables them.
        for (Component c : new Component[] {txtName, txtFullName, txtPassword, cmbUserGroup, cmbLanguage})
            c.setEnabled(!isReadOnly());
    }

    public PersistentObject load(long oID) throws Exception {
        SysUserProfile user = ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(oID, SysUserProfile.class);
        setCurrentObject(user);
        mapObjectToScreen(user);
        return user;
    }

    public void create() throws Exception {
        SysUserProfile user = new SysUserProfile();
        user.fillDefaultValues();
        mapScreenToObject(user);
        // The returned ID makes later stores update this user instead of creating another.
        user.setID(ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(user));
        setCurrentObject(user);
    }

    public void store() throws Exception {
        SysUserProfile user = (SysUserProfile) getCurrentObject();
        mapScreenToObject(user);
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdate(user);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        SysUserProfile user = (SysUserProfile) po;
        txtName.setText(user.getName());
        txtFullName.setText(user.getFullName());
        // The stored password is never shown; the field is cleared, so unless a new password is
        // typed the profile gets null.
        txtPassword.setText("");
        cmbUserGroup.setSelectedItem(user.getUserGroup());
        cmbLanguage.setSelectedItem(user.getLanguage());
        txtDomainUser.setText(user.getDomainUser());
        // The long from the profile is cast to int for the spinner model.
        spPasswordExpires.setValue((int) user.getPasswordExpires());
        // Codes outside 0 to 3 are clamped to the nearest option, e.g. 5 selects index 3 and -1
        // selects index 0.
        cmbPriceRatification.setSelectedIndex(Math.max(0, Math.min(3, user.getRatificationAuthorization())));
        cbActive.setSelected(user.isActive());
        cbSysadmin.setSelected(user.isSysadmin());
        cbSingleTask.setSelected(user.isSingleTaskSysUser());
        cbChangePasswordNextLogin.setSelected(user.isChangePasswordNexLogin());
        cbLockedOut.setSelected(user.isLockedOut());
        cbContactManagerFullRights.setSelected(user.isContactManagerFullRights());
        cbShowContactAtLogin.setSelected(user.isShowContactAtLogin());
        cbCreditCardAuthorised.setSelected(user.isCreditCardAuthorised());
        cbMayChangeDeliveryWO.setSelected(user.isMayChangeDeliveryWO());
        cbMayChangeDeliverySN.setSelected(user.isMayChangeDeliverySN());
        cbMayChangeStockroomForWO.setSelected(user.isMayChangeStockroomForWO());
        cbMayChangeStockroomForMO.setSelected(user.isMayChangeStockroomForMO());
        cbMayChangePriorityForWO.setSelected(user.isMayChangePriorityForWO());
        // Only the value 1 checks the box; any other number leaves it cleared.
        cbWeightOverride.setSelected(user.getWeightOverride() == 1);
        cbMayUndoStockReception.setSelected(user.isMayUndoStockReception());
        cbOverridePreqOtherUsers.setSelected(user.getOverridePreqOtherUsers() == 1);
    }

    protected void mapScreenToObject(PersistentObject po) {
        SysUserProfile user = (SysUserProfile) po;
        user.setName(txtName.getText().trim());
        user.setFullName(txtFullName.getText().trim());
        String password = new String(txtPassword.getPassword());
        // An empty field becomes null rather than an empty password.
        user.setPassword(password.isEmpty() ? null : password);
        user.setUserGroup((UserGroup) cmbUserGroup.getSelectedItem());
        user.setLanguage((Language) cmbLanguage.getSelectedItem());
        // A blank domain user is stored as null, otherwise the trimmed text is stored.
        user.setDomainUser(txtDomainUser.getText().trim().isEmpty() ? null : txtDomainUser.getText().trim());
        // The spinner's Number is widened to long, the type the profile takes.
        user.setPasswordExpires(((Number) spPasswordExpires.getValue()).longValue());
        // The selected index is the ratification code, 0 to 3, in the order the items were added.
        user.setRatificationAuthorization(cmbPriceRatification.getSelectedIndex());
        user.setActive(cbActive.isSelected());
        user.setSysadmin(cbSysadmin.isSelected());
        user.setSingleTaskSysUser(cbSingleTask.isSelected());
        user.setChangePasswordNexLogin(cbChangePasswordNextLogin.isSelected());
        user.setLockedOut(cbLockedOut.isSelected());
        user.setContactManagerFullRights(cbContactManagerFullRights.isSelected());
        user.setShowContactAtLogin(cbShowContactAtLogin.isSelected());
        user.setCreditCardAuthorised(cbCreditCardAuthorised.isSelected());
        user.setMayChangeDeliveryWO(cbMayChangeDeliveryWO.isSelected());
        user.setMayChangeDeliverySN(cbMayChangeDeliverySN.isSelected());
        user.setMayChangeStockroomForWO(cbMayChangeStockroomForWO.isSelected());
        user.setMayChangeStockroomForMO(cbMayChangeStockroomForMO.isSelected());
        user.setMayChangePriorityForWO(cbMayChangePriorityForWO.isSelected());
        // The check box is stored as 1 or 0, the values mapObjectToScreen reads back.
        user.setWeightOverride(cbWeightOverride.isSelected() ? 1 : 0);
        user.setMayUndoStockReception(cbMayUndoStockReception.isSelected());
        user.setOverridePreqOtherUsers(cbOverridePreqOtherUsers.isSelected() ? 1 : 0);
    }
}
