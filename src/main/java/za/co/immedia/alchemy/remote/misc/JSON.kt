/*
 * Wraps the shared GsonFactory instance in a mutable property that callers may replace.
 */
package za.co.immedia.alchemy.remote.misc

import com.google.gson.Gson
import za.co.immedia.alchemy.factory.GsonFactory

/** The Gson of the Retrofit 2 client: the app's one Gson. */
class JSON {
    var gson: Gson = GsonFactory.getInstance()
}
