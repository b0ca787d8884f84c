/*
 * Shows one user group as a form and moves its name, description, customer access profile and
 * rights between the screen and a UserGroup object. load() reads the group from the server and
 * then fills the screen through mapObjectToScreen. create() and store() first copy the screen into
 * the group through mapScreenToObject, then have the server create or update it. Rights check
 * boxes whose columns the groups' table hides are never added to the panel. They are still read
 * and written, so a hidden right keeps whatever value it was loaded with or given by the
 * constructor.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.models.applicationaccess.UserGroupTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The form of one user group: its name and the rights of its members. The rights of modules and
 * settings that aren't in use are left out, as in the groups' table.
 */
public class JUserGroup extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    /**
     * The resource bundle supplies every label and check box text. It is transient, so it is left
     * out of the form's serialized state.
     */
    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("UserGroup_Res");

    final JTextField txtGroupName = new JTextField(20);
    final JTextField txtDescription = new JTextField(30);
    final JCheckBox cbSingleTask = new JCheckBox();
    final JCheckBox cbActive = new JCheckBox();
    final JCheckBox cbContactManagerActive = new JCheckBox();
    final JCheckBox cbEnableLeaseBuyBack = new JCheckBox();
    final JCheckBox cbInvoicedTillDate = new JCheckBox();
    final JCheckBox cbAuthRightsContract = new JCheckBox();
    final JCheckBox cbAuthRightsPricelist = new JCheckBox();
    final JCheckBox cbAllowChngCustPaymentTerm = new JCheckBox();
    final JCheckBox cbAllowContactMgrReview = new JCheckBox();
    final JCheckBox cbAllowContactMgrClose = new JCheckBox();
    /**
     * The radio buttons take their choices from the table model's customer access profile group,
     * so the form and the table offer the same profiles.
     */
    final ABSRBBtnGroup rbCustomerAccessProfile = new ABSRBBtnGroup(new UserGroupTableModel.CustomerAccessProfileRBBtnGroup());

    public JUserGroup() {
        // New groups start as active with full customer access. create() writes the screen over
        // fillDefaultValues, so these screen defaults are what a new group is stored with unless
        // the user changes them.
        cbActive.setSelected(true);
        rbCustomerAccessProfile.setSelectedValue(UserGroup.CUSTOMER_ACCESS_FULL);
        layoutForm();
    }

    private void layoutForm() {
        // the same gates as the columns of the groups' table
        UserGroupTableModel columns = new UserGroupTableModel();
        ABSGridBagPanel general = new ABSGridBagPanel();
        general.addComponent(new JLabel(res.getString("Name")), 0, 0);
        general.addComponent(txtGroupName, 0, 1);
        general.addComponent(new JLabel(res.getString("Description")), 1, 0);
        general.addComponent(txtDescription, 1, 1);
        general.addComponent(new JLabel(res.getString("lblCustomerAccessProfile")), 2, 0);
        general.addComponent(rbCustomerAccessProfile, 2, 1);

        JPanel rights = new JPanel(new GridLayout(0, 2));
        rights.setBorder(BorderFactory.createTitledBorder(res.getString("lblRights")));
        // The numbers are the table model's column indices, one per right; columns 5 and 6 are not
        // asked about here. For example, if column 3 is hidden, cbActive never appears, yet it
        // stays checked from the constructor and every new group is stored as active.
        addCheckBox(rights, cbSingleTask, "Single_Task", columns.isColumnSuposeToShow(2));
        addCheckBox(rights, cbActive, "Active1", columns.isColumnSuposeToShow(3));
        addCheckBox(rights, cbContactManagerActive, "lblContact_Manager", columns.isColumnSuposeToShow(4));
        addCheckBox(rights, cbEnableLeaseBuyBack, "colLease_Txt", columns.isColumnSuposeToShow(7));
        addCheckBox(rights, cbInvoicedTillDate, "lblInvoiced_TillDate", columns.isColumnSuposeToShow(8));
        addCheckBox(rights, cbAuthRightsContract, "cbContracts", columns.isColumnSuposeToShow(9));
        addCheckBox(rights, cbAuthRightsPricelist, "cbPriceLists", columns.isColumnSuposeToShow(10));
        addCheckBox(rights, cbAllowChngCustPaymentTerm, "lblAllowChangingPaymentTerms", columns.isColumnSuposeToShow(11));
        addCheckBox(rights, cbAllowContactMgrReview, "columnAllowContactMgrReview", columns.isColumnSuposeToShow(12));
        addCheckBox(rights, cbAllowContactMgrClose, "columnAllowContactMgrClose", columns.isColumnSuposeToShow(13));

        setLayout(new BorderLayout());
        add(general, BorderLayout.NORTH);
        add(rights, BorderLayout.CENTER);
    }

    /**
     * The text is set even when the box is not shown, and a hidden box still takes part in both
     * mapping methods.
     */
    private void addCheckBox(JPanel panel, JCheckBox checkBox, String key, boolean shown) {
        checkBox.setText(res.getString(key));
        if (shown)
            panel.add(checkBox);
    }

    /**
     * The group is made the current object before the screen is filled, so a later store() updates
     * this same instance.
     */
    public PersistentObject load(long oID) throws Exception {
        UserGroup group = ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(oID, UserGroup.class);
        setCurrentObject(group);
        mapObjectToScreen(group);
        return group;
    }

    /**
     * The server's genericCreate returns the new ID, which is set on the object. It then becomes
     * the current object, so the next store() updates it instead of creating another group.
     */
    public void create() throws Exception {
        UserGroup group = new UserGroup();
        group.fillDefaultValues();
        mapScreenToObject(group);
        group.setID(ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(group));
        setCurrentObject(group);
    }

    /**
     * Relies on a UserGroup that load() or create() set as the current object; the cast fails on
     * any other type.
     */
    public void store() throws Exception {
        UserGroup group = (UserGroup) getCurrentObject();
        mapScreenToObject(group);
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdate(group);
    }

    /**
     * Sets every field and box, hidden ones included, from the group.
     */
    protected void mapObjectToScreen(PersistentObject po) {
        UserGroup group = (UserGroup) po;
        txtGroupName.setText(group.getGroupName());
        txtDescription.setText(group.getDescription());
        rbCustomerAccessProfile.setSelectedValue(group.getCustomerAccessProfile());
        cbSingleTask.setSelected(group.isSingleTask());
        cbActive.setSelected(group.isActive());
        cbContactManagerActive.setSelected(group.isContactManagerActive());
        cbEnableLeaseBuyBack.setSelected(group.isEnableLeaseBuyBack());
        cbInvoicedTillDate.setSelected(group.isInvoicedTillDate());
        cbAuthRightsContract.setSelected(group.isAuthRightsContract());
        cbAuthRightsPricelist.setSelected(group.isAuthRightsPricelist());
        cbAllowChngCustPaymentTerm.setSelected(group.isAllowChngCustPaymentTerm());
        cbAllowContactMgrReview.setSelected(group.isAllowContactMgrReview());
        cbAllowContactMgrClose.setSelected(group.isAllowContactMgrClose());
    }

    protected void mapScreenToObject(PersistentObject po) {
        UserGroup group = (UserGroup) po;
        // Names and descriptions are stored trimmed, so text that is only blanks is stored as an
        // empty string.
        group.setGroupName(txtGroupName.getText().trim());
        group.setDescription(txtDescription.getText().trim());
        // Math.max keeps the stored profile from going below CUSTOMER_ACCESS_FULL; any lower
        // selected value is stored as CUSTOMER_ACCESS_FULL.
        group.setCustomerAccessProfile(Math.max(UserGroup.CUSTOMER_ACCESS_FULL, rbCustomerAccessProfile.getSelectedValue()));
        group.setSingleTask(cbSingleTask.isSelected());
        group.setActive(cbActive.isSelected());
        group.setContactManagerActive(cbContactManagerActive.isSelected());
        group.setEnableLeaseBuyBack(cbEnableLeaseBuyBack.isSelected());
        group.setInvoicedTillDate(cbInvoicedTillDate.isSelected());
        group.setAuthRightsContract(cbAuthRightsContract.isSelected());
        group.setAuthRightsPricelist(cbAuthRightsPricelist.isSelected());
        group.setAllowChngCustPaymentTerm(cbAllowChngCustPaymentTerm.isSelected());
        group.setAllowContactMgrReview(cbAllowContactMgrReview.isSelected());
        group.setAllowContactMgrClose(cbAllowContactMgrClose.isSelected());
    }
}
