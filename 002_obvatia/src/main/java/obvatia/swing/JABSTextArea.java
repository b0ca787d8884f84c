/*
 * Wraps lines at word boundaries and caps the text length with a document filter, which cuts
 * typed, pasted or set text to the room left under the limit.
 */
package obvatia.swing;

import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text area of the forms, whose text may be limited to a number of characters.
 */
public class JABSTextArea extends JTextArea {

    public final static long serialVersionUID = 1L;

    /**
     * Integer.MAX_VALUE leaves the text unlimited until setNoOfChars is called.
     */
    private int noOfChars = Integer.MAX_VALUE;

    public JABSTextArea() {
        setLineWrap(true);
        setWrapStyleWord(true);
        ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
                // An insert is a replace of zero characters, so both edits pass the same length
                // check.
                replace(fb, offset, 0, string, attr);
            }

            public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
                // Room is what is free once the replaced span is gone: with a limit of 10, length
                // 8 and 3 replaced, room is 5, so "abcdefg" becomes "abcde".
                int room = noOfChars - (fb.getDocument().getLength() - length);
                if (text != null && text.length() > room) {
                    // Room is negative when the limit was set below the current length; then
                    // nothing is inserted.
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
        // The limit applies only to later edits; text already present is not cut.
        this.noOfChars = noOfChars;
    }
}
