/*
 * One cell of the lottery grid: a prize from the server (coins, free call, ...) or one of the
 * grid's own cells (the start button, an empty cell), which have negative types.
 */
package com.evletra.tanz.data

data class LotteryPrizeItem(
    var id: Long = 0,
    var type: Int = 0,
    var title: String? = null,
    var img_url: String? = null,
    var desc: String? = null,
    var quantity: Int = 0
) {
    companion object {
        const val TYPE_LOCAL_START = -1
        const val TYPE_LOCAL_EMPTY = -2
        const val TYPE_PRIZE_COINS = 1
        const val TYPE_PRIZE_FREE_CALL = 2
    }
}
