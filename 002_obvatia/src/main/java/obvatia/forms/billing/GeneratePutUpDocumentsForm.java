/*
 * Builds a dialog that collects delivery and production dates, a from/to plant department range, a
 * deadline and option checkboxes for a set of route controls, then asks the application server to
 * generate packing notes in a background thread behind a progress dialog. When the progress dialog
 * reports the process finished, the inner thread's listener gathers all notes and the newly
 * generated ones and passes them to a daemon print thread. That thread prints packing-note,
 * delivery-note, put-up, route-stop, sorting-list, washroom and packer reports, and can finalize
 * delivery notes and update the routes' packing status. Every report print is gated by
 * isPrintAllowed, which combines the workstation's put-up documents setting with the dialog's
 * radio group. Module and company-code flags read during setup decide which controls are built and
 * which reports run. Several checkboxes exist only when their flag is set, so any code that reads
 * them keeps the same guard.
 */
package obvatia.forms.billing;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.BagTag;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteVO;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.PickList;
import obvatia.bl.plant.PlantDepartment;
import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackThread;
import obvatia.exceptions.ServerArchipelException;
import obvatia.forms.ABSSelectionDialog;
import obvatia.forms.MainFrame;
import obvatia.forms.delivery.DeliveryVariationsChildTable;
import obvatia.forms.delivery.PNThread;
import obvatia.forms.delivery.PrintDeliveryNoteReport;
import obvatia.forms.delivery.PrintWiperSticker;
import obvatia.forms.garment.MountingOrdersStatusControlTable;
import obvatia.forms.plant.PlantDepartmentComboBox;
import obvatia.forms.scan.PrintContainerStickersForm;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSGridBagPanel;
import obvatia.swing.ABSRBBtnGroup;
import obvatia.swing.ABSRBBtnGroupModel;
import obvatia.swing.ABSSettings;
import obvatia.swing.JABSCheckBox;
import obvatia.swing.JABSDateField;
import obvatia.swing.JABSFaddingLabel;
import obvatia.swing.JABSRedisplayDate;
import obvatia.swing.JABSRedisplayField;
import obvatia.swing.JABSTimeField;
import obvatia.util.ABSProcessListener;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;
import obvatia.util.JGenerationProgress;
import obvatia.util.ProcessCancelledException;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.rmi.RemoteException;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * A dialog to generate packing notes.
 */
public class GeneratePutUpDocumentsForm extends ABSSelectionDialog {

	/**
	 * Resource bundle for every label, title and message; it is loaded in initializeMainPanel.
	 */
	private ABSResourceBundle res;
	private JABSRedisplayField txtSelectedRoutes;
	private JABSDateField dfDeliveryDate;
	private JABSRedisplayDate txtRedisplayDeliveryDate;
	private JABSDateField dfProductionDate;
	private JABSRedisplayDate txtRedisplayProductionDate;
	private PlantDepartmentComboBox cmbFromPlantDepartment;
	private PlantDepartmentComboBox cmbToPlantDepartment;
	private JABSTimeField txtDeadline;
	private JCheckBox cbSkipDepartments;
	private JCheckBox cbGeneratePrePackingNotes;
	private JCheckBox cbFinalizeDelNotes;
	/**
	 * Progress dialog of the main generation run, created anew by each MyThread. Its callback
	 * object goes to the server, and its processed objects are read back as the generated notes.
	 * The print thread reuses its callback when finalizing delivery notes.
	 */
	private JGenerationProgress progressDlg;
	/**
	 * Progress dialog for truck load generation, replaced on each call of
	 * generateAndPrintTruckLoadList.
	 */
	private JGenerationProgress progressDlg3;
	/**
	 * Progress dialog for linking orders to route controls, replaced on each call of
	 * linkOrdersToRouteControl.
	 */
	private JGenerationProgress progressDlg4;
	/**
	 * Optional external listener; MyThread registers it on the progress dialog next to itself, so
	 * it hears the same start and finish events.
	 */
	private ABSProcessListener processListener;
	/**
	 * Reset to false each time a MyThread is built and set in processFinished, so the full print
	 * thread starts at most once per generation run.
	 */
	private boolean printed = false;
	/**
	 * Set in initializeMainPanel by comparing the company short name with the BNL, BDE and LLG
	 * customer codes. They decide wiper-sticker and bag-tag handling.
	 */
	private boolean isBNL, isBDE, isLLG;
	/**
	 * Always created. It is shown and preselected only for BNL or BDE, and only then is it read
	 * when printing.
	 */
	private JCheckBox cbPrintWiperStickers;
	private JLabel lblIncludePrintingOf;
	/**
	 * Two-option radio group. Option 0 is the one that lets isPrintAllowed return true when the
	 * workstation put-up documents setting is 2.
	 */
	protected ABSRBBtnGroup btnGroupGenerateAndPrintPutUpDocuments;
	private JCheckBox cbPrintTruckLoad;
	private JCheckBox cbPrintMountingOrder;
	private JCheckBox cbPrintDismountingOrder;
	private JCheckBox cbPrintSalesNotes;
	/**
	 * Set from the WASHROOM module. The four washroom print checkboxes and their label exist only
	 * when this is true.
	 */
	private boolean hasWashRoom;
	private boolean hasPacker;
	private boolean hasPrintTransportLabelsInAdv;
	private boolean hasLoadOptimizer;
	private boolean hasCustomerPackingNote;
	
	/**
	 * True only when the LINENSMOOTHENER module is present and RELATEDLOANBILLING is not. It
	 * decides whether the pre-packing checkbox exists and whether its value reaches the server.
	 */
	private boolean showCbGeneratePrePackingNotes;
	/**
	 * Route controls handed to the constructor. Elements are cast to RouteControl wherever they
	 * are read. It may be null, which the order and ID helpers treat as empty.
	 */
	private ArrayList routes;
	private boolean hasExtRouteOptimizing;
	private boolean hasAutoReplaceDifference;
	/**
	 * Static cache filled on the first call of hasModuleTrade and shared by all instances.
	 */
	private static boolean hasTrade;
	private static boolean hasTradeRead;
	private boolean hasBagTags;
	private PlantDepartment fromPlantDept;
	private PlantDepartment toPlantDept;
	/**
	 * Stays -1 when the RESTRICTGENERATEPN setting cannot be read. It is passed to
	 * generatePackingNotes unchanged.
	 */
	private int ssRestrictGeneratePN = -1;
	/**
	 * Set from the PACKINGNOTEBYREFERENCE module; cbSplitByReference is only created when this is
	 * true.
	 */
	private boolean hasPackingNoteByReference;
	private JABSCheckBox cbSplitByReference;

	/**
	 * Creates the form without preselected routes.
	 * @param f
	 * @throws Exception
	 */
	public GeneratePutUpDocumentsForm(Frame f) throws Exception {
		// Passes null routes and a null listener, so getIds returns empty lists and no extra
		// listener is registered.
		this(f, null, null);
	}

	/**
	 * Creates the form for the specified routes and shows it immediately.
	 * @param f
	 * @param routes
	 * @param processListener 
	 */
	public GeneratePutUpDocumentsForm(Frame f, ArrayList routes, ABSProcessListener processListener) {
		// Shows the dialog at once. The two-argument constructor also reaches this path, with null
		// routes and listener.
		this(f, true, routes, processListener);
	}

	/**
	 * Creates the form for the specified routes.
	 * @param f
	 * @param showImediately whether to show the form or not
	 * @param routes
	 * @param processListener 
	 */
	public GeneratePutUpDocumentsForm(Frame f, boolean showImediately, ArrayList routes, ABSProcessListener processListener) {
		// The steps after super expect the text, date, time and checkbox fields to exist already,
		// because fillRouteInformation writes the route data into them.
		super(f, showImediately);
		this.processListener = processListener;
		this.routes = routes;
		setTitle(res.getString("titleGenerate_Put_Up"));
		// Fills the selected-routes text, both date fields with their redisplays, the deadline and
		// the skip-departments checkbox from the given routes.
		GeneratePutUpDocumentsManager.fillRouteInformation(ProxyAppServer.getInstance(), routes, txtSelectedRoutes, res, dfDeliveryDate, dfProductionDate, txtDeadline, txtRedisplayDeliveryDate, txtRedisplayProductionDate, cbSkipDepartments);
		hasExtRouteOptimizing = ProxyAppServer.getInstance().hasModule("EXTROUTEOPTIMIZING");
		hasAutoReplaceDifference = ProxyAppServer.getInstance().hasModule("AUTOREPLACEDIFFERENCE");
		try {
			// If this read fails, the error is reported and ssRestrictGeneratePN keeps -1.
			ssRestrictGeneratePN = ProxyAppServer.getInstance().getIntegerSettingValue("RESTRICTGENERATEPN");
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
		hasBagTags = ProxyAppServer.getInstance().hasModule("BAGTAGS");
		hasCustomerPackingNote = ProxyAppServer.getInstance().hasModule("CUSTOMERPACKINGNOTE");
		getDialogName();
	}

	/**
	 * Printing runs on a separate daemon thread, so the progress listener callback returns without
	 * waiting for the reports to finish.
	 */
	private void processFinish(final ArrayList allnotes, final ArrayList generatednotes, final ArrayList routes, String minPackingDep, String maxPackingDep) {
		MyPrintThread pTh = new MyPrintThread(allnotes, generatednotes, routes, minPackingDep, maxPackingDep);
        pTh.start();

	}
	
	/**
	 * Prints the packing note report for the passed packing notes; wiper notes get stickers instead.
	 * With bag tags (LLG) one line is printed per bag tag.
	 * @param notes array with vos
	 * @param language 
	 * @throws Exception
	 */       
	private void printPackingNoteReport(ArrayList notes, Language language) throws Exception {
		// Wiper handling applies only to BNL or BDE with the sticker checkbox ticked. For LLG with
		// the BAGTAGS module, the note list is swapped for the server's bag tags of those note
		// IDs, and each tag becomes one report line. For everything else, each qualifying note
		// becomes one line that carries its sequence within its department.
		boolean printStickers = false;
		if (isBNL || isBDE)
			printStickers = cbPrintWiperStickers.isSelected();
		if(isLLG && hasBagTags)
		{
			ArrayList pnID = new ArrayList(notes.size());
			for (int i = 0; i < notes.size(); i++) {
				pnID.add(new Long(((PackingNoteVO)notes.get(i)).getID()));
			}
			// From here on, notes holds BagTag objects rather than PackingNoteVO, which is why the
			// loop below casts to BagTag.
			notes = ProxyAppServer.getInstance().getDeliveryMgr().getBagTagsForPackingNotes(pnID, true);
		}
		ReportEngineNew ren = new ReportEngineNew("Packingnote.rpt");
		ArrayList parameters = new ArrayList();
		ReportParam rp = null;
		ArrayList wiperNotes = new ArrayList();
		Iterator it = notes.iterator();
		boolean atLeastOne = false;
		PackingNoteVO pnVO = null;
		if(isLLG && hasBagTags)
		{
			BagTag bt = null;
			long prevDeliveryPointID=-1;
			int pos = 0;
			while (it.hasNext()) { 
				atLeastOne = true; 
				bt = (BagTag)it.next();
				//positions are numbered per delivery point, extra bags get 0
				if(prevDeliveryPointID != bt.getPackingNote().getDeliveryPoint().getID())
				{
					prevDeliveryPointID = bt.getPackingNote().getDeliveryPoint().getID();
					pos=1;
				}
				rp = new ReportParam(bt.getPackingNote().getNoteNumber());
				parameters.add(rp);
				// Trace: with tags ordered normal, extra, normal for point A and then normal for
				// point B, prevDeliveryPointID starts at -1. A resets pos to 1, so the tags get 1,
				// 0 (pos stays 2), 2, and B resets to 1. Numbering restarts whenever the delivery
				// point differs from the previous tag, so the result depends on the order the
				// server returns.
				rp.setNumber1Value(bt.isExtraBag() ? 0 : pos++);
				rp.setNumber2Value(bt.getPriority());
				rp.setStringValue(bt.getPrimaryID());
				rp.setStringValue2(bt.isExtraBag() ? "Y" : "N");
			}
		}
		else {
			// Returns a two-element list. Element 0 maps department ID to its note count, and
			// element 1 holds the notes with their sequence filled in.
			ArrayList objects = DeliveryVariationsChildTable.calculateSequencePerDepartment(notes);
			HashMap<Long, Integer> noteTotalPerDepartment = (HashMap<Long, Integer>)objects.get(0);
			ArrayList notesVO = (ArrayList)objects.get(1);
			it = notesVO.iterator();
			while (it.hasNext()) { 
				pnVO = (PackingNoteVO)it.next();
					// A note qualifies when it has a per-customer put-up report and also one of
					// these holds: the CUSTOMERPACKINGNOTE module is absent, its origin is 16 or
					// 14, or its bulk packing note ID is negative.
					if(pnVO.getPutUpReportPerCustomer() > 0 &&
							(!hasCustomerPackingNote
									|| pnVO.getOrigin() == 16
									|| pnVO.getOrigin() == 14
									|| pnVO.getBulkPackingNoteID()<0))
					{
						boolean notOnlyBulkLines = ProxyAppServer.getInstance().getDeliveryMgr().hasAnyLinesNotBulk(pnVO.getID());
						// A note with a bulk put-up delivery note count above 0 needs at least one
						// non-bulk line, checked on the server per note. A note with count 0
						// always passes.
						if((pnVO.getDelnoteForBulkputupItems() > 0 && notOnlyBulkLines) || pnVO.getDelnoteForBulkputupItems() == 0)
						{
							boolean isWiper = false;
							if(printStickers){
								// A failed wiper check is only logged, and the note is then
								// printed as a normal report line.
								try {
									isWiper = ProxyAppServer.getInstance().getDeliveryMgr().packingNoteContainsWiperBox(pnVO.getID());
								} catch (Exception ex) {
									ExceptionHandler.handleWithLogOnly(ex, "");
									isWiper = false;
								} 
							}
							if (isWiper) {
								// Wiper notes are kept once by ID and leave the report, because
								// they get stickers instead.
								if (!wiperNotes.contains(new Long(pnVO.getID())))
									wiperNotes.add(new Long(pnVO.getID()));
							} else {
								atLeastOne = true;
								rp = new ReportParam(pnVO.getNoteNumber());
								rp.setNumber1Value(pnVO.getSequence());
								// Example: in a department with three qualifying notes, the second
								// gets Number1 2 and Number2 3.
								rp.setNumber2Value(noteTotalPerDepartment.get(pnVO.getDepartmentID()));
								parameters.add(rp);
							}
						}	
					}
			}
			// Stickers print as soon as any wiper note is collected; the isPrintAllowed check
			// further down applies only to the report.
			if (wiperNotes != null && !wiperNotes.isEmpty()) {
				PrintWiperSticker pws = new PrintWiperSticker();
				pws.printStickers(wiperNotes, true);
			}
			// These two parameters are set only for the non-bag-tag path.
			ren.setParameter("{?REPRINT}", "false");
			ren.setParameter("{?PARAM_EXCLUDEBULKPUTUP}", "true");
		}
		ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
		// Report lines are stored on the server under one run ID, which the report reads back. The
		// local list is then cleared, and the report goes to the print configuration registered
		// under this dialog's name.
		if (atLeastOne && isPrintAllowed()) { 
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
			parameters.clear();
			Workstation ws = ABSSettings.getWorkstationSettings();
			PrintingEngineManager.getInstance().doPrintConfigured(ren,
					ren.getReportFileName(),
					0,
					getDialogName(),
					true,
					ren.getNoOfCopies(),
					ws);
		}
	}
	
	/**
	 * Prints the optimized load packing document for the passed packing notes; wiper notes get stickers instead.
	 * @param notes array with vos
	 * @param language 
	 * @throws Exception
	 */
	private void printOptimizedLoadPackingDocReport(ArrayList notes, Language language) throws Exception {
		// Uses the same per-customer and bulk-line filter and the same wiper-sticker split as
		// printPackingNoteReport. It skips the customer-packing-note condition and sequence
		// numbering, so each line carries only the note number.
		boolean printStickers = false;
		if (isBNL || isBDE)
			printStickers = cbPrintWiperStickers.isSelected();

		ReportEngineNew ren = new ReportEngineNew("OptimizedLoadPackingDoc.rpt");
		ArrayList parameters = new ArrayList();
		ReportParam rp = null;
		ArrayList wiperNotes = new ArrayList();
		Iterator it = notes.iterator();
		boolean atLeastOne = false;
		PackingNoteVO pnVO = null;

		while (it.hasNext()) { 
			// extractVO is used because items may not be plain PackingNoteVO instances.
			pnVO = PackingNoteVO.extractVO(it.next());
			if(pnVO.getPutUpReportPerCustomer() > 0 )
			{
				boolean notOnlyBulkLines = ProxyAppServer.getInstance().getDeliveryMgr().hasAnyLinesNotBulk(pnVO.getID());
				if((pnVO.getDelnoteForBulkputupItems() > 0 && notOnlyBulkLines) || pnVO.getDelnoteForBulkputupItems() == 0)
				{
					boolean isWiper = false;
					if(printStickers){
						try {
							isWiper = ProxyAppServer.getInstance().getDeliveryMgr().packingNoteContainsWiperBox(pnVO.getID());
						} catch (Exception ex) {
							ExceptionHandler.handleWithLogOnly(ex, "");
							isWiper = false;
						} 
					}
					if (isWiper) {
						if (!wiperNotes.contains(new Long(pnVO.getID())))
							wiperNotes.add(new Long(pnVO.getID()));
					} else {
						atLeastOne = true;
						rp = new ReportParam(pnVO.getNoteNumber());
						parameters.add(rp);
					}
				}
			}
		}
			
		// Wiper stickers are printed before, and independently of, the isPrintAllowed check on the
		// report.
		if (wiperNotes != null && !wiperNotes.isEmpty()) {
			PrintWiperSticker pws = new PrintWiperSticker();
			pws.printStickers(wiperNotes, true);
		}
			
		ren.setParameter("{?REPRINT}", "false");
		ren.setParameter("{?PARAM_EXCLUDEBULKPUTUP}", "true");
		ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
		if (atLeastOne && isPrintAllowed()) { 
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
			parameters.clear();
			Workstation ws = ABSSettings.getWorkstationSettings();
			PrintingEngineManager.getInstance().doPrintConfigured(ren,
					ren.getReportFileName(),
					0,
					getDialogName(),
					true,
					ren.getNoOfCopies(),
					ws);
		}

	}
	
	/**
	 * Runs on MyPrintThread after generation. It first applies automatic replacement, then prints
	 * report groups unless EXTROUTEOPTIMIZING is active. It always moves on to the washroom and
	 * packer reports, and when finalizing is ticked it processes and prints delivery notes and
	 * marks each route's packing status. Exceptions anywhere are handed to ExceptionHandler,
	 * because no caller waits on this thread.
	 */
	private void processFinish2(ArrayList allNotes, ArrayList generatedNotes, ArrayList routes, String minPackingDep, String maxPackingDep) {
		try {
			ReportParam rp = null;
			ReportEngineNew ren;
			Language language = null;
			boolean atLeastOne = false;
			PackingNoteVO pnVO = null;
			String languageCode = "";
			
			// Computed once here, so later radio-group changes do not affect this run's report
			// groups. Some later steps call isPrintAllowed again.
			boolean allowPrint =  isPrintAllowed();
					
			if (hasAutoReplaceDifference) {
				// Runs before any printing, for every route passed in.
				ProxyAppServer.getInstance().getDeliveryMgr().automaticReplacementUnitex(routes);
			}

			if (!hasExtRouteOptimizing) {
				// This early return leaves the whole method. The washroom, packer and finalizing
				// steps are then skipped as well.
				if (generatedNotes == null || generatedNotes.isEmpty())
					return;
				ArrayList parameters = new ArrayList();
				ren = new ReportEngineNew("MatDeliveryNote.rpt");

				// Uses the user's current language when it translates descriptions, otherwise the
				// plant's language. The object is then reloaded by ID from the server, and its
				// code feeds every report below.
				if (ABSSettings.getCurrentLanguage().isTranslateDescription()) {
					language = ABSSettings.getCurrentLanguage();
				} else {
					language = ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage();
				}
				language = (Language) ProxyAppServer.getInstance().getCustomerMgr().genericLoad(language.getID(), Language.class);

				// Packing notes and optimized load documents print before the delivery-note
				// report.
				this.preparePackingNotesListForPrint(generatedNotes, language);
				atLeastOne = false;
				//Select all the packing notes that have to print the supply Note in one go
				Iterator it = generatedNotes.iterator();
				String lang2 = null;
				while (it.hasNext()) {
					pnVO = PackingNoteVO.extractVO(it.next());
					// Only notes with a per-customer put-up report and at least one bulk put-up
					// delivery note get delivery-note lines, with the same customer-packing-note
					// condition as the packing note report.
					if ((pnVO.getPutUpReportPerCustomer() > 0) && (pnVO.getDelnoteForBulkputupItems()>0)
							&& (!hasCustomerPackingNote
							|| pnVO.getOrigin()==16
							|| pnVO.getOrigin()==14
							|| pnVO.getBulkPackingNoteID()<0))
					{
						if(pnVO.isTranslateDescription()) languageCode = pnVO.getCode();
						else languageCode = language.getCode();
						atLeastOne = true;
						rp = new ReportParam(pnVO.getNoteNumber(), 0, languageCode);//language of the generated result
						parameters.add(rp);
						for(int k = 2; k <= pnVO.getDelnoteForBulkputupItems(); k++){
							rp = new ReportParam(pnVO.getNoteNumber(), k-1, languageCode);//language of the generated result
							parameters.add(rp);
						}
					}
				}
				if (atLeastOne && allowPrint) {
					// When exactly one note was generated, the report uses that note's language
					// code. Otherwise it falls back to the chosen language's code.
					if(generatedNotes.size() == 1) lang2 = languageCode;
					if(lang2 == null)lang2 = language.getCode();//fallback
					long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
					ren.setParameter("{?PARAM_REPRINT}", "false");
					ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
					ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(lang2));
					parameters.clear();
					PrintingEngineManager.getInstance().printPreview(ren);
				}

				//Print put-up report per route
				String weightUnit  = "Kg";
				try{
					// If the setting cannot be read, the weight unit stays Kg.
					weightUnit = ProxyAppServer.getInstance().getStringSettingValue("WEIGHTUNIT");
				}catch(Exception e){
					ExceptionHandler.handleWithLogOnly(e, "");
				}
				atLeastOne = false;
				// One line per note flagged for a per-route put-up report, taken from all notes
				// and not only the generated ones. PERDEPOT false selects the per-route variant.
				ren = new ReportEngineNew("Bulkputup.rpt");
				parameters = new ArrayList();
				it = allNotes.iterator();
				while (it.hasNext()) { 
					pnVO = PackingNoteVO.extractVO(it.next());
					if (pnVO.isPutUpReportPerRoute()) {
						rp = new ReportParam(pnVO.getNoteNumber());
						parameters.add(rp);
						atLeastOne = true;
					}
				}
				ren.setParameter("{?PARAM_PERDEPOT}", "false");
				ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
				ren.setParameter("{?PARAM_PLANT}", ABSSettings.getCurrentBusinessUnit().getPlant().getName());
				ren.setParameter("{?PARAM_WEIGHT_UNIT}", String.valueOf(weightUnit));
				if (atLeastOne && allowPrint) { 
					long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
					ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
					parameters.clear();
					// Uses the RouteStatusControl print configuration for this report when the
					// workstation has one, otherwise opens a preview.
					if(PrintingEngineManager.getInstance()
							.hasPrintConfiguration("RouteStatusControl", "Bulkputup.rpt", ABSSettings.getWorkstationSettings()) != null)
					{
                        PrintingEngineManager.getInstance().doPrintConfigured(ren,
                                ren.getReportFileName(),
                                0,
                                "RouteStatusControl",
                                true,
                                0,
                                ABSSettings.getWorkstationSettings());
					} else {
						PrintingEngineManager.getInstance().printPreview(ren);
					}
				}

				//Print put-up report per depot
				atLeastOne = false;
				// Same report and routing as above, but for notes flagged per depot and with
				// PERDEPOT true.
				ren = new ReportEngineNew("Bulkputup.rpt");
				parameters = new ArrayList();
				it = allNotes.iterator();
				while (it.hasNext()) { 
					pnVO = PackingNoteVO.extractVO(it.next());
					if (pnVO.isPutUpReportPerDepot()) {
						rp = new ReportParam(pnVO.getNoteNumber());
						parameters.add(rp);
						atLeastOne = true;
					}
				}
				ren.setParameter("{?PARAM_PERDEPOT}", "true");
				ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
				ren.setParameter("{?PARAM_PLANT}", ABSSettings.getCurrentBusinessUnit().getPlant().getName());
				ren.setParameter("{?PARAM_WEIGHT_UNIT}", String.valueOf(weightUnit));
				if (atLeastOne && allowPrint) { 
					long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
					ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
					parameters.clear();
					if(PrintingEngineManager.getInstance()
							.hasPrintConfiguration("RouteStatusControl", "Bulkputup.rpt", ABSSettings.getWorkstationSettings()) != null)
					{
                        PrintingEngineManager.getInstance().doPrintConfigured(ren,
                                ren.getReportFileName(),
                                0,
                                "RouteStatusControl",
                                true,
                                0,
                                ABSSettings.getWorkstationSettings());
					} else {
						PrintingEngineManager.getInstance().printPreview(ren);
					}
				}

				//Print putUpReportPerStop
				ren = new ReportEngineNew("RouteStopPutUpList.rpt");
				atLeastOne = false;
				parameters = new ArrayList();
				// Lines here are route control IDs rather than note numbers, for each route whose
				// put-up report per route stop is not 0.
				it = routes.iterator();
				RouteControl rc = null;
				while (it.hasNext()) { 
					rc = (RouteControl) it.next();
					if (rc.getRoute().getPutUpReportPerRouteStop() != 0) {
						rp = new ReportParam(rc.getID());
						parameters.add(rp);
						atLeastOne = true;
					}
				}
				ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
				// rc is the last route control of the loop, so split-per-packing-department comes
				// from the last route in the list.
				Route r = rc.getRoute();
				ren.setParameter("{?PARAM_SPLIT_PACK_DEPT}", String.valueOf(r.isSplitPerPackingDept()));
				// The min and max packing departments are the from and to department codes chosen
				// in the dialog, passed through processFinished.
				ren.setParameter("{?PARAM_MIN_PACK_DEPT}", String.valueOf(minPackingDep));
				ren.setParameter("{?PARAM_MAX_PACK_DEPT}", String.valueOf(maxPackingDep));
				if (atLeastOne && allowPrint) { 
					long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
					ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
					parameters.clear();
					if(PrintingEngineManager.getInstance()
							.hasPrintConfiguration("RouteStatusControl", "RouteStopPutUpList.rpt", ABSSettings.getWorkstationSettings()) != null)
					{
                        PrintingEngineManager.getInstance().doPrintConfigured(ren,
                                ren.getReportFileName(),
                                0,
                                "RouteStatusControl",
                                true,
                                0,
                                ABSSettings.getWorkstationSettings());
					} else {
						PrintingEngineManager.getInstance().printPreview(ren);
					}

					//BNL business unit 171 also prints 2 additional reports
					boolean printAdditionalRpt = isBNL && "171".equals(ABSSettings.getCurrentBusinessUnit().getCode());
					if (printAdditionalRpt) {
						ren = new ReportEngineNew("RouteStopPutUpListPackDpt.rpt");
						ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
						ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
						PrintingEngineManager.getInstance().printPreview(ren);
						ren = new ReportEngineNew("RouteStopPutUpListFinMeth.rpt");
						ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
						ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
						PrintingEngineManager.getInstance().printPreview(ren);
					}
				}

				//PrintPerCompanyCode SortingList Report
				String compShortName = "";
				compShortName = ProxyAppServer.getInstance().getConfigurationMgr().getCompanyShortName();
				if(compShortName == null) compShortName = "";
				// The sorting list prints only when the company short name matches the PCO code. A
				// null name is treated as empty and never matches.
				if (CustomerCode.PCO.getCode().equalsIgnoreCase(compShortName) && allowPrint) { 
					if (!routes.isEmpty()) {

						ren = new ReportEngineNew("SortingList.rpt");
						atLeastOne = false;
						parameters = new ArrayList();
						it = routes.iterator();
						while (it.hasNext()) { 
							rc = (RouteControl) it.next();
							// Every route control gets a line here, with no flag filter.
							rp = new ReportParam(rc.getID());
							parameters.add(rp);
							atLeastOne = true;
						}
						if (atLeastOne) { 
							long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
							ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
							parameters.clear();
							PrintingEngineManager.getInstance().print(ren, 2);
						}
					}
				}

			}

			// Reached whether or not EXTROUTEOPTIMIZING is active, as long as the early return
			// above was not taken.
			printWashRoomReports();
			printPackerReports(generatedNotes);
			if (cbFinalizeDelNotes.isSelected()) {
				// Finalizing reuses the main progress dialog's callback object while the server
				// processes all notes of the range.
				ProxyAppServer.getInstance().getDeliveryMgr().processDeliveryNotes(progressDlg.getCallbackObject(), allNotes, ABSSettings.getCurrentBusinessUnit().getPlant(), false, null, -1);
				PNThread pnthread = new PNThread(allNotes);
				pnthread.start();
				//If allowed to print SupplyNotes we print the Notes
				if (allNotes != null && !allNotes.isEmpty()) {
					Iterator it = allNotes.iterator();
					pnVO = null;
					PackingNote pn = null;
					ArrayList notes2 = new ArrayList();
					while (it.hasNext()) { 
						pnVO = PackingNoteVO.extractVO(it.next());
						pn = null;
						try {
							// A note that cannot be loaded is logged and skipped, so the rest
							// still print.
							pn = ProxyAppServer.getInstance().getDeliveryMgr().getPackingNote(pnVO.getID(), false, false, false);
						} catch (Exception e) {
							ExceptionHandler.addToLog("An exception has occurred: " + e.getMessage());
						}
						if (pn != null && !pn.getCustomer().isSuppressPrintDelNote()) {
							// Delivery notes print only when the customer does not suppress them,
							// the workstation's DelNotePrintAndProcessing is 1 and printing is
							// allowed.
							if (ABSSettings.getWorkstationSettings().getDelNotePrintAndProcessing() == 1) {
								if (isPrintAllowed()) 
									notes2.add(pn);
							}
						}
					}
					if (notes2 != null && !notes2.isEmpty()) {
						PrintDeliveryNoteReport pdr = new PrintDeliveryNoteReport(getDialogName(), 1);
						pdr.printDeliveryNotes(null, notes2);
					}
				}

				//Update Packingstatus of Routes
				Iterator itRC = routes.iterator();
				RouteControl rc = null;
				while (itRC.hasNext()) {
					rc = (RouteControl) itRC.next();
					// Each route control gets packing status 4 and is saved without a timestamp
					// check. A failure on one route is reported and the loop continues with the
					// next.
					rc.setPackingstatus(4);
					try {
						ProxyAppServer.getInstance().getBillingMgr().updateRouteControlNoTimeStampCheck(rc);
					} catch (Exception ex) {
						ExceptionHandler.handle(ex);
					}
				}

			}
		} catch (Exception e) {
			ExceptionHandler.handle(e);
		}
	}

	private void preparePackingNotesListForPrint(ArrayList packNotes, Language language) throws Exception {
		// With LOADOPTIMIZER, notes flagged to use the old report go to the packing note report
		// and the rest to the optimized load document; an empty group is not printed. Without that
		// module, all notes use the packing note report.
		Iterator it = packNotes.iterator();
		ArrayList packingNoteReportList = new ArrayList();
		ArrayList optimizedLoadDocReportList = new ArrayList();
		if (hasLoadOptimizer) {
			while (it.hasNext()) { 
				PackingNoteVO pnVO = null;
				pnVO = PackingNoteVO.extractVO(it.next());
				if (pnVO.isUseOldPackingNoteReport()) {
					packingNoteReportList.add(pnVO);
				} else {
					optimizedLoadDocReportList.add(pnVO);
				}
			}
			if (!packingNoteReportList.isEmpty())
				this.printPackingNoteForReport(packingNoteReportList, false, language);
			if (!optimizedLoadDocReportList.isEmpty())
				this.printPackingNoteForReport(optimizedLoadDocReportList, true, language);
		} else {
			this.printPackingNoteForReport(packNotes, false, language);
		}
	}

	/*
	 * Prints the optimized load packing document when useLoadOptimizerDoc is set (not for LLG with bag tags),
	 * otherwise the packing note report; with transport labels in advance each note is printed separately
	 * followed by its container stickers.
	 */
	private void printPackingNoteForReport(ArrayList generatedNotes, boolean useLoadOptimizerDoc, Language language) throws Exception {
		// In advance-label mode, each note is printed alone through one reused single-element
		// list, followed right away by its container stickers, so reports and stickers interleave
		// per note. The called print methods must not keep that list, because it is cleared on the
		// next pass.
		if (hasPrintTransportLabelsInAdv) {
			PackingNoteVO pnVO = null;
			Iterator it = generatedNotes.iterator();
			ArrayList dummyList = new ArrayList();
			while (it.hasNext()) {
				dummyList.clear();
				pnVO = PackingNoteVO.extractVO(it.next());
				dummyList.add(pnVO);
				// LLG with bag tags always uses the packing note report, because only that method
				// expands notes into bag tags.
				if (useLoadOptimizerDoc && !(isLLG && hasBagTags))
				{
					printOptimizedLoadPackingDocReport(dummyList, language);
				} else {
					printPackingNoteReport(dummyList, language);
				}
				printContainerStickerAfterEachPN(language, pnVO.getID());
			}
		} else if (useLoadOptimizerDoc && !(isLLG && hasBagTags)) {
			printOptimizedLoadPackingDocReport(generatedNotes, language);
		} else {
			printPackingNoteReport(generatedNotes, language);
		}
	}

	/**
	 * Prints the transport labels of the packing note's distribution point in advance,
	 * if the route prints transport labels and printing is allowed.
	 * @param language
	 * @param pnID
	 * @throws Exception
	 */
	public void printContainerStickerAfterEachPN(Language language, long pnID) throws Exception {
		// Loads the full packing note by ID. Nothing prints when there is no distribution point or
		// its transport label count is 0. Otherwise that count is the number of stickers
		// requested.
		PackingNote pn = (PackingNote)ProxyAppServer.getInstance().getCustomerMgr().genericLoad(pnID, PackingNote.class);
		if (pn.getDistributionPoint()!= null && pn.getDistributionPoint().getNoOfTransportLabels()>0 && pn.getRoute().isPrintTransportLabels() && isPrintAllowed()) {
			PrintContainerStickersForm.printContainerStickerInAdvance(true, pn.getDistributionPoint().getNoOfTransportLabels(), pn.getID(), language, getDialogName());
		}

	}

	private void printPackerReports(ArrayList notes) {
		// Runs only with the PACKERS module, a non-empty note list and printing allowed. A server
		// failure leaves packingNotes null and ends the method.
		if (hasPacker && notes != null && !notes.isEmpty() && isPrintAllowed()) {
			ArrayList packingNotes = null;
			try {
				packingNotes = ProxyAppServer.getInstance().getDeliveryMgr().getPackingNotesForPrintingPackers(notes);
			} catch (Exception e) {
				ExceptionHandler.handle(e);
			}
			if (packingNotes == null)
				return;
			PackingNote pn = null;
			Iterator it = packingNotes.iterator();
			ArrayList flatwRoutes = new ArrayList();
			ArrayList garmRoutes = new ArrayList();
			boolean fOk = false, gOk = false;
			while (it.hasNext()) {
				pn = (PackingNote) it.next();
				// The route's flatwork and garment bundle-tag flags are checked separately, so one
				// note can land in both lists.
				fOk = pn.getRoute().getBundleTagsFlatw() != 0;
				gOk = pn.getRoute().getBundleTagsGarm() != 0;
				if (fOk){ 
					flatwRoutes.add(new Long(pn.getID()));
				}
				if (gOk){ 
					garmRoutes.add(new Long(pn.getID()));
				}
			}
			if (!flatwRoutes.isEmpty()) {
				// Flatwork notes get two reports, linen and loose linen, while garment notes get
				// one.
				this.printPackerReport(flatwRoutes, true, false, false);
				this.printPackerReport(flatwRoutes, false, false, true);
			}
			if (!garmRoutes.isEmpty()) {
				this.printPackerReport(garmRoutes, false, true, false);
			}
		}
	}

	private void printPackerReport(ArrayList packingNoteIds, boolean linnenPacker, boolean garmentPacker, boolean looseLinnenPacker) {
		// Exactly one flag is expected. If several were true, the last matching if would choose
		// the file, and with none the method returns without printing.
		try {
			String companyCode = " ";
			try {
				// If the company code cannot be read, a single space is used instead.
				companyCode = ProxyAppServer.getInstance().getStringSettingValue("COMPANYCODE"); 
			} catch (Exception e) {
				ExceptionHandler.handle(e);
				companyCode = " ";
			}
			String rptFileName = null;
			if (linnenPacker) { 
				rptFileName = "PackerLinen.rpt";
			}
			if (looseLinnenPacker) {
				rptFileName = "PackerLooseLinen.rpt";				
			}
			if (garmentPacker){ 
				rptFileName = "PackerGarmentLinen.rpt";
			}
			if (rptFileName == null){ 
				return;
			}
			ReportEngineNew ren = new ReportEngineNew(rptFileName);
			Language language = null;
			if (ABSSettings.getCurrentLanguage().isTranslateDescription()) {
				language = ABSSettings.getCurrentLanguage();
			} else {
				language = ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage();
			}
			// Same language choice as processFinish2: the current language if it translates
			// descriptions, else the plant's, reloaded by ID.
			language = (Language) ProxyAppServer.getInstance().getCustomerMgr().genericLoad(language.getID(), Language.class);
			ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
			ren.setParameter("{?PARAM_COMPANYCODE}", companyCode);
			ren.setParameter("{?PARAM_LINENPACKER}", String.valueOf(linnenPacker));
			ren.setParameter("{?PARAM_GARMENTPACKER}", String.valueOf(garmentPacker));
			ren.setParameter("{?PARAM_LOOSELINENPACKER}", String.valueOf(looseLinnenPacker));
			
			ArrayList parameters = new ArrayList();
			ReportParam rp = null;
			for (int i = 0; i < packingNoteIds.size(); i++) {
				// Each line is keyed by a packing note ID, unboxed from the Long list built by
				// printPackerReports.
				rp = new ReportParam(((Long) packingNoteIds.get(i)).longValue());
				parameters.add(rp);
			}
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
			
			Workstation ws = ABSSettings.getWorkstationSettings();
			PrintingEngineManager.getInstance().doPrintConfigured(ren,
					ren.getReportFileName(),
					0,
					getDialogName(),
					true,
					ren.getNoOfCopies(),
					ws);
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}

	private void printWashRoomReports() {
		// Read once, so all four washroom prints follow the same decision.
		boolean allowPrint = isPrintAllowed();
		if (hasWashRoom) { 
			// Orders are linked to the route controls before the mounting, dismounting, sales and
			// truck-load prints, which query orders by the same route control IDs.
			this.linkOrdersToRouteControl();
			if (cbPrintMountingOrder.isSelected() && allowPrint){ 
				this.printMountingOrDismountingOrders(false);
			}
			if (cbPrintDismountingOrder.isSelected() && allowPrint){ 
				this.printMountingOrDismountingOrders(true);
			}
			if (cbPrintSalesNotes.isSelected() && allowPrint){ 
				this.printSalesNotes();
			}
			if (cbPrintTruckLoad.isSelected() && allowPrint){ 
				this.generateAndPrintTruckLoadList();
			}
		}
	}

	private void linkOrdersToRouteControl() {
		if (routes == null || routes.isEmpty()){ 
			return;
		}
		try {
			// Each call opens its own progress dialog and callback thread. The callback name
			// includes this form's hashCode.
			progressDlg4 = new JGenerationProgress(res.getString("titleLinkOrders"), true, true);
			progressDlg4.setSize(600, 300);
			progressDlg4.setVisible(true);
			CallbackObject callbackObj = new CallbackObject("progressDlg4" + hashCode());
			progressDlg4.setCallbackObject(callbackObj);
			CallbackThread callbackThread = new CallbackThread(progressDlg4, callbackObj);
			callbackThread.start();
			ProxyAppServer.getInstance().getDeliveryMgr().linkOrdersToRouteStatusControl(progressDlg4.getCallbackObject(), getIds(), ABSSettings.getCurrentOpenedForm());
		} catch (ProcessCancelledException pce) {
			try {
				// On cancel, the process is ended, and the dialog is disposed if ending it throws.
				progressDlg4.endProcess();
			} catch (Exception e) {
				progressDlg4.dispose();
			}
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}

	private boolean validField() {
		// The chosen departments are stored in fields because actionOk reads their codes after
		// validation. A missing one shows an error, focuses its combo and stops the action.
		fromPlantDept=(PlantDepartment)cmbFromPlantDepartment.getSelectedItem();
		if (fromPlantDept == null) {
			JOptionPane.showMessageDialog(this, res.getString("msgFrom_packing"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
			cmbFromPlantDepartment.requestFocus(true);
			return false;
		}
		toPlantDept = (PlantDepartment) cmbToPlantDepartment.getSelectedItem();
		if (((PlantDepartment) cmbToPlantDepartment.getSelectedItem()) == null) {
			JOptionPane.showMessageDialog(this, res.getString("msgTo_packing_department"), res.getString("msgError"), JOptionPane.ERROR_MESSAGE);
			cmbToPlantDepartment.requestFocus(true);
			return false;
		}
		return true;
	}

	private void printMountingOrDismountingOrders(boolean dismounting) {
		if (routes == null || routes.isEmpty()){ 
			return;
		}
		try {
			// Passes 11 when dismounting and 10 otherwise. Nothing prints when the server returns
			// no IDs.
			ArrayList mountingOrderIds = ProxyAppServer.getInstance().getGarmentMgr().getAllOrdersToPrintForRouteStatusControls(getIds(), dismounting ? 11 : 10);
			if (mountingOrderIds == null || mountingOrderIds.isEmpty()){ 
				return;
			}
			MountingOrdersStatusControlTable.actionPrintMountingDismountingOrderReport(mountingOrderIds, dismounting);
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}

	/**
	 * Get all the Routestatuscontrol id's
	 * @return
	 */
	private ArrayList getIds() {
		// Includes every route control, whatever its pick-list flag.
		return getIds(true);
	}

	/**
	 * Get the Routestatuscontrol id's; when not all, only those whose route prints the pick list.
	 * @param all
	 * @return
	 */
	private ArrayList getIds(boolean all) {
		// Never returns null; with no routes it returns an empty list. With all false, only route
		// controls whose route prints the pick list are included.
		ArrayList ids = new ArrayList();

		if (routes == null || routes.isEmpty()){ 
			return ids;
		}
		Iterator it = routes.iterator();
		while (it.hasNext()) { 
			RouteControl rc = (RouteControl) it.next();
			if (all || rc.getRoute().isPrintPickListRSC())
			ids.add(new Long(rc.getID()));
		}
		return ids;
	}

	/**
	 * Prints a list with the specified sales notes
	 * 
	 * @param salesNoteIds
	 */
	public void printSalesNotes(ArrayList salesNoteIds) {
		// The report file is SalesOrder.rpt when the TRADE module is present, otherwise
		// SalesNote.rpt. Both get the same language, plant and run-ID parameters.
		if (salesNoteIds == null || salesNoteIds.isEmpty()){ 
			return;
		}
		try {
			ReportEngineNew ren = null;
			if (hasModuleTrade()) {
				ren = new ReportEngineNew("SalesOrder.rpt");
			} else {
				ren = new ReportEngineNew("SalesNote.rpt");
			}
			Language language = null;
			if (ABSSettings.getCurrentLanguage().isTranslateDescription()) {
				language = ABSSettings.getCurrentLanguage();
			} else {
				language = ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage();
			}
			language = (Language) ProxyAppServer.getInstance().getCustomerMgr().genericLoad(language.getID(), Language.class);
			ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
			ren.setParameter("{?PARAM_PLANT}", ABSSettings.getCurrentBusinessUnit().getPlant().getName());
	
			ArrayList parameters = new ArrayList();
			ReportParam rp = null;
			for (int i = 0; i < salesNoteIds.size(); i++) {
				rp = new ReportParam(((Long) salesNoteIds.get(i)).longValue());
				parameters.add(rp);
			}
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
			
			Workstation ws = ABSSettings.getWorkstationSettings();
			PrintingEngineManager.getInstance().doPrintConfigured(ren,
					ren.getReportFileName(),
					0,
					getDialogName(),
					true,
					ren.getNoOfCopies(),
					ws);
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}

	/**
	 * Prints a list with all orders that are linked to the related packing notes for the given routes
	 */
	private void printSalesNotes() {
		if (routes == null || routes.isEmpty()){ 
			return;
		}
		try {
			// Passes 6 to the same server query used for mounting orders, and hands the IDs to the
			// printing overload.
			ArrayList salesNoteIds = ProxyAppServer.getInstance().getGarmentMgr().getAllOrdersToPrintForRouteStatusControls(getIds(), 6);
			if (salesNoteIds == null || salesNoteIds.isEmpty()){ 
				return;
			}
			this.printSalesNotes(salesNoteIds);
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}

	private void generateAndPrintTruckLoadList() {
		if (routes == null || routes.isEmpty()){ 
			return;
		}
		ArrayList routeControlIDs = null;
		ArrayList pickLists = null;
		try {
			// The progress dialog opens before the ID check, so it is closed explicitly when no
			// route prints the pick list.
			progressDlg3 = new JGenerationProgress(res.getString("titleTruckLoadList"), true, true);
			progressDlg3.setSize(600, 300);
			progressDlg3.setVisible(true);
			CallbackObject callbackObj = new CallbackObject("progressDlg3" + hashCode());
			progressDlg3.setCallbackObject(callbackObj);
			CallbackThread callbackThread = new CallbackThread(progressDlg3, callbackObj);
			callbackThread.start();
			routeControlIDs = getIds(false);
			if (!routeControlIDs.isEmpty()){ 
				pickLists = ProxyAppServer.getInstance().getGarmentMgr().generateTruckLoadFromRouteStatusControl(progressDlg3.getCallbackObject(), routeControlIDs);
			} else {
				this.closeGenerationProgress(progressDlg3);
			}
		} catch (ProcessCancelledException pce) {
			this.closeGenerationProgress(progressDlg3);
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		} finally {
			// Printing sits in finally but runs only when the server returned a non-empty pick
			// list. A cancel or an error leaves pickLists null, so nothing prints.
			if (progressDlg3 != null && pickLists != null && !pickLists.isEmpty() && isPrintAllowed()){ 
				printTruckLoadReport(pickLists);
			}
		}
	}

	public void closeGenerationProgress(JGenerationProgress progressDlg) {
		try {
			// A null dialog makes endProcess throw, and the null check then skips dispose. Any
			// other failure falls back to disposing the dialog.
			progressDlg.endProcess();
		} catch (Exception e) {
			if (progressDlg != null){ 
				progressDlg.dispose();
			}
		}
	}

	public void printTruckLoadReport(ArrayList pickLists) {
		if (pickLists == null || pickLists.isEmpty()){ 
			return;
		}
		boolean paramShowArea = false;
		try {
			try {
				// The area column shows only when USESTOCKROOMLOCATIONAREA reads 1. A read failure
				// counts as false.
				paramShowArea = ProxyAppServer.getInstance().getIntegerSettingValue("USESTOCKROOMLOCATIONAREA") == 1;
			} catch (Exception ex) {
				paramShowArea = false;
			}
			ReportEngineNew ren = new ReportEngineNew("UniqueTruckLoadList.rpt");
			Language language = null;
			if (ABSSettings.getCurrentLanguage().isTranslateDescription()) {
				language = ABSSettings.getCurrentLanguage();
			} else {
				language = ABSSettings.getCurrentBusinessUnit().getPlant().getLanguage();
			}
			language = (Language) ProxyAppServer.getInstance().getCustomerMgr().genericLoad(language.getID(), Language.class);
			ren.setParameter("{?PARAM_LANGUAGECODE}", String.valueOf(language.getCode()));
			ren.setParameter("{?PARAM_PLANT}", ABSSettings.getCurrentBusinessUnit().getPlant().getName());
			ren.setParameter("{?PARAM_SHOW_AREA}", String.valueOf(paramShowArea));
			ArrayList parameters = new ArrayList();
			ReportParam rp = null;
			for (int i = 0; i < pickLists.size(); i++) {
				PickList pickList = (PickList) pickLists.get(i);
				// Each line carries the route control ID and the pick list ID, with an ID of -1
				// sent as 0. Example: a pick list with ID -1 on route control 42 becomes the line
				// (42, 0, "", 0, 0, 0.0, 0, 0.0).
				rp = new ReportParam(pickList.getRouteControl().getID(),
						0,
						"",
						(pickList.getID() == -1 ? 0 : pickList.getID()),
						0,
						0.0,
						0,
						0.0);
				parameters.add(rp);
			}
			long reportRunID = ProxyAppServer.getInstance().getApplicationAccessMgr().createReportParams(parameters);
			ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
			
			Workstation ws = ABSSettings.getWorkstationSettings();
			PrintingEngineManager.getInstance().doPrintConfigured(ren,
					ren.getReportFileName(),
					0,
					getDialogName(),
					true,
					ren.getNoOfCopies(),
					ws);
		} catch (Exception ex) {
			ExceptionHandler.handle(ex);
		}
	}

	public void initializeMainPanel() throws Exception {
		// A failed or null company short name becomes empty, so none of the BNL, BDE and LLG flags
		// are set.
		String dbName =""; 
		try {
			dbName = ProxyAppServer.getInstance().getCompanyShortName();
		} catch (Exception ex) {
			ExceptionHandler.handleWithLogOnly(ex, "");
			dbName = "";
		}
		if (dbName == null)
			dbName = "";
		isBNL = CustomerCode.BNL.getCode().equalsIgnoreCase(dbName);
		isBDE = CustomerCode.BDE.getCode().equalsIgnoreCase(dbName);
		isLLG = CustomerCode.LLG.getCode().equalsIgnoreCase(dbName);
		hasWashRoom = ProxyAppServer.getInstance().hasModule("WASHROOM");
		hasPacker = ProxyAppServer.getInstance().hasModule("PACKERS");
		hasPrintTransportLabelsInAdv = ProxyAppServer.getInstance().hasModule("PRINTTRANSPORTLABELSINADV");
		boolean hasLinenSmoothener = ProxyAppServer.getInstance().hasModule("LINENSMOOTHENER");
		hasLoadOptimizer = ProxyAppServer.getInstance().hasModule("LOADOPTIMIZER");
		boolean hasInwatecCleanPacking = ProxyAppServer.getInstance().hasModule("INWATECCLEANPACKING");
		boolean hasRelatedLoanBilling = ProxyAppServer.getInstance().hasModule("RELATEDLOANBILLING");
		hasPackingNoteByReference = ProxyAppServer.getInstance().hasModule("PACKINGNOTEBYREFERENCE");

		// The pre-packing option is offered only when LINENSMOOTHENER is present and
		// RELATEDLOANBILLING is absent.
		showCbGeneratePrePackingNotes = hasLinenSmoothener && !hasRelatedLoanBilling;

		// The bundle is loaded here. Every res lookup, including the constructor's title and the
		// progress titles, depends on this having run.
		res = ABSResourceBundle.getBundle("GeneratePackingNote_Res");

		//Build title 'Production at'
		final JABSFaddingLabel titleProductionAt = new JABSFaddingLabel();
		titleProductionAt.setText(res.getString("titleProductionAt_Text"));

		//Build the selected routes display
		final JLabel lblSelectedRoutes = new JLabel();
		lblSelectedRoutes.setText(res.getString("lblSelectedRoutes_Text"));
		txtSelectedRoutes = new JABSRedisplayField();
		txtSelectedRoutes.setPreferredSize(ABSGridBagPanel.LONG_FIELD);

		//Build the delivery date field
		final JLabel lblDeliveryDate = new JLabel();
		lblDeliveryDate.setText(res.getString("lblDeliveryDate_Text1"));
		dfDeliveryDate = new JABSDateField();
		txtRedisplayDeliveryDate = new JABSRedisplayDate();
		txtRedisplayDeliveryDate.setRedisplayFor(dfDeliveryDate);

		//Build the production date field
		final JLabel lblProductionDate = new JLabel();
		lblProductionDate.setText(res.getString("lblProductionDate_Text1"));
		dfProductionDate = new JABSDateField();
		txtRedisplayProductionDate = new JABSRedisplayDate();
		txtRedisplayProductionDate.setRedisplayFor(dfProductionDate);

		//Build the from plant department field
		final JLabel lblFromPlantDepartment = new JLabel();
		lblFromPlantDepartment.setText(res.getString("lblFromPlantDepartment_Text1"));
		cmbFromPlantDepartment = PlantDepartmentComboBox.createComboBox();
		cmbFromPlantDepartment.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		cmbFromPlantDepartment.setNotNull(true);
		final JLabel lblToPlantDepartment = new JLabel();
		lblToPlantDepartment.setText(res.getString("lblToPlantDepartment_Text"));
		cmbToPlantDepartment = PlantDepartmentComboBox.createComboBox();
		cmbToPlantDepartment.setPreferredSize(ABSGridBagPanel.LONG_FIELD);
		cmbToPlantDepartment.setNotNull(true);
		// Ties the two department combos together as a range.
		linkFromToField(cmbFromPlantDepartment, cmbToPlantDepartment);
		
		//Build the deadline field
		final JLabel lblDeadline = new JLabel();
		lblDeadline.setText(res.getString("lblDeadline_Text"));
		txtDeadline = new JABSTimeField();
		txtDeadline.setPreferredSize(ABSGridBagPanel.SHORT_FIELD);
		lblDeadline.setLabelFor(txtDeadline);

		//Build the Skip departments checkbox
		cbSkipDepartments = new JCheckBox();
		cbSkipDepartments.setText(res.getString("cbSkipDepartments_Text"));
		
		if (showCbGeneratePrePackingNotes) {
			//Build the generate prepacking note checkbox
			cbGeneratePrePackingNotes = new JCheckBox();
			cbGeneratePrePackingNotes.setText(res.getString("cbGeneratePrePackingNotes_Text"));
			// Preselected only when LINENSMOOTHENER, LOADOPTIMIZER and INWATECCLEANPACKING are all
			// present.
			cbGeneratePrePackingNotes.setSelected(hasLinenSmoothener && hasLoadOptimizer && hasInwatecCleanPacking);
			cbGeneratePrePackingNotes.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					// Ticking pre-packing clears and disables the finalize, wiper-sticker and
					// washroom print checkboxes. Unticking enables them again but leaves them
					// cleared, and finalize is enabled only if the workstation allows finalizing.
					// The listener can use cbFinalizeDelNotes and cbPrintWiperStickers, which are
					// created later, because it only fires on user clicks after the panel is
					// built.
					boolean enabled = !cbGeneratePrePackingNotes.isSelected();
					cbFinalizeDelNotes.setEnabled(enabled && ABSSettings.getWorkstationSettings().getFinalizingPackingNotes());	
					cbFinalizeDelNotes.setSelected(false);
					if (isBNL || isBDE){
						cbPrintWiperStickers.setSelected(false);
						cbPrintWiperStickers.setEnabled(enabled);
					}
					if (hasWashRoom) {
						cbPrintTruckLoad.setSelected(false);
						cbPrintTruckLoad.setEnabled(enabled);
						cbPrintMountingOrder.setSelected(false);
						cbPrintMountingOrder.setEnabled(enabled);
						cbPrintDismountingOrder.setSelected(false);
						cbPrintDismountingOrder.setEnabled(enabled);
						cbPrintSalesNotes.setSelected(false);
						cbPrintSalesNotes.setEnabled(enabled);
					}
				}
			});
		}

		//Build a checkBox for 'Finalize delivery notes'
		cbFinalizeDelNotes = new JCheckBox();
		cbFinalizeDelNotes.setText(res.getString("cbFinalizeDelNotes_Text"));
		
		cbPrintWiperStickers = new JCheckBox();
		cbPrintWiperStickers.setText(res.getString("cbPrintWiperStickers_Text"));

		//Build the button group for the 'Generate and Print or print later' options
		final JLabel lblAction = new JLabel();
		lblAction.setText(res.getString("lblAction_text"));
		btnGroupGenerateAndPrintPutUpDocuments = new GenerateAndPrintPutUpDocumentsBtnGroup().createABSRBBtnGroup();

		//Build the Include Printing of check box and group
		if (hasWashRoom) {
			lblIncludePrintingOf = new JLabel();
			lblIncludePrintingOf.setText(res.getString("lblIncludePrinting_text"));
			cbPrintTruckLoad = new JCheckBox();
			cbPrintTruckLoad.setSelected(true);
			cbPrintTruckLoad.setText(res.getString("cbPrintTruckLoad_Text"));
			cbPrintMountingOrder = new JCheckBox();
			cbPrintMountingOrder.setSelected(true);
			cbPrintMountingOrder.setText(res.getString("cbPrintMountingOrder_Text"));
			cbPrintDismountingOrder = new JCheckBox();
			cbPrintDismountingOrder.setSelected(true);
			cbPrintDismountingOrder.setText(res.getString("cbPrintDismountingOrder_Text"));
			cbPrintSalesNotes = new JCheckBox();
			cbPrintSalesNotes.setSelected(true);
			cbPrintSalesNotes.setText(res.getString("cbPrintSalesNotes_Text"));
		}
		
		
		if (hasPackingNoteByReference) {
			// The checkbox starts ticked when the setting is 1, and it stays editable only while
			// the setting is used as the default value.
			int ssSplitByReference = ProxyAppServer.getInstance().getIntegerSettingValue("PNSPLITBYDVREFERENCE");
			boolean isSsSplitByReferenceDefault = ProxyAppServer.getInstance().isSettingUsedAsDefault("PNSPLITBYDVREFERENCE");

			cbSplitByReference = new JABSCheckBox(res.getString("cbSplitByReference"));
			cbSplitByReference.setVisible(true);
			if (!isSsSplitByReferenceDefault) {
				cbSplitByReference.setEnabled(false);
			}
			if (ssSplitByReference == 1) {
				cbSplitByReference.setSelected(true);
			}
		}
		
		//Build the main panel
		mainPanel = new ABSGridBagPanel();
		// line is the grid row counter. Post-incrementing it moves the next component to a new
		// row.
		int line = 1;
		mainPanel.addComponent(lblSelectedRoutes, line, 1);
		mainPanel.addComponent(txtSelectedRoutes, line++, 2, 2, 1);
		mainPanel.addComponent(lblDeliveryDate, line, 1);
		mainPanel.addComponent(dfDeliveryDate, line, 2, 1, 1);
		txtRedisplayDeliveryDate.setPreferredSize(new Dimension(100, 19));
		mainPanel.addFilledComponent(txtRedisplayDeliveryDate, line++, 3, 1, 1, 2);
		mainPanel.addFilledComponent(titleProductionAt, line++, 1, 6, 1, 2);
		mainPanel.addComponent(lblFromPlantDepartment, line, 1);
		mainPanel.addComponent(cmbFromPlantDepartment, line, 2, 2, 1);
		mainPanel.addComponent(lblToPlantDepartment, line, 4, 1, 1);
		mainPanel.addComponent(cmbToPlantDepartment, line++, 5, 2, 1);
		mainPanel.addComponent(lblProductionDate, line, 1);
		mainPanel.addComponent(dfProductionDate, line, 2, 1, 1);
		txtRedisplayProductionDate.setPreferredSize(new Dimension(100, 19));
		mainPanel.addFilledComponent(txtRedisplayProductionDate, line++, 3, 1, 1, 2);
		mainPanel.addComponent(lblDeadline, line, 1);
		mainPanel.addComponent(txtDeadline, line++, 2);
		mainPanel.addComponent(cbSkipDepartments, line++, 2, 5, 1);
		if (showCbGeneratePrePackingNotes){
			
			mainPanel.addComponent(cbGeneratePrePackingNotes, line++, 2, 5, 1);
		}
		mainPanel.addComponent(cbFinalizeDelNotes, line++, 2, 5, 1);
		
		if (hasPackingNoteByReference) {
			// Placed at line-1, so it shares the row of the finalize checkbox, in column 4.
			mainPanel.addComponent(cbSplitByReference, line-1, 4, 5, 1);
		}
		
		// Put-up documents setting 1 hides the action choice and every print checkbox. Setting 2
		// adds the two radio buttons around the checkboxes, and any other value shows the
		// checkboxes alone.
		if (ABSSettings.getWorkstationSettings().getPutUpDocuments() != 1) {
			if (ABSSettings.getWorkstationSettings().getPutUpDocuments() == 2) {
				mainPanel.addComponent(lblAction, line, 1);
				mainPanel.addFilledComponent(btnGroupGenerateAndPrintPutUpDocuments.getRBButton(0), line++, 2, 3, 1, 2);
			}
			// Example: with setting 2 and a washroom, the include-printing label goes in column 2
			// and the checkboxes in column 3. Without a washroom they start in column 2.
			int colPrinCheckBoxes = (ABSSettings.getWorkstationSettings().getPutUpDocuments() == 2) ? 2 : 1;
			if (hasWashRoom) {
				mainPanel.addComponent(lblIncludePrintingOf, line, colPrinCheckBoxes++);
			}
			if (isBNL || isBDE) {
				// The wiper checkbox shares the row of the include-printing label, and only then
				// does the row advance.
				mainPanel.addComponent(cbPrintWiperStickers, line++, colPrinCheckBoxes, 5, 1);
			}
			if (hasWashRoom) {
				mainPanel.addComponent(cbPrintTruckLoad, line++, colPrinCheckBoxes, 5, 1);
				mainPanel.addComponent(cbPrintSalesNotes, line++, colPrinCheckBoxes, 5, 1);
				mainPanel.addComponent(cbPrintMountingOrder, line++, colPrinCheckBoxes, 5, 1);
				mainPanel.addComponent(cbPrintDismountingOrder, line++, colPrinCheckBoxes, 5, 1);
			}

			if (ABSSettings.getWorkstationSettings().getPutUpDocuments() == 2) {
				mainPanel.addFilledComponent(btnGroupGenerateAndPrintPutUpDocuments.getRBButton(1), line, 2, 3, 1, 2);
			}
		}
		//Init the dialog
		cmbFromPlantDepartment.refresh(ABSSettings.getCurrentBusinessUnit().getPlant().getID());
		cmbToPlantDepartment.refresh(ABSSettings.getCurrentBusinessUnit().getPlant().getID());
		int ssSetDFWSPlant = ProxyAppServer.getInstance().getIntegerSettingValue("SETDFWSPLANTDEPALLDIALOGS");
		boolean fixed = !ProxyAppServer.getInstance().isSettingUsedAsDefault("SETDFWSPLANTDEPALLDIALOGS");
		// Defaults to the full range, lowest department to highest.
		cmbFromPlantDepartment.setMinValueSelected();
		cmbToPlantDepartment.setMaxValueSelected();
		// With SETDFWSPLANTDEPALLDIALOGS at 1, both ends become the workstation's department when
		// it has one. When the setting is not the default value, the combos are also locked.
		if (ssSetDFWSPlant == 1) {
			if (ABSSettings.getWorkstationSettings() != null && ABSSettings.getWorkstationSettings().getPlantDepartment() != null) {
				cmbFromPlantDepartment.setSelectedItem(ABSSettings.getWorkstationSettings().getPlantDepartment());
				cmbToPlantDepartment.setSelectedItem(ABSSettings.getWorkstationSettings().getPlantDepartment());
			}
			if (fixed) {
				cmbFromPlantDepartment.setEnabled(false);
				cmbToPlantDepartment.setEnabled(false);
			}
		}
		
		if (isBNL || isBDE) {
			cbPrintWiperStickers.setSelected(true);
		}
		// Preselects the first radio option, which isPrintAllowed treats as print now.
		if (ABSSettings.getWorkstationSettings().getPutUpDocuments() != 1) 
			btnGroupGenerateAndPrintPutUpDocuments.setSelectedValue(0);
		// The finalize checkbox is both enabled and ticked according to the workstation's
		// finalizing setting.
		cbFinalizeDelNotes.setEnabled(ABSSettings.getWorkstationSettings().getFinalizingPackingNotes());
		cbFinalizeDelNotes.setSelected(ABSSettings.getWorkstationSettings().getFinalizingPackingNotes());
	}

	public boolean actionOk() {
		try{
			// Validation also stores the chosen departments in fields, whose codes are read below.
			if (!validField()){ 
				return false;
			}
			boolean generatePrePackingNotes = false;
			// Options from conditionally created checkboxes are read only under the same flags,
			// because the checkboxes are null otherwise.
			if (showCbGeneratePrePackingNotes) {
				generatePrePackingNotes = cbGeneratePrePackingNotes.isSelected();
			}
			boolean isSplitByReference = false;
			if (hasPackingNoteByReference) {
				isSplitByReference = cbSplitByReference.isSelected();
			}
			boolean isSkipDepartments = cbSkipDepartments.isSelected();
			// Returns as soon as the thread starts; generation and all printing continue in the
			// background. Building MyThread already opens the progress dialog.
			MyThread th = new MyThread(routes, fromPlantDept.getCode(), toPlantDept.getCode(), dfDeliveryDate.getSQLDate(), dfProductionDate.getSQLDate(), txtDeadline.getTime(), generatePrePackingNotes, isSkipDepartments, isSplitByReference);
			th.start();
			return true;
		}catch(Exception ex){
			ex.printStackTrace();
			// Any failure here is logged and returns false.
			ExceptionHandler.handleWithLogOnly(ex, res.getString("msgError"));
			return false;
		}
	}
	
	public static boolean hasModuleTrade() {
		// Checks the TRADE module once, then answers from the static cache.
		if (!hasTradeRead) {
			hasTrade = ProxyAppServer.getInstance().hasModule("TRADE");
			hasTradeRead = true;
		}
		return hasTrade;
	}
	
	private class MyPrintThread extends Thread {

		private ArrayList generatedDeliveryNotes;
		private ArrayList allDeliveryNotes;
		private ArrayList routes;
		String minPackingDep;
		String maxPackingDep;

		MyPrintThread(ArrayList allnotes, ArrayList generated, ArrayList routes, String minPackingDep, String maxPackingDep) {
			// Daemon, so a print run still in progress does not keep the JVM alive.
			this.setDaemon(true);
			this.allDeliveryNotes = allnotes;
			this.generatedDeliveryNotes = generated;
			this.routes = routes;
			this.minPackingDep = minPackingDep;
			this.maxPackingDep = maxPackingDep;
		}

		public void run() {
			// Runs the whole print sequence with the lists captured when the thread was built.
			processFinish2(allDeliveryNotes, generatedDeliveryNotes, routes, minPackingDep, maxPackingDep);
		}
	}

	private class MyThread extends Thread implements ABSProcessListener {

		ArrayList routes;
		String fromPlantDepCode;
		String toPlantDepartmentCode;
		boolean isGeneratePrePackingNote;
		boolean isSkipDepartments;
		Date deliveryDate;
		Date productionDate;
		Time deadline;
		boolean isSplitByReference;
		
		MyThread(ArrayList routes,
				String fromPlantDepCode,
				String toPlantDepCode,
				Date deliveryDate,
				Date productionDate,
				Time deadline,
				boolean isGeneratePrePackingNote,
				boolean isSkipDepartments,
				boolean isSplitByReference) throws RemoteException {
			 
			// The constructor runs on the thread that builds it. It opens and registers the
			// progress dialog, resets printed, and starts the callback thread before run is ever
			// called.
			progressDlg = new JGenerationProgress(res.getString("titleGenerate_Put_Up"), true, true);
			progressDlg.setSize(600, 300);
			progressDlg.setVisible(true);
			printed = false;
			// Registered first, so this thread's processFinished is added before the external
			// listener.
			progressDlg.addABSProcessListener(this);
			if (processListener != null)
				progressDlg.addABSProcessListener(processListener);
			this.routes = routes;
			this.fromPlantDepCode = fromPlantDepCode;
			this.toPlantDepartmentCode = toPlantDepCode;
			this.deliveryDate = deliveryDate;
			this.productionDate = productionDate;
			this.deadline = deadline;
			this.isSkipDepartments = isSkipDepartments;
			this.isGeneratePrePackingNote = isGeneratePrePackingNote;
			this.isSplitByReference = isSplitByReference;
			// The callback thread relays server progress from this callback object to the dialog.
			CallbackObject callbackObj = new CallbackObject("" + hashCode());
			progressDlg.setCallbackObject(callbackObj);
			CallbackThread callbackThread = new CallbackThread(progressDlg, callbackObj);
			callbackThread.start();
		}

		private void doGenerate(ArrayList routes,
				String fromPlantDept,
				String toPlantDept,
				Date deliveryDate,
				Date productionDate,
				Time deadline,
				boolean isSkipDepartments,
				boolean isGeneratePrePackingNote,
				boolean isSplitByReference) throws ServerArchipelException {
 
			// The pre-packing flag is forced to false unless the checkbox is shown.
			boolean generatePrePackingNotes = showCbGeneratePrePackingNotes ? isGeneratePrePackingNote : false;
			try {
				// Plant and business unit come from the current session, while dates and the
				// deadline are converted to long values. A cancel thrown by the server is
				// swallowed here.
				ProxyAppServer.getInstance().getDeliveryMgr().generatePackingNotes(progressDlg.getCallbackObject(), ABSSettings.getCurrentBusinessUnit().getPlant().getID(), ABSSettings.getCurrentBusinessUnit().getID(), ABSUtil.fromDateToLong(deliveryDate), routes, fromPlantDept, toPlantDept, ABSUtil.fromDateToLong(productionDate), ABSUtil.fromTimeToLong(deadline), isSkipDepartments, "RouteStatusControl", ssRestrictGeneratePN, generatePrePackingNotes, isSplitByReference);

			} catch (ProcessCancelledException e) {
			}
		}

		public void processFinished() {
			try {
				// Nothing runs after a pre-packing generation.
				if (!showCbGeneratePrePackingNotes || !isGeneratePrePackingNote) {
					ArrayList allnotes = ProxyAppServer.getInstance().getDeliveryMgr().getPackingNotesForRouteControls(routes, fromPlantDepCode, toPlantDepartmentCode, true);
					ArrayList generatednotes = (ArrayList) progressDlg.getProcessedObjects();
					// The full print thread starts only on the first finish with at least one
					// generated note. Otherwise a plain thread prints just the washroom and packer
					// reports for whatever notes were processed.
					if (!printed && !generatednotes.isEmpty()) {
						printed = true;
						processFinish(allnotes, generatednotes, routes, fromPlantDepCode, toPlantDepartmentCode);
					} else {
						new Thread() {
							public void run() {
								printWashRoomReports();
								ArrayList notesProcessed = (ArrayList) progressDlg.getProcessedObjects();
								if (!notesProcessed.isEmpty()) {
									printPackerReports(notesProcessed);
								}
							}
						}.start();
					}
				}
			} catch (Exception e) {
				ExceptionHandler.handle(e);
			}
		}

		public void processStarted() {
		}

		public void run() {
			// The business-unit menu is disabled for the whole generation and re-enabled after
			// success, cancel or error.
			MainFrame.getInstance().getABSMenuBar().setMenuBUEnabled(false);
			try {
				doGenerate(routes, fromPlantDepCode, toPlantDepartmentCode, deliveryDate, productionDate, deadline, isSkipDepartments, isGeneratePrePackingNote, isSplitByReference);
			} catch (ProcessCancelledException e) {
			} catch (Exception ex) {
				// On a non-cancel error, the progress dialog is closed and the message is shown in
				// a dialog.
				progressDlg.dispose();
				ExceptionHandler.handleWithDialog(ex, res.getString("msgCannot_generate_"));
			}
			MainFrame.getInstance().getABSMenuBar().setMenuBUEnabled(true);
		}
	}
	
	private boolean isPrintAllowed() {
		boolean allow = false;
		// Trace: setting 0 always allows printing and setting 1 never does. Setting 2 allows it
		// only while the first radio option is selected, so any other setting value also returns
		// false.
		allow = ABSSettings.getWorkstationSettings().getPutUpDocuments() == 0 || (ABSSettings.getWorkstationSettings().getPutUpDocuments() == 2 && btnGroupGenerateAndPrintPutUpDocuments.getSelectedValue() == 0);
		return allow;
	}
	
	/** A model for the btnGroup of Generate and Print or Print later. */
	private class GenerateAndPrintPutUpDocumentsBtnGroup extends ABSRBBtnGroupModel {

		GenerateAndPrintPutUpDocumentsBtnGroup() {
			// Index 0 is the first label and index 1 the second. This matches the getRBButton
			// indexes used in the layout.
			configureABSRBBtnGroup(new String[]{res.getString("lblGenerateAndPrintPutUpDocuments_Text"), res.getString("lblGenerateAndPrintPutUpDocumentsLater_Text")});
		}
	}
}
