/*
 * A Gson TypeToken describing a nullable list of nullable strings.
 */
package io.caldemex.ntfy.db.converters

import com.google.gson.reflect.TypeToken

class StringListType : TypeToken<List<String?>?>()
