/*
 * Modal dialog that edits one wearer's My Uniform Assistant access: the enable flag, email,
 * password and language, plus welcome status, inactive date and lock time when the wearer already
 * has a profile. The constructor runs jbInit, which reads the minimum password length, copies the
 * customer and profile off the wearer, builds and lays out the widgets, then enables them to match
 * the checkbox. Pressing OK validates email, then password, then language, writes the values back
 * onto the Wearer passed in and its profile, and disposes the dialog. The profile-only widgets
 * exist only if a profile was present at construction, so code that touches them checks
 * muaWearerProfile or cmbWelcomeStatus for null first.
 */
package obvatia.forms.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.WEBUser;
import obvatia.bl.garment.MUAWearerProfile;
import obvatia.bl.garment.Wearer;
import obvatia.forms.ABSSimpleDialog;
import obvatia.forms.GenericEmailAddressPanel;
import obvatia.forms.MainFrame;
import obvatia.forms.customer.LanguageComboBox;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSOptionsComboBox;
import obvatia.swing.JABSPasswordField;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSScrollableToolBar;
import obvatia.swing.button.JABSButton;
import obvatia.swing.button.JABSOKButton;
import obvatia.util.ABSCripto;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class MyUniformAssistantDialog extends ABSSimpleDialog {

	/**
	 * Static so the nested WelcomeStatusRBBtnGroup can read its option labels from the same
	 * bundle.
	 */
	private static ABSResourceBundle res = ABSResourceBundle.getBundle("WebSettings_Res");

	private JLabel lblCustomer;
	private JABSRedisplayField txtCustomer;

	private JLabel lblWearer;
	private JABSRedisplayField txtWearer;

	protected JABSCheckBox cbUseMyUniformAssistant;

	private JLabel lblEmail;
	private JLabel lblPassword;
	protected JABSPasswordField txtPassword;
	private JLabel lblRetypePassword;
	protected JABSPasswordField txtRetypePassword;

	private JLabel lblLanguage;
	protected LanguageComboBox cmbLanguage;

	private JLabel lblWelcomeStatus;
	private JABSOptionsComboBox cmbWelcomeStatus;

	private JLabel lblInactiveDate;
	private JABSDateField dfInactiveDate;

	private JLabel lblLastActiveDate;
	private JABSRedisplayField txtLastActiveDate;

	private JLabel lblLockTime;
	private JABSDateField dfLockTime;

	private Wearer wearer;

	/**
	 * Both addMode and isModifyMode force the duplicate-email lookup in validateEmail; addMode
	 * alone also skips the password complexity check.
	 */
	private boolean addMode;
	private boolean isModifyMode;

	private int minPassLengthSysSetting;

	/**
	 * Plain-text password shown when the dialog opened, or empty when none was stored; it is
	 * passed to the complexity check as the previous password.
	 */
	private String oldPassword;
	private Customer customer;
	private MUAWearerProfile muaWearerProfile;
	/**
	 * Customer-level settings read by key, WELCOMEMETHOD and PASSWORDCOMPLEXITY, with values
	 * parsed as integers; the no-argument constructor passes null here.
	 */
	private Map<String, String> customerMUASettings;

	protected transient GenericEmailAddressPanel emailAddressPanel;

	public MyUniformAssistantDialog() {
		this(MainFrame.getInstance(), null, new Wearer(), false, false);
	}

	public MyUniformAssistantDialog(Frame frame, Map<String, String> customerMUASettings, Wearer wearer, boolean addMode, boolean isModifyMode) {
		super(frame);

		setModal(true);

		this.customerMUASettings = customerMUASettings;
		this.wearer = wearer;
		this.addMode = addMode;
		this.isModifyMode = isModifyMode;

		// A failure inside jbInit is only logged, so the dialog is still packed and shown,
		// possibly without some components.
		try {
			jbInit();
		} catch (Exception e) {
			ExceptionHandler.handleWithLogOnly(e, "");
		}

		pack();
		centerDialog();
		setLocationRelativeTo(null);
	}

	@Override
	public void jbInit() throws Exception {
		super.jbInit();

		setTitleDialog(res.getString("titleMuaSettings"));

		readSystemSettingsAndModules();

		initializeObjects();

		initializeComponents();

		addComponentsToPanel();

		enableFields(cbUseMyUniformAssistant.isSelected());
	}

	private void initializeObjects() {
		customer = wearer.getCustomer();
		muaWearerProfile = wearer.getMuaWearerProfile();
	}

	private void initializeComponents() throws Exception {
		lblCustomer = new JLabel(res.getString("lblCustomer"));

		txtCustomer = new JABSRedisplayField();
		txtCustomer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtCustomer.setText(String.valueOf(customer.getNumber()), customer.getName(), customer.isDisplayInactive());

		lblWearer = new JLabel(res.getString("lblWearer"));

		txtWearer = new JABSRedisplayField();
		txtWearer.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		txtWearer.setText(String.valueOf(wearer.getWearerNumber()), wearer.getFullName(), wearer.isDisplayInactive());

		cbUseMyUniformAssistant = new JABSCheckBox(res.getString("cbUseMyUniformAssistant"));
		cbUseMyUniformAssistant.setSelected(wearer.isWebWearer());
		// Clearing the inactive date on enable and setting it to today on disable only applies
		// with an existing profile. The wearer flag is only updated from the checkbox state in
		// actionOK.
		cbUseMyUniformAssistant.addActionListener(e -> {
			if (muaWearerProfile != null) {
				if (cbUseMyUniformAssistant.isSelected()) {
					dfInactiveDate.setDate(null);
				} else {
					dfInactiveDate.setDate(Date.valueOf(LocalDate.now()));
				}

				setWelcomeMethodStatus();
			}
			enableFields(cbUseMyUniformAssistant.isSelected());
		});

		lblEmail = new JLabel(res.getString("lblEmail"));

		emailAddressPanel = new GenericEmailAddressPanel();
		lblEmail.setLabelFor(emailAddressPanel.getTxtEmailAddress());
		emailAddressPanel.setEmailAddress(wearer.getEmailAddress());
		// Whether an email is required is fixed from the wearer's flag at open time and does not
		// follow later checkbox toggles.
		emailAddressPanel.getTxtEmailAddress().setNotNull(wearer.isWebWearer());

		emailAddressPanel.enableBtnOpenEmailClient();

		lblPassword = new JLabel(res.getString("lblPassword"));
		txtPassword = new JABSPasswordField();
		txtPassword.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

		// The stored password is decrypted only when it is non-empty, so a wearer without one
		// leaves the field blank and oldPassword becomes an empty string.
		if (wearer.getPassword() != null && !wearer.getPassword().equals("")) {
			txtPassword.setText(ABSCripto.decryptPassword(wearer.getPassword()));
		}

		oldPassword = txtPassword.getText();

		lblRetypePassword = new JLabel(res.getString("lblRetypePassword"));
		txtRetypePassword = new JABSPasswordField();
		txtRetypePassword.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		// Prefilling the retype field lets an unchanged password pass the match check in
		// validatePassword.
		txtRetypePassword.setText(txtPassword.getText());

		lblLanguage = new JLabel(res.getString("lblLanguage"));
		cmbLanguage = LanguageComboBox.createComboBox();
		cmbLanguage.setNotNull(true);
		cmbLanguage.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);
		lblLanguage.setLabelFor(cmbLanguage);
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("translatedescription", 1, "Y", 9);
		// The combo must be filled before selectedWearerLanguage scans its items.
		cmbLanguage.refresh();
		Language selectedLanguage = selectedWearerLanguage();
		cmbLanguage.setSelectedItem(selectedLanguage);

		if (muaWearerProfile != null) {
			lblWelcomeStatus = new JLabel(res.getString("lblWelcomeStatus"));
			cmbWelcomeStatus = new WelcomeStatusRBBtnGroup().createComboBox();
			cmbWelcomeStatus.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);
			cmbWelcomeStatus.setSelectedOption(muaWearerProfile.getWelcomeStatus());

			lblInactiveDate = new JLabel(res.getString("lblInactiveDateForWearerProfile"));
			dfInactiveDate = new JABSDateField();
			dfInactiveDate.setDate(muaWearerProfile.getInactiveDate());

			lblLastActiveDate = new JLabel(res.getString("lblLastActiveDate"));
			txtLastActiveDate = new JABSRedisplayField();
			txtLastActiveDate.setPreferredSize(ABSGridBagPanel.MEDIUM_FIELD);

			// The last web activity time comes from the server as a long keyed by wearer ID; when
			// it converts to null the field shows an empty string.
			Timestamp lastWebActiveTimestamp = ABSUtil.fromLongToTimestamp(ProxyAppServer.getInstance().getApplicationAccessMgr().getLastWebActiveTimestamp(wearer.getID()));
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			txtLastActiveDate.setText(lastWebActiveTimestamp != null ? sdf.format(lastWebActiveTimestamp) : "");

			lblLockTime = new JLabel(res.getString("lblLockTime"));
			dfLockTime = new JABSDateField();

			if (muaWearerProfile.getStartLockTime() != null) {
				dfLockTime.setDate(new Date(muaWearerProfile.getStartLockTime().getTime()));
			} else {
				dfLockTime.setDate(null);
			}
		}
	}

	/**
	 * Only when the customer's WELCOMEMETHOD setting parses to 0 does toggling the checkbox drive
	 * the welcome status: enabling selects option 2 (cmbWearerActive) and disabling selects option
	 * 0 (cmbNotSent). A missing key leaves the selection unchanged, and a non-numeric value throws
	 * NumberFormatException.
	 */
	private void setWelcomeMethodStatus() {
		final String customerWelcomeMethod = customerMUASettings.get("WELCOMEMETHOD");

		if (customerWelcomeMethod != null && Integer.parseInt(customerWelcomeMethod) == 0) {
			if(cbUseMyUniformAssistant.isSelected()) {
				cmbWelcomeStatus.setSelectedOption(2);
			} else {
				cmbWelcomeStatus.setSelectedOption(0);
			}
		}
	}

	/**
	 * Returns the first combo item whose ID equals the wearer's language ID, or, when the wearer's
	 * ID is 0, the item matching the customer's language; for example wearer 0 with customer
	 * language 3 selects the item with ID 3. Returns null when nothing matches.
	 */
	private Language selectedWearerLanguage() {
		Language selectedLanguage = null;

		for (int i = 0; i < cmbLanguage.getItemCount(); i++) {
			if (((Language) cmbLanguage.getItemAt(i)).getID() == wearer.getLanguageID() ||
					(wearer.getLanguageID() == 0 && ((Language) cmbLanguage.getItemAt(i)).getID() == customer.getLanguage().getID()) ){
				selectedLanguage = (Language) cmbLanguage.getItemAt(i);
				break;
			}
		}

		return selectedLanguage;
	}

	private void addComponentsToPanel() {
		ABSGridBagPanel northPanel = new ABSGridBagPanel();

		// Rows start at 1; index advances after each label and field pair so the next pair lands
		// on a new row, and the final lock-time row leaves it alone because nothing follows.
		int index = 1;

		northPanel.addComponent(lblCustomer, index, 1);
		northPanel.addFilledComponent(txtCustomer, index++, 2, 1, 1, GridBagConstraints.HORIZONTAL);

		northPanel.addComponent(lblWearer, index, 1);
		northPanel.addFilledComponent(txtWearer, index++, 2, 1, 1, GridBagConstraints.HORIZONTAL);

		northPanel.addComponent(cbUseMyUniformAssistant, index++, 2);

		northPanel.addComponent(lblEmail, index, 1);
		emailAddressPanel.setComponentsOnPanel(northPanel, index++, 2);

		northPanel.addComponent(lblPassword, index, 1);
		northPanel.addFilledComponent(txtPassword, index++, 2, 1, 1, GridBagConstraints.HORIZONTAL);

		northPanel.addComponent(lblRetypePassword, index, 1);
		northPanel.addFilledComponent(txtRetypePassword, index++, 2, 1, 1, GridBagConstraints.HORIZONTAL);

		northPanel.addComponent(lblLanguage, index, 1);
		northPanel.addFilledComponent(cmbLanguage, index++, 2, 1, 1, GridBagConstraints.HORIZONTAL);

		if (muaWearerProfile != null) {
			northPanel.addComponent(lblWelcomeStatus, index, 1);
			northPanel.addComponent(cmbWelcomeStatus, index++, 2);

			northPanel.addComponent(lblInactiveDate, index, 1);
			northPanel.addComponent(dfInactiveDate, index++, 2);

			northPanel.addComponent(lblLastActiveDate, index, 1);
			northPanel.addComponent(txtLastActiveDate, index++, 2);

			northPanel.addComponent(lblLockTime, index, 1);
			northPanel.addComponent(dfLockTime, index, 2);
		}

		this.getContentPane().add(northPanel, BorderLayout.CENTER);
	}

	private void readSystemSettingsAndModules() {
		minPassLengthSysSetting = ProxyAppServer.getInstance().getIntegerSettingValue("MINPASSWLENGTH");
	}

	private void enableFields(boolean enabled) {
		emailAddressPanel.getTxtEmailAddress().setEnabled(enabled);
		txtPassword.setEnabled(enabled);
		cmbLanguage.setEnabled(enabled);

		// The retype field mirrors the password field's enabled state, and validatePassword
		// compares the two only while it is enabled.
		txtRetypePassword.setEnabled(txtPassword.isEnabled());

		if (cmbWelcomeStatus != null) {
			cmbWelcomeStatus.setEnabled(enabled);
			dfInactiveDate.setEnabled(enabled);
			dfLockTime.setEnabled(enabled);
		}
	}

	@Override
	public boolean actionsBeforeClosing() {
		return true;
	}

	/**
	 * Only replaces the field; widgets already built from the previous wearer keep their values.
	 */
	public void setWearer(Wearer wearer) {
		this.wearer = wearer;
	}

	@Override
	protected JABSScrollableToolBar buildToolBar() {
		final JABSOKButton btnOk = new JABSOKButton(true);
		btnOk.addActionListener(e -> actionOK());

		final ArrayList<JABSButton> listToolBar = new ArrayList<>();
		listToolBar.add(btnOk);
		listToolBar.add(btnExit);
		return new JABSScrollableToolBar(listToolBar);
	}

	/**
	 * With the checkbox on, email is checked before password and password before language, and the
	 * first failure returns without closing. An encryption failure is only logged, leaving the
	 * wearer's previous password in place while the dialog still closes.
	 */
	private void actionOK() {
		if (cbUseMyUniformAssistant.isSelected()) {
			if (!validateEmail() || !validatePassword()) {
				return;
			}

			if (cbUseMyUniformAssistant.isSelected() && cmbLanguage.getSelectedItem() == null) {
				JOptionPane.showMessageDialog(this, res.getString("msgFill_language"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);

				return;
			}

			wearer.setEmailAddress(emailAddressPanel.getEmailAddress());

			try {
				wearer.setPassword(ABSCripto.encryptPassword(txtPassword.getText()));
			} catch (Exception e) {
				ExceptionHandler.handleWithLogOnly(e, "");
			}
		}

		// The enable flag is written in every case, and the language whenever one is selected,
		// even when the checkbox is off.
		wearer.setWebWearer(cbUseMyUniformAssistant.isSelected());

		if (cmbLanguage.getSelectedItem() != null) {
			wearer.setLanguageID(((Language) cmbLanguage.getSelectedItem()).getID());
		}

		// A disabled wearer with a profile only gets its inactive date copied back, which the
		// checkbox listener set to today when it was unticked.
		if (wearer.isWebWearer()) {
			createOrUpdateMUAWearerProfile();
		} else if (muaWearerProfile != null){ // For new wearers - WS User Status selection is not available, therefore - the entity does not have MUAWearerProfile yet
			muaWearerProfile.setInactiveDate(dfInactiveDate.getSQLDate());
		}

		dispose();
	}

	/**
	 * A wearer without a profile gets a new one bound to its ID with welcome status 0; an existing
	 * profile takes the welcome status and inactive date from the widgets, and the lock time only
	 * when a date is entered, so clearing the lock date keeps the previous start lock time.
	 */
	private void createOrUpdateMUAWearerProfile() {
		if (muaWearerProfile == null) {
			muaWearerProfile = new MUAWearerProfile(wearer.getID());
			wearer.setMuaWearerProfile(muaWearerProfile);

			muaWearerProfile.setWelcomeStatus(0);
		} else {
			muaWearerProfile.setWelcomeStatus(cmbWelcomeStatus.getSelectedOption());
			muaWearerProfile.setInactiveDate(dfInactiveDate.getSQLDate());

			if (dfLockTime.getSQLDate() != null) {
				muaWearerProfile.setStartLockTime(new Timestamp(dfLockTime.getSQLDate().getTime()));
			}
		}
	}

	private boolean validatePassword() {
		if (!cbUseMyUniformAssistant.isSelected()) {
			return true;
		}

		// A password that is empty or only whitespace is accepted with no match or complexity
		// check.
		if (cbUseMyUniformAssistant.isSelected() && txtPassword.getText().trim().equals("")) {
			return true;
		}

		if (txtRetypePassword.isEnabled() && !txtPassword.getText().equals(txtRetypePassword.getText())) {
			JOptionPane.showMessageDialog(this, res.getString("msgRetype_password"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);

			return false;
		}

		if (!addMode) {
			WEBUser webUser = new WEBUser();
			webUser.setPlainPassword("");

			WEBUser.PasswordComplexityUsing passwordComplexityUsing = WEBUser.PasswordComplexityUsing.MY_UNIFORM_ASSISTANT;

			final String customerPasswordComplexity = customerMUASettings.get("PASSWORDCOMPLEXITY");
			// A missing PASSWORDCOMPLEXITY setting defaults to complexity level 0.
			int passwordComplexity = customerPasswordComplexity != null ? Integer.parseInt(customerPasswordComplexity) : 0;

			int validatePasswordComplexity = webUser.validatePassword(
					oldPassword,
					txtPassword.getText(),
					passwordComplexity,
					minPassLengthSysSetting,
					emailAddressPanel.getEmailAddress(),
					false,
					passwordComplexityUsing);

			// Any non-zero result from WEBUser.validatePassword is reported with the same generic
			// password error.
			if (validatePasswordComplexity != 0) {
				JOptionPane.showMessageDialog(this, res.getString("msgError_password"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		return true;
	}

	private boolean validateEmail() {
		// The panel's own address validation runs first and, if it fails, ends the check before
		// any server lookup.
		if (!emailAddressPanel.validateEmailAddress(this)) {
			return false;
		}

		// Because && binds tighter than ||, the lookup runs when the panel's address is non-null
		// and differs from the raw field text, or whenever addMode or isModifyMode is set. The
		// lookup excludes this wearer's own ID, and a lookup exception is only logged, letting
		// validation continue.
		if (emailAddressPanel.getEmailAddress() != null &&
				!emailAddressPanel.getEmailAddress().equals(emailAddressPanel.getTxtEmailAddress().getText()) ||
				addMode ||
				isModifyMode) {
			try {
				if (ProxyAppServer.getInstance().getCustomerMgr().getWearerByEmail(
						emailAddressPanel.getEmailAddress(), wearer.getID()) != null) {
					JOptionPane.showMessageDialog(this, res.getString("errorEmailDuplicateMessage"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);

					return false;
				}
			} catch (Exception e) {
				ExceptionHandler.handleWithLogOnly(e, "");
			}
		}

		// A blank address is rejected here even after passing the checks above.
		if (emailAddressPanel.getEmailAddress().trim().equals("")) {
			JOptionPane.showMessageDialog(this, res.getString("errorEmailMessage1"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);

			return false;
		}

		return true;
	}

	public static class WelcomeStatusRBBtnGroup extends ABSRBBtnGroupModel {
		public WelcomeStatusRBBtnGroup() {
			// Option values equal their indexes 0 to 2; these are the numbers
			// setWelcomeMethodStatus selects and createOrUpdateMUAWearerProfile stores as the
			// welcome status.
			optionValues = new int[3];
			optionText = new String[3];

			optionValues[0] = 0;
			optionText[0] = MyUniformAssistantDialog.res.getString("cmbNotSent");

			optionValues[1] = 1;
			optionText[1] = MyUniformAssistantDialog.res.getString("cmbSent");

			optionValues[2] = 2;
			optionText[2] = MyUniformAssistantDialog.res.getString("cmbWearerActive");
		}
	}

}
