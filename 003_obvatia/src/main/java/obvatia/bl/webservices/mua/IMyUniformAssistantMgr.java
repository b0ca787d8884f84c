package obvatia.bl.webservices.mua;

/**
 * The manager of the wearers' uniform assistant app, which its clients reach without a session.
 */
public interface IMyUniformAssistantMgr {
}
