/*
 * Holds the views of an article row with one video image. Each is found by id at construction and
 * kept read-only, with the same text fields as the single-image and three-image holders.
 */
package com.galvitro.zxread.adapter.holder

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvitro.zxread.R

class VideoArtViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val layout: ConstraintLayout = view.findViewById(R.id.item_art_list_video_layout)

    val title: TextView = view.findViewById(R.id.item_art_list_video_title)

    val image: ImageView = view.findViewById(R.id.item_art_list_video_image)

    val gaoText: TextView = view.findViewById(R.id.item_art_list_video_gao)

    val typeName: TextView = view.findViewById(R.id.item_art_list_video_type_name)

    val readCount: TextView = view.findViewById(R.id.item_art_list_video_read_count)

    val readPrice: TextView = view.findViewById(R.id.item_art_list_video_read_price)
}
