package obvatia.bl.session;

/**
 * How a session uses the server: a full client, a single-task client, or a transparent session
 * of a web or mobile service.
 */
public enum SessionType {
    FULL_TASK, SINGLE_TASK, TRANSPARENT
}
