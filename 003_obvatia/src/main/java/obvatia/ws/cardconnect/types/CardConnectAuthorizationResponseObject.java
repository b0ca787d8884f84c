/*
 * Holds an authorization reply that Jackson fills into its private fields, read back through
 * getters with longer names.
 */
package obvatia.ws.cardconnect.types;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * There are no setters and the getter names differ from the JSON keys, so Jackson must bind
 * through the fields.
 */
@JsonAutoDetect(fieldVisibility=JsonAutoDetect.Visibility.ANY)
public class CardConnectAuthorizationResponseObject {

	private String resptext;
	private String respcode;
	private String authcode;
	private String retref;
	private String respstat;


	public CardConnectAuthorizationResponseObject() {
	}
	
	public String getResponseText() {
		return resptext;
	}

	public String getAuthorizationCode() {
		return authcode;
	}
	
	public String getRetrievalReferenceNumber() {
		return retref;
	}
	
	public String getResponseStatus() {
		return respstat;
	}
	
	public String getResponseCode() {
		return respcode;
	}

	@Override
	public String toString() {
		return "CardConnectAuthorizationResponseObject ["
				+ "resptext=" + resptext + ", respcode=" + respcode + ", authcode=" + authcode + ", retref="
				+ retref +  ", respstat=" 	+ respstat;
	}
	
}
