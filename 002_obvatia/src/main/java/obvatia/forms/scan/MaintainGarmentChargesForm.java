package obvatia.forms.scan;

import obvatia.swing.JABSPresentationObjectGeneric;
import obvatia.swing.JDataEntryPanel;
import obvatia.util.ABSResourceBundle;

import java.awt.Frame;

/**
 * The screen of the garment charges review (JMaintainGarmentCharges). The review reads a table when
 * the table takes the focus after its filters changed; Enter adds nothing to that.
 */
public class MaintainGarmentChargesForm extends JDataEntryPanel {

    public final static long serialVersionUID = 1L;

    public MaintainGarmentChargesForm(int accessLevel, Frame f) {
        super(accessLevel, f, ABSResourceBundle.getBundle("MaintainGarmentCharges_Res").getString("titleGarmentCharges"), false);
    }

    protected JABSPresentationObjectGeneric createPresentationObject() {
        return new JMaintainGarmentCharges();
    }

    protected void actionEnterPressed() {
    }
}
