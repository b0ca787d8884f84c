/*
 * Data-entry form that hosts one contact-monitor presentation in a scrollable view, with a title
 * label above it. jbInit builds the layout and gets the presentation from
 * createPresentationObject, and setAccessLevel reaches back into that presentation to reset its
 * defaults whenever the level changes.
 */
package obvatia.forms.applicationaccess;

import obvatia.forms.JContactMonitorPresentation;
import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JDataEntryPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class ContactMonitorForm extends JDataEntryPanel {
	public ContactMonitorForm(Frame f) {
		this(0, f);
	}
	
	public ContactMonitorForm(int accessType, Frame f) {
		super(accessType,f,"",false);
	}
	
	public void setAccessLevel(int accessLevel){
		super.setAccessLevel(accessLevel);
		// The presentation exists only after jbInit has created it, so a level set before that is
		// stored without resetting any defaults.
		if(getPresentationObject() != null)
			((JContactMonitorPresentation)getPresentationObject()).initDefaults();
	}
	
	protected void jbInit() {
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		titleLabel.setText(getTitle());
		titleLabel.setFont(UIManager.getFont("ABSTitleLabel.font"));
		panel.add(titleLabel,BorderLayout.NORTH);
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BorderLayout());
		centerPanel2.setLayout(new BorderLayout());
		// The presentation comes from the overridable factory and is wired to the parent frame and
		// to this form before it is added to the layout.
		absPresentationObject = createPresentationObject();
		absPresentationObject.setParentFrame(getParentFrame());
		absPresentationObject.setParentPresentationObject(this);
		centerPanel2.add(absPresentationObject,BorderLayout.CENTER);
		centerPanel.add(centerPanel2);
		panel.add(centerPanel,BorderLayout.CENTER);
		panel.setPreferredSize(new Dimension(690,500));
		getViewport().setView(panel);
	}
	
	protected JABSPresentationObjectGeneric createPresentationObject(){
		JContactMonitorPresentation presentation = new JContactMonitorPresentation();
        presentation.setParentPresentationObject(this);
        return presentation;
	}

	

	/**
	 * The form has no key fields, so these focus and enable hooks do nothing.
	 */
	public void enableKeyFields() {
	}
	
	public void firstKeyFieldGetFocus() {
	}
	
	public void firstModifiableFieldGetFocus() {
	}
	
	/**
	 * DEFAULT HANDLERS
	 */
	
	protected void actionEnterPressed() {
	}
}
