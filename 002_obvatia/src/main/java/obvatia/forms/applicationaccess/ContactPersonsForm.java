/*
 * Top-level window that lists a customer's contact persons through a JContactPersons panel and
 * closes only when that panel allows it. The constructor stores the customer, then jbInit builds
 * the panel around it, and only after that is the window sized, centered and shown. Both the
 * Escape key and the window-close button go through actionClose, which asks the panel whether its
 * child dialogs may close before disposing.
 */
package obvatia.forms.applicationaccess;

import obvatia.bl.customer.Customer;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.JABSFaddingLabel;
import obvatia.util.ABSIconProvider;
import obvatia.util.ABSResourceBundle;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ContactPersonsForm extends JFrame {

	ABSResourceBundle res = ABSResourceBundle.getBundle("ContactManager_Res");
	JABSFaddingLabel titleLabel;
	JPanel centerPanel2;

	Customer customer;		
    JContactPersons contactPersonsPanel;
	
	public ContactPersonsForm(Customer customer) {
		// This must be assigned before jbInit runs, because jbInit hands the customer to the
		// panel.
		this.customer = customer;

		// Window events are enabled so that processWindowEvent receives WINDOW_CLOSING and can
		// veto it.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		jbInit();
		Image img;
		img = ABSIconProvider.getInstance().getImage
			("/obvatia/icons/abslogo.png");

		this.setIconImage(img);
		pack();
		
		// The packed size is replaced with a fixed 510 by 310 before the window is centered.
		setSize(510,310);
		
		if(getPreferredSize().getWidth()>800){
			getPreferredSize().setSize(800, getPreferredSize().getHeight());
		}
		if(getPreferredSize().getHeight()>600){
			getPreferredSize().setSize(getPreferredSize().getWidth(), 600);
		}
		centerDialog();
		setVisible(true);
	}

	protected void jbInit() {

		BorderLayout borderLayout1 = new BorderLayout();
		JPanel centerPanel1 = new JPanel();
		JPanel centerPanel2 = new JPanel();
		BorderLayout borderLayout2 = new BorderLayout();

		JPanel contentPane;
		contentPane = (JPanel) getContentPane();
		contentPane.setBorder(BorderFactory.createEmptyBorder(0, 2, 2, 2));

		contentPane.setLayout(borderLayout1);
		this.setTitle(res.getString("titleContactManager"));
		this.setResizable(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		centerPanel1.setLayout(borderLayout2);

		titleLabel = new JABSFaddingLabel();
		titleLabel.setText(res.getString("titleContactManager"));
		titleLabel.setFont(UIManager.getFont("ABSTitleLabel.font"));

		contentPane.add(centerPanel1, BorderLayout.CENTER);

		boolean hasContactManagerModule = ProxyAppServer.getInstance().hasModule("CONTACTMANAGER");
		
		centerPanel2.setLayout(new BorderLayout());
		contactPersonsPanel = new JContactPersons();
		contactPersonsPanel.setCurrentObject(customer);		      
		contactPersonsPanel.setMode(2);
		if(!hasContactManagerModule)
			contactPersonsPanel.setAccessLevel(1);
		//disable survey feature
		contactPersonsPanel.personsTable.setSurveyControlsEnabled(false);
		centerPanel2.add(contactPersonsPanel, BorderLayout.CENTER);
		centerPanel1.add(centerPanel2, BorderLayout.CENTER);
		

		// The binding fires when Escape is released and applies the same close check as the
		// window's close button.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "closeForm");
		getRootPane().getActionMap().put("closeForm", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				actionClose();	
			}
		});
	}

	/**
	 * Set form to center of screen
	 */
	public void centerDialog() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = getSize();
		// The clamping only feeds the position math, so an oversized frame is placed at the
		// top-left corner. For example, a 1920 by 1080 screen and a 510 by 310 frame give a
		// location of (705, 385).
		if (frameSize.height > screenSize.height) {
			frameSize.height = screenSize.height;
		}
		if (frameSize.width > screenSize.width) {
			frameSize.width = screenSize.width;
		}
		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	}

	
	public boolean actionClose(){
		// Returns false and leaves the window open if the panel refuses to close its child
		// dialogs.
		if(!contactPersonsPanel.canCloseChildDialogs())
			return false;
		dispose();
		return true;
	}
	
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			// Returning before calling super skips the default close handling, so DISPOSE_ON_CLOSE
			// never runs on a vetoed close.
			if(!actionClose())
				return;
		}
		super.processWindowEvent(e);
	}

}
