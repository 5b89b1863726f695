/*
 * Holds the views of one task row, looked up by id once when the holder is built so that binding
 * code can reach them without searching the row again. Each reference can be read from outside,
 * but only this class can replace it.
 */
package com.galvitro.zxread.adapter.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvitro.zxread.R

class FuliTaskViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    var taskLayout = view.findViewById<LinearLayout>(R.id.item_user_fuli_task_layout)
        private set

    var taskTitle = view.findViewById<TextView>(R.id.item_user_fuli_task_title)
        private set

    var taskDesc = view.findViewById<TextView>(R.id.item_user_fuli_task_desc)
        private set

    /**
     * The description has its own container apart from its text and image, so the group and its
     * parts can be reached separately.
     */
    var descLayout = view.findViewById<LinearLayout>(R.id.item_user_fuli_task_desc_layout)
        private set

    var descImage = view.findViewById<ImageView>(R.id.item_user_fuli_task_desc_img)
        private set

    var taskResult = view.findViewById<TextView>(R.id.item_user_fuli_task_result)
        private set
}
