package obvatia.forms.customer;

import obvatia.bl.customer.Address;
import obvatia.dto.customer.DTOTaxAreaResult;
import obvatia.swing.ABSGridBagPanel;
import obvatia.util.ABSResourceBundle;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

/**
 * The top of the address-cleaning dialog: the address as the user entered it, which of the
 * customer's addresses the lookup's answer will update, and, for a single answer, the match.
 */
public class AddressTaxAreaCleaningPanel extends ABSGridBagPanel {

    public final static long serialVersionUID = 1L;

    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("AddressTaxAreaCleaning_Res");

    /**
     * @param multiple            whether the lookup found several tax areas (the user picks one in
     *                            the table below)
     * @param address             the address as entered
     * @param country             the code of the customer's country
     * @param addressType         which addresses are updated: 0 mail, 1 delivery, 2 billing, 3 mail
     *                            and delivery, 4 mail and billing, 5 delivery and billing, 6 all three
     * @param cleaningAddress     the match of a single answer; null when it isn't sure enough
     */
    public AddressTaxAreaCleaningPanel(boolean multiple, Address address, String country, int addressType,
            DTOTaxAreaResult cleaningAddress) {
        int row = 0;
        addComponent(new JLabel(res.getString("lblEnteredAddress")), row, 0);
        addComponent(new JLabel(format(address.getStreet(), address.getZipCode(), address.getCity(), address.getState(), country)), row++, 1);
        addComponent(new JLabel(res.getString("lblUpdatedAddresses")), row, 0);
        addComponent(new JLabel(getUpdatedAddresses(addressType)), row++, 1);
        if (multiple) {
            addComponent(new JLabel(res.getString("lblPickAddress")), row, 0, 2, 1);
        } else if (cleaningAddress == null) {
            addComponent(new JLabel(res.getString("lblNoMatch")), row, 0, 2, 1);
        } else {
            addComponent(new JLabel(res.getString("lblMatch")), row, 0);
            addComponent(new JLabel(format(cleaningAddress.getStreetAddress1(), cleaningAddress.getPostalCode(),
                    cleaningAddress.getCity(), cleaningAddress.getState(), cleaningAddress.getCounty())), row++, 1);
            addComponent(new JLabel(res.getString("lblTaxArea")), row, 0);
            addComponent(new JLabel(String.format(res.getString("lblTaxAreaWithConfidence"), cleaningAddress.getTaxAreaID(),
                    cleaningAddress.getConfidenceIndicator())), row, 1);
        }
    }

    private String getUpdatedAddresses(int addressType) {
        List<String> names = new ArrayList<String>();
        if (addressType == 0 || addressType == 3 || addressType == 4 || addressType == 6)
            names.add(res.getString("lblMailAddress"));
        if (addressType == 1 || addressType == 3 || addressType == 5 || addressType == 6)
            names.add(res.getString("lblDeliveryAddress"));
        if (addressType == 2 || addressType == 4 || addressType == 5 || addressType == 6)
            names.add(res.getString("lblBillingAddress"));
        return String.join(", ", names);
    }

    private static String format(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.trim().isEmpty())
                text.append(text.length() > 0 ? ", " : "").append(part.trim());
        }
        return text.toString();
    }
}
