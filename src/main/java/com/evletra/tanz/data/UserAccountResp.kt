/*
 * Reply of wallet/account: the wallet account of the asked type.
 */
package com.evletra.tanz.data

data class UserAccountResp(var account: UserAccount? = null)
