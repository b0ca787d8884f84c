package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dto.garment.DTOGarmentDispenserWearerTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope(value = "prototype")
public class GarmentDispenserInterface implements MethodObject
{
	private GarmentService garmentService;
	private HelperService helperService;
	private IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
	private IPDWearerInventory pdWearerInventory;

	ABSResourceBundle res;

	private ArrayList custImported = null;

	/**
	 * Runs in its own transaction and commits on return, so the inventory row stays stored even if
	 * the caller's transaction later rolls back.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void createAndSetWearerForProcessTransForImportGDInfo(String sizeCode, int dispenseCredit, int personalFixed,
			long wearerEmploymentID, ProductListPerCustomer plpc, Wearer wearer) throws ServerArchipelException
	{
		WearerInventory wi = new WearerInventory();

		wi.setWearerEmployment(new WearerEmployment(wearerEmploymentID));
		wi.setProduct(plpc.getProduct());
		// A "*" size on the product list entry means any size is allowed, so the actual size is
		// looked up from the imported size code.
		if ("*".equals(plpc.getSizeDefinition().getCode()))
			wi.setSizeDefinition(new SizeDefinition(helperService.getIdByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", sizeCode)));
		else
			wi.setSizeDefinition(plpc.getSizeDefinition());
		wi.setFinishingMethod(plpc.getFinishingMethod());
		wi.setDateActive(Date.valueOf(LocalDate.now()));
		wi.setDateInActive(wearer.getDateInactive());
		wi.setMaxInventory(0);
		wi.setCircInventory(0);
		wi.setMaxFreeOfCharge(0);
		wi.setFreeOfChargerQty(0);
		wi.setDispenseCredit(dispenseCredit);
		// Only the value 1 marks the garment as personalized; any other value is treated as not
		// personalized.
		wi.setPersonalizedGarment(personalFixed == 1);
		pdWearerInventory.create(wi);
	}

	public void setWearerAndEmploymentForImportGD(ScheduledProcessLogFile log, DTOGarmentDispenserWearerTransaction dtogarmentdisp,
			String importLine, obvatia.bl.customer.Customer cu, DistributionPoint distributionPoint, GarmentDispenser gd, long idFunction, long id, Wearer wearer) throws ServerArchipelException
	{
		WearerEmployment wemp = null;

		// An id of -1 means the wearer is new and gets one fresh employment. Otherwise the
		// existing employments are kept and only the first one is updated.
		if (id == -1)
		{
			if (dtogarmentdisp.getCustomerGarmentDispenser().useWearerNumber())
			{
				// The personal number is a Long in wearer-number mode and a String otherwise, as
				// produced by readPersonalNumber; the casts depend on that pairing.
				wearer.setWearerNumber((Long) dtogarmentdisp.getPersonalNumber());
				wearer.setCustomerEmployeeNumber(null);
			}
			else
			{
				wearer.setCustomerEmployeeNumber((String) dtogarmentdisp.getPersonalNumber());
				wearer.setWearerNumber(garmentService.getDefaultNewWearerNumber(cu.getID(), true));
			}
			wearer.setSex('M');
			wearer.setDummyForPool(false);
			wearer.setRemark(null);
			wearer.setFlag(null);
			wearer.setFlagStartDate(null);
			wearer.setGarmentsBudgetChangeDate(null);
			wemp = new WearerEmployment(-1);
			wearer.setWearerEmployments(new ArrayList<WearerEmployment>(1));
			wearer.getWearerEmployments().add(wemp);
		}

		if (wearer.getWearerEmployments() != null && !wearer.getWearerEmployments().isEmpty())
		{
			wemp = (WearerEmployment) wearer.getWearerEmployments().get(0);
			// Fixed-width columns: the card number is characters 15 to 38 and the dispense credit
			// is characters 153 to 154. A line shorter than 155 characters makes substring throw.
			wemp.setCardNumber(importLine.substring(15, 39).trim());
			String dispenseCredit = importLine.substring(153, 155).trim();
			// A missing credit is logged, but processing continues and the credit falls back to 0.
			if ("".equals(dispenseCredit))
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgDispenseCreditNotEntered"), true);
			wemp.setDispenseCredit(ABSUtil.toInt(dispenseCredit, 0));

			wemp.setDistributionPoint(distributionPoint);
			if (idFunction != -1)
				wemp.setWearerFunction(new WearerFunction(idFunction));
			else
				wemp.setWearerFunction(null);
			wemp.setGarmentDispenser(gd);
			releaseLockers(wearer.getWearerEmployments());

			if (id == -1)
				wemp.setDbFlag('I');
			else
				wemp.setDbFlag('U');
			wemp.setSequenceNumber((short) 1);
			wemp.setWearer(wearer);
		}
	}

	public void setScanDataForImportGDInfo(obvatia.bl.customer.Customer customer, TransactionType transactionType,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, long uniqueItemID, java.util.Date utilDate, UniqueItem uniqueItem,
			UniqueItemNonPool uniqueItemNonPool, Scan scan)
	{
		scan.setBusinessUnit(customer.getDefaultBU());
		scan.setScanStation(null);
		scan.setScanTimestamp(dtogarmentdisp.getTimeStamp());
		scan.setPrimaryID(uniqueItem.getPrimaryID());
		scan.setUniqueItemLink(new UniqueItemLink(uniqueItemID));
		scan.setSecondaryID(uniqueItem.getSecondaryID());
		scan.setCustomerLink(new CustomerLink(customer.getID()));

		// The distribution point and wearer employment links are set only when the scan does not
		// already have them, so values set earlier are kept.
		if (uniqueItemNonPool.getWearerEmployment() != null && uniqueItemNonPool.getWearerEmployment().getDistributionPoint() != null && scan.getDistributionPointLink() == null)
			scan.setDistributionPointLink(new obvatia.bl.customer.DistributionPointLink(uniqueItemNonPool.getWearerEmployment().getDistributionPoint().getID()));

		if (uniqueItemNonPool.getWearerEmployment() != null && scan.getWearerEmploymentLink() == null)
			scan.setWearerEmploymentLink(new WearerEmploymentLink(uniqueItemNonPool.getWearerEmployment().getID()));

		scan.setProductLink(new obvatia.bl.product.ProductLink(uniqueItem.getProduct().getID()));
		scan.setSizeDefinitionLink(new obvatia.bl.product.SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
		scan.setStatus(uniqueItem.getStatus());
		scan.setStay(uniqueItem.getStay());
		scan.setPrevStay(uniqueItem.getPrevStay());
		scan.setIssueDate(null);
		scan.setReasonCode(null);
		scan.setCustomerOwned(uniqueItem.isCustomerOwned());
		scan.setYear(ABSUtil.getYearNumberOfWeek(utilDate));
		scan.setWeek(ABSUtil.getWeekNumber(utilDate));
		scan.setDayNo(ABSUtil.getABSDayOfWeek(utilDate));
		if (uniqueItem.getUniqueItemFixedInfo() != null)
			scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
		scan.setTransactionType(transactionType);
	}

	/**
	 * An empty field yields -1L or "" depending on the mode. In wearer-number mode an unparseable
	 * value also yields -1, so it is later treated as empty. For example, "00123" gives 123L in
	 * that mode and "00123" otherwise.
	 */
	private Object readPersonalNumber(String importLineSubstring, CustomerGarmentDispenser customerGarmentDispenser)
	{
		if (importLineSubstring == null || importLineSubstring.isEmpty())
			return customerGarmentDispenser.useWearerNumber() ? -1L : "";
		else
		{
			long n = -1;
			try
			{
				n = Long.parseLong(importLineSubstring);
			} catch (NumberFormatException e)
			{
			}

			return customerGarmentDispenser.useWearerNumber() ? n : importLineSubstring;
		}
	}

	private boolean isEmptyPersonalNumber(Object personalNumber, CustomerGarmentDispenser customerGarmentDispenser)
	{
		// The cast must match the current mode: a String passed in wearer-number mode throws
		// ClassCastException.
		return customerGarmentDispenser.useWearerNumber() ? (((Long) personalNumber).longValue() == -1) : ((String) personalNumber).isEmpty();
	}

	/**
	 * Returns the text between two separator positions, skipping two characters after prevIdx and
	 * one before nextIdx. For example, prevIdx 3 and nextIdx 10 give substring(5, 9), trimmed. An
	 * empty or reversed range yields "".
	 */
	private String getStrUnimat(int prevIdx, int nextIdx, String importLine)
	{
		if (prevIdx < 0)
			return "";

		if (prevIdx + 2 > importLine.length())
			return "";

		if (importLine == null || "".equals(importLine))
			return "";

		return (nextIdx < 1 || prevIdx + 2 >= nextIdx - 1) ? "" : importLine.substring(prevIdx + 2, nextIdx - 1).trim();
	}

	// The customer objects carry the imported line count in contractWeeksLeft and the error count in custInterfaceID
	private void addCustlines(long custID, long nrLines, long nrError)
	{
		// contains and indexOf use Customer.equals, so counts merge only if that treats instances
		// with the same ID as equal. For example, an entry with 5 lines and 1 error plus 3 lines
		// and 0 errors becomes 8 and 1. The merged entry is re-appended, which moves it to the end
		// of the list.
		obvatia.bl.customer.Customer c = new obvatia.bl.customer.Customer(custID);

		if (custImported == null)
		{
			custImported = new ArrayList();
			c.setContractWeeksLeft(nrLines);
			c.setCustInterfaceID(nrError);
			custImported.add(c);
			return;
		}

		if (custImported.contains(c))
		{
			int index = custImported.indexOf(c);
			obvatia.bl.customer.Customer cobj = (obvatia.bl.customer.Customer) custImported.get(index);
			c.setContractWeeksLeft(cobj.getContractWeeksLeft() + nrLines);
			c.setCustInterfaceID(cobj.getCustInterfaceID() + nrError);
			custImported.remove(cobj);
			custImported.add(c);
		}
		else
		{
			c.setContractWeeksLeft(nrLines);
			c.setCustInterfaceID(nrError);
			custImported.add(c);
		}
	}

	private void writeCustomerImportError(ScheduledProcessLogFile log, Customer customer) throws ServerArchipelException
	{
		log.addMessageLineOnlyInASCIIfile("");
		log.addMessageLinePlusNewLine(">>>" + res.getString("Customer") + " " + customer.getNumber() + " " + customer.getName());
		log.addMessageLineOnlyInASCIIfile("");
	}

	/**
	 * Performs the import of GD Info files containing Unimat information and
	 * keeps in DB the transactions along with the wearer information.
	 *
	 * @param log - process log file.
	 * @param path - path of the file to import
	 * @param isExportSecondary
	 * @param hasKuaAdvanced - true if the Customer has kua duration Advances
	 * @param scanProcedures
	 * @return the number of imported lines, the number of rejected lines and
	 * the number of read lines
	 */
	@SuppressWarnings("unchecked")
	private ArrayList importGDUnimatInformation(ScheduledProcessLogFile log, String path, boolean isExportSecondary, boolean hasKuaAdvanced, ScanProcedures scanProcedures) throws ServerArchipelException
	{
		// Returns [imported, rejected, read] only on the normal path; the catch blocks return an
		// empty list, because their return value is fixed before the finally block runs. The first
		// line is a header, so with crtLine 11 and 7 imported the result is [7, 3, 10].
		DTOGarmentDispenserWearerTransaction dtogarmentdisp = new DTOGarmentDispenserWearerTransaction();
		ArrayList pairSuccessError = null;
		BufferedReader bufferedReader = null;
		try
		{
			FileInputStream fis = new FileInputStream(path);
			Charset asciiCharset = getAsciiCharset();
			bufferedReader = new BufferedReader(new InputStreamReader(fis, asciiCharset));

			try
			{

				/** read & process one by one */
				while (dtogarmentdisp.setAndReturnImportLine(bufferedReader.readLine()) != null)
					self(this).processTransactionsForImportGDUnimatInfo(log, isExportSecondary, hasKuaAdvanced, scanProcedures, dtogarmentdisp);
				try
				{

					// Update the import statistics of each imported customer's garment dispenser
					dtogarmentdisp.setErrorMsg(res.getString("msgUpdateCustGarmDispenser"));
					// Stays null when no line reached addCustlines, and then no dispenser
					// statistics are written.
					if (custImported != null)
					{
						Iterator<obvatia.bl.customer.Customer> itCust = custImported.iterator();
						while (itCust.hasNext())
						{
							obvatia.bl.customer.Customer c = (obvatia.bl.customer.Customer) itCust.next();
							CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(c.getID());
							pdCustomerGarmentDispenser.loadInfo(cgd);
							cgd.setLastImport(new Date(System.currentTimeMillis()));
							cgd.setNumberTransImported((int) c.getContractWeeksLeft());
							cgd.setNumberErrors((int) c.getCustInterfaceID());
							pdCustomerGarmentDispenser.storeInfo(cgd);
						}
					}

				} catch (Exception e)
				{
					writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(), res.getString("errorMsg"));
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}

				// The count declared in the file must equal the lines read minus the header line.
				if (dtogarmentdisp.getNoOfRecords() == dtogarmentdisp.getCrtLine() - 1)
				{
					dtogarmentdisp.setErrorMsg(res.getString("msgLastLineOK"));
					log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg());
				}
				else
				// Error
				{
					dtogarmentdisp.setErrorMsg(res.getString("msgReadNotOK"));
					log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg());
				}
			} catch (Exception e)
			{
				writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(), res.getString("msgLineFormat") + "  ".concat(dtogarmentdisp.getErrorMsg()));
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
		} catch (FileNotFoundException e)
		{
			dtogarmentdisp.setErrorMsg(res.getString("msgImportFile") + " " + path + " " + res.getString("msgnot_found_1"));
			log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg(), 3);
			return new ArrayList();
		} catch (ServerArchipelException ex)
		{
			dtogarmentdisp.setErrorMsg(res.getString("msgFailReadImportFile") + " " + path);
			log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg(), 3);
			return new ArrayList<Integer>();
		} catch (Exception exx)
		{
			ExceptionHandlerServer.handleWithLogOnly(exx, "");
			return new ArrayList();
		} finally
		{
			try
			{
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (IOException ioe)
			{
				ExceptionHandlerServer.handle(ioe);
			}

			int nrLinesHeader = 1;
			pairSuccessError = new ArrayList<Integer>();
			pairSuccessError.add(Integer.valueOf(dtogarmentdisp.getNoOfImportedLines()));
			pairSuccessError.add(Integer.valueOf(dtogarmentdisp.getCrtLine() - nrLinesHeader - dtogarmentdisp.getNoOfImportedLines()));
			pairSuccessError.add(Integer.valueOf(dtogarmentdisp.getCrtLine() - nrLinesHeader));
		}
		return pairSuccessError;
	}

}
