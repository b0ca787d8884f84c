package obvatia.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * An image kept in the database (a plant's logo, a signature), sent between server and client as
 * its bytes.
 */
public class InternalImage implements Serializable {

  public final static long serialVersionUID = 1L;

  private byte[] internalImageData;

  private int internalImageSize;

  /** The largest width and height an image read from a file keeps; a larger one is scaled down. */
  private static final int MAX_WIDTH = 600;
  private static final int MAX_HEIGHT = 400;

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

  /**
   * Makes this the image of the file (gif, jpeg, png), scaled down to fit MAX_WIDTH x MAX_HEIGHT,
   * kept as PNG.
   * @return a temporary file of the image as it is kept, which the caller deletes; null when the
   *         file holds no image that can be read
   */
  public String buildInternalImageFromFile(File file) throws IOException {
    BufferedImage read = ImageIO.read(file);
    if (read == null)
      return null;
    double scale = Math.min(1d, Math.min((double) MAX_WIDTH / read.getWidth(), (double) MAX_HEIGHT / read.getHeight()));
    int width = Math.max(1, (int) Math.round(read.getWidth() * scale));
    int height = Math.max(1, (int) Math.round(read.getHeight() * scale));
    BufferedImage kept = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = kept.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g.drawImage(read, 0, 0, width, height, null);
    g.dispose();
    File resized = File.createTempFile("image", ".png");
    ImageIO.write(kept, "png", resized);
    setInternalImageData(Files.readAllBytes(resized.toPath()));
    setInternalImageSize(internalImageData.length);
    return resized.getAbsolutePath();
  }

  /**
   * @return the image as an icon
   */
  public ImageIcon convertToIcon() {
    return new ImageIcon(internalImageData);
  }
}
