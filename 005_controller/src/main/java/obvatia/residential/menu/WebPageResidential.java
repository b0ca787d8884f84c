package obvatia.residential.menu;

/**
 * The pages of the residential web client, by their view.
 */
public enum WebPageResidential {

    LOGIN("/login.xhtml"),
    /** The start page of the residential deliveries, after the login. */
    RESIDENTIAL_DELIVERY("/residentialDelivery.xhtml");

    private final String name;

    WebPageResidential(String name) {
        this.name = name;
    }

    /**
     * @return the outcome that redirects the browser to the page
     */
    public String getNameRedirect() {
        return name + "?faces-redirect=true";
    }
}
