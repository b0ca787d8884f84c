/*
 * Cuts the planned delivery amounts on packing note lines when the quantity available for a
 * product and size is below the quantity to deliver. The shortfall is spread over the lines of the
 * selected packing notes, weighted by each note's reduce factor.
 * reduceQuantitiesForLinenSmoothener is the entry point: it logs a header and validates the reduce
 * factor setup, then reduces and stores each line. After that it updates bulk pre-packing notes,
 * lets regenerateForLoadOptimizer cancel and regenerate auto-load-packing notes with matching
 * delivery variations, and updates route status. All steps share the session, the message bundle,
 * the module flags and the data access fields.
 */
package obvatia.bl.delivery;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dto.DTONumber;
import obvatia.dto.delivery.DTOLinenSmoothenerQuantities;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Given a list of DTOLinenSmoothenerQuantities, reduces the quantities to be delivered on the
 * packing note lines of the selected packing notes. The reduction per line is weighted by the
 * reduce factor set up for the packing note.
 */
@Service
@Scope("prototype")
public class LinenSmoothenerProcessing implements MethodObject
{
   /**
    * Taken once, when the object is built; every later step uses this session for locale, business
    * unit and logging, so an instance belongs to the session that was current at construction.
    */
   private Session 								session = AppServer.getCurrentSession();
   private ABSResourceBundle                	res = ABSResourceBundle.getBundle("ServerMessages_Res");
   
   /**
    * Data access objects used throughout; none of them is assigned in this class, so they must be
    * set before any method runs.
    */
   private IPDPackingNote                   	pdPackingNote;
   private IPDPackingNoteLine            	pdPackingNoteLine;
   private IPDRouteControl						pdRouteControl;
   private IPDDeliveryVariations          		pdDeliveryVariations;
   private IPDRentalQuantityAdjustment    		pdRentalQuantityAdjustment;
   
   /**
    * Module switches read in the constructor and fixed for the lifetime of the instance; they
    * decide whether bundle rounding, bulk-note handling and regeneration run.
    */
   private boolean 								hasLOADOPTIMIZER;
   private boolean 								hasINWATECCLEANPACKING;
   
   /**
    * Default constructor
    */
   public LinenSmoothenerProcessing()
   {
	   // Reading the modules here means that a module turned on or off later has no effect on an
	   // instance that already exists.
	   this.hasLOADOPTIMIZER = AppServer.getInstance().hasModule("LOADOPTIMIZER");
	   this.hasINWATECCLEANPACKING = AppServer.getInstance().hasModule("INWATECCLEANPACKING");
   }
   
   /**
    * Returns the packing note IDs for which a proposal should be run next, or an empty list when
    * the setup check in logProcessHeader fails. Each entered quantity is handled fully (compute
    * percentage, reduce lines, store them, check the 10% limit) before the next one. Bulk notes,
    * regeneration and route control run only after all entries succeed. Any
    * ServerArchipelException stops processing, is logged and is rethrown.
    */
   public List<Long> reduceQuantitiesForLinenSmoothener(CallbackObject                       pl,
			   											    List<Long>                           packingNotesIDs,
                                                        List<DTOLinenSmoothenerQuantities>	 enteredQuantities,
                                                        String                               dialogCode) throws ServerArchipelException
   {
      // The proxy writes both to the caller's callback and to a log file under the given name, and
      // it opens a dialog for dialogCode; endProcess in the finally block closes it on every path.
      ProxyCallbackProgressListenerWithLogger proxyPL = new ProxyCallbackProgressListenerWithLogger(pl,                           //original callback object
                                                                                                    dialogCode,                  //the dialog for which we create a proxy PL
                                                                                                    "ReduceQuantitiesForLinenSmoothener",   //the logfile name
                                                                                                    session,                     //the user session
                                                                                                    true);                       //whether a dialog is to be opened

      try
      {
         
         // A conflicting customer reduce factor setup stops processing before any line is touched;
         // the early return still passes through finally, so the process is ended.
         if (!logProcessHeader(packingNotesIDs, enteredQuantities, proxyPL))
         {
            return (new ArrayList<>());
         }
         
         //retrieve list of reduction factors indexed by reduce factor [0, A, B, C, 1]
         float[] factor = getReduceFactorList();
         
         //calculates ReducePercentage
         Map<DTODistributionPointProduct, Integer> bundleQtyList = new HashMap<>();
         for (DTOLinenSmoothenerQuantities dto : enteredQuantities) 
         {
        	 // A sentinel of -999 is replaced by the quantity to deliver, which makes
        	 // enoughQtyAvailable true, so this entry gets a zero percentage and no weighted
        	 // reduction.
        	 if(dto.getQtyAvailable()==-999)
        		 dto.setQtyAvailable(dto.getQtyToDeliver());
             
        	 // When there is enough stock, the detail log is skipped and the sum below is forced
        	 // to 0.
        	 boolean enoughQtyAvailable = (dto.getQtyAvailable() >= dto.getQtyToDeliver());
             
             if(!enoughQtyAvailable)
            	 logQuantities(proxyPL, dto);	
	
			 //get packing note lines for the product and size on the selected packing notes
			 List<PackingNoteLine> packingNoteLines = pdPackingNoteLine.getLinesForLinenReduction(dto.getProductID(),dto.getSizeID(), packingNotesIDs);
			 // The lines are stored on the DTO so that the sum, the per-line loop and the progress
			 // count all use the same list.
			 dto.setPackingNoteLines(packingNoteLines);
			 
			 // The weighted sum of what is still to be delivered: each line's amount times the
			 // factor picked by its note's reduce factor index. The index must be 0 to 4 to fit
			 // the array from getReduceFactorList.
			 double sum = enoughQtyAvailable? 0 : 
				 					dto.getPackingNoteLines().stream()
				 				                   .mapToDouble(pnl -> pnl.getToBeDeliveredAmount() * factor[pnl.getPackingNote().getReduceFactor()])
				 				                   .sum();
			
			 // The shortfall as a percentage of the weighted sum; the sum==0 guard avoids a
			 // division by zero when there are no lines or all factors are 0. Example: to deliver
			 // 100, available 80, two lines of 50 with factors 1 and 0.5 give a sum of 75, so
			 // 20*100/75 gives about 26.67.
			 double reducePercentage = ABSUtil.round(sum==0? 0 : ((dto.getQtyToDeliver()- dto.getQtyAvailable())*100)/sum, 2);
			 if(!enoughQtyAvailable)
        	 logHeader2(proxyPL, reducePercentage);
			 
			 // Running total of the new amounts after reduction, checked against the available
			 // quantity once the loop ends.
			 int qtyToBeDeliveredNew = 0;
			 //one sub unit per packing note line
			 proxyPL.setNoOfSubunitsBar(dto.getPackingNoteLines().size());
			 
			 // Every line is reduced, stored and counted, even when the percentage is 0, so lines
			 // are written back in the enough-stock case too.
			 for(PackingNoteLine pnl : dto.getPackingNoteLines())
			 {
				 
				 // A non-null result marks a line that needs bundle rounding later, done as a
				 // delivery variation in createDeliveryVariationsForBundleRounding instead of on
				 // the line. Its bundle quantity is kept as the map value.
				 DTODistributionPointProduct dtoDipProd = calculateReduceQtyPerLine(factor,reducePercentage,pnl);
				 if(dtoDipProd!=null)
					 bundleQtyList.put(dtoDipProd,pnl.getBundleQty());
				 if(!enoughQtyAvailable)
				 {
					 logHeader3(proxyPL,factor,pnl);
					 proxyPL.setMessage("\n");
				 }
				 // Must come after calculateReduceQtyPerLine, because it subtracts the reduce
				 // quantity that was just set; logHeader3 above still shows the old amount.
				 pnl.setToBeDeliveredAmount(pnl.getToBeDeliveredAmount() - pnl.getReduceQuantity());
				 qtyToBeDeliveredNew += pnl.getToBeDeliveredAmount();	
				 pdPackingNoteLine.updatePNLForLinenSmoothener(pnl);
				 proxyPL.incrementSubUnitsBar();
			 }

			 //fail if the new quantity to be delivered exceeds the available quantity by more than 10%
			 if((dto.getQtyAvailable() * 1.1) < qtyToBeDeliveredNew)
			 {
				 // Raised after the lines of this entry have already been passed to
				 // updatePNLForLinenSmoothener. Example: available 80 allows up to 88, so a new
				 // total of 89 fails.
				 String message = res.getString("msgProcessingFailedBecauseOfRounding3")+" "+dto.getProductCode()+"\n"+
						 			res.getString("New_ToBeDel")+" = "+qtyToBeDeliveredNew+", "+
						 			res.getString("qtyAvailable")+" = "+dto.getQtyAvailable();
				 throw new ServerArchipelException(message);
			 }
			 // One main progress unit per entered quantity, which matches setNoOfUnitsBar in
			 // logProcessHeader.
			 proxyPL.incrementBar();
         }
         
         ArrayList<Long> bulkPnIdList = new ArrayList<>(); //linked to the pre-packingnote
         
         // Bulk pre-packing notes are updated only when INWATECCLEANPACKING is off; otherwise
         // bulkPnIdList stays empty and route control sees only the selected notes.
         if(!this.hasINWATECCLEANPACKING)
         {
	         //updating the status of Pre-packing note
	         this.pdPackingNote.updatePrePackingNotes(packingNotesIDs);
	         //processing prepacking notes
	         List<DTONumber> bulkNotesIDs = this.pdPackingNote.getBulkPackingNotes(packingNotesIDs);
	         bulkPnIdList = processBulkNotes(proxyPL, bulkNotesIDs);
         }
         //processing loadoptimizer
         List<Long> processedPNIdList = regenerateForLoadOptimizer(pl, packingNotesIDs, bundleQtyList);
         //to update the routes status for affected
         processRouteControl(packingNotesIDs, bulkPnIdList);
         //return packing note list for which proposal will be run
         return processedPNIdList;
      }
      catch (ServerArchipelException e)
      {
         // Two error lines are written, a general failure message and then the exception text,
         // before the same exception is rethrown to the caller.
         proxyPL.setErrorMessage(res.getString("msgProcessingFailed"));
         proxyPL.setErrorMessage(e.getMessage());
         throw e;
      }
      finally
      {
         // Runs on success, on the early return and on any exception, so the progress dialog and
         // log are always ended.
         proxyPL.endProcess(session);
      }
   }

/**
 * Sets the line's reduce quantity as amount times percentage times factor divided by 100, rounded
 * up. Continuing the example, 50*26.67*1/100 = 13.34 gives 14 and 50*26.67*0.5/100 = 6.67 gives 7,
 * together 21 for a shortfall of 20. Returns a key object only for bundled lines handled by the
 * load optimizer, otherwise null.
 */
private DTODistributionPointProduct calculateReduceQtyPerLine(float[] factor,double reducePercentage,PackingNoteLine pnl) 
{
	DTODistributionPointProduct dtoProdDistributionPointProduct = null;
	// Rounding up means that lines with a non-zero share reduce the total by at least the
	// shortfall, at the cost of reducing slightly too much.
	pnl.setReduceQuantity((int)ABSUtil.roundUp(pnl.getToBeDeliveredAmount() * reducePercentage * factor[pnl.getPackingNote().getReduceFactor()]/100d));

	//if the packing note contains standard packaging and department is set for standard packaging amount
	if(pnl.getBundleQty()>1 && pnl.getPackingNote().getDepartment().isStandardPackAmount())
	{
		//if LOADOPTIMIZER module is enabled and if the customer has autoLoadpacking = true (LOADOPTIMIZER parameter)
		if(this.hasLOADOPTIMIZER && pnl.getPackingNote().getCustomer().isAutoLoadPacking())
		{
			//prepare a DistributionPointProduct object for later use
			dtoProdDistributionPointProduct = new DTODistributionPointProduct();

			// The key holds distribution point, product, size, finishing method and delivery date,
			// which createDeliveryVariationsForBundleRounding uses to build the negative
			// variation.
			dtoProdDistributionPointProduct.setDistributionPointID(pnl.getPackingNote().getDistributionPoint().getID());
			dtoProdDistributionPointProduct.setProductID(pnl.getProduct().getID());
			dtoProdDistributionPointProduct.setSizeID(pnl.getSizeDefinition().getID());
			dtoProdDistributionPointProduct.setFinshingMethodID(pnl.getFinishingMethod().getID());
			dtoProdDistributionPointProduct.setDeliveryDate(pnl.getPackingNote().getDeliveryDate());
		}
		else
			pnl.setReduceQuantity((int)ABSUtil.getMultipleOfBiggerThan(pnl.getBundleQty(), pnl.getReduceQuantity()));
	}

	//if the reduce quantity is greater than to be delivered amount, we set the same amount
	if(pnl.getReduceQuantity()>pnl.getToBeDeliveredAmount()) pnl.setReduceQuantity(pnl.getToBeDeliveredAmount());
	
	// The reduce quantity has been capped at the amount to deliver, so the subtraction in the
	// caller never takes a line below zero, even after bundle rounding.
	return dtoProdDistributionPointProduct;
}

	/**
	 * Route packing status is updated for the selected notes and for the bulk notes touched in
	 * processBulkNotes, passed together as one list.
	 */
	private void processRouteControl(List<Long> packingNotesIDs, ArrayList<Long> bulkPnIdList) throws ServerArchipelException
	{
		List<Long> pnIDs = new ArrayList<>();
		pnIDs.addAll((ArrayList<Long>)packingNotesIDs);
		pnIDs.addAll(bulkPnIdList);
		this.pdRouteControl.updatePackingStatusAfterPNReduce((ArrayList<Long>)pnIDs);
	}

   /**
    * For each bulk pre-packing note, updates its lines, sets its status to the "PN"/"10" status
    * and logs its number. Returns the IDs handled, or an empty list when none were given.
    */
   private ArrayList<Long> processBulkNotes(ProxyCallbackProgressListenerWithLogger 	proxyPL,
                                            List<DTONumber>                               bulkNotesIDs) throws ServerArchipelException
   {
      ArrayList<Long> bulkPnIdList = new ArrayList<>();
      if(!bulkNotesIDs.isEmpty())
      {
         // The status ID is looked up once, and only when there is at least one bulk note.
         long packingNoteStatusProposed     = AppServer.getInstance().getStatusID("PN", 
                                                                               "10", 
                                                                               session.getLocale());
         for (DTONumber bulkPN : bulkNotesIDs)
         {
            pdPackingNoteLine.updateBulkPNLForLinenSmoothener(bulkPN.getID());
            pdPackingNote.updatePackingNoteStatus(bulkPN.getID(), packingNoteStatusProposed);
            bulkPnIdList.add(bulkPN.getID());
            proxyPL.setMessage(res.getString("msgUpdatedBulkPrePN")+" "+bulkPN.getNumber());
         }
      }
      return bulkPnIdList;
   }

   /**
    * Builds the factor table indexed by a packing note's reduce factor: index 0 gives 0 (the line
    * is never reduced), 1 to 3 give the settings A to C, and 4 gives 1 (full weight).
    */
   private float[] getReduceFactorList() throws ServerArchipelException
   {
      float ssReduceFactorA = AppServer.getFloatSettingValue("REDUCEFACTORA");
      float ssReduceFactorB = AppServer.getFloatSettingValue("REDUCEFACTORB");
      float ssReduceFactorC = AppServer.getFloatSettingValue("REDUCEFACTORC");
      return (new float[]{0f, ssReduceFactorA,ssReduceFactorB,ssReduceFactorC,1f});
   }

   /**
    * Writes one row per packing note line. The column widths 15, 15, 10, 10 and 20 must match the
    * titles written by logHeader2. The new amount is computed here because the line has not yet
    * been updated when this is called.
    */
   private void logHeader3(ProxyCallbackProgressListenerWithLogger proxyPL,float[] factor,PackingNoteLine pnl) 
   {
	   proxyPL.setMessage(ABSUtil.rightPad(String.valueOf(pnl.getPackingNote().getNoteNumber())		  			,15, ' ') + 
			              ABSUtil.rightPad(String.valueOf(pnl.getPackingNote().getCustomer().getNumber()) 			,15, ' ') + 
			              ABSUtil.rightPad(String.valueOf(pnl.getPackingNote().getDepartment().getNumber()) 		,10, ' ') + 
			              ABSUtil.rightPad(String.valueOf(pnl.getPackingNote().getDistributionPoint().getDistributionPointNumber()),10, ' ') + 
			              ABSUtil.rightPad(String.valueOf(pnl.getPackingNote().getDeliveryDate())		   			,20, ' ') + 
			              ABSUtil.rightPad(String.valueOf(pnl.getToBeDeliveredAmount())				   	 		,20, ' ') + 
			              ABSUtil.rightPad(String.valueOf(pnl.getToBeDeliveredAmount() - pnl.getReduceQuantity()),20, ' ') + 
			              ABSUtil.rightPad(String.valueOf(pnl.getReduceQuantity())					  			,20, ' ') + 
			              ABSUtil.rightPad(String.valueOf(factor[pnl.getPackingNote().getReduceFactor()])		,20, ' '));

   }

   /**
    * Writes the percentage for the current entry and then the column titles for the rows that
    * logHeader3 writes.
    */
   private void logHeader2(ProxyCallbackProgressListenerWithLogger proxyPL,double reducePercentage) 
   {
	   proxyPL.setMessage("\t"+ABSUtil.rightPad(res.getString("ReducePercentage")										,30, ' ') + " = " +
	                            ABSUtil.LeftPad(String.valueOf(reducePercentage)   										,5));
	   
	   proxyPL.setMessage(ABSUtil.rightPad(res.getString("Note")														,15, ' ') +
	   					  ABSUtil.rightPad(res.getString("Customer")													,15, ' ') + 
                          ABSUtil.rightPad(res.getString("Deptnr")														,10, ' ') + 
                          ABSUtil.rightPad(res.getString("CPnr")														,10, ' ') +
                          ABSUtil.rightPad(res.getString("Delivery_date")												,20, ' ') +
                          ABSUtil.rightPad(res.getString("Old_ToBeDel")													,20, ' ') +
                          ABSUtil.rightPad(res.getString("New_ToBeDel")													,20, ' ') +
                          ABSUtil.rightPad(res.getString("ReduceQty")													,20, ' ') +
                          ABSUtil.rightPad(res.getString("ReduceFactor")												,20, ' '));
   }

   /**
    * Logs product, size and the three quantities for an entry that lacks enough stock, before its
    * lines are reduced.
    */
   private void logQuantities(ProxyCallbackProgressListenerWithLogger proxyPL,DTOLinenSmoothenerQuantities dto) 
   {
	   proxyPL.setMessage(res.getString(" proxyPL_Message110")+" "+dto.getProductCode()+", "+
			   				res.getString(" proxyPL_Message113")+" "+dto.getSizeCode());
	   proxyPL.setMessage("\t"+ABSUtil.rightPad(res.getString("qtyToBeDelivered")   , 30, ' ') + " = " + 
			   				   ABSUtil.LeftPad(String.valueOf(dto.getQtyToDeliver()), 5));
	   proxyPL.setMessage("\t"+ABSUtil.rightPad(res.getString("qtyAvailable")   , 30, ' ') + " = " + 
 				   ABSUtil.LeftPad(String.valueOf(dto.getQtyAvailable()), 5));
	   proxyPL.setMessage("\t"+ABSUtil.rightPad(res.getString("qtyNotReducible")   , 30, ' ') + " = " + 
 				   ABSUtil.LeftPad(String.valueOf(dto.getQtyNotReducible()), 5));
   }

   /**
    * Starts the process, sets one progress unit per entered quantity and logs which notes are
    * handled. Returns false when getCustomerWithWrongReduceFactor names a customer, after writing
    * three error lines.
    */
   private boolean logProcessHeader(List<Long>                                      packingNotesIDs,
                                    List<DTOLinenSmoothenerQuantities>				enteredQuantities,
                                    ProxyCallbackProgressListenerWithLogger proxyPL) throws ServerArchipelException
   {
	    proxyPL.startProcess();
		proxyPL.setNoOfUnitsBar(enteredQuantities.size());
        
	    // Read once here to pick the header text and to check customers against it.
	    int ssDefaultReduceFactor = AppServer.getIntSettingValue("DEFAULTREDUCEFACTOR");
		
		proxyPL.setMessage("\n");
		// A default reduce factor of 4 or less is logged as using factors, and anything above as
		// without factors.
		proxyPL.setMessage(res.getString("msgReducingQuantities") + " " + res.getString((ssDefaultReduceFactor <= 4)? "msgUsingFactors" : "msgWithoutFactors"));

		proxyPL.setMessage(res.getString("msgForSelectedPNs") + ": " + this.pdPackingNote.getNoteNumbers(packingNotesIDs));
		 
		//check whether the PNs in packingNotesIDs have customers whose reduce factor setup conflicts with the default reduce factor
	    String customerWithWrongSetup = this.pdPackingNote.getCustomerWithWrongReduceFactor(packingNotesIDs, ssDefaultReduceFactor);
	    if(customerWithWrongSetup!=null)
	    {
	    	proxyPL.setErrorMessage(res.getString("msgCustomerSetupAndSSDefaultReduceFactor1"));
	    	proxyPL.setErrorMessage(res.getString("msgCustomerSetupAndSSDefaultReduceFactor2"));
	    	proxyPL.setErrorMessage(res.getString("msgCustomerSetupAndSSDefaultReduceFactor3")+" "+customerWithWrongSetup);
	    }
	    // True only when no conflicting customer was found.
	    return (customerWithWrongSetup==null);
   }

	/**
	 * Returns an empty list when LOADOPTIMIZER is off. Otherwise it returns the selected IDs that
	 * are not auto-load-packing notes, plus the IDs of any notes regenerated for them.
	 * Regeneration first cancels those notes and restores their delivery variations, then creates
	 * variations for the cancelled quantities and the bundle remainders, and only then generates
	 * new notes.
	 */
	public List<Long> regenerateForLoadOptimizer(CallbackObject pl, List<Long> packingNotesIds, Map<DTODistributionPointProduct, Integer> bundleQtyList) throws ServerArchipelException
	{
		List<Long> processedPNIdList = new ArrayList<>();
		//if proper module is enabled 
		if(this.hasLOADOPTIMIZER)
		{
			//find the packing notes for cancellation
			ArrayList<Long> packingNoteForCancelList = (ArrayList<Long>)this.pdPackingNote.getListForCustomerAutoLoadPacking(packingNotesIds);
			//find the packing notes of which proposal to be run
			processedPNIdList = packingNotesIds.stream()
																								.filter(id -> !packingNoteForCancelList.contains(id))
																								.collect(Collectors.toList());

			// With nothing to cancel, the bundle remainders in bundleQtyList are not turned into
			// delivery variations either.
			if(packingNoteForCancelList.isEmpty()) return processedPNIdList;

			//cancel the pre packing notes
			cancelPrePackingNotes(packingNoteForCancelList);
			//creates delivery variation for cancelled packing note quantity
			createDeliveryVariationsForCancelledPackingNoteList(packingNoteForCancelList);
			//creates delivery variation for bundle qty remainder
			createDeliveryVariationsForBundleRounding(bundleQtyList);
			//regenerate packing notes
			PackingNoteGenerator packingNoteGenerator = Main.getBean(PackingNoteGenerator.class);
			// Generated notes are pre-packing notes exactly when INWATECCLEANPACKING is on.
			packingNoteGenerator.setGeneratePrePackingNotes(this.hasINWATECCLEANPACKING);
			List<PackingNote> pnToGenerate = this.pdPackingNote.getPackingNoteInfoForRegenerate(packingNoteForCancelList);
			for(PackingNote pn : pnToGenerate)
			{
				// The generator is called once per note, each time with a list of only that note's
				// distribution point and its own dates.
				ArrayList<DistributionPoint> distributionPointList = new ArrayList<DistributionPoint>(1);
				distributionPointList.add(pn.getDistributionPoint());
				ArrayList<PackingNote> generatedPNList = packingNoteGenerator.generatePackingNotesTransactionless(pl,
																		   											 session.getCurrentBusinessUnit().getID(),                      //current BU 	
																		   											 distributionPointList,                        											//list of DPs 
																		   											 pn.getDeliveryDate(),                                      //delivery date 
																		   											 pn.getProductionDate(),                                   	//production date 	
																		   											 pn.getDeadline(),                        									//deadline	
																		   											 false,
																		   											 null,
																		   											 false,
																		   											 2,
																		   											 null,
																		   											 -1,
																		   											 0,
																		   											 "",
																		   											 "",
																		   											 "",                            //DP to start 	
																		   											 "ZZZZZZZZZZ",                            //DP to end
																		   											 false,
																		   											 false
																		   										);			
				// The new notes are appended after the kept selected IDs, so the result lists kept
				// notes first and regenerated ones after them.
				processedPNIdList.addAll(generatedPNList.stream().map(p -> p.getID()).collect(Collectors.toList()));
			}		
		}
		return processedPNIdList;	
	}
	
	/**
	 * Sets the given notes to the "PN"/"40" status and then frees the delivery variations linked
	 * to them.
	 */
	private void cancelPrePackingNotes(List<Long> packingNoteIdList) throws ServerArchipelException 
	{
		long statusCancelled = AppServer.getInstance().getStatusID("PN", "40", session.getLocale());
		this.pdPackingNote.updatePackingNoteStatusForList(packingNoteIdList, statusCancelled);
			//restore delivery variation for cancelled packing notes
		this.restoreDeliveryVariationsForCancelledPackingNoteList(packingNoteIdList);
	}
	
	/**
	 * For every delivery variation linked to the given notes, clears the link, marks it as not
	 * processed, deletes its related rental quantity adjustments and stores it. If storing hits
	 * the unique constraint, its amount is added to the matching existing variation instead. If no
	 * match is found, the exception is rethrown and the remaining variations are left untouched.
	 */
	public void restoreDeliveryVariationsForCancelledPackingNoteList(List<Long> packingNoteIdList) throws ServerArchipelException
	{
		//get all delivery variations linked to the packing notes in packingNoteIdList
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("packingNoteList",1, packingNoteIdList, 9);
		ArrayList<DeliveryVariations> deliveryVariations = null;
		deliveryVariations = this.pdDeliveryVariations.getAllWithPackingNote(sc);
		
		// Adjustments are deleted before the store, so they are removed even when the merge path
		// is taken.
		for(DeliveryVariations dv : deliveryVariations)
		{
			dv.setPackingNote(null);
			dv.setProcessed(false);
			try 
			{
				this.pdRentalQuantityAdjustment.deleteRelatedRentalQuantityAdjustments(dv.getID());
				this.pdDeliveryVariations.store(dv);
			}
			catch(UniqueConstrainedException ex)
			{
				//merge the amount into the existing delivery variation with the same unique index
				DeliveryVariations delVarTemp = pdDeliveryVariations.getDeliveryVariationsByUniqueIndex(dv.getDistributionPoint().getID(),
	    	                																		   	  dv.getProduct().getID(),
	    	                																		   	  dv.getSizeDefinition().getID(),
	    	                																		   	  dv.getFinishingMethod().getID(), 
	    	                																		   	  -1L,
	    	                																		   	  false,
	    	                																		   	  dv.getDeliveryDate(), 
	    	                																		   	  dv.getOrigin(), 
	    	                																		   	  (dv.getCauseNote()!=null) ? dv.getCauseNote().getID() : -1L,
	    	                																		   	  dv.isUpdateRentQty(),
	    	                																		   	  dv.getSoilCountSubType(), 
	    	                																		   	  dv.getReference(),
	    	                																		   	  (dv.getWebOrderLine() == null) ? -1L : dv.getWebOrderLine().getID(),
    	                																		   	  dv.getID(),
	    	                																		   	  (dv.getReasonCode()!=null) ? dv.getReasonCode().getID() : -1L,
	    	                																		   	  (dv.getAdjustmentReason()!=null) ? dv.getAdjustmentReason().getID() : -1L);
	    	                // Merging adds amounts, for example 5 on the existing row plus 3 from
	    	                // this one gives 8, and it uses storeInfo on the existing row.
	    	                if(delVarTemp!=null)
	    	                {
	    	                    delVarTemp.setAmount(delVarTemp.getAmount() + dv.getAmount());
	    	                    pdDeliveryVariations.storeInfo(delVarTemp);
	    	                }
	    	                else
	    	                    throw ex;
			}
		}
	}
	
	/**
	 * creates the delivery variations from list of packing note
	 * @param packingNoteIdList
	 * @throws ServerArchipelException 
	 */
	public void createDeliveryVariationsForCancelledPackingNoteList(List<Long> packingNoteIdList) throws ServerArchipelException
	{
		// The variations come fully built from the data layer; each is created and, on a unique
		// conflict, merged into the existing row.
		ArrayList<DeliveryVariations> deliveryVariations = (ArrayList<DeliveryVariations>)this.pdPackingNote.buildDelVarForCancelledPrePackingNoteList(packingNoteIdList);
		
		for(DeliveryVariations dv : deliveryVariations)
		{
		  try
		  {
			  this.pdDeliveryVariations.create(dv);
		  }
		  catch(UniqueConstrainedException ex)
		  {
	    	  // The lookup uses fixed -1, false and 0 for the optional parts of the unique index,
	    	  // unlike the restore path, which takes them from the variation.
	    	  DeliveryVariations delVarTemp = pdDeliveryVariations.getDeliveryVariationsByUniqueIndex(dv.getDistributionPoint().getID(),
	    	                																		   	  dv.getProduct().getID(),
	    	                																		   	  dv.getSizeDefinition().getID(),
	    	                																		   	  dv.getFinishingMethod().getID(), 
	    	                																		   	  -1L,
	    	                																		   	  false,
	    	                																		   	  dv.getDeliveryDate(), 
	    	                																		   	  dv.getOrigin(), 
	    	                																		   	  -1L,
	    	                																		   	  false,
	    	                																		   	  0, 
	    	                																		   	  dv.getReference(),
	    	                																		   	  -1L,
    	                																		   	  -1L,
	    	                																		   	  -1L,
	    	                																		   	  -1L);
	    		 // Without a matching row the conflict cannot be resolved, so the original
	    		 // exception propagates and the variations after this one are not created.
	    		 if(delVarTemp!=null)
	    		 {
	    			 delVarTemp.setAmount(delVarTemp.getAmount() + dv.getAmount());
	    			 pdDeliveryVariations.storeInfo(delVarTemp);
	    		 }
	    		 else
	    			 throw ex;
		  }
		}
	}
	
	/**
	 * creates negative delivery variations for the bundle quantity remainders
	 * @param bundleQtyList
	 * @throws ServerArchipelException 
	 */
	private void createDeliveryVariationsForBundleRounding(Map<DTODistributionPointProduct, Integer> bundleQtyList) throws ServerArchipelException
	{
		//for all the product, size and finishmethod and dpnts stored in list
		for (Map.Entry<DTODistributionPointProduct, Integer> entry : bundleQtyList.entrySet())
		{
			// The map value is the bundle quantity of the line that produced this key; the data
			// layer turns it into the remainder to give back.
			DTODistributionPointProduct dto = entry.getKey();
			//find remaining amount that has to be returned
			int remainingQty = this.pdDeliveryVariations.getBundleQtyRemainderForDeliverVariation(dto, entry.getValue());
			// Only a positive remainder leads to a variation; zero or negative creates nothing.
			if(remainingQty>0)
			{
				DeliveryVariations dv = new DeliveryVariations();
				dv.setDistributionPoint(new DistributionPoint(dto.getDistributionPointID()));
				dv.setProduct(new Product(dto.getProductID()));
				dv.setSizeDefinition(new SizeDefinition(dto.getSizeID()));
				dv.setFinishingMethod(new FinishingMethod(dto.getFinshingMethodID()));

				dv.setDeliveryDate(dto.getDeliveryDate());
				dv.setOrigin(11);
				// Stored as a negative amount, so a remainder of 3 becomes -3, and merging it into
				// an existing amount of 5 gives 2.
				dv.setAmount(-remainingQty);
				try
				{
					this.pdDeliveryVariations.create(dv);
				}
				catch(UniqueConstrainedException ex)
				{
					// The same fixed defaults as in
					// createDeliveryVariationsForCancelledPackingNoteList, so both methods find
					// the same existing row for equal key fields.
					DeliveryVariations delVarTemp = pdDeliveryVariations.getDeliveryVariationsByUniqueIndex(dv.getDistributionPoint().getID(),
			    	                																		   	  dv.getProduct().getID(),
			    	                																		   	  dv.getSizeDefinition().getID(),
			    	                																		   	  dv.getFinishingMethod().getID(), 
			    	                																		   	  -1L,
			    	                																		   	  false,
			    	                																		   	  dv.getDeliveryDate(), 
			    	                																		   	  dv.getOrigin(), 
			    	                																		   	  -1L,
			    	                																		   	  false,
			    	                																		   	  0, 
			    	                																		   	  dv.getReference(),
			    	                																		   	  -1L,
		    	                																		   	  -1L,
			    	                																		   	  -1L,
			    	                																		   	  -1L);
			    			if(delVarTemp!=null)
				    		{
				    			delVarTemp.setAmount(delVarTemp.getAmount() + dv.getAmount());
				    			pdDeliveryVariations.storeInfo(delVarTemp);
				    		}
				    		else 
				    			throw ex;
				}
			}
		}	
	}
}
