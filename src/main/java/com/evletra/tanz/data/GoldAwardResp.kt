/*
 * Reply of old_user_reward/check (reward_coins > 0 when a reward is waiting) and of
 * old_user_reward/get_reward (reward is the granted reward).
 */
package com.evletra.tanz.data

data class GoldAwardResp(
    var reward_coins: Int = 0,
    var reward: GoldAwardData? = null
)
