/*
 * The server-issued SDK keys (Agora, TopOn, AIHelp) and the login entries the login screen offers.
 * Cached as JSON in AppPreferences.
 */
package com.evletra.tanz.data

data class TicketData(
    var agora_app_id: String? = null,
    var top_on_app_id: String? = null,
    var top_on_app_key: String? = null,
    var ai_help_app_id: String? = null,
    var ai_help_app_key: String? = null,
    var ai_help_domain: String? = null,
    var login_google: Boolean = false,
    var login_quick: Boolean = false,
    var login_user: Boolean = false
)
