package obvatia.forms.billing;
import obvatia.bl.applicationaccess.LicenseModuleAvailable;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.Product;
import obvatia.forms.contract.ContractPurchaseOrderComboBox;
import obvatia.forms.contract.ContractPurchaseOrderLineComboBox;
import obvatia.forms.product.JABSProductSearchField;
import obvatia.forms.product.ProductComboBox;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.JABSPresentationObject;
import obvatia.swing.JABSRealTextField;
import obvatia.swing.JABSRedisplayField;
import obvatia.util.ABSResourceBundle;

public class JInvoiceLine
    extends JABSPresentationObject
{
   private JABSRedisplayField txtCustomerGarmentInsurance;

   private JABSRealTextField txtPrice;


   private JABSProductSearchField srfProduct;
   private ProductComboBox cmbProduct;

   private ContractPurchaseOrderComboBox cmbContractPurchaseOrder;
   private ContractPurchaseOrderLineComboBox cmbContractPurchaseOrderLine;

   private MaintainInvoiceSpecialOrderUtils maintainInvSpecOrderUtils;
   
   private InvoiceLineType ilt;
   private ProductListPerCustomer plpc = null;
   protected boolean filterPLPC;
   protected InvoiceHeader invoiceHeader = null;
   protected int lineType;

   @LicenseModuleAvailable(moduleCode = "IMAGECARE")
   private boolean hasImageCareModule;

   public void refreshPurchaseOrderCombo()
   { 
      Product product = null;
      if (filterPLPC)
         product = (Product) cmbProduct.getSelectedItem();
      else
         product = (Product) srfProduct.getPersistentObject();

      // When no product is chosen, -1 is passed as the product ID so the orders are refreshed
      // without a product.
      cmbContractPurchaseOrder.refreshForInvoice(invoiceHeader.getCustomer().getID(), product != null ? product.getID() : -1L,
                                                 invoiceHeader.getInvoiceDate(), ilt.getType());

      // The order combo starts disabled. It is enabled again only in the last branch below, when
      // no product-list order applies and there are zero or several orders.
      cmbContractPurchaseOrder.setEnabled(false);

      // This is checked before the product-list order is selected below, so it reflects the
      // selection left by the refresh above.
      cmbContractPurchaseOrderLine.setEnabled( (cmbContractPurchaseOrder.getSelectedItem() != null) &&
                                               (cmbContractPurchaseOrderLine.getModel().getSize() > 0));

      if ( (plpc != null) && (plpc.getContractPurchaseOrder() != null))
      {
         cmbContractPurchaseOrder.refreshExtraObjectAndSelect(plpc.getContractPurchaseOrder());

         if ( (product != null) && (plpc.getSizeDefinition() != null))
            cmbContractPurchaseOrderLine.refresh( ( (ContractPurchaseOrder) cmbContractPurchaseOrder.getSelectedItem()).getID(), product.getID(), plpc.getSizeDefinition().getID());

         if (plpc.getContractPurchaseOrderLine() != null)
            cmbContractPurchaseOrderLine.setSelectedItem(plpc.getContractPurchaseOrderLine());
      }
      else if (cmbContractPurchaseOrder.getModel().getSize() == 1)
         cmbContractPurchaseOrder.setSelectedIndex(0);
      else
         cmbContractPurchaseOrder.setEnabled((cmbContractPurchaseOrder.getModel().getSize() > 0));
   }

   public class FilterPLPCRBBtnGroupModel extends ABSRBBtnGroupModel
   {
      ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");

      public FilterPLPCRBBtnGroupModel()
      {
         configureABSRBBtnGroup(false,
                                                new String[]{res.getString("rbFromPLPC"), res.getString("rbAllProducts")});
      }

   }

   public class FilterWCPCRBBtnGroupModel extends ABSRBBtnGroupModel
   {
      ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");

      public FilterWCPCRBBtnGroupModel()
      {
         configureABSRBBtnGroup(false,
                                                new String[]{res.getString("rbFromWCPC"), res.getString("rbAllWeighCat")});
      }

   }

   public class SpecialChargeTypesRBBtnGroupModel extends ABSRBBtnGroupModel
   {


      ABSResourceBundle res = ABSResourceBundle.getBundle("MaintainInvoices_Res");

      public SpecialChargeTypesRBBtnGroupModel()
      {
         configureABSRBBtnGroup(false,
                                                new String[]{res.getString("rbSpecialChargePerCust"),
                                                res.getString("rbAllSpecialCharge")});

      }

   }

   /**
    * Shows the customer's garment insurance type and, outside mode 2, loads the insurance price.
    * Needs invoiceHeader to be set.
    */
   public void setCustomerGarmentInsuranceType()
   {
      if (invoiceHeader.getCustomer() == null)
        return;

      // only garment insurance lines show the customer's insurance type
      if (lineType != 11)
          return;
      
      // With the IMAGECARE module licensed, the text and the price are left untouched.
      if(hasImageCareModule)
          return;
      
      ABSResourceBundle customerResources = ABSResourceBundle.getBundle("Customer_Res");           


      // The codes combine 1 = repairs, 2 = loss and 4 = residual value. For example, 5 = 1 + 4 is
      // repairs and residual value. Any other code leaves the text unchanged.
      switch (invoiceHeader.getCustomer().getGarmentInsurance())
      {
         case 0:
            txtCustomerGarmentInsurance.setText(customerResources.getString("Not_applicable"));
            break;

         case 1:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_Repairs"));
            break;

         case 2:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_Loss_charges"));
            break;

         case 3:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_Repairs_and_Loss"));
            break;

         case 4:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_ResidualValue"));
            break;

         case 5:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_Repairs_and_ResidualValue"));
            break;

         case 6:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_ResidualValue_and_Loss"));
            break;

         case 7:
            txtCustomerGarmentInsurance.setText(customerResources.getString("For_Repairs_and_Loss_and_ResidualValue"));
            break;

         default:
            break;
      }


      if (getMode() != 2)
      {
         txtPrice.setValue(maintainInvSpecOrderUtils.getCustomerInsurancePrice(invoiceHeader.getCustomer().getID(),invoiceHeader.getInvoiceDate()));

         // Runs after the price is set, so the amount uses the new insurance price.
         calculateAmount();
      }
   }

}
