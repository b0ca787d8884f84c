package obvatia.bl;

import obvatia.bl.customer.Language;
import obvatia.util.ABSUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;

/**
 * General class to be extended for all subclass which takes as the description as DescriptionObject
 */
public abstract class PersistentObjectDesc extends PersistentObject {

  public final static long serialVersionUID = -8132994247384393029L;
  protected ArrayList<DescriptionObject> descriptionObject = null;
  private String description;

    public PersistentObjectDesc() {
        // Same default ID of -1 as PersistentObject.
        this(-1L);
    }

    public PersistentObjectDesc(long ID) {
        super(ID);
    }

  /** retrieve the Description*/
  public String getDescription() {
    return description;
  }

  /** Set a new Description*/
  public void setDescription(String description) {
    this.description = description;
  }

  /** retrieve all the DescriptionOject of the Object*/
  public ArrayList<DescriptionObject> getAllDescriptions() {
    return descriptionObject;
  }

  /** Set all the DescriptionOject*/
  public void setAllDescriptions(Collection description) {
    try {  // Optimizes between Collecitons
      // An ArrayList argument is stored by reference, so later changes to the caller's list show
      // here. The cast does not check element types. A null argument also passes the cast and
      // clears the descriptions.
      descriptionObject = (ArrayList<DescriptionObject>) description;
    }
    catch (ClassCastException cce) {
      descriptionObject = new ArrayList<DescriptionObject>(description.size());
      descriptionObject.addAll(description);
    }
  }

        /**Creates a DObj from Language and description, add to an array list
         * and finally call setAllDescriptions*/
        public void setAllDescriptions(Language oneLanguage, String oneDescription) {
            DescriptionObject dob = new DescriptionObject('U', oneLanguage, oneDescription);
            ArrayList<DescriptionObject> descr = new ArrayList<DescriptionObject>();
            descr.add(dob);
            this.setAllDescriptions(descr);
        }

        /** retrieve a particular Description from a language*/
        public DescriptionObject getDescription(Language lang) {
            // Returns null for a missing list, an empty list, or no match.
            if (descriptionObject == null)
                return null;

            if (descriptionObject.isEmpty())
                return null;

            // find the Description object
            if (lang == null) {
                for (int i = 0; i < descriptionObject.size(); i++) {
                    DescriptionObject dummy = descriptionObject.get(i);
                    if (dummy.getLanguage() == null)
                        return dummy;
                }
            } else {
                for (int i = 0; i < descriptionObject.size(); i++) {
                    if (lang.equals(descriptionObject.get(i).getLanguage()))
                        return descriptionObject.get(i);
                }
            }
            return null;
        }

    /** 
     * @return the descriptionObject no language 
     */
    public String getStrDescription() {
        if (descriptionObject == null)
            return null;

        for (DescriptionObject dObj : descriptionObject)
            if (dObj.getLanguage() == null)
                return dObj.getDescription();
        return null;
    }

    /**
     * @param tryToGetStrDescriptionFirst whether the description without language is preferred
     */
    public String getDescriptionBestCasePossible(final Boolean tryToGetStrDescriptionFirst, final Language lang) {
        // All four candidates are computed before one is chosen.
        final DescriptionObject descrObj = getDescription(lang);
        final String descrObjectString = descrObj != null ? descrObj.getDescription() : null;
        final DescriptionObject firstDescrObj = getFirstDescription();
        final String firstDescrObjectString = firstDescrObj != null ? firstDescrObj.getDescription() : null;

        // tryToGetStrDescriptionFirst is a Boolean, so null throws NullPointerException on
        // unboxing. The two branches differ only in whether the language-less text or the lang
        // match comes first.
        if (tryToGetStrDescriptionFirst)
            return ABSUtil.getFirstNoEmptyString(getStrDescription(), descrObjectString, getDescription(), firstDescrObjectString);
        else
            return ABSUtil.getFirstNoEmptyString(descrObjectString, getStrDescription(), getDescription(), firstDescrObjectString);
    }

  /** retrieve the first Description*/
  public DescriptionObject getFirstDescription() {
    if (descriptionObject==null)
      return null;
    if (descriptionObject.isEmpty())
      return null;
    Iterator<DescriptionObject> it = descriptionObject.iterator();
    return it.next();
  }

  /** Return a collection of DescriptionObject that does not belong to the language passed as parameter*/
  public Collection<DescriptionObject> getForeignDescriptions(Language lang) {
    if (descriptionObject==null)
      return null;
    // Returns a new list, empty when every entry has the given language; null only when there are
    // no descriptions.
    ArrayList<DescriptionObject> al = new ArrayList<DescriptionObject>(descriptionObject.size());
    Iterator<DescriptionObject> it = descriptionObject.iterator();
    while (it.hasNext())
    {
      DescriptionObject dObj=it.next();
      // Objects.equals allows null languages; a null lang returns every entry that has a language.
      if (!Objects.equals(dObj.getLanguage(), lang))
        al.add(dObj);
    }
    return al;
  }

  /**Add a new Description*/
  public void addDescription(DescriptionObject description) {
    if (this.descriptionObject == null) {
      this.descriptionObject = new ArrayList<DescriptionObject>();
    }
    this.descriptionObject.add(description);
  }

  /**Remove a Description*/
  public void removeDescription(DescriptionObject description) {
    if (this.descriptionObject == null) {
      return;
    }
    this.descriptionObject.remove(description);
  }
  /**Remove all the Descriptions*/
  public void removeAllDescriptions() {
    if (this.descriptionObject==null)
      return;
    int size = descriptionObject.size();
    // Removes from the front until the count taken beforehand is reached. The same list object is
    // kept, including one shared through setAllDescriptions.
    for (int i=0;i<size;i++)
      descriptionObject.remove(0);
  }

  public void fillDefaultValues() {
        // Drops the DescriptionObject list but leaves the plain description string unchanged.
        descriptionObject = null; 
  }

    @Override
    public PersistentObject makeCopy() {
        // The cast holds because clone keeps the runtime class.
        final PersistentObjectDesc poDesc = (PersistentObjectDesc) super.makeCopy();
        if (poDesc.descriptionObject == null)
            return poDesc;
        // copied descriptions are flagged to be inserted
        for (DescriptionObject currentDescription : poDesc.descriptionObject)
            currentDescription.setDbFlag('I');
        return poDesc;
    }

}
