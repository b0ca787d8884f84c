/*
 * Builds a panel of customer-card fields and three buttons; open wraps it in a non-modal window
 * and, given a customer number, runs a find first. find stores the gateway customer in
 * billToCustomer and passes its stored card to showCard. showCard keeps that card in card and
 * enables New card only once a customer is found, and Check card only for a card with a token.
 * newCard and checkCard send billToCustomer with a card to the customer manager, and showResponse
 * either reloads the stored card or shows the decline, so a find must come before either.
 */
package obvatia.forms.customer;

import obvatia.bl.customer.CustomerCreditCard;
import obvatia.bl.customer.CustomerCreditCard.CardType;
import obvatia.dto.ws.freedompay.BillToCustomerDTO;
import obvatia.dto.ws.freedompay.ResponseDTO;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * The credit card of a customer at the payment gateway. Find shows the customer's card (its type,
 * masked number, expiry and whether the gateway gave it a token). A new card is swiped into the
 * reader's fields (the reader's data, its encrypted form and length, and the key serial number)
 * and New card has the gateway check and tokenise it; Check card has the gateway check the stored
 * card. The card is stored when the gateway accepts it; otherwise the gateway's message shows.
 */
public class CustomerCreditCardDialog extends JPanel {

    public final static long serialVersionUID = 1L;

    /**
     * Static so that open and addField can read texts before any panel exists; every label key
     * passed to addField is looked up here.
     */
    private static final ABSResourceBundle res = ABSResourceBundle.getBundle("CreditCardTransactionsForm_Res");

    final JTextField txtCustomerNumber = new JTextField(10);
    final JComboBox<CardType> cmbCardType = new JComboBox<CardType>(CardType.values());
    final JLabel lblMaskedNumber = new JLabel(" ");
    final JLabel lblExpiry = new JLabel(" ");
    final JLabel lblToken = new JLabel(" ");
    final JTextField txtReaderData = new JTextField(20);
    final JTextField txtEncryptedData = new JTextField(20);
    final JTextField txtEncryptedLength = new JTextField(5);
    final JTextField txtKsn = new JTextField(20);
    private final JButton btnFind = new JButton(res.getString("btnFind"));
    private final JButton btnNewCard = new JButton(res.getString("btnNewCard"));
    private final JButton btnCheckCard = new JButton(res.getString("btnCheckCard"));
    final JLabel lblStatus = new JLabel(" ");

    /** The customer found; null before a find. */
    private BillToCustomerDTO billToCustomer;
    /** The customer's stored card; null when it has none. */
    private CustomerCreditCard card;

    public CustomerCreditCardDialog() {
        super(new BorderLayout());
        // Zero rows with two columns lets the grid grow by one row per addField call, each pairing
        // a label on the left with its field on the right.
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        addField(fields, "lblCustomerNumber", txtCustomerNumber);
        addField(fields, "lblCardType", cmbCardType);
        addField(fields, "lblMaskedNumber", lblMaskedNumber);
        addField(fields, "lblExpiry", lblExpiry);
        addField(fields, "lblToken", lblToken);
        addField(fields, "lblReaderData", txtReaderData);
        addField(fields, "lblEncryptedData", txtEncryptedData);
        addField(fields, "lblEncryptedLength", txtEncryptedLength);
        addField(fields, "lblKsn", txtKsn);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnFind);
        buttons.add(btnNewCard);
        buttons.add(btnCheckCard);
        // Each button's handler catches any exception, such as a NumberFormatException from an
        // unreadable customer number or length, or a failed server call, and reports it with the
        // msgFailed text instead of letting it reach the event thread.
        btnFind.addActionListener(e -> {
            try {
                find();
            } catch (Exception ex) {
                ExceptionHandler.handleWithDialog(ex, res.getString("msgFailed"));
            }
        });
        btnNewCard.addActionListener(e -> {
            try {
                newCard();
            } catch (Exception ex) {
                ExceptionHandler.handleWithDialog(ex, res.getString("msgFailed"));
            }
        });
        btnCheckCard.addActionListener(e -> {
            try {
                checkCard();
            } catch (Exception ex) {
                ExceptionHandler.handleWithDialog(ex, res.getString("msgFailed"));
            }
        });
        add(fields, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(lblStatus, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        add(south, BorderLayout.SOUTH);
        // With no customer found yet, this clears the card labels, disables both gateway buttons
        // and asks the user to find first.
        showCard(null);
    }

    private static void addField(JPanel panel, String label, Component field) {
        panel.add(new JLabel(res.getString(label)));
        panel.add(field);
    }

    /**
     * Opens the card dialog in a window of its own, for the customer of the number (0 for none);
     * without the credit card interface module it says so instead.
     */
    public static void open(Frame owner, long customerNumber) {
        if (!ProxyAppServer.getInstance().hasModule("CREDITCARDINTERFACE")) {
            JOptionPane.showMessageDialog(owner, res.getString("msgNoModule"), res.getString("titleCard"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        CustomerCreditCardDialog form = new CustomerCreditCardDialog();
        JDialog dialog = new JDialog(owner, res.getString("titleCard"), false);
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.getContentPane().add(form);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        // The find runs before the window is shown so it opens with the card filled in; if the
        // find fails, the error is reported and the window still opens.
        if (customerNumber > 0) {
            form.txtCustomerNumber.setText(String.valueOf(customerNumber));
            try {
                form.find();
            } catch (Exception ex) {
                ExceptionHandler.handleWithDialog(ex, res.getString("msgFailed"));
            }
        }
        dialog.setVisible(true);
    }

    /**
     * Shows the card of the customer of the number.
     */
    void find() throws Exception {
        // Long.parseLong after trim throws on an empty or non-numeric number, so billToCustomer
        // and the shown card stay as they were.
        billToCustomer = ProxyAppServer.getInstance().getCustomerMgr()
                .getBillToCustomerForCreditCard(Long.parseLong(txtCustomerNumber.getText().trim()));
        // showCard(null) sets the find-first text, because billToCustomer is now null, and the
        // next line replaces it with the no-customer text.
        if (billToCustomer == null) {
            showCard(null);
            lblStatus.setText(res.getString("msgNoCustomer"));
            return;
        }
        showCard(ProxyAppServer.getInstance().getCustomerMgr().getCustomerCreditCard(billToCustomer.getCustomerID()));
    }

    /**
     * Has the gateway check and tokenise the card swiped into the reader's fields.
     */
    void newCard() throws Exception {
        // billToCustomer is set here, since showCard enables this button only after a find
        // returned a customer.
        CustomerCreditCard newCard = new CustomerCreditCard(billToCustomer.getCustomerID());
        newCard.fillDefaultValues();
        newCard.setCardType((CardType) cmbCardType.getSelectedItem());
        newCard.setDataString1(txtReaderData.getText().trim());
        newCard.setEncryptedString1(txtEncryptedData.getText().trim());
        // An empty length field counts as 0; any other text must parse as an int, or the handler
        // reports the exception.
        newCard.setLengthString1(txtEncryptedLength.getText().trim().isEmpty() ? 0 : Integer.parseInt(txtEncryptedLength.getText().trim()));
        newCard.setKsn(txtKsn.getText().trim());
        showResponse(ProxyAppServer.getInstance().getCustomerMgr().processNewCreditCard(billToCustomer, newCard));
    }

    /**
     * Has the gateway check the stored card.
     */
    void checkCard() throws Exception {
        // card holds a token here, since showCard enables this button only for a stored card whose
        // token is not null.
        showResponse(ProxyAppServer.getInstance().getCustomerMgr().processTestCreditCard(billToCustomer, card));
    }

    private void showResponse(ResponseDTO response) throws Exception {
        // The gateway's processing message decides the outcome: null or empty means accepted, any
        // text means declined.
        boolean accepted = response.getProcStatusMessage() == null || response.getProcStatusMessage().isEmpty();
        if (accepted) {
            // On acceptance the card is read back from the server rather than shown from newCard,
            // so the labels and the Check card button match what was stored, token included.
            showCard(ProxyAppServer.getInstance().getCustomerMgr().getCustomerCreditCard(billToCustomer.getCustomerID()));
            lblStatus.setText(res.getString("msgCardAccepted"));
        } else {
            // Line breaks in the gateway message become spaces so the one-line status label shows
            // all of it; a message with Invalid and Expiry on two lines shows as the declined text
            // followed by Invalid Expiry.
            lblStatus.setText(res.getString("msgCardDeclined") + " " + response.getProcStatusMessage().replace('\n', ' '));
        }
    }

    private void showCard(CustomerCreditCard found) {
        card = found;
        btnNewCard.setEnabled(billToCustomer != null);
        btnCheckCard.setEnabled(found != null && found.getToken() != null);
        if (found == null) {
            lblMaskedNumber.setText(" ");
            lblExpiry.setText(" ");
            lblToken.setText(" ");
            lblStatus.setText(res.getString(billToCustomer == null ? "msgFindFirst" : "msgNoCard"));
            return;
        }
        // A card without a type leaves the combo on whatever type it showed before.
        if (found.getCardType() != null) {
            cmbCardType.setSelectedItem(found.getCardType());
        }
        lblMaskedNumber.setText(found.getMaskedCardNumber());
        // Month and the last two digits of the year, each padded to two digits: month 4 with a
        // year ending in 07 gives 04/07.
        lblExpiry.setText(String.format("%02d/%02d", found.getCardExpiryMonth(), found.getCardExpiryYear() % 100));
        lblToken.setText(res.getString(found.getToken() != null ? "msgHasToken" : "msgNoToken"));
        lblStatus.setText(" ");
    }
}
