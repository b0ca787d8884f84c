/*
 * Lists the label printers through the generic server calls for LabelPrinter and opens a
 * JLabelPrinter form in a data entry dialog to add or change one. The constructor sets the title
 * and fills the rows at once via getCollection.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.models.applicationaccess.LabelPrinterTableModel;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.JDataEntryDialog;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

/**
 * The label printers of the plants.
 */
public class LabelPrinterTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("LabelPrinters_Res");

    public LabelPrinterTable(int accessLevel) {
        super(true, accessLevel);
        setTitle(res.getString("titleLabelPrinters"));
        populate();
    }

    protected IABSTableModel initTableModel() {
        return new LabelPrinterTableModel();
    }

    /**
     * The server filters the printers by the criteria the panel passes in.
     */
    public Collection getCollection(SelectionCriteria conditions) throws Exception {
        return ProxyAppServer.getInstance().getApplicationAccessMgr().genericGetAll(conditions, LabelPrinter.class);
    }

    /**
     * Deletes the printer with this ID on the server.
     */
    public void deleteRecord(long id) throws Exception {
        ProxyAppServer.getInstance().getApplicationAccessMgr().genericDelete(id, LabelPrinter.class);
    }

    /**
     * A new JLabelPrinter form is created each time the dialog asks for one, titled from the
     * bundle.
     */
    protected DataEntryFormIC createDataEntryDialog() throws Exception {
        JDataEntryDialog dialog = new JDataEntryDialog(getAccessLevel(), tableModel, true) {
            public final static long serialVersionUID = 1L;

            protected JABSPresentationObject createPresentationObject() {
                return new JLabelPrinter();
            }
        };
        dialog.setTitleForm(res.getString("titleLabelPrinter"));
        return dialog;
    }
}
