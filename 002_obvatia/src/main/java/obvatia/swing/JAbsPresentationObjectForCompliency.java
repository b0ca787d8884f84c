package obvatia.swing;

import obvatia.bl.PersistentObject;

/**
 * A dialog of a tree of dialogs (JAbsTreeDialogPresentationObject).
 * @param <T> the class of the objects it shows
 */
public abstract class JAbsPresentationObjectForCompliency<T extends PersistentObject> extends JABSPresentationObjectGeneric<T> {

    public final static long serialVersionUID = 1L;
}
