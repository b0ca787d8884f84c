package obvatia.swing.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The list of a combo box that is a table model too: its rows are the choices, and its column 0
 * holds the text the combo box shows for each. As a combo box's own list does, it makes the first
 * choice when rows come while none is made; a choice that is not among new rows is dropped.
 */
public abstract class ABSPOComboModel extends ABSPOTableModel implements ComboBoxModel {

    public final static long serialVersionUID = 1L;

    private Object selectedItem;

    public ABSPOComboModel(ArrayList data) {
        super(data);
        if (getRowCount() > 0) {
            selectedItem = getObjectAt(0);
        }
    }

    public void setData(Collection data) {
        super.setData(data);
        if (!getDataArray().contains(selectedItem)) {
            selectedItem = getRowCount() > 0 ? getObjectAt(0) : null;
        }
        fireContentsChanged(-1, -1);
    }

    public int getSize() {
        return getRowCount();
    }

    public Object getElementAt(int index) {
        return getObjectAt(index);
    }

    public Object getSelectedItem() {
        return selectedItem;
    }

    public void setSelectedItem(Object item) {
        if (!Objects.equals(selectedItem, item)) {
            selectedItem = item;
            fireContentsChanged(-1, -1);
        }
    }

    public void addListDataListener(ListDataListener listener) {
        listenerList.add(ListDataListener.class, listener);
    }

    public void removeListDataListener(ListDataListener listener) {
        listenerList.remove(ListDataListener.class, listener);
    }

    /**
     * Tells the combo box that the list changed; -1, -1 for a new choice.
     */
    private void fireContentsChanged(int index0, int index1) {
        ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, index0, index1);
        for (ListDataListener listener : listenerList.getListeners(ListDataListener.class)) {
            listener.contentsChanged(event);
        }
    }
}
