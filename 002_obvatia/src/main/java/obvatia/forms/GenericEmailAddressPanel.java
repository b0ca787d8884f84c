package obvatia.forms;

import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.net.URI;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * An e-mail address field, with a button that opens the computer's e-mail program on the address.
 */
public class GenericEmailAddressPanel {

    /** What an e-mail address looks like: a local part, @, and a domain of at least two labels. */
    private static final Pattern EMAIL_ADDRESS = Pattern.compile("[^@\\s]+@[^@\\s.]+(\\.[^@\\s.]+)+");

    private final ABSResourceBundle res = ABSResourceBundle.getBundle("EmailAddress_Res");

    private final JABSStringTextField txtEmailAddress = new JABSStringTextField();
    private final JButton btnOpenEmailClient = new JButton();

    public GenericEmailAddressPanel() {
        txtEmailAddress.setColumns(30);
        btnOpenEmailClient.setText(res.getString("btnOpenEmailClient"));
        btnOpenEmailClient.setEnabled(false);
        btnOpenEmailClient.addActionListener(e -> openEmailClient());
    }

    public JABSStringTextField getTxtEmailAddress() {
        return txtEmailAddress;
    }

    /**
     * @return the address typed, without the blanks around it; "" for none
     */
    public String getEmailAddress() {
        return txtEmailAddress.getText() == null ? "" : txtEmailAddress.getText().trim();
    }

    public void setEmailAddress(String emailAddress) {
        txtEmailAddress.setText(emailAddress);
    }

    /**
     * Lets the button open the e-mail program, where the computer has one.
     */
    public void enableBtnOpenEmailClient() {
        btnOpenEmailClient.setEnabled(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL));
    }

    private void openEmailClient() {
        try {
            Desktop.getDesktop().mail(new URI("mailto", getEmailAddress(), null));
        } catch (Exception ex) {
            ExceptionHandler.handleWithDialog(ex, res.getString("btnOpenEmailClient"));
        }
    }

    /**
     * Puts the field and its button in the cell of the panel's row and column.
     */
    public void setComponentsOnPanel(ABSGridBagPanel panel, int row, int column) {
        JPanel fieldAndButton = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        fieldAndButton.add(txtEmailAddress);
        fieldAndButton.add(btnOpenEmailClient);
        panel.addFilledComponent(fieldAndButton, row, column, 1, 1, GridBagConstraints.HORIZONTAL);
    }

    /**
     * Checks the address typed: empty, or an e-mail address; the user is told when it isn't.
     * @param parent the window the message stands on
     * @return whether the address may be kept
     */
    public boolean validateEmailAddress(Component parent) {
        if (getEmailAddress().isEmpty() || EMAIL_ADDRESS.matcher(getEmailAddress()).matches()) {
            return true;
        }
        JOptionPane.showMessageDialog(parent, res.getString("msgInvalidEmailAddress") + " " + getEmailAddress(),
                res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
        return false;
    }
}
