/*
 * Holds the views of an article row with three images, each found by id once at construction and
 * kept read-only. Its text fields match those of the single-image and video article holders.
 */
package com.galvitro.zxread.adapter.holder

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvitro.zxread.R

class ThreeArtViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val layout: ConstraintLayout = view.findViewById(R.id.item_art_list_three_layout)

    val title: TextView = view.findViewById(R.id.item_art_list_three_title)

    /**
     * The slots map in order to ids ending in image, image1 and image2, so imageOne is the one
     * whose id has no number.
     */
    val imageOne: ImageView = view.findViewById(R.id.item_art_list_three_image)
    val imageTwo: ImageView = view.findViewById(R.id.item_art_list_three_image1)
    val imageThree: ImageView = view.findViewById(R.id.item_art_list_three_image2)

    val gaoText: TextView = view.findViewById(R.id.item_art_list_three_gao)

    val typeName: TextView = view.findViewById(R.id.item_art_list_three_type_name)

    val readCount: TextView = view.findViewById(R.id.item_art_list_three_read_count)

    val readPrice: TextView = view.findViewById(R.id.item_art_list_three_read_price)

}
