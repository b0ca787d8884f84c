package obvatia.bl.scan;

import obvatia.bl.PersistentObjectDesc;

/**
 * A kind of scan transaction (TRANSACTIONTYPE row). Garment scans have the types below 510, log
 * sheets the types from 510 to 599.
 */
public class TransactionType extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    public TransactionType(long id) {
        super(id);
    }
}
