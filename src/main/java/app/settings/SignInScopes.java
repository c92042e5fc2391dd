/*
 * Builds a shared sign-in options object once in a static initializer and also constructs profile
 * and email Scope objects there.
 */
package app.settings;

import com.google.android.gms.common.api.Scope;

public abstract class SignInScopes {
   public static final I1.b_2 SIGN_IN_OPTIONS;


   static {
      SIGN_IN_OPTIONS = new I1.b_2(2);
      new Scope("profile", 1);
      new Scope("email", 1);
   }
}
