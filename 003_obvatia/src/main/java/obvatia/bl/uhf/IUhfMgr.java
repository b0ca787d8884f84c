package obvatia.bl.uhf;

/**
 * The manager of the UHF (RFID) readers, which clients reach without a session.
 */
public interface IUhfMgr {
}
