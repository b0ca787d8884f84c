package obvatia.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Gives the images of the class path (icons, logos) to the screens.
 */
public class ABSIconProvider {

    private static final ABSIconProvider instance = new ABSIconProvider();

    private ABSIconProvider() {
    }

    public static ABSIconProvider getInstance() {
        return instance;
    }

    /**
     * @param path the image's path on the class path, e.g. "/obvatia/icons/abslogo.png"
     * @return the image, or null when the class path has none at the path
     */
    public Image getImage(String path) {
        URL url = ABSIconProvider.class.getResource(path);
        return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
    }

    /**
     * @param path the image's path on the class path, e.g. "/obvatia/icons/Ok.gif"
     * @return the image as an icon for a button or label, or null when the class path has none at
     *         the path
     */
    public ImageIcon getImageIcon(String path) {
        Image image = getImage(path);
        return image == null ? null : new ImageIcon(image);
    }
}
