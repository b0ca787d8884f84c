package obvatia.forms.scan;

import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JDataEntryPanel;
import obvatia.util.ABSResourceBundle;

import java.awt.Frame;

/**
 * The screen of a unique item's flags (JUniqueItemFlags): Enter finds the item of the typed ID code.
 */
public class UniqueItemFlagsForm extends JDataEntryPanel {

    public final static long serialVersionUID = 1L;

    public UniqueItemFlagsForm(int accessLevel, Frame f) {
        super(accessLevel, f, ABSResourceBundle.getBundle("MaintainUnique_Res").getString("titleUniqueItemFlags"), false);
    }

    protected JABSPresentationObjectGeneric createPresentationObject() {
        return new JUniqueItemFlags();
    }

    protected void actionEnterPressed() {
        ((JUniqueItemFlags) getPresentationObject()).actionFind();
    }
}
