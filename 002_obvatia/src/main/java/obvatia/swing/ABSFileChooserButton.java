package obvatia.swing;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A button that lets the user choose a file: the chosen file is put in file (putSelectedFile),
 * which a subclass takes up.
 */
public class ABSFileChooserButton extends JButton {

    public final static long serialVersionUID = 1L;

    /** The file the user chose last; null before a choice. */
    protected File file;
    private String title;
    private FileNameExtensionFilter filter;
    /** Where the chooser opens: the folder of the file chosen last. */
    private String startedLocation;
    /** The chooser, while it is open. */
    private JFileChooser chooser;

    public ABSFileChooserButton() {
        addActionListener(e -> chooseFile());
    }

    private void chooseFile() {
        chooser = new JFileChooser(startedLocation);
        chooser.setDialogTitle(title);
        if (filter != null) {
            chooser.setFileFilter(filter);
        }
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            putSelectedFile();
        }
        chooser = null;
    }

    /**
     * Puts the file the user chose in file.
     */
    public void putSelectedFile() {
        file = chooser.getSelectedFile();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Offers only the files with the extensions.
     */
    public void setFilters(ArrayList<String> extensions, String description) {
        filter = new FileNameExtensionFilter(description, extensions.toArray(new String[0]));
    }

    /**
     * @param path a file whose folder the chooser opens in next
     */
    public void setStartedLocation(String path) {
        startedLocation = path;
    }
}
