/*
 * Reads one query parameter of a URL string: "a://b?id=5&s=2".getUrlParam("s") gives "2"; null
 * when the parameter is absent or the text has no query.
 */
package util

import java.net.URLDecoder

fun String.getUrlParam(name: String): String? {
    val q = indexOf('?')
    if (q < 0) return null
    val query = substring(q + 1).substringBefore('#')
    for (pair in query.split('&')) {
        val eq = pair.indexOf('=')
        val key = if (eq >= 0) pair.substring(0, eq) else pair
        if (key == name) {
            val value = if (eq >= 0) pair.substring(eq + 1) else ""
            return try {
                URLDecoder.decode(value, "UTF-8")
            } catch (e: IllegalArgumentException) {
                value
            }
        }
    }
    return null
}
