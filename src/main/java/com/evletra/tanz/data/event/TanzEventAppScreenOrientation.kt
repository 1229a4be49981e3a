/*
 * Bus event posted when the device turned to another of the four screen orientations; carries the
 * old and the new orientation as a Degree.
 */
package com.evletra.tanz.data.event

class TanzEventAppScreenOrientation(val from: Degree, val to: Degree) {

    enum class Degree(val value: Int) {
        DEGREE_0(0), DEGREE_90(90), DEGREE_180(180), DEGREE_270(270);

        companion object {
            /**
             * The Degree of an angle in degrees, taken modulo 360 and rounded down to a quarter
             * turn: 0 and 359 give DEGREE_0, 90 gives DEGREE_90.
             */
            @JvmStatic
            fun get(degree: Int): Degree {
                val d = ((degree % 360) + 360) % 360
                return values()[d / 90]
            }
        }
    }
}
