/*
 * Bus event asking the incoming-call notify screen to close.
 */
package com.evletra.tanz.data.event

class TanzEventFinishNotifyActivity
