package obvatia.bl.billing;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.exceptions.ExceptionHandlerServer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS
{

	/**
	 * Builds the compact (zip) wearer export for one customer. Stops after maxwearerspda wearers
	 * and flags countMaxWearers when that limit is reached.
	 */
	public StringBuffer exportWearerZipXML(long custID, Date dateRoute, boolean createFileYN) throws Exception
	{
		// With the module inactive, this zip variant returns null, while exportWearerXML returns
		// an empty string.
		if(!BKLModuleActive)
		{
			return null;
		}
		StringBuffer line = new StringBuffer("");
		try
		{
			// createFileYN selects the root: a plain root for a file of its own, or a root
			// carrying the customer ID when the output is embedded in a larger message.
			if(createFileYN)
			{
				line.append(IRouteAssistantBasicWebServices.ST + "Wearers" + IRouteAssistantBasicWebServices.ED);
			}
			else
			{
				line.append(IRouteAssistantBasicWebServices.ST + "WeaD CustID =\"" + custID + "\""
						+ IRouteAssistantBasicWebServices.ED);
			}
			String active = "";
			ArrayList wearers = pdWearer.getCollectionForPDA(dateRoute, custID);
			if(wearers != null && !wearers.isEmpty())
			{
				Iterator it = wearers.iterator();
				int count = 0;
				WearerEmployment wemp = null;
				while(true)
				{
					if(!it.hasNext())
					{
						if(createFileYN)
						{
							line.append(IRouteAssistantBasicWebServices.ST + "/Wearers"
									+ IRouteAssistantBasicWebServices.ED);
							return line;
						}
						line.append(IRouteAssistantBasicWebServices.ST + "/WeaD" + IRouteAssistantBasicWebServices.ED);
						return line;
					}
					wemp = (WearerEmployment) it.next();
					count++;
					// The limit is checked after count is incremented, so exactly maxwearerspda
					// wearers are written. With a limit of 50, the 51st wearer is read but not
					// written; it closes the root and sets countMaxWearers.
					if(count > maxwearerspda)
					{
						if(createFileYN)
						{
							line.append(IRouteAssistantBasicWebServices.ST + "/Wearers"
									+ IRouteAssistantBasicWebServices.ED);
						}
						else
						{
							line.append(IRouteAssistantBasicWebServices.ST + "/WeaD"
									+ IRouteAssistantBasicWebServices.ED);
						}
						// countMaxWearers is only ever set to true here and is not cleared by this
						// method, so it stays raised for the rest of the export run.
						countMaxWearers = true;
						return line;
					}
					line.append(IRouteAssistantBasicWebServices.ST + "Wea" + IRouteAssistantBasicWebServices.ED
							+ IRouteAssistantBasicWebServices.ST + "ID" + IRouteAssistantBasicWebServices.ED
							+ wemp.getWearer().getID() + IRouteAssistantBasicWebServices.ST + "/ID"
							+ IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "Nr"
							+ IRouteAssistantBasicWebServices.ED + wemp.getWearer().getWearerNumber()
							+ IRouteAssistantBasicWebServices.ST + "/Nr" + IRouteAssistantBasicWebServices.ED
							+ IRouteAssistantBasicWebServices.ST + "FM" + IRouteAssistantBasicWebServices.ED
							+ getTextToExport(wemp.getWearer().getFullName()) + IRouteAssistantBasicWebServices.ST
							+ "/FM" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "FN"
							+ IRouteAssistantBasicWebServices.ED + getTextToExport(wemp.getWearer().getFirstName())
							+ IRouteAssistantBasicWebServices.ST + "/FN" + IRouteAssistantBasicWebServices.ED
							+ IRouteAssistantBasicWebServices.ST + "EmbN" + IRouteAssistantBasicWebServices.ED
							+ getTextToExport(wemp.getWearer().getEmblemName()) + IRouteAssistantBasicWebServices.ST
							+ "/EmbN" + IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "Ad"
							+ IRouteAssistantBasicWebServices.ED
							+ getTextToExport(wemp.getWearer().getCustomerEmployeeNumber())
							+ IRouteAssistantBasicWebServices.ST + "/Ad" + IRouteAssistantBasicWebServices.ED
							+ IRouteAssistantBasicWebServices.ST + "Dpt" + IRouteAssistantBasicWebServices.ED
							+ wemp.getDistributionPoint().getDepartment().getID() + IRouteAssistantBasicWebServices.ST
							+ "/Dpt" + IRouteAssistantBasicWebServices.ED);
					if(wemp.getWearerFunction() != null)
					{
						line.append(IRouteAssistantBasicWebServices.ST + "FW" + IRouteAssistantBasicWebServices.ED
								+ wemp.getWearerFunction().getID() + IRouteAssistantBasicWebServices.ST + "/FW"
								+ IRouteAssistantBasicWebServices.ED);
					}
					else
					{
						// An empty FW element is written when there is no function, so every
						// wearer carries the same set of fields.
						line.append(IRouteAssistantBasicWebServices.ST + "FW/" + IRouteAssistantBasicWebServices.ED);
					}
					if(wemp.getLocker() != null)
					{
						line.append(IRouteAssistantBasicWebServices.ST + "LID" + IRouteAssistantBasicWebServices.ED
								+ wemp.getLocker().getID() + IRouteAssistantBasicWebServices.ST + "/LID"
								+ IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "Bk"
								+ IRouteAssistantBasicWebServices.ED + getTextToExport(wemp.getLocker().getBank())
								+ IRouteAssistantBasicWebServices.ST + "/Bk" + IRouteAssistantBasicWebServices.ED
								+ IRouteAssistantBasicWebServices.ST + "Lk" + IRouteAssistantBasicWebServices.ED
								+ getTextToExport(wemp.getLocker().getLocker()) + IRouteAssistantBasicWebServices.ST
								+ "/Lk" + IRouteAssistantBasicWebServices.ED);
					}
					else
					{
						// Without a locker, the three locker fields are still written, empty,
						// keeping the wearer layout fixed.
						line.append(IRouteAssistantBasicWebServices.ST + "LID/" + IRouteAssistantBasicWebServices.ED
								+ IRouteAssistantBasicWebServices.ST + "Bk/" + IRouteAssistantBasicWebServices.ED
								+ IRouteAssistantBasicWebServices.ST + "Lk/" + IRouteAssistantBasicWebServices.ED);
					}
					// a wearer is active when the route date lies between its active and inactive dates
					active = "N";
					// Both bounds are inclusive, so a wearer whose inactive date equals the route
					// date is still exported as "Y". A null active or inactive date throws here,
					// and the catch below turns the whole export into null.
					if(wemp.getWearer().getDateActive().compareTo(dateRoute) <= 0
							&& wemp.getWearer().getDateInactive().compareTo(dateRoute) >= 0)
					{
						active = "Y";
					}
					line.append(IRouteAssistantBasicWebServices.ST + "A" + IRouteAssistantBasicWebServices.ED + active
							+ IRouteAssistantBasicWebServices.ST + "/A" + IRouteAssistantBasicWebServices.ED);
					line.append(IRouteAssistantBasicWebServices.ST + "I" + IRouteAssistantBasicWebServices.ED);
					ArrayList winv = pdWearerInventory.getInfoWearerInventoryForPDA(wemp.getID(), dateRoute);
					if(winv != null)
					{
						Iterator itWI = winv.iterator();
						WearerInventory wi = null;
						while(itWI.hasNext())
						{
							wi = (WearerInventory) itWI.next();
							// Inventory lines for products that fail checkProductIsExported are
							// left out, but the inventory element is still opened and closed.
							if(checkProductIsExported(wi.getProduct().getID()))
							{
								// T is empty when there is no emblem template, and R is "0" when
								// there is no actual price. Otherwise the price goes through
								// floatFormat.
								line.append(IRouteAssistantBasicWebServices.ST + "P"
										+ IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "I"
										+ IRouteAssistantBasicWebServices.ED + wi.getProduct().getID()
										+ IRouteAssistantBasicWebServices.ST + "/I" + IRouteAssistantBasicWebServices.ED
										+ IRouteAssistantBasicWebServices.ST + "S" + IRouteAssistantBasicWebServices.ED
										+ wi.getSizeDefinition().getID() + IRouteAssistantBasicWebServices.ST + "/S"
										+ IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "F"
										+ IRouteAssistantBasicWebServices.ED + wi.getFinishingMethod().getID()
										+ IRouteAssistantBasicWebServices.ST + "/F" + IRouteAssistantBasicWebServices.ED
										+ IRouteAssistantBasicWebServices.ST + "Q" + IRouteAssistantBasicWebServices.ED
										+ wi.getMaxInventory() + IRouteAssistantBasicWebServices.ST + "/Q"
										+ IRouteAssistantBasicWebServices.ED + IRouteAssistantBasicWebServices.ST + "C"
										+ IRouteAssistantBasicWebServices.ED + wi.getChangesPerWeek()
										+ IRouteAssistantBasicWebServices.ST + "/C" + IRouteAssistantBasicWebServices.ED
										+ IRouteAssistantBasicWebServices.ST + "T" + IRouteAssistantBasicWebServices.ED
										+ (wi.getEmblemTemplate() != null
										? String.valueOf(wi.getEmblemTemplate().getID()) : "")
										+ IRouteAssistantBasicWebServices.ST + "/T" + IRouteAssistantBasicWebServices.ED
										+ IRouteAssistantBasicWebServices.ST + "R" + IRouteAssistantBasicWebServices.ED
										+ (wi.getActualPrice() != null
										? floatFormat.format(wi.getActualPrice().getPrice()) : "0")
										+ IRouteAssistantBasicWebServices.ST + "/R" + IRouteAssistantBasicWebServices.ED
										+ IRouteAssistantBasicWebServices.ST + "/P" + IRouteAssistantBasicWebServices.ED);
							}
						}
						line.append(IRouteAssistantBasicWebServices.ST + "/I" + IRouteAssistantBasicWebServices.ED
								+ IRouteAssistantBasicWebServices.ST + "/Wea" + IRouteAssistantBasicWebServices.ED);
					}
				}
			}
			// Reached only when the wearer list is null or empty. The opening tag already appended
			// is discarded and the caller gets null, not an empty root.
			return null;
		}
		catch (Exception ex)
		{
			// The failure is logged twice, once through writeInLog and once through the exception
			// handler, and the caller gets null instead of the exception.
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;
		}
	}

	/**
	 * Builds the readable XML wearer export for one customer. Stops after maxwearerspda wearers
	 * and flags countMaxWearers when that limit is reached.
	 */
	public String exportWearerXML(long custID, Date dateRoute, boolean createFileYN) throws Exception
	{
		if(!BKLModuleActive)
		{
			return "";
		}
		String line = "";
		try
		{
			if(createFileYN)
			{
				line = line + "<Wearers>\r\n";
			}
			else
			{
				line = line + "<WearerData CustID =\"" + custID + "\">\r\n";
			}
			String active = "";
			ArrayList wearers = pdWearer.getCollectionForPDA(dateRoute, custID);
			if(wearers != null && !wearers.isEmpty())
			{
				Iterator it = wearers.iterator();
				int count = 0;
				while(true)
				{
					if(!it.hasNext())
					{
						if(createFileYN)
						{
							line = line + "</Wearers>\r\n";
							return line;
						}
						line = line + "</WearerData>\r\n";
						return line;
					}
					WearerEmployment wemp = (WearerEmployment) it.next();
					count++;
					if(count > maxwearerspda)
					{
						if(createFileYN)
						{
							line = line + "</Wearers>\r\n";
						}
						else
						{
							line = line + "</WearerData>\r\n";
						}
						countMaxWearers = true;
						return line;
					}
					line = line + "\t<Wearer>\r\n\t\t<ID>" + wemp.getWearer().getID() + "</ID>\r\n\t\t<Nr>"
							+ wemp.getWearer().getWearerNumber() + "</Nr>\r\n\t\t<FName>"
							+ getTextToExport(wemp.getWearer().getFullName()) + "</FName>\r\n\t\t<FirstName>"
							+ getTextToExport(wemp.getWearer().getFirstName()) + "</FirstName>\r\n\t\t<EmblemName>"
							+ getTextToExport(wemp.getWearer().getEmblemName()) + "</EmblemName>\r\n\t\t<Admin>"
							+ getTextToExport(wemp.getWearer().getCustomerEmployeeNumber()) + "</Admin>\r\n\t\t<Dpt>"
							+ wemp.getDistributionPoint().getDepartment().getID() + "</Dpt>\r\n";
					if(wemp.getWearerFunction() != null)
					{
						line = line + "\t\t<Fun>" + wemp.getWearerFunction().getID() + "</Fun>\r\n";
					}
					else
					{
						line = line + "\t\t<Fun></Fun>\r\n";
					}
					if(wemp.getLocker() != null)
					{
						line = line + "\t\t<LockID>" + wemp.getLocker().getID() + "</LockID>\r\n\t\t<Bank>"
								+ getTextToExport(wemp.getLocker().getBank()) + "</Bank>\r\n\t\t<Lock>"
								+ getTextToExport(wemp.getLocker().getLocker()) + "</Lock>\r\n";
					}
					else
					{
						line = line + "\t\t<LockID></LockID>\r\n\t\t<Bank></Bank>\r\n\t\t<Lock></Lock>\r\n";
					}
					// a wearer is active when the route date lies between its active and inactive dates
					active = "N";
					// Same inclusive date rule as the zip export: a route date equal to either
					// bound counts as active.
					if(wemp.getWearer().getDateActive().compareTo(dateRoute) <= 0
							&& wemp.getWearer().getDateInactive().compareTo(dateRoute) >= 0)
					{
						active = "Y";
					}
					line = line + "\t\t<Active>" + active + "</Active>\r\n";
					line = line + "\t\t<Inventory>\r\n";
					ArrayList winv = pdWearerInventory.getInfoWearerInventoryForPDA(wemp.getID(), dateRoute);
					if(winv != null)
					{
						Iterator itWI = winv.iterator();
						while(itWI.hasNext())
						{
							WearerInventory wi = (WearerInventory) itWI.next();
							if(checkProductIsExported(wi.getProduct().getID()))
							{
								line = line + "\t\t\t<Product>\r\n\t\t\t\t<PID>" + wi.getProduct().getID()
										+ "</PID>\r\n\t\t\t\t<SID>" + wi.getSizeDefinition().getID()
										+ "</SID>\r\n\t\t\t\t<FID>" + wi.getFinishingMethod().getID()
										+ "</FID>\r\n\t\t\t\t<Qty>" + wi.getMaxInventory() + "</Qty>\r\n\t\t\t\t<Chg>"
										+ wi.getChangesPerWeek() + "</Chg>\r\n\t\t\t\t<TID>" + (wi.getEmblemTemplate()
										!= null ? String.valueOf(wi.getEmblemTemplate().getID()) : "")
										+ "</TID>\r\n\t\t\t\t<Price>" + (wi.getActualPrice() != null
										? floatFormat.format(wi.getActualPrice().getPrice()) : "0")
										+ "</Price>\r\n\t\t\t</Product>\r\n";
							}
						}
						line = line + "\t\t</Inventory>\r\n\t</Wearer>\r\n";
					}
				}
			}
			// Reached only when the wearer list is null or empty. The opening tag is discarded and
			// an empty string is returned.
			return "";
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}

	/**
	 * Adds the customer product export (file name and content) to xmlFileReturned,
	 * using the zip format when zip is in use.
	 */
	public void exportCustomerProducts(Plant plant, long custID, Date dateRoute) throws Exception
	{
		if(!BKLModuleActive)
		{
			return;
		}
		try
		{
			// Each customer gets its own file name, built from custID, for example
			// CustomerProduct_42.xml.
			String filename = "CustomerProduct_" + String.valueOf(custID) + ".xml";
			StringBuffer line = new StringBuffer("");
			try
			{
				if(isUsedZip())
				{
					line = exportCustomerProductsZipXML(plant, custID, dateRoute, true);
				}
				else
				{
					line = new StringBuffer(exportCustomerProductsXML(plant, custID, dateRoute, true));
				}
			}
			catch (Exception e)
			{
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
			// A null or empty result means nothing is added, so a customer without products
			// produces no file entry. This also covers a failure in the inner try, which leaves
			// line as the initial empty buffer.
			if(line == null || "".equals(line.toString()))
			{
				return;
			}
			// Name and content are added as a pair, so xmlFileReturned alternates file name and
			// file content. Both adds must stay together and in this order.
			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}

	/**
	 * Builds the readable product export for one customer, listing each product with its finishing
	 * methods. It records each product in exportedProducts and returns "" when there are no
	 * products or on failure.
	 */
	public String exportCustomerProductsXML(Plant plant, long custID, Date dateRoute, boolean createFileYN)
			throws Exception
	{
		if(!BKLModuleActive)
		{
			return "";
		}
		try
		{
			String line = "";
			if(createFileYN)
			{
				line = line + "<CustProducts>\r\n";
			}
			else
			{
				line = line + "<CustProductData CustID =\"" + custID + "\">\r\n";
			}
			ArrayList custproducts = pdProduct.getAllProductListPerCustomerforPDAExport(custID,
					plant.getLanguage().getID(), dateRoute);
			// An empty product list returns "" rather than an empty root, which tells
			// exportCustomerProducts to skip the file.
			if(custproducts == null || custproducts.isEmpty())
			{
				return "";
			}
			Iterator it = custproducts.iterator();
			StringBuilder lineSB = new StringBuilder();
			while(it.hasNext())
			{
				Product p = (Product) it.next();
				lineSB.append("\t<Prod>\t\t<ProdID>" + p.getID() + "</ProdID>\r\n\t\t<FinMethods>");
				ArrayList finMethodProducts = pdProduct.getAllFinMethodPLPCForPDAExport(custID, p.getID(), dateRoute);
				Iterator itFM = finMethodProducts.iterator();
				while(itFM.hasNext())
				{
					FinishingMethod fm = (FinishingMethod) itFM.next();
					lineSB.append("\t\t\t<FID>" + fm.getID() + " </FID>");
				}
				lineSB.append("\t\t</FinMethods>\t</Prod>");
				// exportedProducts collects each product only once across all calls, as judged by
				// Product.equals. It is kept apart from the per-customer output, which repeats
				// products.
				if(!exportedProducts.contains(p))
				{
					exportedProducts.add(p);
				}
			}
			line = line + lineSB.toString();
			if(createFileYN)
			{
				line = line + "</CustProducts>\r\n";
			}
			else
			{
				line = line + "</CustProductData>\r\n";
			}
			return line;
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}

	/**
	 * Zip counterpart of exportCustomerProductsXML, using short tag names built from ST and ED. It
	 * also records each written product in exportedProducts.
	 */
	public StringBuffer exportCustomerProductsZipXML(Plant plant, long custID, Date dateRoute, boolean createFileYN)
			throws Exception
	{
		if(!BKLModuleActive)
		{
			return new StringBuffer("");
		}
		try
		{
			StringBuffer line = new StringBuffer("");
			if(createFileYN)
			{
				line.append(IRouteAssistantBasicWebServices.ST + "CustProducts" + IRouteAssistantBasicWebServices.ED);
			}
			else
			{
				line.append(IRouteAssistantBasicWebServices.ST + "CPD CustID =\"" + custID + "\""
						+ IRouteAssistantBasicWebServices.ED);
			}
			ArrayList custproducts = pdProduct.getAllProductListPerCustomerforPDAExport(custID,
					plant.getLanguage().getID(), dateRoute);
			// As in the XML variant, no products yields an empty buffer, and the opening tag built
			// above is dropped.
			if(custproducts == null || custproducts.isEmpty())
			{
				return new StringBuffer("");
			}
			Iterator it = custproducts.iterator();
			Product p = null;
			FinishingMethod fm = null;
			while(it.hasNext())
			{
				p = (Product) it.next();
				line.append(IRouteAssistantBasicWebServices.ST + "P" + IRouteAssistantBasicWebServices.ED
						+ IRouteAssistantBasicWebServices.ST + "ID" + IRouteAssistantBasicWebServices.ED + p.getID()
						+ IRouteAssistantBasicWebServices.ST + "/ID" + IRouteAssistantBasicWebServices.ED
						+ IRouteAssistantBasicWebServices.ST + "FMS" + IRouteAssistantBasicWebServices.ED);
				ArrayList finMethodProducts = pdProduct.getAllFinMethodPLPCForPDAExport(custID, p.getID(), dateRoute);
				Iterator itFM = finMethodProducts.iterator();
				while(itFM.hasNext())
				{
					fm = (FinishingMethod) itFM.next();
					line.append(IRouteAssistantBasicWebServices.ST + "F I=\"" + fm.getID() + "\"/"
							+ IRouteAssistantBasicWebServices.ED);
				}
				line.append(IRouteAssistantBasicWebServices.ST + "/FMS" + IRouteAssistantBasicWebServices.ED
						+ IRouteAssistantBasicWebServices.ST + "/P" + IRouteAssistantBasicWebServices.ED);
				if(!exportedProducts.contains(p))
				{
					exportedProducts.add(p);
				}
			}
			if(createFileYN)
			{
				line.append(IRouteAssistantBasicWebServices.ST + "/CustProducts" + IRouteAssistantBasicWebServices.ED);
			}
			else
			{
				line.append(IRouteAssistantBasicWebServices.ST + "/CPD" + IRouteAssistantBasicWebServices.ED);
			}
			// Empties the list obtained from pdProduct once its products have been written.
			custproducts.clear();
			return line;
		}
		catch (Exception ex)
		{
			writeInLog(ex.getMessage(), 3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			// On failure the zip variant returns null, while the XML variant returns "".
			// exportCustomerProducts treats both as nothing to add.
			return null;
		}
	}
}
