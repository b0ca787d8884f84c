/*
 * JAX-WS SOAP handler that stores each SOAP message it sees, inbound or outbound, as a
 * WebServiceLog row through PDWebServiceLog. Per-call details come from the LoggingDataDTO set on
 * it beforehand. Normal messages are logged with return code "OK" and faults with "ERROR". Logging
 * errors are only written to the log and never stop the message.
 */
package obvatia.ws.util;

import obvatia.bl.Main;
import obvatia.bl.customer.WebServiceLog;
import obvatia.dal.customer.PDWebServiceLog;
import obvatia.dto.ws.freedompay.LoggingDataDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.handler.soap.SOAPHandler;
import javax.xml.ws.handler.soap.SOAPMessageContext;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope means each Main.getBean call returns a new handler, so one call's logging data
 * does not leak into another's.
 */
@Service
@Scope("prototype")
public class SOAPLoggingHandler implements SOAPHandler<SOAPMessageContext> {

	/**
	 * Must be set through setLoggingDataDTO before any message passes; every log entry reads its
	 * transaction id, function, customer and user from it.
	 */
	private LoggingDataDTO loggingDataDTO;
	
	public void setLoggingDataDTO(LoggingDataDTO loggingDataDTO) {
		this.loggingDataDTO = loggingDataDTO;
	}

	@Override
	public Set<QName> getHeaders() {
		// The handler claims no SOAP headers, so it never affects mustUnderstand processing.
		return Collections.emptySet();
	}

	@Override
	public boolean handleMessage(SOAPMessageContext context) {
		try {
			// Returning true below lets the handler chain continue whether or not the log write
			// worked.
			writeToWebServiceLog(context, "OK");
		} catch (SOAPException | IOException | ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error in SOAPLoggingHandler");
		}
		return true;
	}

	@Override
	public boolean handleFault(SOAPMessageContext context) {
		try {
			// Faults are logged the same way as normal messages; only the return code differs.
			writeToWebServiceLog(context, "ERROR");
		} catch (SOAPException | IOException | ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Error in SOAPLoggingHandler");
		}
		return true;
	}

	@Override
	public void close(MessageContext context) {
		
	}

	private void writeToWebServiceLog(SOAPMessageContext context, String returnCode) 
			throws ServerArchipelException, SOAPException, IOException {
		// Each message gets its own log row, stamped with the time it passed through the handler.
		WebServiceLog webServiceLog = new WebServiceLog();
		webServiceLog.setRequestTimestamp(new Timestamp(System.currentTimeMillis()));
		webServiceLog.setMessageID(String.valueOf(loggingDataDTO.getTransactionID()));
		// outbound messages are our requests, inbound ones the service's responses
		webServiceLog.setTransactionType(
				(boolean)context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY) ? "REQUEST" : "RESPONSE");
		webServiceLog.setFunction(loggingDataDTO.getFunction());
		webServiceLog.setApplication("SOAP");
		webServiceLog.setCustomer(String.valueOf(loggingDataDTO.getBillToCustomerNumber()));
		webServiceLog.setWebUser(loggingDataDTO.getUsername());
		webServiceLog.setReturnCode(returnCode);
		
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The whole SOAP envelope is serialized into memory so that it can be stored as the row's
		// data.
		context.getMessage().writeTo(os);
		// new String without a charset decodes the bytes with the platform default encoding.
		webServiceLog.setData(new StringBuffer(new String(os.toByteArray())));
		
		Main.getBean(PDWebServiceLog.class).create(webServiceLog);
	}

}
