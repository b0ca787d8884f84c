/*
 * Builds and drives an image tab for plant, product or customer objects. The constructor maps each
 * TypeOption to the combo value used for the given code. initializeComponents then creates the
 * widgets, and initialize lays them out and creates the picture label, so the two must be called
 * in that order. mapObjectToScreen picks the image type from the loaded object and paints it,
 * after which the type combo, file chooser and repair pointer combo drive painting and loading.
 * Uploaded files become internal images of the current object, while a repair pointer image is
 * picked from a combo and written back by mapScreenToObject.
 */
package obvatia.swing;

import obvatia.bl.IMyUniformAssistantImage;
import obvatia.bl.MyUniformAssistantImage;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerImage;
import obvatia.bl.garment.Image;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantImage;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductImage;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.garment.ImageComboBox;
import obvatia.forms.garment.JABSScrollablePicture;
import obvatia.forms.product.JProduct;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ExceptionHandler;
import obvatia.util.InternalImage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.MediaTracker;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class JImageComponent extends JPanel {

    protected transient ABSResourceBundle res;
    /**
     * Decides which type options exist, which image class is requested from the server and which
     * dialog-specific casts are taken.
     */
    private MyUniformAssistantImage.Code code;

    @SuppressWarnings("rawtypes")
    private Class codeClass;
    private boolean hasMyUniformAssistant;
    private JABSPresentationObject parentPresObj;
    private JABSFaddingLabel title;
    private JLabel lblImageType;
    private JABSOptionsComboBox cmbImageType;
    private JABSScrollablePicture lblBackgroungImage;
    private ABSFileChooserButton btnChooseImage;
    private JLabel lblImage;
    private ImageComboBox cmbImage;

    enum TypeOption {

        NOT_SELECTED,
        MYUNIFORMASSISTANT,
        REPORT,
        REPAIR_POINTER
    };
    /**
     * Maps each type to its combo option value; -999 marks a type the current code does not offer,
     * a value the type combo never holds.
     */
    private Map<TypeOption, Integer> allTypeOptions = new EnumMap<>(TypeOption.class);

    @SuppressWarnings("unchecked")
    public JImageComponent(MyUniformAssistantImage.Code code, boolean hasMyUniformAssistant, JABSPresentationObject parent) {
        this.code = code;
        this.hasMyUniformAssistant = hasMyUniformAssistant;
        this.parentPresObj = parent;
        initializeTypeOptions(code);
    }

    private void initializeTypeOptions(MyUniformAssistantImage.Code code) {
        // Defaults come first so every type has an entry and the unboxing comparisons elsewhere
        // never meet a null. Example: for CUSTOMER, NOT_SELECTED becomes -1 and MYUNIFORMASSISTANT
        // 0, while REPORT and REPAIR_POINTER stay -999.
        defaultTypeOptions();
        switch (code) {
            case PLANT:
                codeClass = PlantImage.class;
                allTypeOptions.put(TypeOption.NOT_SELECTED, -1);
                allTypeOptions.put(TypeOption.REPORT, 0);
                allTypeOptions.put(TypeOption.MYUNIFORMASSISTANT, 1);
                break;
            case PRODUCT:
                codeClass = ProductImage.class;
                allTypeOptions.put(TypeOption.NOT_SELECTED, -1);
                allTypeOptions.put(TypeOption.REPAIR_POINTER, 0);
                allTypeOptions.put(TypeOption.MYUNIFORMASSISTANT, 1);
                break;
            case CUSTOMER:
                codeClass = CustomerImage.class;
                allTypeOptions.put(TypeOption.NOT_SELECTED, -1);
                allTypeOptions.put(TypeOption.MYUNIFORMASSISTANT, 0);
                break;
            default:
                break;
        }
    }

    private void defaultTypeOptions() {
        allTypeOptions.put(TypeOption.NOT_SELECTED, -999);
        allTypeOptions.put(TypeOption.MYUNIFORMASSISTANT, -999);
        allTypeOptions.put(TypeOption.REPORT, -999);
        allTypeOptions.put(TypeOption.REPAIR_POINTER, -999);
    }

    private boolean isPlantDialog() {
        return code == MyUniformAssistantImage.Code.PLANT;
    }

    private boolean isProductDialog() {
        return code == MyUniformAssistantImage.Code.PRODUCT;
    }

    /**
     * Method that creates the panel to be added into the tab component.
     *
     * @return JPanel
     */
    public JPanel initialize() {
        // Relies on the widgets created by initializeComponents, which must run before this
        // method.
        ABSGridBagPanel panelLogo = new ABSGridBagPanel();
        int index = 1;
        panelLogo.addFilledComponent(title, 1, index++, 6, 1, GridBagConstraints.HORIZONTAL);
        panelLogo.addComponent(lblImageType, 2, 1);
        panelLogo.addFilledComponent(cmbImageType, 2, index++, 1, 1, GridBagConstraints.WEST);
        panelLogo.addFilledComponent(btnChooseImage, 2, index++, 2, 1, GridBagConstraints.EAST);
        // Product dialogs skip one index value before placing the repair pointer label and combo.
        if (isProductDialog()) {
            index++;
            panelLogo.addFilledComponent(lblImage, 2, index++, 1, 1, GridBagConstraints.NORTHEAST);
            panelLogo.addFilledComponent(cmbImage, 2, index, 1, 1, GridBagConstraints.NORTHEAST);
        }
        JPanel panelImage = new JPanel(new BorderLayout());
        panelImage.add(panelLogo, BorderLayout.NORTH);

        // The picture label is created here rather than in initializeComponents; paintImage,
        // loadImage and clearImage all draw on it, so they need initialize to have run.
        lblBackgroungImage = new JABSScrollablePicture(null);
        JScrollPane scrollPane = new JScrollPane(lblBackgroungImage);
        scrollPane.setPreferredSize(new Dimension(500, 200));
        panelImage.add(scrollPane, BorderLayout.CENTER);

        return panelImage;
    }

    /*
     * Initialize components
     */
    public void initializeComponents() {
        // The bundle must be loaded before ImageTypeRBBtnGroup is built below, because its
        // constructor reads the option labels from res.
        res = ABSResourceBundle.getBundle("Image_Res");
        title = new JABSFaddingLabel();
        title.setText(isProductDialog() ? res.getString("tabImage") : res.getString("tabLogo"));
        lblImageType = new JLabel();
        lblImageType.setText(res.getString("lblImageType"));
        cmbImageType = new ImageTypeRBBtnGroup().createComboBox(false);
        cmbImageType.setPreferredSize(ABSGridBagPanel.MEDIUM_2_FIELD);
        lblImageType.setLabelFor(cmbImageType);
        // A type change re-evaluates which upload controls are enabled and repaints the picture
        // for the new type.
        cmbImageType.addActionListener(ev -> {
            enableChooseImageComponents();
            paintImage();
        });
        cmbImageType.addItemListener(ev -> btnChooseImage.requestFocus());
        // After super.putSelectedFile() runs, the inherited file value is handed straight to
        // loadImage.
        btnChooseImage = new ABSFileChooserButton() {
            @Override
            public void putSelectedFile() {
                super.putSelectedFile();
                JImageComponent.this.loadImage(file);
            }
        };
        btnChooseImage.setIconTextGap(10);
        btnChooseImage.setText(res.getString("txtLoadNew") + "...");
        btnChooseImage.setTitle(res.getString("btnChooseImage_Title"));
        btnChooseImage.setPreferredSize(new Dimension(200, 20));
        btnChooseImage.setName(res.getString("btnChooseImage_Title"));
        ArrayList<String> filters = new ArrayList<>();
        // Each extension is listed in both lower and upper case.
        filters.add("gif");
        filters.add("GIF");
        filters.add("jpg");
        filters.add("JPG");
        filters.add("jpeg");
        filters.add("JPEG");
        filters.add("png");
        filters.add("PNG");
        btnChooseImage.setFilters(filters, res.getString("btnChooseImage_Filters"));
        lblImage = new JLabel();
        lblImage.setText(res.getString("lblSelectImage"));
        cmbImage = ImageComboBox.createComboBox(1);
        cmbImage.setName(res.getString("lblSelectImage"));
        cmbImage.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
        lblImage.setLabelFor(cmbImage);
        cmbImage.addActionListener(ev -> paintImageForRepairPointerSelection());
        // For products the upload button is shown only when MyUniformAssistant images are
        // supported.
        if (isProductDialog()) {
            btnChooseImage.setVisible(hasMyUniformAssistant);
            cmbImage.setVisible(true);
        }
    }

    public class ImageTypeRBBtnGroup extends ABSRBBtnGroupModel {

        /**
         * A TreeMap orders options by value, so the combo lists them in ascending order. Example:
         * a product with MyUniformAssistant gets 0 for repair pointer, then 1 for
         * MyUniformAssistant; a customer without it gets no options at all.
         */
        public ImageTypeRBBtnGroup() {
            Map<Integer, String> optionMap = new TreeMap<>();
            if (isPlantDialog()) {
                optionMap.put(allTypeOptions.get(TypeOption.REPORT), res.getString("cmbReportImageType"));
            }
            if (isProductDialog()) {
                optionMap.put(allTypeOptions.get(TypeOption.REPAIR_POINTER), res.getString("cmbRepairPointerImageType"));
            }
            if (hasMyUniformAssistant) {
                optionMap.put(allTypeOptions.get(TypeOption.MYUNIFORMASSISTANT), res.getString("cmbMyUniformAssistantImageType"));
            }
            int optionCounter = optionMap.size();
            optionValues = new int[optionCounter];
            optionText = new String[optionCounter];
            int idx = 0;
            for (Map.Entry<Integer,String> entry : optionMap.entrySet()) {
                optionValues[idx] = entry.getKey();
                optionText[idx] = entry.getValue();
                idx++;
            }
        }
    }

    /**
     * Load specified image file.
     *
     * @param thisFile
     */
    private void loadImage(File thisFile) {
        if (thisFile == null) {
            return;
        }
        File imageFile = thisFile;
        String imagePath = thisFile.getAbsolutePath();
        String resizedImagePath = null;
        btnChooseImage.setStartedLocation(imagePath);
        try {
            InternalImage selectedImage = getSelectedImage();
            // Only the MyUniformAssistant and report types yield an internal image; with repair
            // pointer or no type selected, resizedImagePath stays null and the error message below
            // is shown. The object is flagged as changed only when an image was built.
            if (selectedImage != null) {
                resizedImagePath = selectedImage.buildInternalImageFromFile(imageFile);
                parentPresObj.setSomethingChanged(true);
            }
        } catch (Exception ex) {
            ExceptionHandler.handle(ex);
        }
        if (resizedImagePath != null) {
            ImageIcon ic = new ImageIcon(resizedImagePath);
            if (ic.getImageLoadStatus() != MediaTracker.COMPLETE) {
                JOptionPane.showMessageDialog(JImageComponent.this, res.getString("msgImage_could_not_be"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
                lblBackgroungImage.setIcon(null);
            } else {
                lblBackgroungImage.setIcon(ic);
            }
            // The resized file is removed after ImageIcon has read it, both when loading succeeded
            // and when it failed.
            try {
                Files.deleteIfExists(Paths.get(resizedImagePath));
            } catch (IOException ex) {
                ExceptionHandler.handle(ex);
            }
        } else {
            // Also reached when building the image threw, since resizedImagePath then stays null.
            JOptionPane.showMessageDialog(JImageComponent.this, res.getString("msgImage_could_not_be"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Take data from server and put them to screen.
     *
     * @param currObj
     */
    public void mapObjectToScreen(PersistentObject currObj) {
        // The casts require the object to implement IMyUniformAssistantImage, and to be a Plant or
        // Product for those dialogs.
        IMyUniformAssistantImage muaCurrObj = (IMyUniformAssistantImage) currObj;
        int cmbImageTypeSelectedOption = allTypeOptions.get(TypeOption.NOT_SELECTED);
        // An ID of -1 means the object has no MUA image to consider.
        boolean hasMuaImageID = muaCurrObj.getMyUniformAssistantImageID() != -1;
        if (isPlantDialog() && ((Plant) currObj).getImage().getInternalImageSize() > 0) {
            cmbImageTypeSelectedOption = allTypeOptions.get(TypeOption.REPORT);
        }
        if (isProductDialog() && ((Product) currObj).getImage() != null && ((Product) currObj).getImage().getID() > 0) {
            cmbImageTypeSelectedOption = allTypeOptions.get(TypeOption.REPAIR_POINTER);
        }
        // Two images at once cancel each other. Example for a plant: a report image sets 0, then a
        // non-empty MyUniformAssistant image finds the value is not -1 and resets it to -1, so the
        // combo is cleared. With only the MyUniformAssistant image the value becomes 1.
        if (hasMyUniformAssistant && hasMuaImageID && muaCurrObj.getMyUniformAssistantImage().getImage().getInternalImageSize() > 0) {
            if (cmbImageTypeSelectedOption == (allTypeOptions.get(TypeOption.NOT_SELECTED))) {
                cmbImageTypeSelectedOption = allTypeOptions.get(TypeOption.MYUNIFORMASSISTANT);
            } else {
                cmbImageTypeSelectedOption = allTypeOptions.get(TypeOption.NOT_SELECTED);
            }
        }
        // Every real option is greater than NOT_SELECTED, which is -1 for each handled code, so
        // this separates an actual selection from none.
        if (cmbImageTypeSelectedOption > allTypeOptions.get(TypeOption.NOT_SELECTED)) {
            cmbImageType.setSelectedOption(cmbImageTypeSelectedOption);
        } else {
            cmbImageType.clearField();
        }
        if (isProductDialog()) {
            enableChooseImageComponents();
        }
        paintImage();
    }

    /*
     * Show the selected image on screen.
     */
    private void paintImage() {
        InternalImage selectedImage = getSelectedImage();
        // An internal image with data takes precedence, and the repair pointer combo is cleared
        // alongside it.
        if (selectedImage != null && selectedImage.getInternalImageSize() > 0) {
            lblBackgroungImage.setIcon(selectedImage.convertToIcon());
            cmbImage.clearField();
        } else if (getImageTypeSelectedOption(cmbImageType) == allTypeOptions.get(TypeOption.REPAIR_POINTER) && ((Product) parentPresObj.getObject()).getImage() != null) {
            Image selectedRepairPointerImage = ((Product) parentPresObj.getObject()).getImage();
            cmbImage.setSelectedItem(selectedRepairPointerImage);
            lblBackgroungImage.setIcon(new ImageIcon(selectedRepairPointerImage.getImageData()));
        } else {
            lblBackgroungImage.setIcon(null);
            cmbImage.clearField();
        }
    }

    /*
     * Retrieve currently selected internal image from screen.
     */
    private InternalImage getSelectedImage() {
        InternalImage selectedImage = null;
        PersistentObject currObj = parentPresObj.getObject();
        int selectedImageType = getImageTypeSelectedOption(cmbImageType);
        if (selectedImageType == allTypeOptions.get(TypeOption.MYUNIFORMASSISTANT)) {
            selectedImage = ((IMyUniformAssistantImage) currObj).getMyUniformAssistantImage().getImage();
        }
        if (selectedImageType == allTypeOptions.get(TypeOption.REPORT)) {
            selectedImage = ((Plant) currObj).getImage();
        }
        if (selectedImageType == allTypeOptions.get(TypeOption.REPAIR_POINTER)) {
            // Repair pointer images are not internal images; null here sends paintImage to its
            // combo-based branch and makes loadImage report an error.
            selectedImage = null;
        }
        return selectedImage;
    }

    /*
     * Retrieve type of the selected image.
     */
    private int getImageTypeSelectedOption(JABSOptionsComboBox cmbImageType) {
        // With no selected object the result is NOT_SELECTED, whatever getSelectedOption would
        // report.
        if (cmbImageType.getObjectSelected() == null) {
            return allTypeOptions.get(TypeOption.NOT_SELECTED);
        }
        return cmbImageType.getSelectedOption();
    }

    /**
     * Load the MyUniformAssistant image from server into the object.
     *
     * @param loadObj
     * @throws ServerArchipelException
     */
    public void loadMyUniformAssistantImage(PersistentObject loadObj) throws ServerArchipelException {
        if (!hasMyUniformAssistant) {
            return;
        }
        IMyUniformAssistantImage muaLoadObj = (IMyUniformAssistantImage) loadObj;
        long id = muaLoadObj.getMyUniformAssistantImageID();
        // The stored ID is copied onto the image holder before the server call, which fetches by
        // that ID and codeClass; only the image data is taken from the result.
        muaLoadObj.getMyUniformAssistantImage().setID(id);
        InternalImage logo = ProxyAppServer.getInstance().getAppServerMgr().getMyUniformAssistantImage(id, codeClass);
        muaLoadObj.getMyUniformAssistantImage().setImage(logo.getInternalImageData());
    }

    /*
     * Paint image following the selection in the repair pointer combo box.
     */
    public void paintImageForRepairPointerSelection() {
        if (cmbImage.getSelectedItem() != null) {
            Image image = (Image) cmbImage.getSelectedItem();
            try {
                // The combo item is replaced by the fully loaded Image from the server; if loading
                // fails, the error is handled and the combo's own item is drawn instead.
                image = (Image) ProxyAppServer.getInstance().getGarmentMgr().genericLoad(image.getID(), Image.class);
            } catch (Exception ex) {
                ExceptionHandler.handle(ex);
            }
            ImageIcon imageIcon = new ImageIcon(image.getImageData());
            lblBackgroungImage.setIcon(imageIcon);
        } else {
            lblBackgroungImage.setIcon(null);
        }
    }

    /**
     * Load the repair pointer image of the product from server.
     * 
     * @param loadObj
     */
    public void loadImageForRepairPointerSelection(PersistentObject loadObj) {
        if (((Product) loadObj).getImage() != null) {
            Image image = ((Product) loadObj).getImage();
            try {
                // On a load failure, image still refers to the original object, so the product is
                // given back the same image.
                image = (Image) ProxyAppServer.getInstance().getGarmentMgr().genericLoad(image.getID(), Image.class);
            } catch (Exception ex) {
                ExceptionHandler.handle(ex);
            }
            ((Product) loadObj).setImage(image);
        }
    }

    /*
     * Map screen to object.
     */
    public void mapScreenToObject(PersistentObject po) {
        // Only the repair pointer choice is written here; uploaded images go through loadImage on
        // the image obtained from the object instead.
        if (getImageTypeSelectedOption(cmbImageType) == allTypeOptions.get(TypeOption.REPAIR_POINTER)) {
            ((Product) po).setImage((Image) cmbImage.getSelectedItem());
        }
    }

    /*
     * Enable / Disable image components.
     */
    private void enableChooseImageComponents() {
        if (!isProductDialog()) {
            return;
        }
        // Editing requires a mode other than 3 and an access level of 0. The button and the repair
        // pointer combo are then enabled exclusively of each other, depending on the type.
        // Example: type 0 (repair pointer) enables only the combo, while type 1 or no selection
        // enables only the button.
        boolean isEnabled = ((JProduct) parentPresObj).getMode() != 3 && ((JProduct) parentPresObj).getAccessLevel() == 0;
        boolean isRepairPointerTypeSelected = getImageTypeSelectedOption(cmbImageType) != allTypeOptions.get(TypeOption.MYUNIFORMASSISTANT) && getImageTypeSelectedOption(cmbImageType) != allTypeOptions.get(TypeOption.NOT_SELECTED);
        btnChooseImage.setEnabled(isEnabled && !isRepairPointerTypeSelected);
        cmbImage.setEnabled(isEnabled && isRepairPointerTypeSelected);
    }

    /**
     * Clears only the picture; both combos keep their selections.
     */
    public void clearImage() {
        lblBackgroungImage.setIcon(null);
    }

}
