/*
 * Sets up a JABSButton with the cancel text, tool tip and icon, taken from the Buttons_Res bundle
 * and the icon provider.
 */
package obvatia.swing.button;

import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;

/**
 * The button that closes a dialog without saving.
 */
public class JABSCancelButton extends JABSButton {

    public final static long serialVersionUID = 1L;

    public JABSCancelButton(boolean toolBarButton) {
        // This must run first, because JABSButton's constructor places the text under or beside
        // the icon.
        super(toolBarButton);
        ABSResourceBundle res = ABSResourceBundle.getBundle("Buttons_Res");
        setText(res.getString("btnCancel_Text"));
        setToolTipText(res.getString("btnCancel_ToolTipText"));
        setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Cancel.gif"));
        // Other buttons here take the name btnOk, so code that looks buttons up by name can tell
        // this one apart.
        setName("btnCancel");
    }
}
