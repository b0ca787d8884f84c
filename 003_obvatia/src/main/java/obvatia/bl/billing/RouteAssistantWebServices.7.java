package obvatia.bl.billing;

import obvatia.bl.customer.Language;
import obvatia.bl.garment.Flag;
import obvatia.bl.plant.Plant;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection its own instance, so per-export state such as
 * xmlFileReturned is not shared between callers.
 */
@Service(value = "routeAssistantWebServices")
@Scope(value = "prototype")
public class RouteAssistantWebServices extends RouteAssistantEUWS {

	/**
	 * Adds the flags export file name and its content to the returned XML files.
	 * @throws Exception
	 */
	public void exportFlags(Plant plant) throws Exception {
		
		if(!BKLModuleActive) 
			return;
		
		try {
			StringBuffer line = new StringBuffer("");
			// A failure while building the content is logged and leaves line as the empty buffer,
			// so nothing aborts the caller.
			try {
				if (isUsedZip()) {
					line = exportFlagsZipXML(plant);
				} else {
					line = new StringBuffer(exportFlagsXML(plant));
				}
			} catch (Exception e) {
				writeInLog(e.getMessage());
			}

			// Only null skips the file here; unlike the other exports, an empty result is still
			// added as Flags.xml.
			if (line == null)
				return;

			// xmlFileReturned holds alternating entries: a file name followed by its content, so
			// the two adds must stay paired and in this order.
			xmlFileReturned.add("Flags.xml");
			xmlFileReturned.add(line.toString());

		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
		}
	}

	public StringBuffer exportFlagsZipXML(Plant plant) throws ServerArchipelException{
		
		if(!BKLModuleActive) 
			return null;
		
		Language plantLanguage = plant.getLanguage();
		
		try{
			//Flags
			StringBuffer line = new StringBuffer(ST + "Flags" + ED);
			ArrayList flags = new ArrayList();
			// If the fetch throws, flags stays the empty list, so an empty Flags element is still
			// produced.
			try {
				flags = pdFlag.getAllFlagsNoAutomatic((short) 1,true);
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				writeInLog(ex.getMessage());
			}

			if (flags == null)
				return line;

			Iterator it = flags.iterator();
			Flag flag = null;
			while (it.hasNext()) {
				flag = (Flag) it.next();
				line.append(ST + "Flag" + ED + ST + "ID" + ED
						+ flag.getID() + ST + "/ID" + ED + ST + "Des" + ED
						+ getDescriptionToExport(flag, plantLanguage) + ST + "/Des" + ED + ST + "/Flag"
						+ ED);

			}

			line.append(ST + "/Flags" + ED);

			flags.clear();
			flags = null;

			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3); 
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return new StringBuffer("");
		}
		
	}
	
	public String exportFlagsXML(Plant plant) throws ServerArchipelException
	{
		
		if(!BKLModuleActive) 
			return null;
		
		Language plantLanguage = plant.getLanguage();
		
		try
		{
			//Flags
			String line = "<Flags>\r\n";
			ArrayList flags = new ArrayList();
			// On a fetch failure flags stays empty and the result is just the Flags open and close
			// tags.
			try {
				flags = pdFlag.getAllFlagsNoAutomatic((short) 1, true);
			} catch (Exception ex) {
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			
			if (flags == null)
				return "";
			
			Iterator it = flags.iterator();
			Flag flag = null;
			StringBuilder lineSB = new StringBuilder();
			while( it.hasNext() )
			{
				flag = (Flag)it.next();
			
				lineSB.append( "\t<Flag>\r\n\t\t<FlagID>" + flag.getID() + "</FlagID>\r\n" );
				String desc = getTextToExport(getDescriptionToExport(flag, plantLanguage));
				lineSB.append( "\t\t<Description>" + desc + "</Description>\r\n\t</Flag>\r\n" );
			}
			
			line += lineSB.toString();
			line += "</Flags>\r\n";
			
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3); 
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	
	public void exportFinishingMethods(Plant plant) throws Exception {
		
		if(!BKLModuleActive) 
			return;
		
		try {

			String filename = "FinishingMethods.xml";
			StringBuffer line = new StringBuffer("");

			try {
				if (isUsedZip()) {
					line = exportFinishingMethodsZipXML(plant);
				} else {
					line = new StringBuffer(exportFinishingMethodsXML(plant));
				}
			} catch (Exception e) {
				writeInLog(e.getMessage());
			}

			// Both the null from the zip variant and the empty string from the plain variant mean
			// "no file", so neither is added.
			if (line == null || "".equals(line.toString()))
				return;

			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());

		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
		}
	}

	public StringBuffer exportFinishingMethodsZipXML(Plant plant) throws ServerArchipelException{
		
		if(!BKLModuleActive) 
			return null;
		
		Language plantLanguage = plant.getLanguage();
		
		try{
			//Finishing methods
			StringBuffer line = new StringBuffer(ST + "FMS" + ED);
			// A failed fetch is logged but the element is still closed, giving an empty FMS
			// element that is exported.
			try {
				line.append(pdFinishingMethod.getPDACollection(plantLanguage));
			} catch (Exception ex) {
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			line.append(ST + "/FMS" + ED);
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3); 
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;	
		}
	}
	
	public String exportFinishingMethodsXML(Plant plant) throws ServerArchipelException
	{
		
		if(!BKLModuleActive) 
			return "";
		
		Language plantLanguage = plant.getLanguage();
		
		try
		{
			//Finishing methods
			String line = "<FinishingMethods>\r\n";
			ArrayList finMethods = new ArrayList();
			try {
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("active", 1, "Y", 9);
				finMethods = pdFinishingMethod.getCollection(sc);
			} catch (Exception ex) {
				writeInLog(ex.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			
			// With no active finishing methods, no file is written rather than an empty element.
			if (finMethods == null || finMethods.isEmpty())
				return "";
			
			Iterator it = finMethods.iterator();
			FinishingMethod finMethod = null;
			StringBuilder lineSB = new StringBuilder();
			while( it.hasNext() )
			{
				finMethod = (FinishingMethod)it.next();
			
				lineSB.append( "\t<FinMethod>\r\n\t\t<ID>" + finMethod.getID() + "</ID>\r\n" );
				String desc = getTextToExport(getDescriptionToExport(finMethod, plantLanguage));
				lineSB.append( "\t\t<Desc>" + desc + "</Desc>\r\n\t</FinMethod>\r\n" );
			}
			
			line += lineSB.toString();
			line += "</FinishingMethods>\r\n";
			
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3); 
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	
	
	public void exportProducts() {
		
		if(!BKLModuleActive) 
			return;
		
		try {

			String filename = "Products.xml";
			StringBuffer line = new StringBuffer("");

			try {
				if (isUsedZip()) {
					line = exportProductsZipXML();
				} else {
					line = new StringBuffer(exportProductsXML());
				}
			} catch (Exception ex) {
				 writeInLog(ex.getMessage());
				 ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}

			// exportProductsZipXML returns null and exportProductsXML returns an empty string when
			// exportedProducts is null; either way no file is added.
			if (line == null || "".equals(line.toString()))
				return;

			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());

		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}
	
	public StringBuffer exportProductsZipXML() {
		
		if(!BKLModuleActive) 
			return null;
		
		try{
			//Products
			StringBuffer line = new StringBuffer(ST + "Products" + ED);
			
			// exportedProducts is filled outside these methods; without it there is nothing to
			// export.
			if (exportedProducts == null)
				return null;
			
			Iterator it = exportedProducts.iterator();
			Product p = null;
			ProductSize ps = null;
			while (it.hasNext()) {
				p = (Product) it.next();
				line.append(ST + "P" + ED + ST + "PID" + ED + p.getID()
						+ ST + "/PID" + ED + ST + "C" + ED + getTextToExport(p.getCode())
						+ ST + "/C" + ED + ST + "D" + ED 
						+ getTextToExport(p.getStrDescription()) + ST + "/D" + ED 
						+ ST + "Ss" + ED);
				
				Iterator its = p.getAllProductSizes().iterator();
				StringBuffer sizeLine = new StringBuffer("");
				while (its.hasNext()) {
					ps = (ProductSize) its.next();
					
					// The size ID is written raw, while the code passes through getTextToExport
					// because it is free text.
					sizeLine.append(ST + "S I=\"" + ps.getID() + "\" C=\"" + getTextToExport(ps.getCode()) + "\" /" + ED);
				}
				
				line.append(sizeLine.toString() + ST + "/Ss" + ED + ST + "/P" + ED);
			}

			line.append(ST + "/Products" + ED);
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3); 
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return null;	
		}
	}
	
	public String exportProductsXML() {
		
		if(!BKLModuleActive) 
			return "";
		
		try
		{
			String line = "<Products>\r\n";
			if (exportedProducts == null)
				return "";
			
			Iterator it = exportedProducts.iterator();
			Product p = null;
			StringBuilder lineSB = new StringBuilder();
			StringBuilder sizeLineSB = new StringBuilder();
			while (it.hasNext()) {
				p = (Product) it.next();
				// each product is written on its own
				lineSB.setLength(0);
				// Without this reset, each product would also carry the sizes of every earlier
				// product.
				sizeLineSB.setLength(0);
				lineSB.append("\t<Product>\r\n\t<ProductID>" + p.getID()
						+ "</ProductID>\r\n\t<Code>" + getTextToExport(p.getCode())
						+ "</Code>\r\n\t<Description>" 
						+ getTextToExport(p.getStrDescription()) + "</Description>\r\n" 
						+ "\t<Sizes>\r\n");
				
				Iterator its = p.getAllProductSizes().iterator();
				ProductSize ps = null;
				while (its.hasNext()) {
					ps = (ProductSize) its.next();
					sizeLineSB.append("\t\t<Size SizeID=\"" + ps.getID()
							+ "\" Code=\"" + getTextToExport(ps.getCode()) + "\" />\r\n");
				}
				
				// Each product is appended whole only after its sizes are collected, so the Sizes
				// element always closes inside its Product.
				line += lineSB.toString() + sizeLineSB.toString() + "\t</Sizes>\r\n\t</Product>\r\n";
			}
			
			line += "</Products>\r\n";
			
			return line;
		}
		catch(Exception ex)
		{
			writeInLog(ex.getMessage(),3); 
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			return "";
		}
	}
	
	public void exportWearer(long custID,Date dateRoute) throws Exception {
		
		if(!BKLModuleActive) 
			return;
		
		try {

			// One file per customer, for example custID 42 gives "Wearer_42.xml".
			String filename = "Wearer_" + String.valueOf(custID) + ".xml";
			StringBuffer line = new StringBuffer("");

			try {
				if (isUsedZip()) {
					line = exportWearerZipXML(custID,dateRoute,true);
				} else {
					line = new StringBuffer(exportWearerXML(custID,dateRoute,true));
				}
			} catch (Exception e) {
				writeInLog(e.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}

			// A failed or empty wearer export leaves no entry, so xmlFileReturned never gets a
			// name without content.
			if (line == null || "".equals(line.toString()))
				return;

			xmlFileReturned.add(filename);
			xmlFileReturned.add(line.toString());

		} catch (Exception ex) {
			writeInLog(ex.getMessage(),3);
			ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
		}
	}

}
