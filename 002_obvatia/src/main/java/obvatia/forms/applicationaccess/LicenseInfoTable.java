package obvatia.forms.applicationaccess;

import obvatia.models.applicationaccess.ModuleTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

/**
 * The licence information: the modules that the licence gives the plant of the user's business
 * unit, as the server reports them (none when it runs without a licence). Nothing can be changed.
 */
public class LicenseInfoTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("LicenseInfo_Res");

    public LicenseInfoTable() {
        super(false, JABSPresentationObjectGeneric.ACCESS_READ_ONLY);
        setTitle(res.getString("titleLicenseInfo"));
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new ModuleTableModel();
    }

    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        return ProxyAppServer.getInstance().getApplicationAccessMgr().getLicensedModules();
    }

    /**
     * The modules come from the licence and can't be deleted here.
     */
    public void deleteRecord(long id) throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * The modules come from the licence and can't be changed here.
     */
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        throw new UnsupportedOperationException();
    }
}
