package resources;

import app.resources.ResourceStrings;

/**
 * Names of the app's resources, such as the icon a category is stored with.
 */
public final class ResourceNames {

    public static String getResourceIdName(int id) {
        // Gives the entry name without package or type, so R.drawable.x gives "x". An unknown id
        // throws Resources.NotFoundException.
        return ResourceStrings.context.getResources().getResourceEntryName(id);
    }
}
