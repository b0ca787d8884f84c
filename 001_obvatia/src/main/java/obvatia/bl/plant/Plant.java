package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.util.InternalImage;

/**
 * A laundry plant.
 */
public class Plant extends PersistentObjectDesc {

  public final static long serialVersionUID = 1L;

  private String code;
  private String name;
  private Language language;
  private Country country;

  public Plant() {
    super();
  }

  public Plant(long id) {
    super(id);
  }

  /** The plant's code, as the licence names it. */
  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** The plant's language, in which its invoices are written. */
  public Language getLanguage() {
    return language;
  }

  public void setLanguage(Language language) {
    this.language = language;
  }

  /** The country the plant stands in, with its currency. */
  public Country getCountry() {
    return country;
  }

  public void setCountry(Country country) {
    this.country = country;
  }

  /** The plant's address. */
  private Address address;

  public Address getAddress() {
    return address;
  }

  public void setAddress(Address address) {
    this.address = address;
  }

  /** The image the plant's reports show (PLANT.IMAGE). */
  private InternalImage image = new InternalImage();

  public InternalImage getImage() {
    return image;
  }

  private String phoneNo;
  private String faxNo;
  private String eMail;

  public String getPhoneNo() {
    return phoneNo;
  }

  public void setPhoneNo(String phoneNo) {
    this.phoneNo = phoneNo;
  }

  public String getFaxNo() {
    return faxNo;
  }

  public void setFaxNo(String faxNo) {
    this.faxNo = faxNo;
  }

  public String getEMail() {
    return eMail;
  }

  public void setEMail(String eMail) {
    this.eMail = eMail;
  }
}
