/*
 * Sets up a JABSButton with the OK text, tool tip and icon, taken from the Buttons_Res bundle and
 * the icon provider.
 */
package obvatia.swing.button;

import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;

/**
 * The tool bar's button that accepts what the dialog shows.
 */
public class JABSOKButton extends JABSButton {

    public final static long serialVersionUID = 1L;

    public JABSOKButton(boolean toolBarButton) {
        super(toolBarButton);
        ABSResourceBundle res = ABSResourceBundle.getBundle("Buttons_Res");
        setText(res.getString("btnOK_Text"));
        setToolTipText(res.getString("btnOK_ToolTipText"));
        setIcon(ABSIconProvider.getInstance().getImageIcon("/obvatia/icons/Ok.gif"));
        // JABSSaveAndExitButton sets this same name, so a lookup by the name btnOk cannot tell the
        // two buttons apart.
        setName("btnOk");
    }
}
