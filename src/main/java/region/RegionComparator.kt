/*
 * Orders regions by index letter (A to Z, then '#'), and by name within a letter.
 */
package region

import com.evletra.tanz.data.ProfileRegion

class RegionComparator : Comparator<ProfileRegion> {
    override fun compare(a: ProfileRegion, b: ProfileRegion): Int {
        val la = a.getLetter()
        val lb = b.getLetter()
        if (la != lb) {
            if (la == "#") return 1
            if (lb == "#") return -1
            return la.compareTo(lb)
        }
        return a.name.compareTo(b.name, ignoreCase = true)
    }
}
