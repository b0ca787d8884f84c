package obvatia.x.model.billing;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.session.UserSession;
import obvatia.x.menu.WebXPage;
import obvatia.x.util.ConversationBean;
import obvatia.x.util.ExceptionHandler;
import obvatia.x.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

/**
 * The route check-in's start: the route controls of the plant of the user's business unit. The one
 * opened becomes the conversation's current object (key currentObject), which the pages of its
 * details work on.
 */
@Named
@ViewScoped
public class RouteCheckInForm implements Serializable {

    private static final long serialVersionUID = 1L;

    @Inject
    private ConversationBean conversationBean;

    private List<RouteControl> routeControls = new ArrayList<>();

    @PostConstruct
    public void init() {
        try {
            UserSession session = Utils.getProxy().getUserSession();
            routeControls = Utils.getProxy().getBillingMgr()
                    .getRouteControlsForRouteCheckIn(session.getCurrentBusinessUnit().getPlant().getID());
        } catch (Exception ex) {
            ExceptionHandler.handleException(ex);
        }
    }

    public List<RouteControl> getRouteControls() {
        return routeControls;
    }

    /**
     * Opens the details of the route control, in a new conversation.
     */
    public String open(RouteControl routeControl) {
        conversationBean.endConversation();
        conversationBean.put(RouteCheckInForm.class, "currentObject", routeControl);
        return WebXPage.ROUTE_CHECK_IN_DETAILS_OVERVIEW.getNameRedirect();
    }
}
