package obvatia.bl.invgen.line;

/**
 * The quantities of a product list entry that the delivery notes of an invoice's period hold:
 * the pieces delivered, replaced and charged as lost.
 */
public enum AMOUNTS {
	DELIVEREDAMOUNT,
	REPLACEAMOUNT,
	REPLACEAMOUNTLOSS
}
