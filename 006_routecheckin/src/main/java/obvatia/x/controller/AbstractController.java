package obvatia.x.controller;

import obvatia.x.menu.WebXPage;
import obvatia.x.util.ConversationBean;
import obvatia.x.util.UtilNavigation;
import obvatia.x.util.Utils;

import java.io.Serializable;

import javax.faces.context.FacesContext;
import javax.inject.Inject;

/**
 * The controller of a page of the web client, which works on an object of type T through the
 * page's form F. The pages of one task share their objects through the conversation.
 *
 * @param <T> the object that the page works on
 * @param <F> the page's form
 */
public abstract class AbstractController<T, F> implements Serializable {

    private static final long serialVersionUID = 1L;

    @Inject
    protected ConversationBean conversationBean;

    /**
     * Starts the page: a page needs the user logged in, else the browser goes to the login.
     */
    public void init() {
        if (Utils.getProxy() == null) {
            UtilNavigation.navigateToPageRedirect(WebXPage.LOGIN);
            FacesContext.getCurrentInstance().responseComplete();
        }
    }

    public abstract F getForm();

    public abstract void setForm(F form);

    public ConversationBean getConversationBean() {
        return conversationBean;
    }
}
