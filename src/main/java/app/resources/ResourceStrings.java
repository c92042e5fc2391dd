package app.resources;

import android.content.Context;
import android.util.Pair;

import com.tornerel.bbudget.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's strings for code that has no context at hand; the context is set at the start.
 */
public final class ResourceStrings {
    public static Context context = null;

    // The icons a category can take: each icon's key and its resource type
    public static final List<Pair<String, String>> iconPairs = new ArrayList<>();

    static {
        // getFields gives no set order, so the keys are sorted by name below.
        for (Field field : R.mipmap.class.getFields()) {
            iconPairs.add(new Pair<>(field.getName(), "mipmap"));
        }
        iconPairs.sort((first, second) -> first.first.compareTo(second.first));
    }

    public static String getString(int id) {
        // Throws NullPointerException if called before context is set.
        return context.getString(id);
    }
}
