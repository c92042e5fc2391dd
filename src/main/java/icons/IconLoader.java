package icons;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * The app's icons by their names; an unknown name has no icon.
 */
public final class IconLoader {
    public static Drawable loadIcon(Context context, String name) {
        // A null name has no icon.
        if (name == null) return null;
        // getIdentifier gives 0 when nothing matches; mipmap is tried before drawable.
        int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
        if (id == 0) id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : AppCompatResources.getDrawable(context, id);
    }
}
