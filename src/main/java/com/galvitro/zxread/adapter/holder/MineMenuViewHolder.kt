/*
 * Holds the layout, icon, text and red-dot views of one menu row. init looks each one up by id, so
 * every lateinit field is assigned before the holder is returned and reading them never hits an
 * uninitialized property.
 */
package com.galvitro.zxread.adapter.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.galvitro.zxread.R

class MineMenuViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    lateinit var mMineMenuLayout: FrameLayout

    lateinit var mMineMenuImage: ImageView

    lateinit var mMineMenuText: TextView

    /**
     * Typed as a plain View, so any widget the layout uses for the dot fits here.
     */
    lateinit var mMineMenuRedDot: View

    init {
        mMineMenuLayout = view.findViewById(R.id.item_mine_bottom_menu_layout)
        mMineMenuImage = view.findViewById(R.id.item_mine_bottom_menu_left_image)
        mMineMenuText = view.findViewById(R.id.item_mine_bottom_menu_text)
        mMineMenuRedDot = view.findViewById(R.id.item_mine_bottom_menu_red_dot)
    }
}
