/*
 * Edits one SoundConfiguration: a category, a description and a sound file, all three required. A
 * subclass answers isForTypeSort. When it answers true, the category is fixed to CATEGORY_SORT on
 * screen and on save, and the field can never be edited. Otherwise the category can be typed only
 * while adding. load, create and store follow one pattern: load sets the current object and fills
 * the screen, create saves a defaulted object filled from the screen and keeps its id, and store
 * updates the current object.
 */
package obvatia.forms.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.SoundConfiguration;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSStringTextField;
import obvatia.util.ABSResourceBundle;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * The form of one sound configuration: the event's category and description and the sound file a
 * scan station plays at it. The sort form (isForTypeSort) keeps the sort category.
 */
public abstract class JSoundConfiguration extends JABSPresentationObject {

    public final static long serialVersionUID = 1L;

    /**
     * Supplies the three label texts by key.
     */
    private final transient ABSResourceBundle res = ABSResourceBundle.getBundle("SoundConfiguration_Res");

    final JABSStringTextField txtCategory = new JABSStringTextField();
    final JABSStringTextField txtDescription = new JABSStringTextField();
    final JABSStringTextField txtSoundFile = new JABSStringTextField();

    public JSoundConfiguration() {
        txtCategory.setColumns(20);
        txtCategory.setNotNull(true);
        txtDescription.setColumns(30);
        txtDescription.setNotNull(true);
        txtSoundFile.setColumns(30);
        txtSoundFile.setNotNull(true);
        layoutForm();
    }

    /**
     * @return whether the form shows the sounds of the sort category
     */
    public abstract boolean isForTypeSort();

    private void layoutForm() {
        ABSGridBagPanel fields = new ABSGridBagPanel();
        addField(fields, "colCategory", txtCategory, 0);
        addField(fields, "colDescription", txtDescription, 1);
        addField(fields, "colSoundFile", txtSoundFile, 2);
        setLayout(new BorderLayout());
        add(fields, BorderLayout.NORTH);
    }

    /**
     * Puts the label in column 0 and the field in column 1 of the given row, and binds the label
     * to the field.
     */
    private void addField(ABSGridBagPanel fields, String key, JABSStringTextField field, int row) {
        JLabel label = new JLabel(res.getString(key));
        label.setLabelFor(field);
        fields.addComponent(label, row, 0);
        fields.addComponent(field, row, 1);
    }

    public void setMode(int mode) {
        super.setMode(mode);
        // On every mode change the sort form writes the fixed category into the field, whatever
        // was shown before.
        if (isForTypeSort()) {
            txtCategory.setText(SoundConfiguration.CATEGORY_SORT);
        }
        // The category is editable only when adding a configuration that is not a sort one. In
        // modify mode it stays locked.
        txtCategory.setEditable(isAddMode() && !isForTypeSort());
    }

    public PersistentObject load(long oID) throws Exception {
        SoundConfiguration configuration = ProxyAppServer.getInstance().getGarmentMgr().genericLoad(oID, SoundConfiguration.class);
        // Making it the current object lets store update this instance.
        setCurrentObject(configuration);
        mapObjectToScreen(configuration);
        return configuration;
    }

    public void create() throws Exception {
        SoundConfiguration configuration = new SoundConfiguration();
        configuration.fillDefaultValues();
        mapScreenToObject(configuration);
        // The server's id is kept, and the object becomes the current one for later stores.
        configuration.setID(ProxyAppServer.getInstance().getGarmentMgr().genericCreate(configuration));
        setCurrentObject(configuration);
    }

    public void store() throws Exception {
        // The current object must be a SoundConfiguration from load or create.
        SoundConfiguration configuration = (SoundConfiguration) getCurrentObject();
        mapScreenToObject(configuration);
        ProxyAppServer.getInstance().getGarmentMgr().genericUpdate(configuration);
    }

    protected void mapObjectToScreen(PersistentObject po) {
        SoundConfiguration configuration = (SoundConfiguration) po;
        txtCategory.setText(configuration.getCategoryDescription());
        txtDescription.setText(configuration.getDescription());
        txtSoundFile.setText(configuration.getSoundFile());
    }

    protected void mapScreenToObject(PersistentObject po) {
        SoundConfiguration configuration = (SoundConfiguration) po;
        // The sort form always stores CATEGORY_SORT, ignoring the field's text. Other forms store
        // the trimmed text.
        configuration.setCategoryDescription(isForTypeSort() ? SoundConfiguration.CATEGORY_SORT : txtCategory.getText().trim());
        configuration.setDescription(txtDescription.getText().trim());
        configuration.setSoundFile(txtSoundFile.getText().trim());
    }
}
