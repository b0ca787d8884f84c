package obvatia.swing;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field of the forms; it may be required to be filled.
 */
public class JABSStringTextField extends JTextField implements IABSNotNullField {

    public final static long serialVersionUID = 1L;

    private boolean notNull;
    /** The most characters the text may have. */
    private int noOfChars = Integer.MAX_VALUE;

    public JABSStringTextField() {
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
                replace(fb, offset, 0, string, attr);
            }

            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                int room = noOfChars - (fb.getDocument().getLength() - length);
                if (text != null && text.length() > room) {
                    text = text.substring(0, Math.max(0, room));
                }
                super.replace(fb, offset, length, text, attrs);
            }
        });
    }

    /**
     * @param noOfChars the most characters the text may have
     */
    public void setNoOfChars(int noOfChars) {
        this.noOfChars = noOfChars;
    }

    /**
     * Empties the field.
     */
    public void clearField() {
        setText("");
    }

    public boolean isNotNull() {
        return notNull;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    /**
     * @return whether the field holds more than blanks
     */
    public boolean isFilled() {
        return getText() != null && getText().trim().length() > 0;
    }
}
