/*
 * Imports a route's returned XML data into stored route, stop, invoice, contact and safety
 * records, and works out start dates for invoice-line adjustments. importRouteControl first loads
 * the route control and refuses to go on if the route is being settled, is settled, or was already
 * imported. It then walks the data in a fixed order: optional garment-ordering lists, then each
 * stop, its invoices and their lines, then the stop's calls, then truck safety checks. It ends by
 * rolling invoice totals up into the route control and storing it. The pd* data-access fields are
 * shared by both public methods, and the session business unit can be switched per stop while the
 * import runs.
 */
package obvatia.dal.billing;

import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.ContactWav;
import obvatia.bl.billing.CallXML;
import obvatia.bl.billing.ImportPDAGarmentOrdering;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceHeaderXML;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineAdjust;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineVarious;
import obvatia.bl.billing.InvoiceLineXML;
import obvatia.bl.billing.InvoiceManualMaintenance;
import obvatia.bl.billing.RALogFile;
import obvatia.bl.billing.RouteAssistantMergeWS;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.RouteControlXML;
import obvatia.bl.billing.SafetyCheckHistory;
import obvatia.bl.billing.SafetyCheckPerTruck;
import obvatia.bl.billing.SafetyXML;
import obvatia.bl.billing.Stop;
import obvatia.bl.billing.StopXML;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Day;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.Product;
import obvatia.bl.session.AppServer;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.applicationaccess.IPDContact;
import obvatia.dal.applicationaccess.IPDContactWav;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerDeliveryScheme;
import obvatia.dal.customer.IPDDeliveryScheme;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDStraightEvenReturn;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype-scoped Spring bean, so each lookup of this class yields a new instance. The pd* fields
 * are data-access objects that the import and the start-date calculation call directly.
 */
@Service
@Scope("prototype")
public class RouteControlProcessor  implements  MethodObject{
	
	/**
	 * Loads the route control at the start of the import and stores it once at the very end, so
	 * status changes made in between are only saved if the whole run gets that far.
	 */
	private IPDRouteControl pdRouteControl; 
	private IPDPlant pdPlant;
	/**
	 * Loads each stop by id and stores its times and reason code before that stop's invoices are
	 * processed.
	 */
	private IPDStop pdStop;
	private IPDCustomer pdCustomer;
	private IPDBusinessUnit pdBusinessUnit;
	/**
	 * Loads invoice headers with their lines, stores recalculated totals, check numbers and
	 * signatures, and finally fills the route control's totals from the headers.
	 */
	private IPDInvoiceHeader pdInvoiceHeader;
	private IPDReasonCode pdReasonCode;
	/**
	 * Finds each imported invoice line by id, stores its adjustments, sums amounts for the
	 * header's amount excluding VAT, and supplies the product line used for adjustment start
	 * dates.
	 */
	private IPDInvoiceLine pdInvoiceLine;
	/**
	 * Receives one history row for each per-truck safety check that the import touches.
	 */
	private IPDSafetyCheckHistory pdSafetyCheckHistory;
	/**
	 * Per-truck safety check records whose last check date is set to the route's driving date.
	 */
	private IPDSafetyCheckPerTruck pdSafetyCheckPerTruck;
	/**
	 * Creates new calls, using a sequence per business unit, and loads and stores existing ones.
	 */
	private IPDContact pdContact;
	/**
	 * Voice messages for calls, keyed by the contact id.
	 */
	private IPDContactWav pdContactWav;
	private IPDContactPerson pdContactPerson; 
	/**
	 * States and city/county tax authorities are loaded only when a minimum-invoice-amount line
	 * must be added, so taxes can be recomputed for that invoice.
	 */
	private IPDStates pdStates;
	private IPDCityCounty pdCityCounty;
	/**
	 * Stores invoice-line adjustments created for lines that carry an ordering reason and a
	 * non-zero order quantity.
	 */
	private IPDInvoiceLineAdjust pdInvoiceLineAdjust;
    /**
     * Finds and updates straight-even-return deliveries and pickups; used only when the config
     * version is 7 or higher.
     */
    private IPDStraightEvenReturn pdStraightEvenReturn;
    /**
     * The remaining data-access fields below serve getDefaultStartDateForInvoiceLineAdjust when it
     * looks up product list entries, delivery schemes, routes and distribution points.
     */
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDProduct pdProduct;
    private IPDDeliveryScheme pdDeliveryScheme;
    private IPDRoute pdRoute;
    private IPDDistributionPoint pdDistributionPoint;
    private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;
    
	protected static final String SPACE = " "; //$NON-NLS-1$
	protected static final String TAB = "\t"; //$NON-NLS-1$
	
	
	/**
	 * Runs in its own transaction that is committed at the end and returns the route control,
	 * whether it was imported or skipped. configVersion is parsed as a double and gates features:
	 * 4 or higher resolves product, size and finishing ids; 6 or higher with module BKLBASIS
	 * imports garment ordering; 7 or higher updates straight even return. A non-numeric version
	 * throws NumberFormatException. A missing invoice line, an unknown reason code or a failed
	 * garment step throws and aborts the import.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public RouteControl importRouteControl(ProxyCallbackProgressListener proxyPL,
			RouteControlXML routeControlXML,
			ArrayList safety,
			String configVersion,
			ArrayList garmentFlagsPerCust,
			ArrayList garmToReplacePerCust,
			ArrayList invTransPerCust,
			ArrayList invTransContractPerCust,
			String directory,
			RALogFile log,
			String plantCode,String pdaCode)  throws Exception
	 	{
			// Used only for the log lines; it is taken again just before the success message at
			// the end.
			Timestamp today = new Timestamp(System.currentTimeMillis());
			// Used only to print sumPayThisAmount in debug logs. The pattern shows two to three
			// decimals, so 5 prints as "5.00" and 12.3456 prints as "12.346" with HALF_UP
			// rounding.
			DecimalFormat floatFormat=new DecimalFormat("###0.00#");   //$NON-NLS-1$
			floatFormat.setRoundingMode(RoundingMode.HALF_UP);
			
			// Updated before each step of the contact-person lookup so the catch block can log
			// which step failed.
			String msgError = ""; //$NON-NLS-1$
			RouteControl routeControl = new RouteControl(routeControlXML.getID());
			InvoiceManualMaintenance invoiceManualMaintenance = Main.getBean(InvoiceManualMaintenance.class);
			// Refreshed once per import because the same instance is later used for every
			// minimum-invoice-amount check.
			invoiceManualMaintenance.refreshDBInfoForManualIH();
			pdRouteControl.load(routeControl);
			
			// Stays 0 unless a plant code is given and its DEBUG_LEVEL setting can be read; level
			// 1 or more adds progress lines and level 6 or more adds amount details.
			int debugLevel = 0;
			
			// Defaults to the session's plant; a non-empty plantCode replaces it with the plant of
			// that code.
			Plant plant = AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant();
			if (plantCode != null  && !"".equals(plantCode))
			{
				SelectionCriteria sc = new SelectionCriteria();
				ArrayList<Plant> plants = null;
				try
				{
				   sc.resetConditions();
				   sc.addCondition("code", 1,plantCode, 9);
				   plants = pdPlant.getCollection(sc);
				   // An empty result makes get(0) throw, and so does a null list; both land in the
				   // catch below.
				   plant = (Plant)plants.get(0);
				   pdPlant.load(plant);
				}
				catch(Exception ex)
				{
					ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
					// The route control is returned as loaded, with nothing changed or stored,
					// when the plant cannot be found.
					return routeControl;
				}
				try
				{
				   // A failure here is only logged, and the import goes on with debug level 0.
				   debugLevel = AppServer.getInstance().getIntSettingValue(plant, "DEBUG_LEVEL");
				}
				catch (Exception e)
				{
					ExceptionHandlerServer.addToLogOnly("Could not get debug Level"); //$NON-NLS-1$
				}
			}
			AppServer  appServer = AppServer.getInstance();
			SimpleDateFormat sdftLog = new SimpleDateFormat("MM-dd-yyyy"); //$NON-NLS-1$
			writeInLog(log,"Start Import Route  " + routeControl.getRoute().getRouteNumber() + " " + sdftLog.format(today),1); //$NON-NLS-1$//$NON-NLS-2$
			
			// The status id for settled invoices; each invoice whose status equals it is skipped
			// further down.
			long statusSettledInvoiceID = appServer.getStatusID("IN", "2", AppServer.getCurrentSession().getLocale()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Status statusSettledInvoice = new Status(statusSettledInvoiceID);

			// A settlement status of 2 means settlement is in progress and any higher value means
			// it is completed; in both cases the method returns before anything is changed.
			if(routeControl.getSettlementstatus()>1)
			{
				if(routeControl.getSettlementstatus()==2)
				{
					writeInLog(log,"Route " + routeControl.getRoute().getRouteNumber() + " not imported. Settlement is in progress!",1); //$NON-NLS-1$ //$NON-NLS-2$
					if ( proxyPL != null ) 
					{
						proxyPL.setWarningMessage("Route " + routeControl.getRoute().getRouteNumber() + " not imported. Settlement is in progress!"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					
					return routeControl;
				}
				else
				{
					writeInLog(log,"Route " + routeControl.getRoute().getRouteNumber() + " not imported.Settlement in complete!",1);					 //$NON-NLS-1$ //$NON-NLS-2$
					if ( proxyPL != null ) 
					{
						proxyPL.setWarningMessage("Route " + routeControl.getRoute().getRouteNumber() + " not imported. Settlement is completed!"); //$NON-NLS-1$ //$NON-NLS-2$
					}
					
					return routeControl;
				}
			}
			if(routeControl.getSettlementstatus()==3)
			{
				if ( proxyPL != null ) 
				{
					proxyPL.setMessage("Route " + routeControl.getRoute().getRouteNumber() + " it is already completed!"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				writeInLog(log,"Route " + routeControl.getRoute().getRouteNumber() + " it is already completed!",1); //$NON-NLS-1$ //$NON-NLS-2$
				return routeControl;
			}
			// A status of 2 marks a route already imported, which guards against a second import
			// of the same data.
			if (routeControl.getPocketPCStatus()==2)
			{
				if ( proxyPL != null ) 
				{
					proxyPL.setMessage("Route " + routeControl.getRoute().getRouteNumber() + " it is already imported!"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				writeInLog(log,"Route " + routeControl.getRoute().getRouteNumber() + " it is already imported!",1); //$NON-NLS-1$ //$NON-NLS-2$
				return routeControl;				
			}
			// Set before the work starts but saved only by the storeInfo call at the end, so a run
			// that throws midway does not store this flag through this method.
			routeControl.setPocketPCStatus(2);
			if ( proxyPL != null ) 
			{
				proxyPL.setMessage("Import Route " + routeControl.getRoute().getRouteNumber()); //$NON-NLS-1$
			}
			// Route header values are copied from the XML; safety remarks are replaced only when
			// the XML supplies them, so a missing value keeps the stored remarks.
			routeControl.setVoucherAmount(routeControlXML.getVoucherAmount());
			routeControl.setStartTime(routeControlXML.getStartTime());
			routeControl.setReturnTime(routeControlXML.getEndTime());
			routeControl.setStartMileage(routeControlXML.getStartMileage());
			routeControl.setEndMileage(routeControlXML.getEndMileage());
			if(routeControlXML.getSafetyRemarks() != null)
			{
				routeControl.setSafetyRemarks(routeControlXML.getSafetyRemarks());
			}
			
		
			/** 'Garmenting order' ,'CEG ,'Inventarisatie'**/
			if (debugLevel >= 1)
			{
				writeInLog(log, "Import separate garment ordering part!",5); //$NON-NLS-1$
			}
			ImportPDAGarmentOrdering importPDAGarmentOrdering = null;
			// The garment lists are imported in a fixed order, each only if non-empty. A false
			// result from any step is logged and thrown, which aborts the whole route import.
			boolean BKLModuleActive = AppServer.getInstance().hasModuleForPlant(plant.getCode(), "BKLBASIS"); //$NON-NLS-1$
			// Parsed once here and again further down with the same input, so it always holds the
			// same number, for example 6.1 for "6.1".
			double vers = Double.parseDouble(configVersion);
			if(vers >= 6.0 && BKLModuleActive){
				importPDAGarmentOrdering = Main.getBean(ImportPDAGarmentOrdering.class);
				importPDAGarmentOrdering.initialize(routeControl.getDrivingDate());
				importPDAGarmentOrdering.setPlantLogFile(plant, pdaCode, log, debugLevel);
				
				if (garmentFlagsPerCust != null && !garmentFlagsPerCust.isEmpty())
				{
					if (!importPDAGarmentOrdering.importGarmFlags(proxyPL, garmentFlagsPerCust,directory))
					{
						writeInLog(log, "Import Garment Flags aborted !",3);
						throw new Exception("Import Garment Flags aborted!");
					}
				}
				
				if (garmToReplacePerCust != null && !garmToReplacePerCust.isEmpty())
				{
					if (!importPDAGarmentOrdering.importGarmToReplace(proxyPL, garmToReplacePerCust, routeControl.getDrivingDate(), directory))
					{
						writeInLog(log, "Import Garments To Replace aborted!",3);
						throw new Exception("Import Garments To Replace aborted!");
					}
				}
				
				if (invTransPerCust != null && !invTransPerCust.isEmpty())
				{
					if (!importPDAGarmentOrdering.importInvTrans(proxyPL, invTransPerCust, routeControl.getDrivingDate(),directory))
					{
						writeInLog(log, "Import Inventory Transaction aborted!",3);
						throw new Exception("Import Inventory Transaction aborted!");
					}
				}
				
				if (invTransContractPerCust != null && !invTransContractPerCust.isEmpty())
				{
					if (!importPDAGarmentOrdering.importInvContractTrans(proxyPL, invTransContractPerCust, directory))
					{
						writeInLog(log, "Import Inventory Transaction aborted!",3);
						throw new Exception("Import Inventory Transaction aborted!");
					}
				}

			}
			
			// Becomes true once any invoice line updates straight-even-return records, and sets
			// the route's status to 1 near the end.
			boolean updateSTRAIGHTEVENRETURNSTATUS = false;
			Iterator itStop = routeControlXML.getAllStops().iterator();
			if ( proxyPL != null ) 
			{
				// The progress bar gets one unit per stop and is advanced once at the end of each
				// stop's loop.
				proxyPL.setNoOfSubunitsBar(routeControlXML.getAllStops().size());
			}
			while(itStop.hasNext())
			{
				StopXML stopXML = (StopXML)itStop.next();
				Stop stop = new Stop(stopXML.getID());
				pdStop.loadInfo(stop);
				
				// Only when no progress listener is given, the session business unit is switched
				// to the customer's default unit. Later calls that read the session unit, such as
				// the contact sequence name and the contact's business unit, then use it. A
				// failure is only logged.
				if (proxyPL == null && stop.getCustomer() != null)
				{
					try
					{
						Customer cust = pdCustomer.getCustomerMinimalInfo(stop.getCustomer().getID());
						if (cust!=null && cust.getDefaultBU() != null && !AppServer.getCurrentSession().getCurrentBusinessUnit().equals(cust.getDefaultBU()))
						{
							pdBusinessUnit.loadInfo(cust.getDefaultBU());
							pdPlant.loadInfo(cust.getDefaultBU().getPlant());
							AppServer.getCurrentSession().setBusinessUnit(cust.getDefaultBU());
						}
					}
					catch(Exception ex)
					{
						ExceptionHandlerServer.handleWithLogOnly(ex,"Error BusinessUnit can not be set !");
					}
				}
				
				if ( proxyPL != null ) 
				{
					proxyPL.setMessage("\tImport Stop " + stop.getStopNumber()); //$NON-NLS-1$
				}
				if (debugLevel >= 1)
				{
					writeInLog(log, "Start import stop " + stop.getStopNumber(),5); //$NON-NLS-1$
				}
				stop.setArrivalTime(stopXML.getArrivalTime());
				stop.setDepartureTime(stopXML.getDepartureTime());
				stop.setTravelMinutes(stopXML.getTravelMinutes());
				stop.setVisitMinutes(stopXML.getVisitMinutes());
				// The stop's reason comes from the first invoice's header code; an unknown code
				// throws and stops the import.
				stop.setReasonCode(getAdjustmentReasonForStop(stopXML.getAllInvoices()));
				// Stop times are stored before the invoices, so they are kept even if a later
				// invoice is skipped.
				pdStop.storeInfo(stop);
				
				Iterator itInvoice = stopXML.getAllInvoices().iterator();
				while(itInvoice.hasNext())
				{
					InvoiceHeaderXML invoiceXML = (InvoiceHeaderXML)itInvoice.next();
					InvoiceHeader invoice = new InvoiceHeader(invoiceXML.getID());
					
					try
					{
						// Details are loaded so that invoice.getInvoiceLines() can be updated in
						// memory and recalculated below; a load failure is logged and rethrown.
						pdInvoiceHeader.loadInfo(invoice);
						pdInvoiceHeader.loadDetails(invoice);
					}
					catch(Exception ex)
					{
						ExceptionHandlerServer.handleWithLogOnly(ex,ex.getMessage());
						throw ex;
					}
					
					// A settled invoice is skipped completely, lines and signature included, but
					// the stop's calls are still processed afterwards.
					if (invoice.getStatus().equals(statusSettledInvoice))
					{
						if ( proxyPL != null ) 
						{
							proxyPL.setMessage("Invoice header is already settled, import is not done for it !! " + invoice.getInvoiceNumber()); //$NON-NLS-1$
						}
						writeInLog(log,"Invoice header is already settled, import is not done for it !! " + invoice.getInvoiceNumber(),1);  //$NON-NLS-1$
						continue;
					}					
					
					invoice.setTotalPlusAdjustment(invoiceXML.getTotalPlusAdjustment());
					invoice.setTotalMinusAdjustment(invoiceXML.getTotalMinusAdjustment());
					// When the header has an adjustment reason, pay and cash amounts are forced to
					// 0 and the line sums and checks further down are not done for this invoice.
					boolean notadjreasoncode = invoiceXML.getAdjustmentReasonCode() == null  || "".equals(invoiceXML.getAdjustmentReasonCode()); //$NON-NLS-1$
					if (notadjreasoncode)
					{
						invoice.setPayThisAmount(invoiceXML.getPayThisAmount());
						invoice.setCashCollected(invoiceXML.getCashCollected());
					}
					else
					{
						invoice.setPayThisAmount(0d);
						invoice.setCashCollected(0d);
					}
					// A blank code gives a null reason, and an unknown code throws.
					invoice.setAdjustmentReason(getAdjustmentReason(invoiceXML.getAdjustmentReasonCode()));
					invoice.setCheckNumber(invoiceXML.getCheckNumber());
			
					Iterator<InvoiceLineXML> itInvoiceLine = invoiceXML.getAllInvoiceLines().iterator();
					// Running totals over extended lines, compared with the header values after
					// the line loop.
					double sumPayThisAmount = 0.0;
					double sumTotalPlusAdjustments = 0.0;
					double sumTotalMinusAdjustments = 0.0;
					
					// The first pass keeps the last non-blank line reason code, or "B" if there is
					// none. With line codes "", "R1" and "R2", the value is "R2", and it is lent
					// to lines that have an amount but no code.
					String invoicereasonCode = "B"; //$NON-NLS-1$
					while (itInvoiceLine.hasNext())
					{
						InvoiceLineXML invoiceLineXML = itInvoiceLine.next();
						if (invoiceLineXML.getAdjustmentReasonCode() != null && !"".equals(invoiceLineXML.getAdjustmentReasonCode().trim())) //$NON-NLS-1$ 
						{
							invoicereasonCode = invoiceLineXML.getAdjustmentReasonCode();
						} 
					}
					// A new iterator is needed because the first pass used up the previous one.
					itInvoiceLine = invoiceXML.getAllInvoiceLines().iterator();
					while (itInvoiceLine.hasNext()) 
					{
						// -1 means not resolved; these values are passed as they are to the
						// straight-even-return lookup.
						long prodID = -1, finID= -1, sizeID = -1;
						InvoiceLineXML invoiceLineXML = (InvoiceLineXML)itInvoiceLine.next();
						SelectionCriteria sc = new SelectionCriteria();

						sc.addCondition("invoiceLine_id", 1,new Long(invoiceLineXML.getID()), 9); //$NON-NLS-1$
						// Each XML line must match a stored invoice line by id; a missing one is
						// logged and thrown, which aborts the import.
						ArrayList<InvoiceLine> result = pdInvoiceLine.getCollection(sc, false);
						
						if (result.isEmpty()) 
						{
							writeInLog(log, "Invoice Line " + invoiceLineXML.getID() + " not found. Import interrupted",1); //$NON-NLS-1$ //$NON-NLS-2$
							if ( proxyPL != null ) 
							{
								proxyPL.setMessage("Invoice Line " + invoiceLineXML.getID() + " not found. Import interrupted"); //$NON-NLS-1$ //$NON-NLS-2$
							}

							throw new Exception("Invoice Line " + invoiceLineXML.getID() + " not found."); //$NON-NLS-1$ //$NON-NLS-2$
						}
						InvoiceLine invoiceLine = result.get(0);
			
						// The billed quantity is set on every line, the delivered quantity only on
						// product lines.
						invoiceLine.setAdjustmentBilledQty(invoiceLineXML.getAdjustmentBilledQty());
						if (invoiceLine instanceof InvoiceLineProduct)
						{
							((InvoiceLineProduct)invoiceLine).setAdjustmentDeliveredQty(invoiceLineXML.getAdjustmentDeliveredQty());
						}						
						
						// A non-zero amount with a blank code takes the invoice-level code and
						// writes it back into the XML line. That way the null check below applies
						// the adjustment: amount 3.0 with no code and invoice code "R1" gives
						// reason "R1" and an applied adjustment.
						if (invoiceLineXML.getAdjustmentAmount() != 0.0  && (invoiceLineXML.getAdjustmentReasonCode() == null || "".equals(invoiceLineXML.getAdjustmentReasonCode().trim())))  //$NON-NLS-1$
						{
								invoiceLine.setAdjustmentReason( getAdjustmentReason( invoicereasonCode) );
								invoiceLineXML.setAdjustmentReasonCode(invoicereasonCode);
						}
						else
						{
								invoiceLine.setAdjustmentReason( getAdjustmentReason( invoiceLineXML.getAdjustmentReasonCode() ) );
						}
						
						
						// Any non-null code, even a blank one, applies the adjustment. A line
						// amount of 10.00 with an imported -2.5 stores a device amount of -2.5 and
						// an adjustment amount of 7.5. A null code zeroes both.
						if (invoiceLineXML.getAdjustmentReasonCode() != null)
						{	
								invoiceLine.setAdjustmentPDAAmount(ABSUtil.round(invoiceLineXML.getAdjustmentAmount(),2));
								invoiceLine.setAdjustmentAmount(invoiceLine.getAmount()+invoiceLineXML.getAdjustmentAmount());
								invoiceLine.setAdjustmentAmount(ABSUtil.round(invoiceLine.getAdjustmentAmount(),2));
								
						}
						else
						{
									invoiceLine.setAdjustmentAmount(0.0);
									invoiceLine.setAdjustmentPDAAmount(0.0);
						}						
						

						if (invoiceLine instanceof InvoiceLineVarious)
						{
								((InvoiceLineVarious)invoiceLine).setOverAmount(invoiceLineXML.getOverAmount());
						}
						// Only extended lines count, and only when the header has no reason. A
						// line of 10 with an adjustment of +4 adds 14 to the pay sum and 4 to the
						// plus total; with -2.5 it adds 7.5 to the pay sum and 2.5 to the minus
						// total.
						if (invoiceLine.isExtend() && notadjreasoncode == true)
						{
							if (invoiceLineXML.getAdjustmentAmount()==0.0) 
							{
								sumPayThisAmount+=invoiceLine.getAmount();
							}
							else 
							{
								sumPayThisAmount+=invoiceLine.getAdjustmentAmount();
								if(invoiceLineXML.getAdjustmentAmount()>=0.0)
									sumTotalPlusAdjustments+=invoiceLineXML.getAdjustmentAmount();
								else
									sumTotalMinusAdjustments-=invoiceLineXML.getAdjustmentAmount();
							}
						}
						
						// The line is stored before the id lookups and the adjustment record,
						// whose failures are only logged.
						pdInvoiceLine.storeInfo(invoiceLine);
						
						vers = Double.parseDouble(configVersion); 
						// Ids are resolved only for product lines when the version is 4 or higher;
						// a failed product lookup is logged only at debug level 6 or more, while
						// size and finishing failures are always logged.
						if (vers >= 4.0 && invoiceLine instanceof InvoiceLineProduct)
						{
							prodID = -1;
							if (invoiceLineXML.getCode() != null && !"".equals(invoiceLineXML.getCode())) //$NON-NLS-1$
							{
								try {
									prodID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", invoiceLineXML.getCode()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								}
								catch(Exception e)
								{
									if (debugLevel >= 6)
									{
										writeInLog(log,"Error when determine product " + invoiceLineXML.getCode() + " for invoice "+invoice.getInvoiceNumber(),3); //$NON-NLS-1$ //$NON-NLS-2$
									}
								}
							}
							sizeID = -1;
							try
							{
								if (invoiceLineXML.getSizeCode() != null && !"".equals(invoiceLineXML.getSizeCode())) //$NON-NLS-1$
								{ 
									sizeID = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", invoiceLineXML.getSizeCode()); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
								}
							}
							catch(Exception e)
							{
								writeInLog(log, "Error when determine sizedefinition "+invoiceLineXML.getSizeCode()+" for invoice "+invoice.getInvoiceNumber(),3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							}
							
							finID = -1;
							try {
								if (invoiceLineXML.getFinCode() != null && !"".equals(invoiceLineXML.getFinCode())) //$NON-NLS-1$
								{
									finID = HelperService.getIDByCode("FINISHINGMETHOD", "CODE", "FINISHINGMETHOD_ID", invoiceLineXML.getFinCode()); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
								}
							}
							catch(Exception e)
							{
								writeInLog(log, "Error when determine finishing method "+invoiceLineXML.getFinCode()+" for invoice "+invoice.getInvoiceNumber(),3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							}

						}
						// *****************************************************************************
						//  Create an invoice line adjustment when an ordering reason is given
						// *****************************************************************************
						
						if ((invoiceLineXML.getOrderingReasonCode()!= null && !"".equals(invoiceLineXML.getOrderingReasonCode().trim())) //$NON-NLS-1$ 
								&& invoiceLineXML.getOrderQty() != 0) 
						{
								if (debugLevel >= 1)
								{
									if ( proxyPL != null ) 
									{
										proxyPL.setMessage("Create invoiceline adjustment for " //$NON-NLS-1$
												+ invoiceLine.getInvoiceHeader().getInvoiceNumber() + " " + invoiceLine.getLineNumber()); //$NON-NLS-1$
									}
									writeInLog(log, "Create invoiceline adjustment for " + invoiceLine.getInvoiceHeader().getInvoiceNumber() + " " //$NON-NLS-1$ //$NON-NLS-2$
											+ invoiceLine.getLineNumber(),5);
								}
								InvoiceLineAdjust invoiceLineAdjust = new InvoiceLineAdjust(invoiceLineXML.getID());
								invoiceLineAdjust.setID(invoiceLineXML.getID());
								invoiceLineAdjust.setQuantity(invoiceLineXML.getOrderQty());
								ReasonCode reasoncode = null;	
								try 
								{
									long id = HelperService.getIDByCode("REASONCODE", "CODE", "REASONCODE_ID",invoiceLineXML.getOrderingReasonCode());//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
									reasoncode = new ReasonCode(id);
									pdReasonCode.loadInfo(reasoncode);
									invoiceLineAdjust.setReasonCode(reasoncode);

									try
									{
										// The start date comes from the line's
										// delayed-even-exchange setting, and a reason code with
										// inventory trigger 3 also gets an end date seven days
										// after that start date.
										invoiceLineAdjust.setStartDate(getDefaultStartDateForInvoiceLineAdjust(invoiceLineAdjust.getID()));
										if (reasoncode.getInventoryTrigger() == 3)
										{
											invoiceLineAdjust.setEndDate(ABSUtil.getDatePlusDays(invoiceLineAdjust.getStartDate(),7));
										}
									}
									catch(ServerArchipelException ex)
									{
										if (log != null)
											writeInLog(log,"Error customer has no visit days or No delivery scheme found for customer!",1);
										else
											ExceptionHandlerServer.handleWithLogOnly(ex,"Error customer has no visit days or No delivery scheme found for customer!");

									}
									try
									{
										// A missing start date falls back to the invoice date plus
										// seven days.
										if 	(invoiceLineAdjust.getStartDate() == null)
										{
											Date nextSQLWeek = ABSUtil.getDatePlusDays(invoice.getInvoiceDate(),7);
											invoiceLineAdjust.setStartDate(nextSQLWeek);
										}
										// If create fails, store is tried with the same object; if
										// that fails too, the error is only logged and the line
										// import goes on.
										pdInvoiceLineAdjust.create(invoiceLineAdjust,false);
									}
									catch(Exception e1)
									{
										try
										{
											pdInvoiceLineAdjust.store(invoiceLineAdjust);
										}
										catch(Exception e2)
										{
											writeInLog(log,e2.getMessage(),3);
											ExceptionHandlerServer.handleWithLogOnly(e2,e2.getMessage());
										}
									}
								}
								catch (Exception e) 
								{
									writeInLog(log,e.getMessage(),3);
									ExceptionHandlerServer.handleWithLogOnly(e,e.getMessage());
								}
						}
						if (debugLevel >= 1)
						{
							writeInLog(log, " import from PDA invoice line number "+invoiceLine.getLineNumber(), 5); //$NON-NLS-1$
						}
						// update straight even return for deliveries and pickups
						vers = Double.parseDouble(configVersion);
						if (vers >= 7)
						{
							try
							{
								// Only lines with a pickup quantity and SER 1 or 2 are matched, by
								// customer, stop, product, size, finishing and invoice date. The
								// ids stay -1 when they were not resolved above, and errors are
								// only logged.
								if(invoiceLineXML.getPickUpQty()!=0 && (invoiceLineXML.getSER()==1 || invoiceLineXML.getSER()==2) )
								{
									
									ArrayList aStraightEvenReturn = pdStraightEvenReturn.getAllDeliveriesAndPickUpsForRAImport(
																		stop.getCustomer().getID(), stop.getID(), 
																		prodID, 
																		sizeID,
																		finID,
																		invoice.getInvoiceDate(), 
																		invoiceLineXML.getPickUpQty());
									if(aStraightEvenReturn!=null && !aStraightEvenReturn.isEmpty())
									{
										pdStraightEvenReturn.updateAllDeliveriesAndPickUps(routeControl,aStraightEvenReturn);
										updateSTRAIGHTEVENRETURNSTATUS = true;
									}
								}
								
							}
							catch (Exception e1)
							{
								writeInLog(log,e1.getMessage(),3);
								ExceptionHandlerServer.handleWithLogOnly(e1,e1.getMessage());
							}
						}
						// The stored values are copied into the matching in-memory line of the
						// invoice, matched by id, so the minimum-amount recalculation and the
						// header store below see them.
						Iterator<InvoiceLine> it = invoice.getInvoiceLines().iterator();
						while (it.hasNext()) 
						{
							InvoiceLine il = (InvoiceLine) it.next();
							
							if (il.getID() == invoiceLine.getID()) 
							{
								il.setAdjustmentPDAAmount( invoiceLine.getAdjustmentPDAAmount());
								il.setTaxType(invoiceLine.getTaxType());
								il.setTaxGroup(invoiceLine.getTaxGroup());
								il.setAmount(invoiceLine.getAmount());
								il.setAdjustmentReason(invoiceLine.getAdjustmentReason());
								il.setExtend(invoiceLine.isExtend());
								il.setInvoiceLineType(invoiceLine.getInvoiceLineType());
								il.setAdjustmentAmount(invoiceLine.getAdjustmentAmount());
							}
						}
					}
					// The customer is loaded so its minimum invoice amount can be read for this
					// invoice.
					pdCustomer.loadInfo(invoice.getCustomer());
					double minInvoiceAmountPerCustomer = invoice.getCustomer().getMinimumInvoiceAmount(invoice);
					boolean createMinInvAmount = invoiceManualMaintenance.isMinInvAmountInvoiceLineTypeDefinedForPlant();
					// A minimum line is added only if the plant defines its line type and the pay
					// sum is positive but below a positive minimum. A minimum of 50 with a sum of
					// 30 adds one; a sum of 60 or 0 does not.
					if (sumPayThisAmount <= 0 || minInvoiceAmountPerCustomer<=0 || sumPayThisAmount >= minInvoiceAmountPerCustomer)
					{
						createMinInvAmount = false;
					}
					if (createMinInvAmount)
					{
						invoiceManualMaintenance.refreshDBInfoForManualIH(invoice.getCustomer().getID());
						// The customer's tax authorities are loaded before the minimum lines are
						// updated and taxes are recomputed for this invoice.
						if (invoice.getCustomer().getStates() != null)
						{
							pdStates.load(invoice.getCustomer().getStates());
							invoiceManualMaintenance.loadStatesTaxGroup(invoice.getCustomer().getStates());
						}
						if (invoice.getCustomer().getCityTaxAuthority() != null)
						{
							pdCityCounty.load(invoice.getCustomer().getCityTaxAuthority());
						}
						if (invoice.getCustomer().getCountyTaxAuthority() != null)
						{
							pdCityCounty.load(invoice.getCustomer().getCountyTaxAuthority());
						}
						invoiceManualMaintenance.updateMinimumInvoiceAmountLines(invoice,createMinInvAmount,true,true);
						RouteAssistantMergeWS ra = Main.getBean(RouteAssistantMergeWS.class);
						ra.initPD();
						ra.updateTaxes(invoice, invoiceManualMaintenance);

						
						// Recomputes pay-this-amount from the in-memory lines. A line of type 17
						// that has a reason on itself or on an earlier line has its amount moved
						// into its adjustment under that reason. A reasoned line adjusted to 30
						// followed by a type-17 line of 20 gives 30 + 20 = 50.
						double invoicePayThisAmount=0,amounts = 0,adjAmounts = 0;
						Iterator<InvoiceLine> it = invoice.getInvoiceLines().iterator();
						ReasonCode lastReasonCodeFromList = null;
						while (it.hasNext())
						{
							InvoiceLine il = (InvoiceLine) it.next();
							if(il.getAdjustmentReason()!=null)
								lastReasonCodeFromList = il.getAdjustmentReason();
							if (il.getInvoiceLineType().getType()==17 && lastReasonCodeFromList!=null)
							{
								double minAmount = il.getAmount();
								il.setAdjustmentAmount(minAmount);
								il.setAdjustmentReason(lastReasonCodeFromList);
								il.setAmount(0);
								pdInvoiceLine.storeInfo(il);
							}
							if(il.getAdjustmentReason()!=null)
								adjAmounts += il.getAdjustmentAmount();
							else
								amounts += il.getAmount();
						}
						invoicePayThisAmount = amounts + adjAmounts;
						invoice.setPayThisAmount(invoicePayThisAmount);
						// The pay sum takes the recomputed value, so the checks below compare the
						// header with itself for this invoice.
						sumPayThisAmount = invoicePayThisAmount;
						pdInvoiceHeader.storeInfo(invoice);
					}
					// The sums are rounded to two decimals before the exact comparisons; a
					// mismatch is only logged for fixing in the settlement form.
					sumPayThisAmount = ABSUtil.round(sumPayThisAmount,2);
					sumTotalPlusAdjustments = ABSUtil.round(sumTotalPlusAdjustments,2);
					sumTotalMinusAdjustments = ABSUtil.round(sumTotalMinusAdjustments,2);
					if (debugLevel >= 6)
					{
						writeInLog(log,"invoice  " + invoice.getInvoiceNumber() + " payThisAmount =  " + invoice.getPayThisAmount(),5);  //$NON-NLS-1$//$NON-NLS-2$
						writeInLog(log,"sumPAyThisAmount="+floatFormat.format(sumPayThisAmount),5);  //$NON-NLS-1$
					}
					if(notadjreasoncode)
					{
						if (invoice.getPayThisAmount() != sumPayThisAmount)
							writeInLog(log, "Sum of invoicelines (=" + sumPayThisAmount + ") does not match payThisAmount invoice " + invoice.getPayThisAmount() + " for invoice " + invoice.getInvoiceNumber() + ", please solve this problem in settlement form.", 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

						if (invoice.getTotalPlusAdjustment() != sumTotalPlusAdjustments)
							writeInLog(log, "Sum of invoiceline plus adjustments (="+sumTotalPlusAdjustments+") does not match total invoice plus adjustment "+invoice.getTotalPlusAdjustment()+"for invoice "+ invoice.getInvoiceNumber(), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						
						if (invoice.getTotalMinusAdjustment() != sumTotalMinusAdjustments)
							writeInLog(log, "Sum of invoiceline minus adjustments (="+sumTotalMinusAdjustments+") does not match total invoice minus adjustment "+invoice.getTotalMinusAdjustment()+" for invoice "+ invoice.getInvoiceNumber(), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
						// Checks that pre-billed equals pay minus plus-adjustments plus
						// minus-adjustments: pay 100, plus 10 and minus 5 expect a pre-billed
						// amount of 95.
						if (ABSUtil.round(invoice.getPreBilledAmount(),2) != ABSUtil.round(invoice.getPayThisAmount()-invoice.getTotalPlusAdjustment()+invoice.getTotalMinusAdjustment(),2))
							{
							   writeInLog(log, "Invoice "+ invoice.getInvoiceNumber() +" pay this amount != prebilled + plus - minus invoice.getPayThisAmount()="+ //$NON-NLS-1$
										invoice.getPayThisAmount()+" invoice.getTotalPlusAdjustment() ="+invoice.getTotalPlusAdjustment()+ //$NON-NLS-1$
									    " invoice.getTotalMinusAdjustment() ="+invoice.getTotalMinusAdjustment()+" invoice.getPreBilledAmount() = "+invoice.getPreBilledAmount(),3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							   writeInLog(log, "Please solve this problem in settlement form!",3); //$NON-NLS-1$
							}
					}
					//fill invoiceheader totalAmountExclVAT
					SelectionCriteria sc = new SelectionCriteria();
					// The header's amount excluding VAT is the rounded sum of its extended lines
					// that match these type conditions, stored with a second header store.
					sc.addCondition("invoiceHeader", 1,  new Long(invoice.getID()), 9); //$NON-NLS-1$
					sc.addCondition("invoiceLineType_id", 2,  new Long(18L), 9); //$NON-NLS-1$
					sc.addCondition("extend", 1, "Y", 9); //$NON-NLS-1$ //$NON-NLS-2$
					sc.addCondition("invoiceLineType_id", 2, Integer.valueOf(14), 9);
					
					double totalAmtExclVAT = ABSUtil.round(pdInvoiceLine.getSumOfAmountsOrAdjustments(sc),2);
					invoice.setTotalAmountExclVAT(totalAmtExclVAT);
					pdInvoiceHeader.storeInfo(invoice);
								
					// The check number is written by its own update, apart from storeInfo.
					pdInvoiceHeader.updateInvoiceCheckNumber(invoice.getID(),invoice.getCheckNumber());
					
					// The old totals are captured before the recalculation so the debug log can
					// show both values when the update reports a change.
					String oldValues = "| old values plusAdj = " + invoice.getTotalPlusAdjustment() + ", minAdj = " + invoice.getTotalMinusAdjustment();
					if (pdInvoiceHeader.updateTotalPlusTotalMinusAdj(invoice))
					{
						if (debugLevel >= 1)
						{
							writeInLog(log,"invoiceHeader totalMinusAdjustment/ totalPlusAdjustment has been recalculated " + invoice.getInvoiceNumber() + oldValues + 
								" | new values plusAdj = " + invoice.getTotalPlusAdjustment() + ", minAdj = " + invoice.getTotalMinusAdjustment(),5); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
					if (debugLevel >= 1)
					{
						writeInLog(log,"import invoice number " + invoice.getInvoiceNumber(),5); //$NON-NLS-1$
					}
					//add signature to the invoice
					if (invoiceXML.getSignature() != null)
					{
						//personIdentification is cut to 6 characters
						String personIdentification = invoiceXML.getPersonIdentification();
						// The person identification is cut to its first six characters, so an
						// eight-character value keeps only its first six.
						if(personIdentification != null && personIdentification.length() > 6)
						{
							personIdentification = invoiceXML.getPersonIdentification().substring(0,6);
						}
						pdInvoiceHeader.createInvoiceSignature(invoice.getID(),personIdentification, invoiceXML.getSignature());
						if (debugLevel >= 1)
						{
							writeInLog(log,"create signature for invoice " + invoice.getInvoiceNumber(),5); //$NON-NLS-1$
						}
					}			
				}
				// Calls are handled per stop after all of its invoices; a null entry stops
				// processing of the rest of that stop's calls.
				if (stopXML.getAllCalls() != null)
				{
					if (debugLevel >= 1)
					{
						writeInLog(log,"start process cals",5); //$NON-NLS-1$
					}
					Iterator<CallXML> itCall = stopXML.getAllCalls().iterator();
					while ( itCall.hasNext() )
					{
						CallXML callXML = (CallXML) itCall.next();
						if ( callXML == null )
							break;
						int status = callXML.getStatus();
						String contactCategory = callXML.getContactCategory();
						int cp = callXML.getContactPerson();
						
						ContactCategory ccateg = null;
						try 
						{
							// An unknown category is logged, and the contact gets a null category.
							long id = HelperService.getIDByCode("CONTACTCATEGORY", "CODE", "CONTACTCATEGORY_ID", contactCategory); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							ccateg = new ContactCategory(id);
						}
						catch (Exception e) 
						{
							writeInLog(log, "Contact Category with code " + contactCategory + " not found !",5); //$NON-NLS-1$ //$NON-NLS-2$
						}
						
						ContactPerson cpers = null;
						try 
						{
							msgError = "Fail to find contact person number = " + cp;  //$NON-NLS-1$
							// The contact person is looked up by the stop's customer id and the
							// person number from the XML.
							long contactPersonID = HelperService.getIDByCode("CONTACTPERSON", "CONTACTPERSON_ID", "CUSTOMER_ID", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
								new Long(stop.getCustomer().getID()),"CONTACTPERSONNUMBER", Integer.valueOf(cp)); //$NON-NLS-1$
		
							msgError = "Fail to load contact personID = " + contactPersonID;   //$NON-NLS-1$
							cpers = new ContactPerson(contactPersonID);
							pdContactPerson.loadInfo(cpers);
						}
						catch (Exception e) 
						{
							writeInLog(log,msgError,5);
						}
						

						// A call number of 20 or more characters creates a new contact with a
						// fresh number from the sequence of the current business unit. A shorter
						// one is parsed as the number of an existing contact.
						if (callXML.getCallNumber().length() >= 20)
						{
							Contact call = new Contact();
							long callNumber = pdContact.getSequenceNextVal("SEQ_CONTACTMGR_" + AppServer.getCurrentSession().getCurrentBusinessUnit().getCode()); //$NON-NLS-1$
							call.setCallNumber(callNumber);
							call.setCustomerLink(new CustomerLink(stop.getCustomer().getID()));
							call.setNewDate(new Timestamp(routeControl.getDrivingDate()
									.getTime()));
							call.setFollowUpDate(ABSUtil.getABSMaxTimestamp());

							// Status 3 sets the in-progress date and status 4 the close date to
							// the driving date; other statuses get the maximum timestamp instead.
							call.setInProgressDate(status == 3 ? 
									new Timestamp(routeControl.getDrivingDate().getTime()) : ABSUtil.getABSMaxTimestamp());

							call.setCloseDate( status == 4 ? 
									new Timestamp(routeControl.getDrivingDate().getTime()) : ABSUtil.getABSMaxTimestamp());

							call.setStatus(status);
							call.setContactCategory(ccateg);
							if (cpers != null)
							{
								call.setContactPerson(cpers);
								call.setContactPersonName(cpers.getName());
							}
							call.setCreatedByUser(AppServer.getCurrentSession().getSysUserProfile());
							call.setCreatedByUserName(routeControl.getDriver().getName());
							call.setBusinessUnit(AppServer.getCurrentSession().getCurrentBusinessUnit());
							
							String notes = callXML.getNotes();
							// Notes and follow-up notes are cut to 500 characters before they are
							// stored.
							if(notes != null && notes.length() > 500)
							{
								notes = notes.substring(0,500);
							}
							String followupNotes = callXML.getFollowUpNotes();
							if(followupNotes != null && followupNotes.length() > 500)
							{
								followupNotes = followupNotes.substring(0,500);
							}
							call.setContactNotes(notes);
							call.setFollowUpNotes(followupNotes);
							call.setShowOnRouteAssistant(true);
							call.setStop(new Stop(stop.getID()));
							// The id returned by create is the key for the voice message record.
							long id = pdContact.create(call);
							if (callXML.getVoiceMessage()!=null)
							{
								ContactWav wav = new ContactWav(id);
								wav.setContactWav(callXML.getVoiceMessage());
								pdContactWav.create(wav);
								if (debugLevel >= 1)
								{
									writeInLog(log,"create wav contact for  contact wav ID " + id,5); //$NON-NLS-1$
								}
							}
							if (debugLevel >= 1)
							{
								writeInLog(log,"create call "+callNumber,5); //$NON-NLS-1$
							}
						}
						else
						{
							long id = 0;
							try
							{
								// A non-numeric or unknown call number leaves id at 0, so the call
								// is logged as not found and skipped.
								id = HelperService.getIDByCode("CONTACT", "CALLNUMBER", "CONTACT_ID", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
										new Long(callXML.getCallNumber()));
							}
							catch (Exception e)
							{
								writeInLog(log, "Contact with call number " + callXML.getCallNumber() + " not found !",5); //$NON-NLS-1$ //$NON-NLS-2$
								writeInLog(log,"Import Contact not finished!",5); //$NON-NLS-1$
								if ( proxyPL != null ) 
								{
									proxyPL.setWarningMessage("Contact with call number " + callXML.getCallNumber() + " not found, please check it can not be imported!"); //$NON-NLS-1$ //$NON-NLS-2$
								}
							}
							if (id > 0)
							{
								Contact call = new Contact(id);
								pdContact.load(call);
	
								// Follow-up, in-progress and close data are set only when the
								// status changes to 2, 3 or 4. The status and category are always
								// overwritten, even with a null category.
								if(status == 2 && call.getStatus() != 2)
								{
									call.setFollowUpDate(ABSUtil.getSQLTimestamp(routeControl.getDrivingDate(),ABSUtil.fromLongToTime(0)));
									call.setFollowUpByUser(AppServer.getCurrentSession().getSysUserProfile());
									call.setFollowUpByUserName(AppServer.getCurrentSession().getSysUserProfile().getName());
								}
								
								if(status == 3 && call.getStatus() != 3)
								{
									// set the in progress date only if the call was not 'In progress' yet
									call.setInProgressDate(new Timestamp(routeControl.getDrivingDate().getTime()));
								}
								
								if(status == 4 && call.getStatus() != 4)
								{
									// set the close date only if the call was not 'Close' yet
									call.setCloseDate(new Timestamp(routeControl.getDrivingDate().getTime()));
								}
								
								call.setStatus(status);
								call.setContactCategory(ccateg);
								if (cpers != null)
								{
									call.setContactPerson(cpers);
									call.setContactPersonName(cpers.getName());									
								}
								
						
								String notes = callXML.getNotes();
								if(notes != null && notes.length() > 500)
								{
									notes = notes.substring(0,500);
								}
								String followupNotes = callXML.getFollowUpNotes();
								if(followupNotes != null && followupNotes.length() > 500)
								{
									followupNotes = followupNotes.substring(0,500);
								}
								call.setContactNotes(notes);
								call.setFollowUpNotes(followupNotes);
								
								// A stop is linked only when the contact has none yet.
								if (call.getStop() == null)
									call.setStop(new Stop(stop.getID()));
								
								pdContact.store(call);
								if (callXML.getVoiceMessage()!=null)
								{
									// The voice message is created if the contact had none and
									// stored otherwise.
									ContactWav wav = call.getContactWav();
									if (wav == null)
										wav = new ContactWav(call.getID());
									wav.setContactWav(callXML.getVoiceMessage());
									if (call.getContactWav() == null)
										pdContactWav.create(wav);
									else
										pdContactWav.store(wav);
									if (debugLevel >= 1)
									{	
										writeInLog(log,"create/store wav contact for  contact wav ID " + call.getID(),5); //$NON-NLS-1$
									}
								}
							}
							if (debugLevel >= 1)
							{
								writeInLog(log,"store call " + callXML.getCallNumber(),5); //$NON-NLS-1$
							}
						}
					}
					if (debugLevel >= 1)
					{
						writeInLog(log,"end start process cals",5); //$NON-NLS-1$
					}
				}
				if ( proxyPL != null ) 
				{
					proxyPL.incrementSubUnitsBar();
				}
							
			}
			
			// Safety data is imported only for a truck with a code and a non-null list. Only
			// entries marked ok or needing maintenance are used. Each matching per-truck check
			// gets the driving date as its last check date plus a new history row.
			if(routeControl.getTruck().getCode()!= null && !"".equals(routeControl.getTruck().getCode()) && safety != null)//$NON-NLS-1$
			{
				if (debugLevel >= 1)
				{
					writeInLog(log,"  import safety ",5); //$NON-NLS-1$
				}
				Iterator<SafetyXML> it = safety.iterator();
				while (it.hasNext())
				{
					SafetyXML safetyXML =  it.next();
					if(safetyXML.isOk() || safetyXML.isNeedsMaintenance())
					{
						SelectionCriteria sc = new SelectionCriteria();
						sc.addCondition("safetycheck_code", 1, safetyXML.getCode(), 9); //$NON-NLS-1$
						sc.addCondition("plant", 1, new Long(routeControl.getPlant().getID()), 9); //$NON-NLS-1$
						sc.addCondition("code", 1, routeControl.getTruck().getCode(), 9);
						ArrayList<SafetyCheckPerTruck> safetyChecks = pdSafetyCheckPerTruck.getCollection(sc);
						if(safetyChecks != null && !safetyChecks.isEmpty())
						{
							Iterator<SafetyCheckPerTruck> it2 = safetyChecks.iterator();
							while (it2.hasNext())
							{
								SafetyCheckPerTruck sct = it2.next();
								sct.setLastCheckDate(routeControl.getDrivingDate());
								pdSafetyCheckPerTruck.storeSafetyCheckPerTruck(sct.getTruck().getID(), sct);
								
								SafetyCheckHistory sch = new SafetyCheckHistory();
								sch.setCheckDate(routeControl.getDrivingDate());
								sch.setTruck(sct.getTruck());
								sch.setSafetyCheck(sct.getSafetyCheck());
								sch.setNeedsMaintenance(safetyXML.isNeedsMaintenance());
								pdSafetyCheckHistory.create(sch);
							}
						}
					}
				}
			}
			
			// The straight-even-return status is set only if some line updated those records
			// during this import.
			if(updateSTRAIGHTEVENRETURNSTATUS)
			{
				routeControl.setStraightEvenReturnStatus(1);
			}
			
			// Route totals are filled from the invoice headers before the route control, with its
			// imported status 2, is stored.
			pdInvoiceHeader.fillRouteControlTotalAmountsFromInvoiceHeader(routeControl);
			pdRouteControl.storeInfo(routeControl);	
			today = new Timestamp(System.currentTimeMillis());
			writeInLog(log,"Route " + routeControl.getRoute().getRouteNumber() + " for " + sdftLog.format(today) + " is successfully imported!",1); //$NON-NLS-1$ //$NON-NLS-2$ 
	        return routeControl;

	}
	
	/**
	 * Returns the adjustment start date chosen by the product list entry's delayed-even-exchange
	 * value, from 0 to 7. It returns null when the line has no product line, when case 0 finds no
	 * delivery scheme, or when any exception occurs, because the catch at the end handles it. When
	 * no case sets a date, the driving date is returned, possibly already pushed a week ahead by
	 * case 0.
	 */
	public Date getDefaultStartDateForInvoiceLineAdjust(long invoiceLineID) throws ServerArchipelException
	{
		try
		{
			Date nextDeliveryDate = null;
			InvoiceLineProduct ilp =  pdInvoiceLine.getInvoiceLineProductForAdjustInSettlement(invoiceLineID);
			if (ilp == null)
			{
				return null;
			}
		
	        // These ids are read through the product line's links, so each linked object must be
	        // present.
	        long customerID = ilp.getInvoiceHeader().getCustomer().getID();
	        long productID = ilp.getProduct().getID();
	        long sideDefinitionID = ilp.getSizeDefinition().getID();
	        long finishingMethodID = ilp.getFinishingMethod().getID();
			Date drivingDate = ilp.getInvoiceHeader().getRouteControl().getDrivingDate();
			Calendar cal = Calendar.getInstance();
			long delPointID = -1, departmentID = -1, dipID = -1;
			Date lastVisitDate = null;
	
			ProductListPerCustomer plpc =  pdProductListPerCustomer.getProductListPerCustomer(ilp.getInvoiceHeader().getInvoiceDate(), customerID, productID, sideDefinitionID, finishingMethodID);
			// -1 when no product list entry exists; the switch is then skipped and the driving
			// date is returned.
			int delayedEvenExchange = plpc != null ? plpc.getDelayedEvenExchange(): -1;
			
    		// The last department's distribution point supplies the department and delivery point
    		// used for last-visit and next-delivery lookups.
    		dipID = pdCustomer.getLastDistibutionOfLastDepartment(customerID);
    		DistributionPoint dp = new DistributionPoint(dipID);
    		pdDistributionPoint.loadInfo(dp);
    		departmentID = dp.getDepartment().getID(); 
    		delPointID = dp.getDeliveryPoint().getID();
    		ArrayList al = null;
    		if (plpc != null && plpc.getProduct() != null) 
    		{
    		   // Element 1 of the result holds the customer's last visit date, which cases 1 and 2
    		   // use.
    		   al =  pdRoute.getLastInRouteAndRouteStopAndDateOfCustomer(customerID, drivingDate, plpc.getProduct().getTypeOfMerchandise(),delPointID);
   		       lastVisitDate = (Date)al.get(1);
    		}
    		
			int maxDayNumber = -1;
			int actualDayNumber = -1;
			// The driving date's day number in the ABS numbering, compared with the delivery day
			// ids in case 3.
			int dayNumber = ABSUtil.getABSDayOfWeek(drivingDate);
			
			if (plpc != null) {
			DeliverySchemeProcedures deliverySchemeProcedures = Main.getBean(DeliverySchemeProcedures.class);
			switch (delayedEvenExchange)
			{
				case 0:
	                {
						plpc.setProduct(new Product(productID));
						pdProductListPerCustomer.loadInfo(plpc);
						pdProduct.loadInfo(plpc.getProduct());
						StandardDeliveryLine sdl = pdProductListPerCustomer.getMinFrequencyPerPLPC(plpc.getID(), drivingDate);
						DeliveryScheme ds = sdl != null ? sdl.getDeliveryScheme() : null;
						// Without a standard delivery line, the search starts one week after the
						// driving date.
						if (sdl == null)
		    			{
		    				drivingDate = ABSUtil.getDatePlusDays(drivingDate,7);
		    			}
						// Without a scheme on the line, the customer's first distinct delivery
						// scheme is used; with none at all, the method returns null.
						if (ds == null) 
		    			{	
		    				ArrayList deliverySchemesPerCust =  pdCustomerDeliveryScheme.getAllDistinctCustomerDeliverySchemes(customerID);
		    				if (deliverySchemesPerCust == null || deliverySchemesPerCust.isEmpty())
		    				{
		    					return null;
		    				}
		    				ds = (DeliveryScheme) deliverySchemesPerCust.get(0);
		    			}
						// Delivery days for this entry and scheme are loaded before asking for the
						// next delivery date.
						plpc.setDeliveryDays(pdProductListPerCustomer.loadDeliveryDaysPerDeliveryScheme(plpc.getID(), ds.getID(), customerID));
		    			nextDeliveryDate = deliverySchemeProcedures.getNextDeliveryDateAccordingToDeliveryScheme(ds, AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant(), customerID, plpc, plpc.getProduct().getTypeOfMerchandise(),drivingDate);  						
					}
					break;
				case 1:
					try 
	                {
						plpc.setProduct(new Product(productID));
						pdProductListPerCustomer.loadInfo(plpc);
						pdProduct.loadInfo(plpc.getProduct());
		                // The next delivery after the day following the last visit, for the
		                // department. A failure is handled, and the last visit date is then
		                // returned as it is.
		                lastVisitDate = deliverySchemeProcedures.getNextDeliveryDate(ABSUtil.getDatePlusDays(lastVisitDate, 1),customerID,departmentID,0, true);
					}
	                catch (Exception ex) 
	                {
	                	ExceptionHandlerServer.handle(ex);
					}
					nextDeliveryDate = lastVisitDate;
					break;
				case 2:
		   			// One week after the last visit date.
		   			nextDeliveryDate = ABSUtil.getDatePlusDays(lastVisitDate,7);
					break;
				case 3:
	                {
						plpc.setProduct(new Product(productID));
						pdProductListPerCustomer.loadInfo(plpc);
						pdProduct.loadInfo(plpc.getProduct());
						ArrayList<Day> customerDeliveryDays = pdCustomer.getAllDeliveryDays(customerID, plpc.getProduct().getTypeOfMerchandise());
						Iterator<Day> it = customerDeliveryDays.iterator();
						// Finds the highest delivery day number and the highest one below the
						// driving day. With days 2 and 4 and driving day 5, both are 4; with
						// driving day 1, the lower one stays -1.
						while (it.hasNext())
						{
							Day day = (Day) it.next();
							if(day.getID() > maxDayNumber)
								maxDayNumber = (int)day.getID();
							if(day.getID() < dayNumber && actualDayNumber <= day.getID() )
							{
								actualDayNumber = (int)day.getID();
							}
						}
						// With a day found below the driving day, the date moves to that weekday
						// in the driving date's week plus 10 days. Otherwise it moves to the
						// highest delivery weekday plus 7 days.
						if (actualDayNumber < dayNumber && actualDayNumber > -1)
						{
							cal.setTime( drivingDate );
							cal.set(Calendar.DAY_OF_WEEK,ABSUtil.fromABSToJavaDayOfWeek(actualDayNumber) );
		 					nextDeliveryDate = ABSUtil.getDatePlusDays(new Date(cal.getTime().getTime()),10);
						}
						else
						{		
							cal.setTime( drivingDate );
							cal.set(Calendar.DAY_OF_WEEK,ABSUtil.fromABSToJavaDayOfWeek(maxDayNumber) );
		 					nextDeliveryDate = ABSUtil.getDatePlusDays(new Date(cal.getTime().getTime()),7);
						}							
					}
					break;
				case 4:
					long routeID =  ilp.getInvoiceHeader().getRouteControl().getID();
		    		// A route control id of -999 throws a message with the customer number and
		    		// driving date. The method's own catch handles it, so the result is null.
		    		if (routeID == -999)
		    		{
		    			Customer customer = new Customer(customerID);
		    			pdCustomer.loadInfo(customer);
		    			throw new ServerArchipelException(getResourceBundle().getString("msgCompleteSoilTicket_16") + " " + customer.getNumber() +  "/" + drivingDate);
		    		}
		    		nextDeliveryDate = pdDeliveryScheme.getDeliveryDateExchangeMethod4(routeID, customerID, drivingDate, cal);  						
					break;
				case 5:
					// Cases 5 and 6 add a fixed 14 or 28 days to the driving date.
					nextDeliveryDate = ABSUtil.getDatePlusDays(drivingDate,14);
					break;
				case 6:
					nextDeliveryDate = ABSUtil.getDatePlusDays(drivingDate,28);
					break;
				case 7:
					// Only entries with a DEE delivery scheme get a date here; others fall back to
					// the driving date.
					if (plpc.getDeeDeliveryScheme() != null)
					{
						plpc.setProduct(new Product(productID));
						pdProductListPerCustomer.loadInfo(plpc);
						pdProduct.loadInfo(plpc.getProduct());
	    				nextDeliveryDate = deliverySchemeProcedures.getNextDeliveryDateAccordingToDeliveryScheme(plpc.getDeeDeliveryScheme(), AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant(), customerID, plpc, plpc.getProduct().getTypeOfMerchandise(),drivingDate);
					}  						
					break;
				default: break;
			}
			} //if plpc != null
			
			if (nextDeliveryDate != null)
			{
				return nextDeliveryDate;
			}
			
			return drivingDate;
		}
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		}
		return null;
	}
	
	  /**
	   * Takes the reason from the first invoice's header code only; a null or empty list, or a
	   * null first element, gives null.
	   */
	  private ReasonCode getAdjustmentReasonForStop(ArrayList invoiceList) throws Exception
	  {
	    if ((invoiceList != null) && (!invoiceList.isEmpty()))
	    {
	      InvoiceHeaderXML invoiceXML = (InvoiceHeaderXML)invoiceList.get(0);
	      if (invoiceXML == null) {
	        return null;
	      }
	      return getAdjustmentReason(invoiceXML.getAdjustmentReasonCode());
	    }
	    return null;
	  }
		
	  /**
	   * A blank or null code gives null. Otherwise the first reason code with that code is
	   * returned, and a code with no match throws.
	   */
	  private ReasonCode getAdjustmentReason(String reasonCode) throws Exception
	  {
	    if ((reasonCode != null) && (!"".equals(reasonCode.trim())))
	    {
	      SelectionCriteria sc = new SelectionCriteria();
	      sc.addCondition("code", 1, reasonCode, 9);
	      ArrayList reasonCodes = this.pdReasonCode.getCollection(sc);
	      if ((reasonCodes != null) && (!reasonCodes.isEmpty())) {
	        return (ReasonCode)reasonCodes.get(0);
	      }
	      throw new Exception("Reason code " + reasonCode + " not found !");
	    }

	    return null;
	  }
	  
	  /**
	   * A null log makes logging a no-op; the priority is passed through as given.
	   */
	  private void writeInLog(RALogFile log, String msg, int priority)
	  {
	    if (log != null)
	      log.write(msg, priority);
	  }
	  
	  private obvatia.util.ABSResourceBundle getResourceBundle()
	  {
	    // Uses the session's locale, or the default locale when there is no current session.
	    return ABSResourceBundle.getBundle("ServerMessages_Res", AppServer.getCurrentSession() == null ? Locale.getDefault() : AppServer.getCurrentSession().getLocale());
	  }

}
