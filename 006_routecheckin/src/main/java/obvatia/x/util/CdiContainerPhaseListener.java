package obvatia.x.util;

import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * Tells each request of the web client which CDI container of the web host is the web client's
 * (the WELD_CONTEXT_ID_KEY that the host gives the web client): Weld's view handler reads it from
 * the request's FacesContext when it carries the conversation on in the pages' links and forms.
 */
public class CdiContainerPhaseListener implements PhaseListener {

    private static final long serialVersionUID = 1L;

    private static final String WELD_CONTEXT_ID_KEY = "WELD_CONTEXT_ID_KEY";

    @Override
    public void beforePhase(PhaseEvent event) {
        Object contextId = event.getFacesContext().getExternalContext().getApplicationMap().get(WELD_CONTEXT_ID_KEY);
        if (contextId != null) {
            event.getFacesContext().getAttributes().put(WELD_CONTEXT_ID_KEY, contextId);
        }
    }

    @Override
    public void afterPhase(PhaseEvent event) {
    }

    @Override
    public PhaseId getPhaseId() {
        return PhaseId.RESTORE_VIEW;
    }
}
