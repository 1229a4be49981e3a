/*
 * Bus event posted after the operational activity list was refetched and the stored activity
 * may have changed; subscribers re-read LotteryActivityManager.
 */
package com.evletra.tanz.data.event

class LotteryActivityChange
