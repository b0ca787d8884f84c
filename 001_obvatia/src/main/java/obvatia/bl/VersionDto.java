package obvatia.bl;

import java.io.Serializable;

/**
 * A version of the server or of the database.
 */
public class VersionDto implements Serializable {

  public final static long serialVersionUID = 1L;

  /** Number of hash characters shown by {@link #toString(boolean, boolean, boolean)} for a short hash. */
  private static final int SHORT_HASH_LENGTH = 7;

  private String major;
  private String minor;
  private String micro;
  private String patchNo;
  private String hash;

  /**
   * Builds a version from its text: major.minor.micro, followed by a patch number when it is a
   * patch, plus an optional hash that names the build it was made from.
   * @param version "major.minor.micro" or "major.minor.micro.patchNo"; missing parts are "0".
   *                Anything after the leading digits and dots (e.g. "-SNAPSHOT" or " (2024-08-11)")
   *                is ignored.
   * @param hash    the build's hash, or null (an empty text is taken as null)
   */
  public VersionDto(String version, String hash) {
    String text = (version == null) ? "" : version.trim();
    int end = 0;
    while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.')) {
      end++;
    }
    String[] parts = text.substring(0, end).split("\\.");
    this.major = part(parts, 0);
    this.minor = part(parts, 1);
    this.micro = part(parts, 2);
    // The fourth part, when present, is the patch number.
    this.patchNo = (parts.length > 3 && !parts[3].isEmpty()) ? parts[3] : null;
    this.hash = (hash == null || hash.trim().isEmpty()) ? null : hash.trim();
  }

  private static String part(String[] parts, int index) {
    return (parts.length > index && !parts[index].isEmpty()) ? parts[index] : "0";
  }

  public String getMajor() {
    return major;
  }

  public String getMinor() {
    return minor;
  }

  public String getHash() {
    return hash;
  }

  public String getMicro() {
    return micro;
  }

  /**
   * @return the patch number, or an empty text when this version is no patch
   */
  public String getPatchNo() {
    return patchNo == null ? "" : patchNo;
  }

  public void setMajor(String major) {
    this.major = major;
  }

  public void setMinor(String minor) {
    this.minor = minor;
  }

  public void setMicro(String micro) {
    this.micro = micro;
  }

  /**
   * @param patchNo the patch number; null or empty when the version is no patch
   */
  public void setPatchNo(String patchNo) {
    this.patchNo = (patchNo == null || patchNo.isEmpty()) ? null : patchNo;
  }

  /**
   * @return whether this version is a patch (has a patch number)
   */
  public boolean isPatched() {
    return patchNo != null;
  }

  /**
   * @param other the version to compare with; null is never equal
   * @return true when major, minor and micro have the same values ("02" and "2" are equal)
   */
  public boolean equalVersionMajorMinorMicro(VersionDto other) {
    if (other == null) {
      return false;
    }
    return Integer.parseInt(major) == Integer.parseInt(other.major)
        && Integer.parseInt(minor) == Integer.parseInt(other.minor)
        && Integer.parseInt(micro) == Integer.parseInt(other.micro);
  }

  /**
   * Compatible versions have the same major and minor parts; micro, patch number and hash may
   * differ.
   * @param other the version to compare with; null is never compatible
   * @return true when major and minor are equal
   */
  public boolean isVersionCompatibleTo(VersionDto other) {
    if (other == null) {
      return false;
    }
    // compared as numbers: "1.00" and "1.0" are the same version
    return Integer.parseInt(major) == Integer.parseInt(other.major)
        && Integer.parseInt(minor) == Integer.parseInt(other.minor);
  }

  /**
   * The version as text.
   * @param addPatchNo add ".patchNo" when this version is a patch
   * @param addHash    add the hash, in brackets, when there is one
   * @param shortHash  show only the first characters of the hash
   * @return e.g. "5.10.2", "5.10.2.3" or "5.10.2.3 (1a2b3c4)"
   */
  public String toString(boolean addPatchNo, boolean addHash, boolean shortHash) {
    StringBuilder text = new StringBuilder();
    text.append(major).append('.').append(minor).append('.').append(micro);
    if (addPatchNo && patchNo != null) {
      text.append('.').append(patchNo);
    }
    if (addHash && hash != null) {
      text.append(" (")
          .append((shortHash && hash.length() > SHORT_HASH_LENGTH) ? hash.substring(0, SHORT_HASH_LENGTH) : hash)
          .append(')');
    }
    return text.toString();
  }

  /**
   * The version as text, with its patch number and without the hash.
   */
  @Override
  public String toString() {
    return toString(true, false, false);
  }
}
