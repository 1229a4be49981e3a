/*
 * Bus event asking every open activity to close, so the app returns to its main page.
 */
package com.evletra.tanz.data.event

class TanzEventAppBackToMainPage
