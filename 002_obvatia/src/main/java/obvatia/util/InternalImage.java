package obvatia.util;

import java.io.Serializable;

/**
 * An image kept in the database (a plant's logo, a signature), sent between server and client as
 * its bytes.
 */
public class InternalImage implements Serializable {

  public final static long serialVersionUID = 1L;

  private byte[] internalImageData;

  private int internalImageSize;

  public byte[] getInternalImageData() {
    return internalImageData;
  }

  public void setInternalImageData(byte[] internalImageData) {
    this.internalImageData = internalImageData;
  }

  /**
   * @return the number of bytes of the image; 0 when there is no image
   */
  public int getInternalImageSize() {
    return internalImageSize;
  }

  public void setInternalImageSize(int internalImageSize) {
    this.internalImageSize = internalImageSize;
  }
}
