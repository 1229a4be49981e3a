/*
 * Bus event handing a finished account login reply to the login screen.
 */
package com.evletra.tanz.data.event

import com.evletra.http.model.CommonLoginData
import com.evletra.http.rsp.CommonRsp

class TanzEventUserLoginSync(val resp: CommonRsp<CommonLoginData>?)
