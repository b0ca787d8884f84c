/*
 * Runs card setup, card checks and recurring invoice payments against a remote card payment web
 * service, and writes each outcome onto a CreditCardTransaction record. A card is set up or
 * checked through processNewCard or processTestCard, each of which first creates a fresh
 * transaction record; payments use an existing record via processPaymentWithCard. Every call
 * builds a RequestMessage from common store, terminal, bill-to and client data plus call-specific
 * parts, sends it, and branches on whether the reply decision is "ACCEPT". Batch settlement walks
 * transaction IDs grouped per RemitBatch, checks the customer's card and open invoice amount,
 * pays, and posts accepted payments while logging to the shared log file and progress listener.
 * The manualPayment flag set in settleTransactions decides the payment codes used when posting.
 */
package obvatia.bl.billing;

import obvatia.bl.POUpdateInfo;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCreditCard;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomerCreditCard;
import obvatia.dal.customer.IPDResponseCodeTranslation;
import obvatia.dal.customer.IPDWebServiceLog;
import obvatia.dto.ws.freedompay.BillToCustomerDTO;
import obvatia.dto.ws.freedompay.LoggingDataDTO;
import obvatia.dto.ws.freedompay.ResponseDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.ws.freedompay.types.BillTo;
import obvatia.ws.freedompay.types.CCAuthService;
import obvatia.ws.freedompay.types.CCCaptureService;
import obvatia.ws.freedompay.types.Card;
import obvatia.ws.freedompay.types.ClientMetadata;
import obvatia.ws.freedompay.types.Pos;
import obvatia.ws.freedompay.types.PurchaseTotals;
import obvatia.ws.freedompay.types.ReplyMessage;
import obvatia.ws.freedompay.types.RequestMessage;
import obvatia.ws.freedompay.types.TokenCreateService;
import obvatia.ws.freedompay.types.TokenInformation;
import obvatia.ws.freedompay.wsclient.FreedomPayWSClient;

import java.io.IOException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each caller its own instance, which matters because settleTransactions
 * stores manualPayment, the progress proxy and the log file in fields that later steps of the same
 * run read.
 */
@Service
@Scope("prototype")
public class ProcessCreditCardTransactionFreedomPay extends ProcessCreditCardTransactionElectronicPayment {

    /**
     * Reply decision compared by exact, case-sensitive match; any other decision takes the error
     * branch.
     */
    private static final String DECISION_ACCEPT = "ACCEPT";
    /**
     * Reason code that buildProcStatusMessage treats as no problem; every reply, authorization or
     * token code that differs from it adds a translated line to the message.
     */
    private static final int REASON_CODE_OK = 100;
    private static final String NEW_LINE = "\n";
    private static final String SPACE = " ";
    private IPDResponseCodeTranslation pdResponseCodeTranslation;
    private IPDWebServiceLog pdWebServiceLog;
    private IPDCustomerCreditCard pdCustomerCreditCard;
    
    private ABSResourceBundle resCreditCardPayment = ABSResourceBundle.getBundle("CreditCardPayment_Res");
    /**
     * True when settleTransactions ran without a PlantProcess; buildPaymentProcessingDTO picks its
     * origin and payment type codes from it.
     */
    private boolean manualPayment;

    /**
     * Titles are passed as the function name in LoggingDataDTO, so the web service log can tell
     * card setup, card check and payment calls apart.
     */
    private enum WebServiceLogFunction {
        NEW_CARD("Freedom Pay New Card"), TEST_CARD("Freedom Pay Test Card"), PAYMENT("Freedom Pay Payment");

        private String title;

        WebServiceLogFunction(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Sets up a new card: keyed, encrypted track data from the card object is verified for a zero
     * amount and a token is requested in the same call. On acceptance the token, expiry month and
     * year, token dates and masked number are written onto customerCreditCard, but the card is not
     * stored here; the caller gets it back inside the ResponseDTO. A null return means an
     * exception went to ExceptionHandlerServer.handle and that handler returned.
     */
    public ResponseDTO processNewCard(BillToCustomerDTO billToCustomerDTO, CustomerCreditCard customerCreditCard)
            throws ServerArchipelException {
        ResponseDTO responseDTO = null;
        try {
            // The transaction record is created and saved before the call because its ID becomes
            // the merchant reference code sent to the service and the key of the web service log.
            CreditCardTransaction creditCardTransaction = createCreditCardTransaction(billToCustomerDTO);

            ReplyMessage replyMessage = callFreewayService(
                    buildRequestMessageForAuthorizationTransaction(billToCustomerDTO, customerCreditCard,
                            creditCardTransaction.getID(), customerCreditCard.getCardType().getTitle()),
                    buildLoggingDataDTO(billToCustomerDTO.getCustomerNumber(), creditCardTransaction.getID(),
                            WebServiceLogFunction.NEW_CARD.getTitle()));

            if (DECISION_ACCEPT.equals(replyMessage.getDecision())) {
                updateCreditCardTransactionWhenSuccess(creditCardTransaction, replyMessage,
                        customerCreditCard.getCardType().getCode());

                TokenInformation tokenInformation = replyMessage.getTokenInformation();
                customerCreditCard.setToken(tokenInformation.getToken());
                // Integer.parseInt throws if the reply carries no or non-numeric expiry values;
                // that exception lands in the catch below and the method returns null.
                customerCreditCard.setCardExpiryMonth(Integer.parseInt(tokenInformation.getCardExpirationMonth()));
                customerCreditCard.setCardExpiryYear(Integer.parseInt(tokenInformation.getCardExpirationYear()));
                // The token creation time comes from the token-create reply here, whereas
                // readNewTokenInformation takes it from the authorization reply.
                customerCreditCard.setTokenCreateDate(ABSUtil
                        .parseDate(replyMessage.getTokenCreateReply().getRequestDateTime(),
                                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSX"));
                customerCreditCard.setTokenExpiryDate(
                        ABSUtil.parseDate(tokenInformation.getTokenExpiration(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSX"));
                customerCreditCard.setMaskedCardNumber(tokenInformation.getAccountNumberMasked());
            } else {
                // NEW_LINE puts each part of the error message on its own line, as shown to a
                // user; payments use SPACE instead so the message fits one log line.
                updateCreditCardTransactionWhenError(creditCardTransaction, replyMessage, NEW_LINE);
            }

            // Only touches the log when DEBUG_LEVEL is at least 6; on success the message passed
            // is null because the success update clears it.
            updateWebServiceLog(creditCardTransaction.getID(), replyMessage.getDecision(),
                    creditCardTransaction.getProcStatusMessage());

            // An empty or null message in the response means acceptance; an error always yields a
            // message starting with "Decision:", so callers can test the message alone.
            responseDTO = new ResponseDTO(customerCreditCard, creditCardTransaction.getProcStatusMessage());

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        return responseDTO;
    }

    /**
     * Checks an already tokenized card by a zero-amount verify that uses the stored token as the
     * account number. Expiry and masked number are always refreshed on acceptance, while token and
     * token dates change only when the reply flags a new token with "Y". As in processNewCard,
     * nothing is stored here.
     */
    public ResponseDTO processTestCard(BillToCustomerDTO billToCustomerDTO, CustomerCreditCard customerCreditCard)
            throws ServerArchipelException {
        ResponseDTO responseDTO = null;
        try {
            CreditCardTransaction creditCardTransaction = createCreditCardTransaction(billToCustomerDTO);

            ReplyMessage replyMessage = callFreewayService(
                    buildRequestMessageForTestCardTransaction(billToCustomerDTO, customerCreditCard,
                            creditCardTransaction.getID(), customerCreditCard.getCardType().getTitle()),
                    buildLoggingDataDTO(billToCustomerDTO.getCustomerNumber(), creditCardTransaction.getID(),
                            WebServiceLogFunction.TEST_CARD.getTitle()));

            if (DECISION_ACCEPT.equals(replyMessage.getDecision())) {
                updateCreditCardTransactionWhenSuccess(creditCardTransaction, replyMessage,
                        customerCreditCard.getCardType().getCode());

                TokenInformation tokenInformation = replyMessage.getTokenInformation();
                if (tokenInformation.getNewToken() != null && "Y".equals(tokenInformation.getNewToken())) {
                    readNewTokenInformation(customerCreditCard, replyMessage, tokenInformation);
                }

                // These run whether or not a new token was issued, so a card renewed behind the
                // same token still gets its current expiry.
                customerCreditCard.setCardExpiryMonth(Integer.parseInt(tokenInformation.getCardExpirationMonth()));
                customerCreditCard.setCardExpiryYear(Integer.parseInt(tokenInformation.getCardExpirationYear()));
                customerCreditCard.setMaskedCardNumber(tokenInformation.getAccountNumberMasked());
            } else {
                updateCreditCardTransactionWhenError(creditCardTransaction, replyMessage, NEW_LINE);
            }

            updateWebServiceLog(creditCardTransaction.getID(), replyMessage.getDecision(),
                    creditCardTransaction.getProcStatusMessage());

            responseDTO = new ResponseDTO(customerCreditCard, creditCardTransaction.getProcStatusMessage());

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        return responseDTO;
    }

    /**
     * Charges amountToPay against the customer's stored token as a recurring purchase with
     * capture, for the invoice on creditCardTransaction, which must already exist and have its
     * customer and invoice header loaded. On acceptance the reply's authorized amount and masked
     * number are returned in the ResponseDTO for posting, and a newly issued token is stored on
     * the card at once. On rejection both stay at "" and 0.
     */
    public ResponseDTO processPaymentWithCard(CreditCardTransaction creditCardTransaction,
            CustomerCreditCard customerCreditCard, double amountToPay) throws ServerArchipelException {
        ResponseDTO responseDTO = null;
        try {
            ReplyMessage replyMessage = callFreewayService(
                    buildRequestMessageForPaymentTransaction(creditCardTransaction, customerCreditCard.getToken(),
                            customerCreditCard.getCardType().getTitle(), amountToPay),
                    buildLoggingDataDTO(creditCardTransaction.getCustomer().getNumber(), creditCardTransaction.getID(),
                            WebServiceLogFunction.PAYMENT.getTitle()));

            String accountNumberMasked = "";
            double amount = 0d;

            if (DECISION_ACCEPT.equals(replyMessage.getDecision())) {
                TokenInformation tokenInformation = replyMessage.getTokenInformation();
                // Set before the success update so the masked number and expiry, joined as "masked
                // month / year", are on the object handed to the store.
                creditCardTransaction.setRespCodeMessage(
                        tokenInformation.getAccountNumberMasked() + SPACE + tokenInformation.getCardExpirationMonth()
                                + SPACE + "/" + SPACE + tokenInformation.getCardExpirationYear());

                updateCreditCardTransactionWhenSuccess(creditCardTransaction, replyMessage,
                        customerCreditCard.getCardType().getCode());

                if (tokenInformation.getNewToken() != null && "Y".equals(tokenInformation.getNewToken())) {
                    readNewTokenInformation(customerCreditCard, replyMessage, tokenInformation);

                    // Unlike card setup and card check, the payment path persists the card itself,
                    // since no caller gets a chance to save the new token.
                    pdCustomerCreditCard.store(customerCreditCard);
                }

                accountNumberMasked = tokenInformation.getAccountNumberMasked();
                // The posted amount is the one the service authorized, parsed from its reply
                // string, not the amountToPay that was requested.
                amount = Double.valueOf(replyMessage.getCcAuthReply().getAmount());
            } else {
                updateCreditCardTransactionWhenError(creditCardTransaction, replyMessage, SPACE);
            }

            updateWebServiceLog(creditCardTransaction.getID(), replyMessage.getDecision(),
                    creditCardTransaction.getProcStatusMessage());

            responseDTO = new ResponseDTO(customerCreditCard, creditCardTransaction.getProcStatusMessage());
            responseDTO.setAccountNumberMasked(accountNumberMasked);
            responseDTO.setAmount(amount);

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }
        return responseDTO;
    }

    /**
     * Copies the token and its expiry onto the card; the creation time comes from the
     * authorization reply, so it must only be used when getCcAuthReply is present.
     */
    private void readNewTokenInformation(CustomerCreditCard customerCreditCard, ReplyMessage replyMessage,
            TokenInformation tokenInformation) {
        customerCreditCard.setToken(tokenInformation.getToken());
        customerCreditCard.setTokenExpiryDate(
                ABSUtil.parseDate(tokenInformation.getTokenExpiration(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSX"));
        customerCreditCard.setTokenCreateDate(ABSUtil.parseDate(replyMessage.getCcAuthReply().getRequestDateTime(),
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSX"));
    }

    /**
     * Creates and saves a new transaction record for card setup or card check, then reads back the
     * stored timestamp and system user ID so the in-memory object matches the saved row before it
     * is updated later in the same call.
     */
    private CreditCardTransaction createCreditCardTransaction(BillToCustomerDTO billToCustomerDTO)
            throws ServerArchipelException {
        CreditCardTransaction creditCardTransaction = new CreditCardTransaction();
        creditCardTransaction.setBusinessUnit(new BusinessUnit(billToCustomerDTO.getCustomerDefaultBUID()));
        creditCardTransaction.setCreationDate(new Date(System.currentTimeMillis()));
        // Origin 9 and status 0 are fixed for every record made here; later updates move status to
        // 2 on success or 3 on error.
        creditCardTransaction.setOrigin(9);
        creditCardTransaction.setStatus(0);
        creditCardTransaction.setBillToCustomerLink(new CustomerLink(billToCustomerDTO.getCustomerID()));

        pdCreditCardTransaction.create(creditCardTransaction);

        POUpdateInfo poUpdateInfo = pdCreditCardTransaction.getPOUpdateInfo(creditCardTransaction.getID());
        creditCardTransaction.setTimestamp(poUpdateInfo.getTimestamp());
        creditCardTransaction.setSystemUserID(poUpdateInfo.getSystemUserID());

        return creditCardTransaction;
    }

    /**
     * Marks the transaction accepted (approval 1, status 2) and fills the reference, authorization
     * code and time from the reply. It reads getCcAuthReply without a null check, so it relies on
     * every accepted reply carrying an authorization part. The card brand written is the card type
     * code, not its title. The message and profile status are cleared, which is what makes an
     * accepted response carry an empty message.
     */
    private void updateCreditCardTransactionWhenSuccess(CreditCardTransaction creditCardTransaction,
            ReplyMessage replyMessage, String cardType) throws ServerArchipelException {
        creditCardTransaction.setApprovalStatus(1);
        creditCardTransaction.setStatus(2);
        creditCardTransaction.setTxRefNum(replyMessage.getRequestID());
        creditCardTransaction.setAuthorizationCode(replyMessage.getCcAuthReply().getAuthorizationCode());
        creditCardTransaction.setRespDateTime(ABSUtil.parseTimestamp(replyMessage.getCcAuthReply().getAuthorizedDateTime(), "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSX"));
        creditCardTransaction.setCardBrand(cardType);
        creditCardTransaction.setProfileProcStatus(null);
        creditCardTransaction.setProcStatusMessage(null);

        pdCreditCardTransaction.updateCreditCardTransactionWhenSuccess(creditCardTransaction);
    }

    /**
     * Writes status 3 and approval status 2 with the built message and the reply's top-level
     * reason code as text; the separator only changes how the message parts are joined.
     */
    private void updateCreditCardTransactionWhenError(CreditCardTransaction creditCardTransaction,
            ReplyMessage replyMessage, String errorMessageSeparator) throws ServerArchipelException {
        // The message is kept on the transaction too: the callers build the response from it, and
        // an empty message would count as acceptance.
        creditCardTransaction.setStatus(3);
        creditCardTransaction.setApprovalStatus(2);
        creditCardTransaction.setProcStatusMessage(buildProcStatusMessage(replyMessage, errorMessageSeparator));

        pdCreditCardTransaction.updateCreditCardTransactionStatuses(creditCardTransaction.getID(),
                3, 2,
                creditCardTransaction.getProcStatusMessage(),
                String.valueOf(replyMessage.getReasonCode()));
    }

    /**
     * Writes the same status 3 and approval 2 pair as a rejected reply, but with a fixed resource
     * message and no reason code. It is annotated to run in a new transaction with commit, so the
     * error marking is kept apart from the payment transaction that failed.
     */
    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public void updateCreditCardTransactionWhenProcessingError(long creditCardTransactionID) throws ServerArchipelException {
        pdCreditCardTransaction.updateCreditCardTransactionStatuses(creditCardTransactionID,
                3, 2,
                resCreditCardPayment.getString("msgProcessingError"), null);
    }

    /**
     * Status 4 with approval -1 marks an invoice that had nothing left to pay; the same message
     * that went to the log is stored.
     */
    private void updateCreditCardTransactionWhenNothingToPay(CreditCardTransaction creditCardTransaction,
            String message) throws ServerArchipelException {
        pdCreditCardTransaction.updateCreditCardTransactionStatuses(creditCardTransaction.getID(),
                4, -1, message, null);
    }

    /**
     * Builds a readable rejection text, always starting with "Decision: " followed by the
     * decision. After that it appends, each after the separator, any invalid fields, any missing
     * fields, and the top-level, authorization and token reason codes that differ from 100,
     * translated where possible. For example, a "REJECT" reply with top-level code 150 that has no
     * translation and no other problems gives "Decision: REJECT" + separator + "Reason Code: 150".
     */
    private String buildProcStatusMessage(ReplyMessage replyMessage, String errorMessageSeparator) {
        StringBuilder sb = new StringBuilder();
        sb.append("Decision: " + replyMessage.getDecision());
        if (replyMessage.getInvalidFields() != null
                && !ABSUtil.isEmpty(replyMessage.getInvalidFields().getInvalidField())) {
            sb.append(errorMessageSeparator + "Invalid Fields: " + replyMessage.getInvalidFields().getInvalidField());
        }
        if (replyMessage.getMissingFields() != null
                && !ABSUtil.isEmpty(replyMessage.getMissingFields().getMissingField())) {
            sb.append(errorMessageSeparator + "Missing Fields: " + replyMessage.getMissingFields().getMissingField());
        }
        // BigInteger.equals is used because reason codes arrive as BigInteger; comparing values
        // with == would not work.
        if (!BigInteger.valueOf(REASON_CODE_OK).equals(replyMessage.getReasonCode())) {
            sb.append(errorMessageSeparator + "Reason Code: "
                    + getMessageBasedOnReasonCode(replyMessage.getReasonCode().intValue()));
        }
        // Authorization and token parts are optional in a reply, so each is checked for null
        // before its code is read.
        if ((replyMessage.getCcAuthReply() != null)
                && !BigInteger.valueOf(REASON_CODE_OK).equals(replyMessage.getCcAuthReply().getReasonCode())) {
            sb.append(errorMessageSeparator + "Auth: "
                    + getMessageBasedOnReasonCode(replyMessage.getCcAuthReply().getReasonCode().intValue()));
        }
        if ((replyMessage.getTokenCreateReply() != null)
                && !BigInteger.valueOf(REASON_CODE_OK).equals(replyMessage.getTokenCreateReply().getReasonCode())) {
            sb.append(errorMessageSeparator + "Token: "
                    + getMessageBasedOnReasonCode(replyMessage.getTokenCreateReply().getReasonCode().intValue()));
        }
        return sb.toString();
    }

    /**
     * A new client is built for every call; the logging data may be null when detailed logging is
     * off.
     */
    private ReplyMessage callFreewayService(RequestMessage requestMessage, LoggingDataDTO loggingDataDTO)
            throws ServerArchipelException, MalformedURLException {
        FreedomPayWSClient freedomPayWSClient = new FreedomPayWSClient();
        return freedomPayWSClient.callFreewayService(requestMessage, loggingDataDTO);
    }

    /**
     * Returns null unless the DEBUG_LEVEL setting is at least 6, so with lower levels no web
     * service log data is produced for the call. The same threshold gates updateWebServiceLog.
     */
    private LoggingDataDTO buildLoggingDataDTO(long billToCustomerNumber, long creditCardTransactionID,
            String function) throws ServerArchipelException {
        LoggingDataDTO loggingDataDTO = null;
        if (AppServer.getIntSettingValue("DEBUG_LEVEL") >= 6) {
            loggingDataDTO = new LoggingDataDTO();
            loggingDataDTO.setTransactionID(creditCardTransactionID);
            loggingDataDTO.setFunction(function);
            loggingDataDTO.setBillToCustomerNumber(billToCustomerNumber);
            loggingDataDTO.setUsername(session.getSysUserProfile().getName());
        }
        return loggingDataDTO;
    }

    /**
     * Looks up the log entry written for this call by transaction ID and type "SOAP" and adds the
     * decision and message; if no entry is found nothing happens.
     */
    private void updateWebServiceLog(long creditCardTransactionID, String decision, String procStatusMessage)
            throws ServerArchipelException {
        if (AppServer.getIntSettingValue("DEBUG_LEVEL") >= 6) {
            WebServiceLog webServiceLog = pdWebServiceLog.getWebSrvLog(String.valueOf(creditCardTransactionID),
                    "SOAP");
            if (webServiceLog != null) {
                webServiceLog.setCode(decision);
                webServiceLog.setMessage(procStatusMessage);
                pdWebServiceLog.store(webServiceLog);
            }
        }
    }

    /**
     * Turns a reason code into its stored description, falling back to the number as text when the
     * description is empty or the lookup fails. A lookup failure is logged only and never stops
     * building the message.
     */
    private String getMessageBasedOnReasonCode(int responseCode) {
        try {
            String description = pdResponseCodeTranslation.getFieldByCode("DESCRIPTION", responseCode);

            if (!ABSUtil.isEmpty(description)) {
                return description;
            } else {
                return String.valueOf(responseCode);
            }
        } catch (ServerArchipelException e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Error when calling Freeway web service");
            return String.valueOf(responseCode);
        }
    }

    /**
     * Request for card setup: a zero-amount "verify" authorization plus token creation of type
     * "6". The card data travels as keyed, card-not-present, encrypted track data with its length
     * and KSN from the customer card.
     */
    private RequestMessage buildRequestMessageForAuthorizationTransaction(BillToCustomerDTO billToCustomerDTO,
            CustomerCreditCard customerCreditCard, long creditCardTransactionID, String cardType)
            throws ServerArchipelException {
        RequestMessage requestMessage = buildRequestMessageWithCommonData(creditCardTransactionID,
                billToCustomerDTO.getCustomerNumber(), billToCustomerDTO.getCustomerZipCode(), cardType);
        CCAuthService ccAuthService = new CCAuthService();
        ccAuthService.setRun("true");
        ccAuthService.setTransType("verify");
        requestMessage.setCcAuthService(ccAuthService);

        Pos pos = new Pos();
        pos.setEntryMode("keyed");
        pos.setTrack2(customerCreditCard.getDataString1());
        pos.setTrack2E(customerCreditCard.getEncryptedString1());
        pos.setTrack2Len(String.valueOf(customerCreditCard.getLengthString1()));
        pos.setTrackKsn(customerCreditCard.getKsn());
        pos.setCardPresent("N");
        pos.setEncMode("tdes");
        pos.setMsrType("idtechkb");
        pos.setPaymentDate(ABSUtil.formatCurrentDate("yyyy-MM-dd'T'HH:mm:ss.SSSSSSSX"));
        requestMessage.setPos(pos);

        PurchaseTotals purchaseTotals = new PurchaseTotals();
        // Zero charge amount: the authorization only verifies the card and no money is taken.
        purchaseTotals.setChargeAmount("0");
        requestMessage.setPurchaseTotals(purchaseTotals);

        TokenCreateService tokenCreateService = new TokenCreateService();
        tokenCreateService.setRun("true");
        tokenCreateService.setType("6");
        requestMessage.setTokenCreateService(tokenCreateService);

        return requestMessage;
    }

    /**
     * Request for checking a stored card: a zero-amount "verify" using the token as the account
     * number with card type "token", without asking for a new token.
     */
    private RequestMessage buildRequestMessageForTestCardTransaction(BillToCustomerDTO billToCustomerDTO,
            CustomerCreditCard customerCreditCard, long creditCardTransactionID, String cardType)
            throws ServerArchipelException {
        RequestMessage requestMessage = buildRequestMessageWithCommonData(creditCardTransactionID,
                billToCustomerDTO.getCustomerNumber(), billToCustomerDTO.getCustomerZipCode(), cardType);
        CCAuthService ccAuthService = new CCAuthService();
        ccAuthService.setRun("true");
        ccAuthService.setTransType("verify");
        requestMessage.setCcAuthService(ccAuthService);

        Card card = new Card();
        card.setCardType("token");
        card.setAccountNumber(customerCreditCard.getToken());
        requestMessage.setCard(card);

        PurchaseTotals purchaseTotals = new PurchaseTotals();
        purchaseTotals.setChargeAmount("0");
        requestMessage.setPurchaseTotals(purchaseTotals);

        return requestMessage;
    }

    /**
     * Request for a payment: a recurring "purchase" authorization with capture in the same call,
     * the token as card, the charge amount and a proportional tax share, and the invoice number.
     * The customer postal code is taken from the invoice address when there is one, otherwise "".
     */
    private RequestMessage buildRequestMessageForPaymentTransaction(CreditCardTransaction creditCardTransaction,
            String token, String cardType, double amountToPay) throws ServerArchipelException {
        String zipCode = creditCardTransaction.getCustomer().getInvoiceAddress() != null ? creditCardTransaction
                .getCustomer().getInvoiceAddress().getZipCode() : "";
        RequestMessage requestMessage = buildRequestMessageWithCommonData(creditCardTransaction.getID(),
                creditCardTransaction.getCustomer().getNumber(), zipCode, cardType);
        CCAuthService ccAuthService = new CCAuthService();
        ccAuthService.setRun("true");
        ccAuthService.setTransType("purchase");
        ccAuthService.setRecurring("Y");
        requestMessage.setCcAuthService(ccAuthService);

        CCCaptureService ccCaptureService = new CCCaptureService();
        ccCaptureService.setRun("true");
        requestMessage.setCcCaptureService(ccCaptureService);

        Card card = new Card();
        card.setCardType("token");
        card.setAccountNumber(token);
        requestMessage.setCard(card);

        PurchaseTotals purchaseTotals = new PurchaseTotals();
        purchaseTotals.setChargeAmount(String.valueOf(amountToPay));
        // Tax share of the payment: the invoice's tax is pre-billed amount minus amount excluding
        // VAT, scaled by the part being paid. For example, pre-billed 120, excluding VAT 100,
        // paying 60 gives tax 20 * 60 / 120 = 10.
        double taxTotalPerInvoice = creditCardTransaction.getInvoiceHeader().getPreBilledAmount()
                - creditCardTransaction.getInvoiceHeader().getTotalAmountExclVAT();
        double taxToPay = taxTotalPerInvoice * amountToPay / creditCardTransaction.getInvoiceHeader().getPreBilledAmount();
        purchaseTotals.setTaxTotal(String.valueOf(taxToPay));
        requestMessage.setPurchaseTotals(purchaseTotals);

        // Fully qualified because this web service InvoiceHeader type differs from the invoice
        // header held by the credit card transaction.
        obvatia.ws.freedompay.types.InvoiceHeader invoiceHeader = new obvatia.ws.freedompay.types.InvoiceHeader();
        invoiceHeader.setInvoiceNumber(creditCardTransaction.getInvoiceHeader() != null
                ? String.valueOf(creditCardTransaction.getInvoiceHeader().getInvoiceNumber()) : "");
        requestMessage.setInvoiceHeader(invoiceHeader);

        return requestMessage;
    }

    /**
     * Fields shared by all three requests. Store and terminal IDs depend on the card type, and the
     * transaction ID becomes the merchant reference code that ties the reply and the web service
     * log to the record.
     */
    private RequestMessage buildRequestMessageWithCommonData(long creditCardTransactionID, long customerNumber,
            String customerZipCode, String cardType) throws ServerArchipelException {
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.setStoreId(getStoreID(cardType));
        requestMessage.setTerminalId(getTerminalID(cardType));
        requestMessage.setMerchantReferenceCode(String.valueOf(creditCardTransactionID));

        BillTo billTo = new BillTo();
        billTo.setCustomerID(String.valueOf(customerNumber));
        billTo.setPostalCode(customerZipCode);
        requestMessage.setBillTo(billTo);

        ClientMetadata clientMetadata = new ClientMetadata();
        clientMetadata.setApplicationName("ABSSolute");
        clientMetadata.setApplicationVersion(getABSSoluteVersion());
        requestMessage.setClientMetadata(clientMetadata);

        return requestMessage;
    }

    /**
     * Application version sent in the client metadata.
     */
    private String getABSSoluteVersion() {
        String serverVersion = AppServer.getInstance().getServerVersion();
        if (serverVersion.length() > 50) {// the version is limited to 50 characters
            int indexOfHashOfPatch = serverVersion.indexOf("hash of patch");
            // When a "hash of patch" marker is present, everything from it on is dropped;
            // otherwise the text is cut to 50 characters. For example, an 80-character version
            // with the marker at index 30 keeps the first 30 characters.
            if (indexOfHashOfPatch >= 0) {
                serverVersion = serverVersion.substring(0, indexOfHashOfPatch);
            } else {
                serverVersion = serverVersion.substring(0, 50);
            }
        }
        return serverVersion;
    }

    /**
     * American Express cards use the separate store ID setting when it is set to something other
     * than empty or "-"; every other case, including those two values, uses the general
     * CREDITCARDSTOREID setting.
     */
    private String getStoreID(String cardType) throws ServerArchipelException {
        if (CustomerCreditCard.CardType.AMERICANEXPRESS.getTitle().equals(cardType)) {
            String ssValue = AppServer.getStringSettingValue("CREDITCARDAMEXSTOREID");
            if (!ABSUtil.isEmpty(ssValue) && !"-".equals(ssValue)) {
                return ssValue;
            }
        }

        return AppServer.getStringSettingValue("CREDITCARDSTOREID");
    }

    /**
     * Same choice as getStoreID, applied to the terminal ID settings.
     */
    private String getTerminalID(String cardType) throws ServerArchipelException {
        if (CustomerCreditCard.CardType.AMERICANEXPRESS.getTitle().equals(cardType)) {
            String ssValue = AppServer.getStringSettingValue("CREDITCARDAMEXTERMINALID");
            if (!ABSUtil.isEmpty(ssValue) && !"-".equals(ssValue)) {
                return ssValue;
            }
        }

        return AppServer.getStringSettingValue("CREDITCARDTERMINALID");
    }

    /**
     * Settles the given transaction IDs per remit batch, one payment per ID, and writes a header,
     * one line per step and a batch summary to the log. The progress bar counts batches and its
     * sub-bar counts transactions within the current batch. Exceptions are logged and then passed
     * to ExceptionHandlerServer.
     */
    @Override
    @AbsTransactional(propagation = AbsPropagation.REQUIRED, doCommit = true)
    public int settleTransactions(CallbackObject pl, HashMap<RemitBatch, List<Long>> cctsPerRB, long buID, PlantProcess pp, ScheduledProcessLogFile logProcessing)
            throws ServerArchipelException {

        int status = 2;

        // Without a listener argument the proxyPL field is left as it was.
        if (pl != null) {
            proxyPL = new ProxyCallbackProgressListener(pl);
        }
        // No PlantProcess means the run was started by hand; this changes the codes used when the
        // payments are posted.
        manualPayment = pp == null;

        try {
            if (proxyPL != null) {
                proxyPL.startProcess();
                proxyPL.setNoOfUnitsBar(cctsPerRB.size());
            }

            BusinessUnit bu = null;

            Date currentDate = new Date(System.currentTimeMillis());

            // buID of 0 or less, as used by processCreditCardTransactions with -1, skips the
            // business unit lookup and passes a null unit to getProcessPlant.
            if (buID > 0) {
                bu = getCommon().getBUDetails(buID);
            }
            Plant plant = getCommon().getProcessPlant(bu, pp);

            // A log file passed in is used as given and belongs to the caller; one created here is
            // also kept in the field so settleOneTransaction and the payment steps write to it.
            if (logProcessing == null) {
                logProcessing = getCommon().createLogFile(currentDate, plant, pp, "SettleTransactions");
                this.logProcessing = logProcessing;
            }

            if (!cctsPerRB.isEmpty()) {

                getCommon().createHeaderLog(res.getString("settleCreditCard1"), proxyPL, logProcessing, currentDate,
                        null);

                int authorized = 0;
                int total = 0;

                // total counts every ID tried, while authorized counts only those
                // settleOneTransaction reports as paid; both feed the summary line.
                for (Map.Entry<RemitBatch, List<Long>> pair : cctsPerRB.entrySet()) {
                    if (proxyPL != null) {
                        proxyPL.setNoOfSubunitsBar(pair.getValue().size());
                    }

                    for (Long cctID : pair.getValue()) {
                        authorized = settleOneTransaction(authorized, pair, cctID);
                    }

                    if (proxyPL != null) {
                        proxyPL.incrementBar();
                    }
                    total += pair.getValue().size();
                }

                addBatchInfoToLog(total, authorized);
            } else {
                getCommon().addToLog(logProcessing, proxyPL,
						res.getString("msgNoTransactionFound") + " " + Timestamp.valueOf(LocalDateTime.now()),
						1);
            }
        } catch (Exception ex) {
            getCommon().logException(logProcessing, proxyPL, ex);
            ExceptionHandlerServer.handle(ex, res.getString("msgError"));
        } finally {
            if (proxyPL != null) {
                proxyPL.endProcess(session);
            }

            // The log file is ended here only for runs started by hand; a scheduled run's log is
            // ended by processCreditCardTransactions.
            if (logProcessing != null && pp == null) {
                logProcessing.end();
            }
        }
        return status;
    }

    /**
     * Pays one transaction and returns the updated count of authorized payments; only a result
     * other than 3 adds one, and processCreditCardTransactionForPayment returns 2 only for an
     * accepted payment. A failure is logged, marked on the record through
     * updateCreditCardTransactionWhenProcessingError, and does not stop the rest of the batch.
     */
    private int settleOneTransaction(int authorized, Map.Entry<RemitBatch, List<Long>> pair, Long cctID)
            throws ServerArchipelException {
        int result;
        try {
            // Called through self(this) instead of directly, so the call reaches the method that
            // carries the new-transaction annotation.
            result = self(this).processCreditCardTransactionForPayment(pair.getKey(), cctID);
            if (result != 3) {
                authorized++;
            }
        } catch (Exception e) {
            String lineForLog = res.getString("msgTransFailedCheck");
            getCommon().addToLog(logProcessing, proxyPL, lineForLog, 3);
            getCommon().logException(logProcessing, proxyPL, e);
            ExceptionHandlerServer.handleWithLogOnly(e, "Error processing credit card payment");

            // Also through self(this), so the error marking uses that method's own new
            // transaction.
            self(this).updateCreditCardTransactionWhenProcessingError(cctID);
        }

        if (proxyPL != null) {
            proxyPL.incrementSubUnitsBar();
        }

        return authorized;
    }

    /**
     * Loads the transaction, checks the card and the open invoice amount, and charges the card
     * only when both checks pass. An accepted payment is posted to the remit batch and returns 2.
     * A rejection, a failed call or a failed check returns 3, with each case already written to
     * the log.
     */
    @AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
    public int processCreditCardTransactionForPayment(RemitBatch remitBatch, Long cctID)
            throws ServerArchipelException, IOException {
        int result = 3;
        CreditCardTransaction creditCardTransaction = new CreditCardTransaction(cctID);
        loadInfoCreditCardTransaction(creditCardTransaction);
        CustomerCreditCard customerCreditCard = checkAndGetCustomerCreditCard(creditCardTransaction.getCustomer());
        double amountToPay = checkAndGetAmountToPayForInvoice(creditCardTransaction);

        // A null card or a zero amount has already been logged by the check methods, and a zero
        // amount has also marked the record, so nothing more is done here.
        if (customerCreditCard != null && amountToPay > 0) {
            if ((logProcessing != null) || (proxyPL != null)) {
                String message = createLineInLogFile(creditCardTransaction.getCustomer(), creditCardTransaction,
                        amountToPay);

                getCommon().addToLog(logProcessing, proxyPL, message, 1);
            }

            ResponseDTO responseDTO = processPaymentWithCard(creditCardTransaction, customerCreditCard, amountToPay);
            // A null response means processPaymentWithCard caught an exception and the handler
            // returned instead of throwing.
            if (responseDTO != null) {
                // An empty message is how an accepted payment shows up, since the success update
                // clears the message and every rejection fills it.
                if (ABSUtil.isEmpty(responseDTO.getProcStatusMessage())) {
                    processPaymentAfterSettle(remitBatch, creditCardTransaction, buildPaymentProcessingDTO(responseDTO));

                    getCommon().addToLog(logProcessing, proxyPL,
                            resCreditCardPayment.getString("msgPaymentAccepted"), 1);
                    result = 2;
                } else {
                    String message = resCreditCardPayment.getString("msgPaymentRejected") + ": "
                            + responseDTO.getProcStatusMessage();
                    getCommon().addToLog(logProcessing, proxyPL, message, 3);
                }
            } else {
                getCommon().addToLog(logProcessing, proxyPL, res.getString("msgTransFailedCheck"),
                        3);
            }
        }

        return result;
    }

    /**
     * Maps the accepted response to posting data. The amount and remit identification come from
     * the service reply, the codes depend on manualPayment (manual: 18, 2, 9, 2; scheduled: 14,
     * 11, 7, 11), and the reference depends on the card type.
     */
    private PaymentProcessingDTO buildPaymentProcessingDTO(ResponseDTO responseDTO) {
        PaymentProcessingDTO dto = new PaymentProcessingDTO();
        dto.setAmount(responseDTO.getAmount());
        dto.setArTransactionOrigin(manualPayment ? 18 : 14);
        dto.setArTransactionPaymentType(manualPayment ? 2 : 11);
        dto.setCashApplicationOrigin(manualPayment ? (byte) 9 : (byte) 7);
        dto.setRemitBatchPaymentType(manualPayment ? 2 : 11);
        dto.setPaymentReference(getPaymentReference(responseDTO));
        dto.setRemitIdentification(responseDTO.getAccountNumberMasked());
        return dto;
    }

    /**
     * American Express cards get "RECURAME"; every other card type gets "RECURMCV".
     */
    private String getPaymentReference(ResponseDTO responseDTO) {
        return CustomerCreditCard.CardType.AMERICANEXPRESS == responseDTO.getCustomerCreditCard().getCardType()
                ? "RECURAME"
                : "RECURMCV";
    }

    /**
     * Returns the customer's card only if the customer pays by card (payment type 2), a card row
     * exists, the card has not expired and it holds a token. The checks run in that order, and the
     * first one that fails logs a formatted customer message at level 3 and returns null.
     */
    private CustomerCreditCard checkAndGetCustomerCreditCard(Customer customer) throws ServerArchipelException {
        if (2 != pdCustomer.getCustomerPaymentType(customer.getID())) {
            getCommon().addToLog(logProcessing, proxyPL,
                    getMessageForCustomer(resCreditCardPayment.getString("msgCustomerNotUsingCard"), customer),
                    3);
            return null;
        }

        CustomerCreditCard customerCreditCard = new CustomerCreditCard(customer.getID());
        try {
            pdCustomerCreditCard.load(customerCreditCard);
        } catch (NoDataFoundException e) {
            getCommon().addToLog(logProcessing, proxyPL,
                    getMessageForCustomer(resCreditCardPayment.getString("msgNoCardForCustomer"), customer),
                    3);
            return null;
        }

        // isAfter lets a card be used up to and including its expiry date; only the day after
        // fails.
        if (LocalDate.now().isAfter(customerCreditCard.getCardExpiryDate())) {
            getCommon().addToLog(logProcessing, proxyPL,
                    getMessageForCustomer(resCreditCardPayment.getString("msgCardExpiredForCustomer"), customer),
                    3);
            return null;
        }

        // Only a null token is rejected here; an empty token string passes this check.
        if (customerCreditCard.getToken() == null) {
            getCommon().addToLog(logProcessing, proxyPL,
                    getMessageForCustomer(resCreditCardPayment.getString("msgNoToken"), customer),
                    3);
            return null;
        }

        return customerCreditCard;
    }

    private String getMessageForCustomer(String messageToFormat, Customer customer) {
        return MessageFormat.format(messageToFormat, customer.getNumber(), customer.getName());
    }

    /**
     * Returns the open debit amount for the transaction's invoice. When that is zero or less, it
     * logs and marks the record with status 4 before returning, and the caller then skips the
     * payment because it requires a positive amount.
     */
    private double checkAndGetAmountToPayForInvoice(CreditCardTransaction creditCardTransaction)
            throws ServerArchipelException {
        double amountToPay = pdARTransaction
				.getOpenDebitAmountPerInvoice(creditCardTransaction.getInvoiceHeader().getID());

        if (amountToPay <= 0d) {
			String message = MessageFormat.format(resCreditCardPayment.getString("msgNothingToPay"),
					creditCardTransaction.getInvoiceHeader().getInvoiceNumber(),
                    creditCardTransaction.getCustomer().getNumber(), creditCardTransaction.getCustomer().getName());
            getCommon().addToLog(logProcessing, proxyPL, message, 1);
            updateCreditCardTransactionWhenNothingToPay(creditCardTransaction, message);
        }
        return amountToPay;
    }

    /**
     * Scheduled entry point. It creates the log file, fetches the plant's transaction IDs that are
     * due for electronic payment and settles them all as one batch. This method owns the log file
     * and ends it in finally; settleTransactions leaves it open because it receives a
     * PlantProcess.
     */
    @Override
    public void processCreditCardTransactions(PlantProcess plantprocess) throws ServerArchipelException {

        try {
            logProcessing = getCommon().createLogFile(Date.valueOf(LocalDate.now()), plantprocess.getPlant(),
                    plantprocess, "SettleTransactions");

            List<Long> transactionsIDs = pdCreditCardTransaction.getCollectionForTakeElectronicPaymentFreedomPay(
                    plantprocess.getPlant().getID());

            // All due transactions go into one new, empty RemitBatch, so the progress bar counts a
            // single batch.
            RemitBatch remit = new RemitBatch();
            HashMap<RemitBatch, List<Long>> cctsPerRB = new HashMap<>();
            cctsPerRB.put(remit, transactionsIDs);

            // buID -1 skips the business unit lookup, so the plant comes from the PlantProcess;
            // passing the log file keeps settleTransactions from creating a second one.
            settleTransactions(null, cctsPerRB, -1, plantprocess, logProcessing);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            if (logProcessing != null) {
                logProcessing.addMessageLinePlusNewLine(res.getString("msgError") + " " + e.getMessage(),
                        3);
            }
            // Status 3 on the plant process is set only for checked exceptions caught here; errors
            // already handled inside settleTransactions do not change it.
            plantprocess.setStatus(3);
            ExceptionHandlerServer.handle(e, res.getString("msgError"));
        } finally {
            if (logProcessing != null) {
                logProcessing.end();
            }
        }
    }
}
