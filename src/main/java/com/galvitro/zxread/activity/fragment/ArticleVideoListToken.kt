/*
 * Subclassing Gson's TypeToken keeps the full List<DatasBean> element type so Gson can deserialize
 * such lists.
 */
package com.galvitro.zxread.activity.fragment

import com.google.gson.reflect.TypeToken
import com.galvitro.zxread.net.response.ArticleVideoTypeResponse

class ArticleVideoListToken : TypeToken<List<ArticleVideoTypeResponse.DatasBean>>()
