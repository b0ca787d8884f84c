/*
 * Lists the languages read from the server, each rendered by its description or, when that is
 * null, by its code; callers get an instance from createComboBox and fill it with refresh.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.Language;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSListCellRenderer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

/**
 * A combo box of the languages, by their names.
 */
public class LanguageComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private LanguageComboBox() {
        setRenderer(new ABSListCellRenderer<Language>(language -> language.getDescription() != null ? language.getDescription()
                : language.getCode()));
    }

    public static LanguageComboBox createComboBox() {
        return new LanguageComboBox();
    }

    /**
     * Reads the languages again from the server.
     */
    public void refresh() {
        removeAllItems();
        try {
            for (Language language : ProxyAppServer.getInstance().getApplicationAccessMgr().getAllLanguages()) {
                addItem(language);
            }
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Languages");
        }
        // Adding to an empty combo box selects its first item, so the selection is cleared here to
        // leave no language chosen, also after a failed read.
        setSelectedIndex(-1);
    }
}
