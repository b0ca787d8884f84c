package obvatia.forms.product;

import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.util.ABSResourceBundle;

/**
 * The emblem definitions a colour is used for: 1 embroidery, 2 transfer and, when asked for, 3
 * both.
 */
public class EmblemDefinitionRBBtnGroupModel extends ABSRBBtnGroupModel {

    /**
     * @param withBoth whether "both" is an option
     */
    public EmblemDefinitionRBBtnGroupModel(boolean withBoth) {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ColorSearchDialog_Res");
        if (withBoth) {
            configureABSRBBtnGroup(new String[] {res.getString("rbEmbroidery"), res.getString("rbTransfer"), res.getString("rbBoth")});
        } else {
            configureABSRBBtnGroup(new String[] {res.getString("rbEmbroidery"), res.getString("rbTransfer")});
        }
    }
}
