package obvatia.ws.freedompay;

import obvatia.ws.freedompay.types.CCAuthReply;
import obvatia.ws.freedompay.types.ReplyMessage;
import obvatia.ws.freedompay.types.RequestMessage;
import obvatia.ws.freedompay.types.TokenCreateReply;
import obvatia.ws.freedompay.types.TokenInformation;

import java.math.BigInteger;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Test code: the FreedomPay stand-in, which a test may set to approve. Approved, a request is
 * accepted (reason code 100): the charge amount is authorised, the card's token is the one of the
 * request (or a new one for a token-create request, or when newToken is Y), expiring 12/30.
 */
public class SwitchableFreewayStandIn extends FreewayStandIn {

	private static final DateTimeFormatter FREEWAY_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSX");

	public volatile boolean approve;
	/** The newToken flag of an approved reply to a request with a card token. */
	public volatile String newToken = "N";

	@Override
	protected ReplyMessage answer(RequestMessage request) {
		if (!approve) {
			return super.answer(request);
		}
		String now = FREEWAY_TIME.format(OffsetDateTime.now(ZoneOffset.UTC));
		ReplyMessage reply = new ReplyMessage();
		reply.setDecision("ACCEPT");
		reply.setReasonCode(BigInteger.valueOf(100));
		reply.setRequestID("REQ-" + request.getMerchantReferenceCode());
		reply.setMerchantReferenceCode(request.getMerchantReferenceCode());
		CCAuthReply authReply = new CCAuthReply();
		authReply.setReasonCode(BigInteger.valueOf(100));
		authReply.setAuthorizationCode("AUTH" + request.getMerchantReferenceCode());
		authReply.setAuthorizedDateTime(now);
		authReply.setRequestDateTime(now);
		authReply.setAmount(request.getPurchaseTotals().getChargeAmount());
		reply.setCcAuthReply(authReply);
		TokenInformation tokenInformation = new TokenInformation();
		boolean tokenCreate = request.getTokenCreateService() != null;
		boolean renewed = !tokenCreate && "Y".equals(newToken);
		tokenInformation.setToken(tokenCreate || renewed ? "TOKEN-" + request.getMerchantReferenceCode()
				: request.getCard().getAccountNumber());
		tokenInformation.setNewToken(tokenCreate ? null : newToken);
		tokenInformation.setAccountNumberMasked("411111XXXXXX1111");
		tokenInformation.setCardExpirationMonth("12");
		tokenInformation.setCardExpirationYear("30");
		tokenInformation.setTokenExpiration(FREEWAY_TIME.format(OffsetDateTime.now(ZoneOffset.UTC).plusYears(3)));
		reply.setTokenInformation(tokenInformation);
		if (tokenCreate) {
			TokenCreateReply tokenCreateReply = new TokenCreateReply();
			tokenCreateReply.setReasonCode(BigInteger.valueOf(100));
			tokenCreateReply.setRequestDateTime(now);
			reply.setTokenCreateReply(tokenCreateReply);
		}
		return reply;
	}
}
