/*
 * Sets up a JABSButton with the save-and-exit text, tool tip and icon, taken from the Buttons_Res
 * bundle.
 */
package obvatia.swing.button;

import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;

/**
 * The button that saves what a dialog shows and closes it.
 */
public class JABSSaveAndExitButton extends JABSButton {

    public final static long serialVersionUID = 1L;

    public JABSSaveAndExitButton(boolean toolBarButton) {
        super(toolBarButton);
        ABSResourceBundle res = ABSResourceBundle.getBundle("Buttons_Res");
        setText(res.getString("btnSaveAndExit_Text"));
        // Only the tool tip mentions the key: a bundle text of "Save" becomes "Save (F10)". This
        // class binds no key.
        setToolTipText(res.getString("btnSaveAndExit_ToolTipText") + " (F10)");
        setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/SaveAndExit.gif"));
        // The name is the same as JABSOKButton's.
        setName("btnOk");
    }
}
