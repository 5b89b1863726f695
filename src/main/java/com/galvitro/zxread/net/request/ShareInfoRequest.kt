/*
 * Request that carries caller-supplied openid and mobileinfo plus three fields fixed inside the
 * class.
 */
package com.galvitro.zxread.net.request

import com.galvitro.zxread.utils.DeviceUtils

data class ShareInfoRequest(
    val openid: String,
    val mobileinfo: String
) {
    /**
     * Body properties like this one are left out of the generated equals, hashCode, toString and
     * copy, which use only the constructor fields.
     */
    val vercode: Int = DeviceUtils.getVersionCode()
    val code: String = "C007"
    val ce: String = "android"
}
