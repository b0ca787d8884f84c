package obvatia.swing;

import obvatia.bl.PersistentObject;
import obvatia.callback.CallbackObject;
import obvatia.swing.table.ABSTableSorter;
import obvatia.swing.table.IABSTableModel;
import obvatia.util.SelectionCriteria;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A field in which the user gives an object by its code, or finds it with the search dialog that
 * the button beside the field opens (createDialog). The subclass says how objects are read: by
 * code (getPersistentObjectForCode) and by the dialog's criteria (addRowsInTableModelForCondition),
 * which columns the dialog can search in (addRowsInListModel, getPropertyNameForListIndex) and how
 * the found objects are listed (initTableModel, installDefaultforDialog).
 */
public abstract class JABSSearchField extends JPanel {

    public final static long serialVersionUID = 1L;

    /** The object the field holds; null for none. */
    protected PersistentObject po;
    /** The field in which the code is typed. */
    protected JTextField editor = new ABSSearchControlEditor();
    /** The columns the dialog can search in, by their names. */
    protected DefaultListModel columnSelectionModel = new DefaultListModel();
    /** The model of the found objects. */
    protected IABSTableModel tblSearchResultsModel;
    /** The table of the found objects in the dialog. */
    protected JABSTable tblSearchResults = new JABSTable(new DefaultTableModel(), new DefaultTableColumnModel());
    /** The model that tblSearchResults shows, before tblSearchResultsModel. */
    protected ABSTableSorter tableSorter;
    protected TableColumnModel tableColumnModel;
    /** The search dialog while it is open. */
    protected JABSSearchDialog dialog;

    private final JLabel lblDescription = new JLabel();
    private final JButton btnSearch = new JButton("...");
    private String title;
    private String faddingLabelText;
    private String innerFaddingLabelText;
    private boolean uppercase;
    /** Criteria that the host of the field adds to every search. */
    private SelectionCriteria additionalSelectionCriteria;

    public JABSSearchField() {
        super(new FlowLayout(FlowLayout.LEFT, 4, 0));
        editor.setColumns(10);
        ((AbstractDocument) editor.getDocument()).setDocumentFilter(new UppercaseFilter());
        editor.addActionListener(e -> takeCode());
        editor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                takeCode();
            }
        });
        btnSearch.setPreferredSize(new Dimension(24, 21));
        btnSearch.addActionListener(e -> actionSearch());
        lblDescription.setPreferredSize(new Dimension(180, 21));
        add(editor);
        add(btnSearch);
        add(lblDescription);
    }

    /**
     * Fills columnSelectionModel with the names of the columns the dialog can search in.
     */
    public abstract void addRowsInListModel();

    /**
     * @return the property that the column of the dialog's column list stands for
     */
    public abstract String getPropertyNameForListIndex(int selectionCriteriaRow);

    /**
     * Makes the object the field's and shows it; null empties the field.
     */
    public abstract void setPersistentObject(PersistentObject po);

    /**
     * Makes tblSearchResultsModel.
     */
    public abstract void initTableModel();

    /**
     * Reads the objects that meet the criteria into tblSearchResultsModel.
     * @param caller who is told when the objects are read; null when they are read at once
     */
    public abstract void addRowsInTableModelForCondition(CallbackObject caller, SelectionCriteria sc) throws Exception;

    /**
     * Puts tblSearchResultsModel in tblSearchResults, with the columns the user left or the
     * default ones.
     */
    public abstract void installDefaultforDialog();

    /**
     * @return the object with the code; null when there is none
     */
    public abstract PersistentObject getPersistentObjectForCode(String code);

    /**
     * @return a new search dialog of the field
     */
    public abstract JABSSearchDialog createDialog();

    /**
     * What the field does with a dialog it has just made; by default nothing.
     */
    public void actionsAfterCreatingDlg() {
    }

    /**
     * @return the object the field holds; null for none
     */
    public PersistentObject getPersistentObject() {
        return po;
    }

    /**
     * Opens the search dialog; the object chosen in it becomes the field's.
     */
    public void actionSearch() {
        dialog = createDialog();
        actionsAfterCreatingDlg();
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                dialog = null;
                setEnabled(true);
                editor.requestFocus();
            }
        });
        dialog.showColumns();
        dialog.setVisible(true);
    }

    /**
     * Takes the typed code: the object with it becomes the field's.
     */
    private void takeCode() {
        if (((ABSSearchControlEditor) editor).isTaken()) {
            return;
        }
        String code = editor.getText();
        PersistentObject found = getPersistentObjectForCode(code);
        if (found == null && code != null && !code.trim().isEmpty()) {
            codeNotFound(code);
        }
        setPersistentObject(found);
    }

    /**
     * What the field does when no object has the typed code; by default nothing.
     */
    protected void codeNotFound(String code) {
    }

    /**
     * Lists the objects in the dialog's table, at most as many as the dialog shows.
     */
    public void setDataArrayNoRemoteDataContainer(ArrayList data) {
        int max = dialog == null ? data.size() : dialog.getItemLengthToDisplay();
        tblSearchResultsModel.setData(data.size() > max ? new ArrayList(data.subList(0, max)) : data);
    }

    /**
     * @return a window to own the dialog: the field's own frame, or a new one
     */
    protected JFrame createDummyFrame() {
        Window window = SwingUtilities.getWindowAncestor(this);
        return window instanceof JFrame ? (JFrame) window : new JFrame();
    }

    protected void setDisplayedCode(String code) {
        editor.setText(code);
        ((ABSSearchControlEditor) editor).setItemFocusLost();
    }

    protected void setDisplayedDescription(String description) {
        lblDescription.setText(description);
    }

    public SelectionCriteria getAdditionalSelectionCriteria() {
        return additionalSelectionCriteria;
    }

    public void setAdditionalSelectionCriteria(SelectionCriteria additionalSelectionCriteria) {
        this.additionalSelectionCriteria = additionalSelectionCriteria;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editor.setEnabled(enabled);
        btnSearch.setEnabled(enabled);
    }

    /**
     * @return the title of the search dialog
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the text the search dialog shows above its criteria
     */
    public String getFaddingLabelText() {
        return faddingLabelText;
    }

    public void setFaddingLabelText(String faddingLabelText) {
        this.faddingLabelText = faddingLabelText;
    }

    /**
     * @return the text the search dialog shows above the found objects
     */
    public String getInnerFaddingLabelText() {
        return innerFaddingLabelText;
    }

    public void setInnerFaddingLabelText(String innerFaddingLabelText) {
        this.innerFaddingLabelText = innerFaddingLabelText;
    }

    /**
     * @param uppercase whether typed codes are turned into upper case
     */
    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }

    /**
     * The field in which the code is typed: it knows whether its text was taken (looked up or set
     * with its object), so that leaving it doesn't look the same code up again.
     */
    public class ABSSearchControlEditor extends JTextField {

        public final static long serialVersionUID = 1L;

        private String takenText;

        /**
         * Marks the text as taken.
         */
        public void setItemFocusLost() {
            takenText = getText();
        }

        boolean isTaken() {
            return takenText != null && takenText.equals(getText());
        }
    }

    /**
     * Turns typed text into upper case when the field asks for it.
     */
    private class UppercaseFilter extends DocumentFilter {

        public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
            super.insertString(fb, offset, uppercase && text != null ? text.toUpperCase() : text, attr);
        }

        public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
            super.replace(fb, offset, length, uppercase && text != null ? text.toUpperCase() : text, attrs);
        }
    }
}
