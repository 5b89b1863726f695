/*
 * Supplies a RecyclerView with mixed rows from one list of any objects: article beans become
 * video, small-right-image or three-image rows, read-position entities become a tap-to-refresh
 * header row, and ad placeholders become a default row. getItemViewType picks a type from the
 * item's class and its art_classify and art_picmode strings; onCreateViewHolder inflates the
 * matching layout; onBindViewHolder works out the type again and sends the row to a bind method.
 * Article rows show the type name, title, read count and a partly red read description, and load
 * images with Glide. They also forward taps to the click listener and fire the load-more listener
 * on the last row.
 */
package com.galvitro.zxread.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.galvitro.zxread.R
import com.galvitro.zxread.adapter.holder.SimpleViewHolder
import com.galvitro.zxread.adapter.holder.SmallArtViewHolder
import com.galvitro.zxread.adapter.holder.ThreeArtViewHolder
import com.galvitro.zxread.adapter.holder.UpLookViewHolder
import com.galvitro.zxread.adapter.holder.VideoArtViewHolder
import com.galvitro.zxread.base.MyApplication
import com.galvitro.zxread.bean.AdPlaceholderEntity
import com.galvitro.zxread.bean.UpReadPositionEntity
import com.galvitro.zxread.listener.OnCloseListener
import com.galvitro.zxread.listener.OnItemClickListener
import com.galvitro.zxread.listener.OnItemLongClickListener
import com.galvitro.zxread.net.response.ArtVideoListResponse
import com.galvitro.zxread.utils.ClipboardUrlUtils

/**
 * 什么都可以装的适配器
 */
class ArticleListAdapter(context: Context, mList: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called with the tapped view and bound position when the header row is tapped; null means the
     * tap does nothing.
     */
    private var lookRefreshListener: OnItemClickListener? = null
    /**
     * Despite its interface, it receives ordinary clicks on article rows, through onItemLongClick
     * with the position captured at bind time.
     */
    private var clickListener: OnItemLongClickListener? = null
    /**
     * Its onClose is used as the load-more signal when the last article row of a list longer than
     * six is bound.
     */
    private var loadMoreListener: OnCloseListener? = null
    /**
     * Lazy, so the inflater is only made the first time a holder is created.
     */
    private val mInflater by lazy { LayoutInflater.from(context) }
    private val mContext = context
    /**
     * Read on every count, type and bind call, so positions always index this list as it stands at
     * that call.
     */
    private val items = mList
    // View Holder的类型
    private var headerViewType = 0
    /**
     * No case in onCreateViewHolder or onBindViewHolder matches this value, so ad placeholders get
     * the default layout and are never bound.
     */
    private val adViewType = 1
    private val smallRightViewType = 10
    private val threeImageViewType = 11
    private val videoViewType = 12

    /**
     * Store or replace the single listener of each kind; each setter overwrites the previous one.
     */
    fun setLoadMoreListener(listener: OnCloseListener) {
        loadMoreListener = listener
    }

    fun setClickListener(listener: OnItemLongClickListener) {
        this.clickListener = listener
    }

    fun setLookRefreshListener(mLookRefreshListener: OnItemClickListener) {
        this.lookRefreshListener = mLookRefreshListener
    }

    /**
     * The type depends on the item's class first and then on its fields; the order matters because
     * only article beans are read for art_classify and art_picmode.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            // art_classify 为 1 时是视频文章
            items[position] is ArtVideoListResponse.DatasBean -> {
                var itemBean = items[position] as ArtVideoListResponse.DatasBean
                // art_classify "1" wins over art_picmode, so a video article with a three-image
                // mode still gets the video layout.
                when {
                    (itemBean.art_classify) == "1" -> videoViewType
                    else -> {
                        // Only "M_TT_PB3" selects the three-image layout; "M_TL_PR", any other
                        // value and a null mode all fall back to the small-right layout.
                        when ((itemBean.art_picmode)) {//M_TT_PB3 三图
                            "M_TL_PR" -> smallRightViewType
                            "M_TT_PB3" -> threeImageViewType
                            else -> smallRightViewType
                        }
                    }
                }
            }
            // up
            items[position] is UpReadPositionEntity -> headerViewType
            // 广告位
            items[position] is AdPlaceholderEntity -> adViewType
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Each type value maps to one layout and holder class; any value not listed, including
     * adViewType, gets SimpleViewHolder with the default layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            headerViewType -> UpLookViewHolder(mInflater.inflate(R.layout.item_list_up_look_position_layout, parent, false))
            videoViewType -> VideoArtViewHolder(mInflater.inflate(R.layout.item_article_list_video_layout, parent, false))
            smallRightViewType -> SmallArtViewHolder(mInflater.inflate(R.layout.item_article_list_small_right_layout, parent, false))
            threeImageViewType -> ThreeArtViewHolder(mInflater.inflate(R.layout.item_article_list_three_layout, parent, false))
            else -> SimpleViewHolder(mInflater.inflate(R.layout.item_default_layout, parent, false))
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * The type is taken from the item again instead of holder.itemViewType, so the item must not
     * change type between creation and bind; each bind method also checks the holder class and
     * does nothing if it does not match.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType = getItemViewType(position)
        when (itemType) {
            headerViewType -> bindHeaderViewHolder(holder, position)//排位置
            videoViewType -> bindVideoViewHolder(holder, position)//视频文章
            smallRightViewType -> bindSmallRightViewHolder(holder, position)//小图标在右
            threeImageViewType -> bindThreeImageViewHolder(holder, position)//三图
            else -> {
            }
        }
    }

    /**
     *
     * 有预览图片的文章（三张图片）
     */
    private fun bindThreeImageViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast runs before the holder check, so a non-article item at this position would
        // throw even if the holder were the wrong kind.
        var item = items[position] as ArtVideoListResponse.DatasBean
        if (holder is ThreeArtViewHolder) {
            var artTitle = "" + item.art_title//标题
            var readCnt = "${item.read_cnt}阅读"//阅读数
            val artType = "" + item.art_typename//文章类型名
            val readDesc = "" + item.read_desc//阅读描述
            val readBold = item.read_bold//1 为红色加粗
            val iType = item.art_classify//文章分类
            // art_classify "2" shows the type name in gaoText and hides typeName; every other
            // value does the reverse, so exactly one of the two is visible after each bind.
            if (iType == "2") {
                holder.gaoText.visibility = View.VISIBLE
                holder.typeName.visibility = View.GONE
                holder.gaoText.text = artType
            } else {
                holder.gaoText.visibility = View.GONE
                holder.typeName.visibility = View.VISIBLE
                holder.typeName.text = artType
            }
            holder.title.text = artTitle

            // Both branches set a colour, so a recycled holder never keeps the grey of an earlier
            // read article.
            if ((item.isReadOver)) {//已查看过此文章
                holder.title.setTextColor(Color.parseColor("#999999"))//灰色
            } else {
                holder.title.setTextColor(Color.parseColor("#212121"))//黑色
            }

            holder.readCount.text = readCnt
            //设置阅读描述
            if (readDesc != "") {//判断描述是否为空
                // The description is styled from index 3 up to, but not including, its last
                // character.
                val spannableString = SpannableString("" + readDesc)
                // For an 8-character description, end is 7, so characters 3 to 6 are styled and
                // the last one stays plain.
                val end = readDesc.length - 1
                // Descriptions of 4 characters or fewer make end 3 or less; they are not shown at
                // all, and readPrice is cleared.
                if (end > 3) {//下标从0开始，此处3代表第四位
                    if (readBold == "1") {//如果是1,加粗变红
                        val styleSpan = StyleSpan(Typeface.BOLD)//粗体
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        // Bold and red share the same range; with read_bold other than "1" only
                        // the red span is added.
                        spannableString.setSpan(styleSpan, 3, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(colorSpan, 3, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    } else {//变红
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        spannableString.setSpan(colorSpan, 3, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    holder.readPrice.text = spannableString
                } else {
                    holder.readPrice.text = ""
                }
            } else {
                holder.readPrice.text = ""
            }
            //图片，无协议头的地址补上 http:
            val artPicList = item.art_pic
            // All three image views are cleared before loading, so a recycled row with fewer
            // pictures than before shows empty slots instead of old images.
            Glide.with(MyApplication.mappContext).clear(holder.imageOne)
            Glide.with(MyApplication.mappContext).clear(holder.imageTwo)
            Glide.with(MyApplication.mappContext).clear(holder.imageThree)
            // Only lists of 1, 2 or 3 entries load anything; an empty or longer list leaves all
            // three views cleared.
            if (artPicList != null) {
                when (artPicList.size) {
                    1 -> {
                        var oneUrl = "" + artPicList[0]
                        // An address starting with "//" has no scheme, so "http:" is put in front;
                        // any other address is loaded as it is.
                        if (oneUrl.startsWith("//")) {
                            oneUrl = "http:$oneUrl"
                        }
                        Glide.with(MyApplication.mappContext).asBitmap().load("" + oneUrl).into(holder.imageOne)
                    }
                    2 -> {
                        var oneUrl = "" + artPicList[0]
                        var twoUrl = "" + artPicList[1]
                        if (oneUrl.startsWith("//")) {
                            oneUrl = "http:$oneUrl"
                        }
                        if (twoUrl.startsWith("//")) {
                            twoUrl = "http:$twoUrl"
                        }
                        Glide.with(MyApplication.mappContext).asBitmap().load(oneUrl).into(holder.imageOne)
                        Glide.with(MyApplication.mappContext).asBitmap().load(twoUrl).into(holder.imageTwo)
                    }
                    3 -> {
                        var oneUrl = "" + artPicList[0]
                        var twoUrl = "" + artPicList[1]
                        var threeUrl = "" + artPicList[2]
                        if (oneUrl.startsWith("//")) {
                            oneUrl = "http:$oneUrl"
                        }
                        if (twoUrl.startsWith("//")) {
                            twoUrl = "http:$twoUrl"
                        }
                        if (threeUrl.startsWith("//")) {
                            threeUrl = "http:$threeUrl"
                        }
                        Glide.with(MyApplication.mappContext).asBitmap().load(oneUrl).into(holder.imageOne)
                        Glide.with(MyApplication.mappContext).asBitmap().load(twoUrl).into(holder.imageTwo)
                        Glide.with(MyApplication.mappContext).asBitmap().load(threeUrl).into(holder.imageThree)
                    }
                    else -> {
                    }
                }
            }

            // A new listener is set on every bind, replacing the one from the row this holder
            // showed before.
            holder.layout.setOnClickListener {
                clickListener?.onItemLongClick(it, position)
            }

            // Fires every time the last row is bound, including rebinds after scrolling back, so
            // the listener may be called more than once for the same end of list; lists of six
            // items or fewer never fire it.
            if (items.size > 6 && position == items.size - 1) {//列表超过6条且绑定到最后一条时回调
                loadMoreListener?.onClose()
            }
        }

    }


    /**
     *
     * 小图在右的文章
     */
    private fun bindSmallRightViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Same text, colour and description rules as the three-image row; only the image handling
        // differs.
        var item = items[position] as ArtVideoListResponse.DatasBean
        if (holder is SmallArtViewHolder) {
            var artTitle = "" + item.art_title//标题
            var readCnt = "${item.read_cnt}阅读"//阅读数
            val artType = "" + item.art_typename//文章类型名
            val readDesc = "" + item.read_desc//阅读描述
            val readBold = item.read_bold//1 为红色加粗
            val iType = item.art_classify//文章分类
            //文字标识
            if (iType == "2") {
                holder.gaoText.visibility = View.VISIBLE
                holder.typeName.visibility = View.GONE
                holder.gaoText.text = artType
            } else {
                holder.gaoText.visibility = View.GONE
                holder.typeName.visibility = View.VISIBLE
                holder.typeName.text = artType
            }
            holder.title.text = artTitle

            if ((item.isReadOver)) {//已查看过此文章
                holder.title.setTextColor(Color.parseColor("#999999"))//灰色
            } else {
                holder.title.setTextColor(Color.parseColor("#212121"))//黑色
            }

            holder.readCount.text = readCnt
            //设置阅读描述
            if (readDesc != "") {//判断描述是否为空
                val spannableString = SpannableString("" + readDesc)
                val end = readDesc.length - 1
                if (end > 3) {//下标从0开始，此处3代表第四位
                    if (readBold == "1") {//如果是1,加粗变红
                        val styleSpan = StyleSpan(Typeface.BOLD)//粗体
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        spannableString.setSpan(styleSpan, 3, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(colorSpan, 3, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    } else {//变红
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        spannableString.setSpan(colorSpan, 3, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    holder.readPrice.text = spannableString
                } else {
                    holder.readPrice.text = ""
                }
            } else {
                holder.readPrice.text = ""
            }
            //图片
            val artPicList = item.art_pic
            // Only the first picture is used; with a null or empty list no load starts, and the
            // view keeps whatever it held.
            if (artPicList != null && artPicList.size > 0) {
                // The address goes through ClipboardUrlUtils.addHttpPrefix instead of the inline
                // "//" check used for three-image rows.
                Glide.with(MyApplication.mappContext).asBitmap().load(ClipboardUrlUtils.addHttpPrefix("" + artPicList[0]))
                    .into(holder.image)
            }

            // The position is captured when the row is bound, so it is the index at bind time, not
            // necessarily the current one.
            holder.layout.setOnClickListener {
                clickListener?.onItemLongClick(it, position)
            }

            // Same load-more rule as the three-image row: more than six items and the last
            // position.
            if (items.size > 6 && position == items.size - 1) {//列表超过6条且绑定到最后一条时回调
                loadMoreListener?.onClose()
            }
        }
    }

    /**
     *
     * 视频文章
     */
    private fun bindVideoViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Video rows share the article bean; unlike the other two article rows they do not grey
        // out the title for articles already read.
        var item = items[position] as ArtVideoListResponse.DatasBean
        if (holder is VideoArtViewHolder) {
            var artTitle = "" + item.art_title//标题
            var readCnt = "${item.read_cnt}阅读"//阅读数
            val artType = "" + item.art_typename//文章类型名
            val readDesc = "" + item.read_desc//阅读描述
            val readBold = item.read_bold//1 为红色加粗
            val iType = item.art_classify//文章分类
            //文字标识
            if (iType == "2") {
                holder.gaoText.visibility = View.VISIBLE
                holder.typeName.visibility = View.GONE
                holder.gaoText.text = artType
            } else {
                holder.gaoText.visibility = View.GONE
                holder.typeName.visibility = View.VISIBLE
                holder.typeName.text = artType
            }
            // The title colour is not set here, so it keeps whatever colour the layout or an
            // earlier bind gave this holder.
            holder.title.text = artTitle
            holder.readCount.text = readCnt
            //设置阅读描述
            if (readDesc != "") {//判断描述是否为空
                val spannableString = SpannableString("" + readDesc)
                val end = readDesc.length - 1
                if (end > 3) {//下标从0开始，此处3代表第四位
                    if (readBold == "1") {//如果是1,加粗变红
                        val styleSpan = StyleSpan(Typeface.BOLD)//粗体
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        spannableString.setSpan(styleSpan, 3, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(colorSpan, 3, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    } else {//变红
                        val colorSpan = ForegroundColorSpan(Color.parseColor("#FF0000"))
                        spannableString.setSpan(colorSpan, 3, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    holder.readPrice.text = spannableString
                } else {
                    holder.readPrice.text = ""
                }
            } else {
                holder.readPrice.text = ""
            }
            //图片
            val artPicList = item.art_pic
            // Like the small-right row, only the first picture is loaded and an empty list starts
            // no request.
            if (artPicList != null && artPicList.size > 0) {
                Glide.with(MyApplication.mappContext).asBitmap().load(ClipboardUrlUtils.addHttpPrefix("" + artPicList[0]))
                    .into(holder.image)
            }

            // Video rows report taps through the same click listener as other article rows, so the
            // listener has to tell rows apart by position.
            holder.layout.setOnClickListener {
                clickListener?.onItemLongClick(it, position)
            }

            // Any of the three article row kinds can fire the load-more callback, whichever one is
            // last in the list.
            if (items.size > 6 && position == items.size - 1) {//列表超过6条且绑定到最后一条时回调
                loadMoreListener?.onClose()
            }
        }
    }

    //顶部布局监听
    private fun bindHeaderViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header row only wires a tap to the refresh listener; it binds no data from its
        // UpReadPositionEntity.
        if (holder is UpLookViewHolder) {
            //点击刷新
            holder.layout.setOnClickListener {
                lookRefreshListener?.onItemClick(it, position)
            }
        }
    }
}
