/*
 * Bus event posted after the cached pay options were refetched.
 */
package com.evletra.tanz.data.event

class TanzEventPayOptionsCacheUpdate
