/*
 * Checks a tax area identifier typed into a text field, and shows a warning dialog when a check
 * fails. Validation runs when Enter is pressed and again when focus is lost. Enter sets a flag so
 * the next focus loss skips validation. Callers can also skip one focus-loss check through
 * deactivateLostFocusValidation or the address overloads. initializeListeners must be called
 * before any of this runs.
 */
package obvatia.swing;

import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JOptionPane;

public class JTaxAreaTextField extends JABSStringTextField {
	
	private static final long serialVersionUID = 1L;
	
	protected transient ABSResourceBundle res;
	
	public enum Address {
		MAIL,
		DELIVERY,
		BILLING
	}
	
	private ABSGridBagPanel parentPanel;
	private String initialValue;
	private boolean isMandatory, isKeyEventEnter;
	/**
	 * When true, the next focus loss skips validation, and the focus listener then resets this
	 * field to false.
	 */
	private boolean activateLostFocusValidation;
	private boolean saveEscape;
	
	// Constructor
	public JTaxAreaTextField() {
		if(res==null) {
			res = ABSResourceBundle.getBundle("AddressPanel_Res");
		}
	}
	
	public void initializeListeners() {
		
		// Focus moves on only when validation passes; if it fails, the flag stays set and the next
		// focus loss is still skipped.
		addActionListener(e -> {
			isKeyEventEnter = true;
			if(validateObject()) {
				this.transferFocus();
			}
		});

		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				/*
				 * Skips validation when Enter already validated the field,
				 * or once after lost-focus validation was deactivated.
				 */
				if(!isKeyEventEnter) {
					if(!activateLostFocusValidation) {
						validateObject();
					} else {
						activateLostFocusValidation = false;
					}
				} else {
					isKeyEventEnter = false;
				}
			}
		});
		
	}
	
	public void setInitialValue() {
		initialValue = this.getText();
	}
	
	public void setInitialValue(String str) {
		initialValue = str;
	}
	
	public boolean isValueChanged() {
		// A null initial value counts as changed for any text, because equals(null) is false.
		return this.getText()!=null && !this.getText().equals(initialValue);
	}
	
	/*
	 * Validates without an address message prefix and keeps
	 * lost-focus validation active.
	 */
	public boolean validateObject() {
		return validateObject(null,false,-1);
	}
	
	/*
	 * Validates with the address message prefix and skips
	 * the next lost-focus validation.
	 */
	public boolean validateObject(Address address, int vertexUpdateAddress) {
		return validateObject(address, true, vertexUpdateAddress);
	}
	
	/**
	 * Only a changed, non-empty value gets the length and digit checks, so a value equal to the
	 * stored initial value passes.
	 */
	public boolean validateObject(Address address, boolean deactivateLostFocusValidation, int vertexUpdateAddress) {
		if(deactivateLostFocusValidation) {
			activateLostFocusValidation = true;
		}

		final String textTaxAreaID = this.getText();
		final String msgPrefix = getMessagePrefix(address);
		
		if(isMandatory && (!isFilled() || ABSUtil.isEmpty(textTaxAreaID))) {
			// A value of 0 lets an empty mandatory field pass silently; any other value, such as
			// the -1 from the no-argument overload, shows the not-empty warning.
			if(vertexUpdateAddress!=0) {
				JOptionPane.showMessageDialog(parentPanel, msgPrefix + String.format(res.getString("msgValidateTaxAreaNotEmpty"), textTaxAreaID)
						, res.getString("msgWarning"), JOptionPane.WARNING_MESSAGE);
				return false;
			} else {
				return true;
			}
		} else

			if(isFilled() && !ABSUtil.isEmpty(textTaxAreaID) && isValueChanged()) {
				// The value must be exactly nine characters, each a digit: "1234567" fails the
				// length check and "12345678A" fails the digit check.
				if(textTaxAreaID.length()!=9) {
					JOptionPane.showMessageDialog(parentPanel, msgPrefix + String.format(res.getString("msgValidateTaxAreaLength"), textTaxAreaID)
							, res.getString("msgWarning"), JOptionPane.WARNING_MESSAGE);
					return false;
				}

				for(int idx=0; idx<textTaxAreaID.length(); idx++) {
					if (!Character.isDigit(textTaxAreaID.charAt(idx))) {
						JOptionPane.showMessageDialog(parentPanel, msgPrefix + String.format(res.getString("msgValidateTaxAreaDigitOnly"), textTaxAreaID)
								, res.getString("msgWarning"), JOptionPane.WARNING_MESSAGE);
						return false;
					}
				}
					

			}
		
		
		return true;
	}

	private String getMessagePrefix(Address address) {
		// A null address gives no prefix; each constant maps to its bundle text followed by a
		// space.
		if(address==null) return "";
		switch (address) {
			case MAIL:
				return (res.getString("msgMail")+" ");
			case DELIVERY:
				return (res.getString("msgDelivery")+" ");
			case BILLING:
				return (res.getString("msgBilling")+" ");
		}
		return "";
	}
	
	public boolean isSaveEscape() {
		return saveEscape;
	}

	public void setSaveEscape(boolean saveEscape) {
		this.saveEscape = saveEscape;
	}

	public void deactivateLostFocusValidation() {
		activateLostFocusValidation = true;
	}

	public void setMandatory(boolean mandatory) {
		isMandatory = mandatory;
	}

}
