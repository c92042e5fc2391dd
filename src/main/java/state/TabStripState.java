package state;

import java.util.List;

/**
 * The measured tabs of a tab strip.
 */
public final class TabStripState {
    /**
     * A raw List; this class fixes no element type.
     */
    public List items;
    public int stripWidth;
    public int measuredWidth;
}
