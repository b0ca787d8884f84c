/*
 * Edits one e-mail setting: a radio button group for the document type, the sender account,
 * subject, CC and BCC fields and a delay spinner. load shows a setting fetched from the
 * application access manager. create and store copy the screen into a setting and refuse it when
 * no document type is chosen, then create or update it there. create puts the ID returned by
 * genericCreate on the new setting before making it current.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.exceptions.ServerArchipelException;
import obvatia.models.applicationaccess.EmailSettingTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.JABSPresentationObject;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * The form of the e-mail setting of one document type; the document types offered are those of
 * the modules and settings in use.
 */
public class JEmailSetting extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("EmailSetting_Res");

    /**
     * Its choices come from EmailSettingTableModel.DocumentTypeRBBtnGroup, the type the table
     * model defines for document types.
     */
    final ABSRBBtnGroup rbDocumentType = new ABSRBBtnGroup(new EmailSettingTableModel.DocumentTypeRBBtnGroup());
    final JTextField txtFromAccount = new JTextField(30);
    final JTextField txtSubject = new JTextField(30);
    final JTextField txtToCC = new JTextField(30);
    final JTextField txtToBCC = new JTextField(30);
    /**
     * Starts at 0 and accepts whole numbers from 0 to 100000 in steps of 1.
     */
    final JSpinner spDelay = new JSpinner(new SpinnerNumberModel(0, 0, 100000, 1));

    public JEmailSetting() {
        layoutForm();
    }

    private void layoutForm() {
        rbDocumentType.setBorder(BorderFactory.createTitledBorder(res.getString("Document_Type")));
        ABSGridBagPanel fields = new ABSGridBagPanel();
        fields.addComponent(new JLabel(res.getString("From_Account")), 0, 0);
        fields.addComponent(txtFromAccount, 0, 1);
        fields.addComponent(new JLabel(res.getString("Subject")), 1, 0);
        fields.addComponent(txtSubject, 1, 1);
        fields.addComponent(new JLabel(res.getString("CC")), 2, 0);
        fields.addComponent(txtToCC, 2, 1);
        fields.addComponent(new JLabel(res.getString("BCC")), 3, 0);
        fields.addComponent(txtToBCC, 3, 1);
        fields.addComponent(new JLabel(res.getString("Delay")), 4, 0);
        fields.addComponent(spDelay, 4, 1);
        setLayout(new BorderLayout());
        // The type buttons sit on top, with the text fields and spinner below them.
        add(rbDocumentType, BorderLayout.NORTH);
        add(fields, BorderLayout.CENTER);
    }

    public PersistentObject load(long oID) throws Exception {
        EmailSetting setting = ProxyAppServer.getInstance().getApplicationAccessMgr().genericLoad(oID, EmailSetting.class);
        setCurrentObject(setting);
        mapObjectToScreen(setting);
        return setting;
    }

    public void create() throws Exception {
        EmailSetting setting = new EmailSetting();
        setting.fillDefaultValues();
        // Mapped before the check, so the check sees the type chosen on screen rather than a
        // default.
        mapScreenToObject(setting);
        // Throws before genericCreate, so nothing is stored without a type and no ID is set.
        checkDocumentType(setting);
        setting.setID(ProxyAppServer.getInstance().getApplicationAccessMgr().genericCreate(setting));
        setCurrentObject(setting);
    }

    public void store() throws Exception {
        EmailSetting setting = (EmailSetting) getCurrentObject();
        mapScreenToObject(setting);
        // Checked on the values just taken from the screen; on failure the server is not called.
        checkDocumentType(setting);
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericUpdate(setting);
    }

    /**
     * @throws ServerArchipelException when no document type is chosen
     */
    private void checkDocumentType(EmailSetting setting) throws ServerArchipelException {
        // Zero or any negative value counts as no type chosen.
        if (setting.getDocumentType() <= 0)
            throw new ServerArchipelException(res.getString("msgDocumentTypeRequired"));
    }

    protected void mapObjectToScreen(PersistentObject po) {
        EmailSetting setting = (EmailSetting) po;
        rbDocumentType.setSelectedValue(setting.getDocumentType());
        txtFromAccount.setText(setting.getFromAccount());
        txtSubject.setText(setting.getSubject());
        txtToCC.setText(setting.getToCC());
        txtToBCC.setText(setting.getToBCC());
        spDelay.setValue(setting.getDelay());
    }

    protected void mapScreenToObject(PersistentObject po) {
        EmailSetting setting = (EmailSetting) po;
        setting.setDocumentType(rbDocumentType.getSelectedValue());
        setting.setFromAccount(txtFromAccount.getText().trim());
        setting.setSubject(txtSubject.getText().trim());
        setting.setToCC(txtToCC.getText().trim());
        setting.setToBCC(txtToBCC.getText().trim());
        // The spinner returns an Object; going through Number and intValue takes its whole value
        // whatever boxed type it has.
        setting.setDelay(((Number) spDelay.getValue()).intValue());
    }
}
