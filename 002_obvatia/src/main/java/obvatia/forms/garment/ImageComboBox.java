package obvatia.forms.garment;

import obvatia.bl.garment.Image;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSComboBox;
import obvatia.util.ExceptionHandler;

/**
 * A combo box of the garment pictures (Image), by their descriptions; the pictures' bytes are not
 * read with the list.
 */
public class ImageComboBox extends JABSComboBox {

    public final static long serialVersionUID = 1L;

    private ImageComboBox() {
    }

    /**
     * @param emptyEntries 1 when the list starts with an empty entry (no picture), 0 when not
     * @return a combo box of all garment pictures
     */
    public static ImageComboBox createComboBox(int emptyEntries) {
        ImageComboBox combo = new ImageComboBox();
        if (emptyEntries == 1) {
            combo.addItem(null);
        }
        try {
            for (Image image : ProxyAppServer.getInstance().getGarmentMgr().genericGetAll(null, Image.class)) {
                combo.addItem(image);
            }
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, "Images");
        }
        combo.setSelectedIndex(-1);
        return combo;
    }

    /**
     * Chooses no picture, without telling the listeners: the picture shown stays.
     */
    public void clearField() {
        setAutoFireListeners(false);
        setSelectedItem(null);
        setAutoFireListeners(true);
    }
}
