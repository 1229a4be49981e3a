/*
 * Reply of wallet/accounts: all wallet accounts of the user.
 */
package com.evletra.tanz.data

data class UserAccountList(var accounts: List<UserAccount>? = null)
