/*
 * Holds the arguments passed to DialogSettingsActivity and rebuilds them from a Bundle. Missing
 * keys fall back to defaults, and a parentScreen key that is present but null is rejected.
 */
package io.caldemex.ntfy.ui_view.activities

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * An implementation of Args for DialogSettingsActivity to enable safer argument retrieval.
 */
public data class DialogSettingsActivityArgs(
  public val id: Long,
  public val parentScreen: String
) : NavArgs {

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): DialogSettingsActivityArgs {
      // Sets the class loader the bundle uses when unparcelling its values.
      bundle.classLoader = DialogSettingsActivityArgs::class.java.classLoader
      val __id : Long
      // A missing id defaults to 0L, and a missing parentScreen becomes an empty string.
      if (bundle.containsKey("id")) {
        __id = bundle.getLong("id")
      } else {
        __id = 0L
      }
      val __parentScreen : String?
      if (bundle.containsKey("parentScreen")) {
        __parentScreen = bundle.getString("parentScreen")
        if (__parentScreen == null) {
          throw IllegalArgumentException("Argument \"parentScreen\" is marked as non-null but was passed a null value.")
        }
      } else {
        __parentScreen = ""
      }
      return DialogSettingsActivityArgs(__id, __parentScreen)
    }
  }
}
