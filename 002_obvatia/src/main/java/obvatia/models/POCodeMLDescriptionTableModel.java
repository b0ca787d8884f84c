package obvatia.models;

import obvatia.bl.PersistentObjectDesc;
import obvatia.swing.ABSSettings;
import obvatia.swing.table.ABSPOTableModel;
import obvatia.util.ABSResourceBundle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ComboBoxModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The objects of a list to choose from, by their code and their description in the user's language:
 * a table model of two columns that is also the model of a combo box. A new list keeps the choice
 * when the chosen object is in it, else it leaves none chosen.
 */
public class POCodeMLDescriptionTableModel extends ABSPOTableModel implements ComboBoxModel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("ABSSwing_Res");
    private final EventListenerList listDataListeners = new EventListenerList();
    private Object selectedItem;

    public POCodeMLDescriptionTableModel() {
        super();
    }

    public POCodeMLDescriptionTableModel(ArrayList data) {
        super(data);
    }

    public void setData(Collection data) {
        super.setData(data);
        if (selectedItem != null && !getDataArray().contains(selectedItem)) {
            selectedItem = null;
        }
        fireContentsChanged();
    }

    /**
     * Takes the row out of the list.
     */
    public void removeRow(int row) {
        Object removed = getDataArray().remove(row);
        if (removed != null && removed.equals(selectedItem)) {
            selectedItem = null;
        }
        fireTableRowsDeleted(row, row);
        fireContentsChanged();
    }

    public int getColumnCount() {
        return 2;
    }

    public String getColumnName(int col) {
        return col == 0 ? res.getString("colCode") : res.getString("colDescription");
    }

    public Object getValueAt(int row, int col) {
        Object po = getObjectAt(row);
        return col == 0 ? getCode(po) : getDescription(po);
    }

    /**
     * @return the object's code (its getCode()); null when it has none
     */
    protected String getCode(Object po) {
        try {
            Method getCode = po.getClass().getMethod("getCode");
            Object code = getCode.invoke(po);
            return code == null ? null : String.valueOf(code);
        } catch (NoSuchMethodException ex) {
            return null;
        } catch (ReflectiveOperationException ex) {
            return null;
        }
    }

    /**
     * @return the object's description in the user's language, else its first description; for an
     *         object without descriptions per language its getDescription(), else its text
     */
    protected String getDescription(Object po) {
        if (po == null) {
            return null;
        }
        if (!(po instanceof PersistentObjectDesc)) {
            try {
                Object description = po.getClass().getMethod("getDescription").invoke(po);
                return description == null ? null : String.valueOf(description);
            } catch (ReflectiveOperationException ex) {
                return po.toString();
            }
        }
        PersistentObjectDesc desc = (PersistentObjectDesc) po;
        return desc.getDescriptionBestCasePossible(Boolean.FALSE, ABSSettings.getCurrentLanguage());
    }

    public int getSize() {
        return getRowCount();
    }

    public Object getElementAt(int index) {
        return getObjectAt(index);
    }

    public void setSelectedItem(Object item) {
        if (item != selectedItem) {
            selectedItem = item;
            fireContentsChanged();
        }
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void addListDataListener(ListDataListener l) {
        listDataListeners.add(ListDataListener.class, l);
    }

    public void removeListDataListener(ListDataListener l) {
        listDataListeners.remove(ListDataListener.class, l);
    }

    private void fireContentsChanged() {
        ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
        for (ListDataListener l : listDataListeners.getListeners(ListDataListener.class)) {
            l.contentsChanged(event);
        }
    }
}
