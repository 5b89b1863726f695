/*
 * Serializable request that bundles the share details for one article: image, text, title, links,
 * share domains and identifiers.
 */
package com.galvitro.zxread.net.request

import java.io.Serializable

data class OtherArtSaveShareInfoRequest(
    val image: String, val artTypID: String,
    val shareTimeLineDomain: String,
    val shareGroupmessageDomain: String,
    val text: String, val sharekey: String,
    val wxurl: String,
    val title: String,
    val url: String, val openID: String,
    val artID: String,
    val shareTarget: String,
    val artClassify: String,
    val requestID: String = "",
    val requestIP: String = ""
) : Serializable
