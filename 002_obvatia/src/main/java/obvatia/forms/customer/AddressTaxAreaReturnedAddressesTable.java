package obvatia.forms.customer;

import obvatia.models.customer.TaxAreaResultTableModel;
import obvatia.swing.DataEntryFormIC;
import obvatia.swing.JABSTablePanel;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.SelectionCriteria;

import java.util.Collection;

/**
 * The tax areas that the tax-area lookup found for an address, of which the user picks one in the
 * address-cleaning dialog. The rows are only shown: none is added, changed or deleted here.
 */
public class AddressTaxAreaReturnedAddressesTable extends JABSTablePanel {

    public final static long serialVersionUID = 1L;

    private final transient AddressTaxAreaCleaningDialog dialog;

    public AddressTaxAreaReturnedAddressesTable(AddressTaxAreaCleaningDialog dialog) {
        super(false, 0);
        this.dialog = dialog;
    }

    protected IABSTableModel initTableModel() {
        return new TaxAreaResultTableModel();
    }

    public ABSPOTableModel getTableModel() {
        return (ABSPOTableModel) tableModel;
    }

    /**
     * @return the dialog's tax areas
     */
    public Collection getCollection(SelectionCriteria conditions) {
        return dialog.getTaxAreaResultList();
    }

    public void deleteRecord(long id) {
    }

    /**
     * @return null: the tax areas have no dialog of their own
     */
    protected DataEntryFormIC createDataEntryDialog() {
        return null;
    }
}
