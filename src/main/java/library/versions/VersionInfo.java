package library.versions;

import java.util.Iterator;
import java.util.Set;

/**
 * VersionInfo holds the formatted version string of a set of LibraryVersions.
 */
public final class VersionInfo {
  public final String versionString;
  public final EntryList delegate;

  /**
   * Creates a VersionInfo from the given set of LibraryVersions.
   *
   * @param entries the set of LibraryVersions. Must be non-null.
   * @param delegate the EntryList kept alongside the formatted string.
   */
  public VersionInfo(Set<LibraryVersion> entries, EntryList delegate) {
    // The string is built once, so later changes to the set do not show in versionString.
    this.versionString = formatVersions(entries);
    this.delegate = delegate;
  }

  /**
   * Given a set of LibraryVersions, creates the string "name1/version1
   * name2/version2 name3/version3".
   */
  public static String formatVersions(Set<LibraryVersion> results) {
    StringBuilder stringBuilder = new StringBuilder();

    Iterator<LibraryVersion> iterator = results.iterator();
    while (iterator.hasNext()) {
      LibraryVersion version = iterator.next();
      stringBuilder.append(version.libraryName).append('/').append(version.version);

      // The space goes only between entries, so there is no trailing separator.
      if (iterator.hasNext()) {
        stringBuilder.append(' ');
      }
    }

    return stringBuilder.toString();
  }
}
