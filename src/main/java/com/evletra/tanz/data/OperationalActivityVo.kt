/*
 * One running operational activity: a lottery (type 1) or a first-charge offer (type 2), with the
 * lottery's state when it is one. Stored as JSON in AppPreferences.
 */
package com.evletra.tanz.data

data class OperationalActivityVo(
    val id: Long = 0,
    val type: Int = 0,
    val title: String? = null,
    val end_time: Long = 0,
    val lottery: Lottery? = null
) {
    val isLottery: Boolean
        get() = type == TYPE_LOTTERY

    val isFirstCharge: Boolean
        get() = type == TYPE_FIRST_CHARGE

    /**
     * A lottery: whether the user already took part, how long (s) its entry stays on screen, the
     * draws the user has left and the prizes.
     */
    data class Lottery(
        val id: Long = 0,
        val participated: Boolean = false,
        val remainDisplayTime: Long = 0,
        val draw_number_remain: Int = 0,
        val prizes: List<LotteryPrizeItem>? = null
    )

    companion object {
        const val TYPE_LOTTERY = 1
        const val TYPE_FIRST_CHARGE = 2
    }
}
