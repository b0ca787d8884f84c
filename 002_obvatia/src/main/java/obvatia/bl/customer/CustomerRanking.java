package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;

/**
 * A ranking of customers (CUSTOMERRANKING), e.g. "A" for the most important ones, that the route driver sees.
 */
public class CustomerRanking extends PersistentObjectDesc {

    public final static long serialVersionUID = 1L;

    private String ranking;

    public CustomerRanking() {
        super();
    }

    public CustomerRanking(long id) {
        super(id);
    }

    public void fillDefaultValues() {
        super.fillDefaultValues();
        ranking = null;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
}
