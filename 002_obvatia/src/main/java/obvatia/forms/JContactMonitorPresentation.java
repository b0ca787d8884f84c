package obvatia.forms;

import obvatia.forms.applicationaccess.ContactTable;
import obvatia.models.applicationaccess.ContactTableModel;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JDataEntryPanel;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The contact monitor: the contacts the user follows (all users' with full contact-manager rights),
 * chosen by status, which the user adds, changes and moves on to follow-up, in progress or closed.
 */
public class JContactMonitorPresentation extends JABSPresentationObjectGeneric {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("ContactManager_Res");

    /** The statuses to choose: 0 all that aren't closed, then 1 new to 4 closed. */
    final JComboBox<String> cmbStatus = new JComboBox<String>();
    final ContactTable contactTable = new ContactTable(0);

    public JContactMonitorPresentation() {
        cmbStatus.addItem(res.getString("statusOpen"));
        for (int status = 1; status <= 4; status++)
            cmbStatus.addItem(ContactTableModel.getStatusText(res, status));
        cmbStatus.addActionListener(e -> contactTable.setStatus(cmbStatus.getSelectedIndex()));
        JPanel filter = new JPanel(new FlowLayout(FlowLayout.LEFT));
        filter.add(new JLabel(res.getString("colStatus")));
        filter.add(cmbStatus);
        setLayout(new BorderLayout());
        add(filter, BorderLayout.NORTH);
        add(contactTable, BorderLayout.CENTER);
    }

    /**
     * Gives the screen that holds the monitor the monitor's title.
     */
    public void setParentPresentationObject(Component parentPresentationObject) {
        super.setParentPresentationObject(parentPresentationObject);
        if (parentPresentationObject instanceof JDataEntryPanel)
            ((JDataEntryPanel) parentPresentationObject).setTitle(res.getString("titleContactMonitor"));
    }

    /**
     * Shows the contacts that aren't closed.
     */
    public void initDefaults() {
        if (cmbStatus.getSelectedIndex() != 0)
            cmbStatus.setSelectedIndex(0);
        else
            contactTable.setStatus(0);
    }

    public void setAccessLevel(int accessLevel) {
        super.setAccessLevel(accessLevel);
        contactTable.setAccessLevel(accessLevel);
    }
}
