/*
 * Bus event posted after a payment was confirmed; pay options and the user are refetched.
 */
package com.evletra.tanz.data.event

class TanzEventPaySuccess
