package library.versions;

import app.types.BudgetTypes;

/**
 * LibraryVersion is a simple value object for a library's name and version string.
 */
public final class LibraryVersion {

  public final String libraryName;

  /** The version string. */
  public final String version;

  /**
   * Creates a LibraryVersion with the specified values.
   *
   * @param libraryName the name of the library.
   * @param version the version of the library. Must be non-null.
   */
  public LibraryVersion(String libraryName, String version) {
    this.libraryName = libraryName;
    // Only version is checked here; equals and hashCode call methods on both fields directly.
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      return libraryName.equals(that.libraryName) && version.equals(that.version);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Combines both fields so that equal instances always hash alike. Swapping name and version
    // gives a different hash, because only the name is multiplied.
    return (libraryName.hashCode() ^ 1000003) * 1000003 ^ version.hashCode();
  }

  @Override
  public final String toString() {
    return BudgetTypes.appendAndBuild(
        new StringBuilder("LibraryVersion{libraryName=").append(libraryName).append(", version="), version, "}");
  }
}
