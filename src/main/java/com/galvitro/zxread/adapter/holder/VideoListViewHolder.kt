package com.galvitro.zxread.adapter.holder

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvitro.zxread.R

/**
 * Holds the views of one video list row for ArtListAdapter, which fills title, readCount and the
 * styled readPrice, loads thumbImage and sets the row tap on layout.
 */
class VideoListViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    val layout = view.findViewById<ConstraintLayout>(R.id.item_video_list_layout)

    val thumbImage = view.findViewById<ImageView>(R.id.item_video_list_image_thumb)

    val title = view.findViewById<TextView>(R.id.item_video_list_title)

    /**
     * The play button is looked up but kept private, so the adapter cannot reach it and it stays
     * as the layout draws it.
     */
    private val playButton = view.findViewById<ImageView>(R.id.item_video_list_play_btn)

    val readPrice = view.findViewById<TextView>(R.id.item_video_list_read_price)

    val readCount = view.findViewById<TextView>(R.id.item_video_list_read_count)
}
