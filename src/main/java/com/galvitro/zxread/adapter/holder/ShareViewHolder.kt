/*
 * Holds the layout, image and text of one share row, assigned in init so the lateinit fields are
 * ready as soon as the holder exists.
 */
package com.galvitro.zxread.adapter.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class ShareViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    lateinit var mShareLayout: LinearLayout

    lateinit var mShareTopImage: ImageView

    lateinit var mShareText: TextView

    init {
        // R is named by its full path because this file does not import it.
        mShareLayout = view.findViewById(com.galvitro.zxread.R.id.item_bottom_share_layout)
        mShareTopImage = view.findViewById(com.galvitro.zxread.R.id.item_bottom_share_top_image)
        mShareText = view.findViewById(com.galvitro.zxread.R.id.item_bottom_share_bottom_text)
    }
}
