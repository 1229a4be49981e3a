/*
 * The JSON body the upload storage returns after an upload ({"data": {"img": "..."}}): the address
 * under which the server stored the file.
 */
package com.evletra.tanz.data

data class UploadJsonResp(var code: Int = 0, var data: Data? = null) {

    data class Data(var img: String? = null)
}
