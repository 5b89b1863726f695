/*
 * Feeds a RecyclerView from a mixed list that holds video entries (ArtVideoListResponse.DatasBean)
 * and last-read markers (UpReadPositionEntity) side by side. getItemViewType maps each item to a
 * type number, and onCreateViewHolder inflates a layout for that number. onBindViewHolder works
 * the type out again and hands off to the matching bind method. Taps go out through the listeners
 * given to the three setters, which can be set in any order or left null; while a listener is null
 * its events do nothing. Binding the last row of a list longer than six items also calls the
 * load-more listener.
 */
package com.galvitro.zxread.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.galvitro.zxread.R
import com.galvitro.zxread.adapter.holder.SimpleViewHolder
import com.galvitro.zxread.adapter.holder.UpLookViewHolder
import com.galvitro.zxread.adapter.holder.VideoListViewHolder
import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.bean.UpReadPositionEntity
import com.galvitro.zxread.listener.OnCloseListener
import com.galvitro.zxread.listener.OnItemClickListener
import com.galvitro.zxread.listener.OnItemLongClickListener
import com.galvitro.zxread.net.response.ArtVideoListResponse
import com.galvitro.zxread.utils.ClipboardUrlUtils

/**
 *  列表数据适配器
 */
class ArtListAdapter(val context: Context, list: MutableList<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Keeps the caller's list object itself, so changes the caller makes show up here once it
     * notifies the adapter.
     */
    private val items: MutableList<Any> = list

    private val mContext: Context = context

    /**
     * Built on first use from the constructor context, then reused for every inflate.
     */
    private val mInflater by lazy {
        LayoutInflater.from(context)
    }

    /**
     * The two type numbers must differ, because both the create step and the bind step compare
     * against them to choose a layout and a binder.
     */
    private val videoViewType = 10

    private var upLookViewType = 0

    private var videoClickListener: OnItemLongClickListener? = null

    private var upLookClickListener: OnItemClickListener? = null

    private var loadMoreListener : OnCloseListener? = null

    /**
     * Its onClose is called when the last row is bound, not on any close; see bindVideoViewHolder.
     */
    fun setLoadMoreListener(listener: OnCloseListener){
        loadMoreListener = listener
    }

    /**
     * Video row taps reach this listener's onItemLongClick even though they come from an ordinary
     * click.
     */
    fun setVideoClickListener(listener: OnItemLongClickListener) {
        this.videoClickListener = listener
    }

    fun setUpLookClickListener(mLookRefreshListener: OnItemClickListener) {
        this.upLookClickListener = mLookRefreshListener
    }

    /**
     * The runtime class of the item picks the type, checking for a video entry first.
     */
    override fun getItemViewType(position: Int): Int {

        if (items[position] is ArtVideoListResponse.DatasBean) {
            return videoViewType
        }

        if (items[position] is UpReadPositionEntity) {
            return upLookViewType
        }

        return super.getItemViewType(position)
    }

    /**
     * attachToRoot is false so the RecyclerView adds the row itself, while passing parent still
     * lets the item layout's params apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == upLookViewType) {

            val view = mInflater.inflate(R.layout.item_list_up_look_position_layout, parent, false)
            return UpLookViewHolder(view)

        }

        if (viewType == videoViewType) {

            val view = mInflater.inflate(R.layout.item_video_list_big_layout, parent, false)
            return VideoListViewHolder(view)

        }

        val view = mInflater.inflate(R.layout.item_default_layout, parent, false)
        return SimpleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The type comes from the item again, not from the holder; items of any other class are left
     * unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)

        if (itemViewType == upLookViewType) {

            bindUpLookViewHolder(holder, position)

        } else if (itemViewType == videoViewType) {
            bindVideoViewHolder(holder, position)
        }
    }

    /**
     *  绑定视频信息
     */
    private fun bindVideoViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast runs before the holder check, so it relies on getItemViewType sending only
        // DatasBean items here.
        val bean = items[position] as ArtVideoListResponse.DatasBean

        if (holder is VideoListViewHolder) {
            val title = "" + bean.art_title
            val desc = "" + bean.read_desc
            // For example, a read_cnt of 120 gives "120次播放".
            val countText = "" + bean.read_cnt + "次播放"
            val read_bold = bean.read_bold

            holder.title.text = title
            holder.readCount.text = countText
            holder.readPrice.text = desc


            if (desc != "") {

                val spannableString = SpannableString("" + desc)
                // The styled range runs from index 3 up to, but not including, the last character,
                // so the first three characters and the final one keep the default look; for
                // example, a desc of length 8 gives endIndex 7, and indices 3 to 6 are styled.
                val endIndex = desc.length - 1
                // A desc of four characters or fewer (endIndex of 3 or less) leaves no room for
                // the span, so the price text is blanked instead.
                if (endIndex > 3) {

                    // Only a read_bold equal to the string "1" adds bold over the same range; any
                    // other value, null included, gives red colour alone.
                    if (read_bold == "1") {
                        //首先新建相应的样式实例
                        val boldSpan = StyleSpan(Typeface.BOLD)
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))

                        spannableString.setSpan(boldSpan, 3, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(colorSpan, 3, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    } else {
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        spannableString.setSpan(colorSpan, 3, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

                    }
                    // Replaces the plain desc set above with the styled copy.
                    holder.readPrice.text = spannableString
                } else {
                    holder.readPrice.text = ""
                }

            } else {
                holder.readPrice.text = ""
            }


            // Clears any pending or shown image first, so a recycled row never keeps the previous
            // item's picture, even when this item has no picture.
            Glide.with(MyApplication.mappContext).clear(holder.thumbImage)
            if (bean.art_pic != null) {
                val picList = bean.art_pic
                if (picList.size > 0) {
                    // Only the first picture is shown, and its URL goes through addHttpPrefix
                    // before loading.
                    val picUrl: String = "" + bean.art_pic[0]
                    Glide.with(MyApplication.mappContext).asBitmap()
                        .load(ClipboardUrlUtils.addHttpPrefix(picUrl))
                        .into(holder.thumbImage)
                }
            }


            // position is captured at bind time, so the listener receives the index this row had
            // when it was last bound.
            holder.layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    videoClickListener?.onItemLongClick(view, position)
                }
            })

            //  列表超过6条且绑定到最后一条时加载更多
            if (items.size > 6 && position == items.size -1 ){

                // This fires on every bind of the last row, so coming back to it calls the
                // listener again; lists of six or fewer never trigger it.
                loadMoreListener?.onClose()
            }

        }
    }

    /**
     *  绑定上次位置信息
     */
    private fun bindUpLookViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only the tap is wired, because this row has no data to bind.
        if (holder is UpLookViewHolder) {

            holder.layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    upLookClickListener?.onItemClick(view, position)
                }
            })

        }
    }

}
