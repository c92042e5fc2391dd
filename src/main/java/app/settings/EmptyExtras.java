/*
 * Value type for an E1.b_2 whose optional fields are all unset, exposed as one shared instance.
 * Every EmptyExtras equals every other, and all share one hash code built from fixed values.
 * Separate instances therefore behave as the same key in hash-based collections.
 */
package app.settings;

import java.util.Arrays;
import java.util.Objects;

public final class EmptyExtras implements E1.b_2 {
   public static final EmptyExtras INSTANCE = new EmptyExtras();

   @Override
   public boolean equals(Object other) {
      if(other == this) {
         return true;
      } else if(!(other instanceof EmptyExtras)) {
         return false;
      } else {
         // Every optional field is unset, so each comparison is between nulls.
         return Objects.equals(null, null) && Objects.equals(null, null) && Objects.equals(null, null) && Objects.equals(null, null) && Objects.equals(null, null);
      }
   }

   @Override
   public int hashCode() {
      // The hash is computed only from constants, so it is the same on every call and for every
      // instance.
      return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
   }
}
