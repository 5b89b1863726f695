/*
 * Holds only the clickable container of the last-read marker row; ArtListAdapter attaches a tap
 * listener to it and binds nothing else.
 */
package com.galvitro.zxread.adapter.holder

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.galvitro.zxread.R

class UpLookViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {


    val layout = view.findViewById<ConstraintLayout>(R.id.item_list_up_look_layout)


}
