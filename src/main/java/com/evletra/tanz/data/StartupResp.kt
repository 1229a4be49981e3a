/*
 * Reply of common/stats_app_startup: the startup id the next startup report sends back.
 */
package com.evletra.tanz.data

data class StartupResp(var app_id: Long = 0)
