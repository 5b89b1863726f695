/*
 * Shows one top-level article comment with its replies, and lets the user page through replies,
 * post a reply, and like the top comment or a reply. onInitView reads the comment bean and the
 * article id from the intent and wires up the RecyclerView and the pull-up loader. It then calls
 * showTopComment, which fills the header and starts the first loadComments. Every server call
 * builds a request object, wraps it in BaseRequest, turns it into JSON with Gson, and posts it
 * through xUtils as an opttype plus jdata form body with the configured header. Results go into
 * mList, the same list the adapter holds, so each change is followed by an adapter notify.
 */
package com.galvitro.zxread.activity.comment

import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.liaoinstan.springview.widget.SpringView
import com.galvitro.zxread.R
import com.galvitro.zxread.adapter.CommentTwoListAdapter
import com.galvitro.zxread.base.BaseActivity
import com.galvitro.zxread.base.BaseRequest
import com.galvitro.zxread.listener.OnItemLongClickListener
import com.galvitro.zxread.net.AppUrl
import com.galvitro.zxread.net.request.AddCommentRequest
import com.galvitro.zxread.net.request.GetCommentListRequest
import com.galvitro.zxread.net.request.NewZanRequest
import com.galvitro.zxread.net.response.ArticalCommentOneResponse
import com.galvitro.zxread.net.response.ArticalCommentTwoResponse
import com.galvitro.zxread.net.response.BaseResponse
import com.galvitro.zxread.net.response.CommentListTwoResponse
import com.galvitro.zxread.utils.AppConfig
import com.galvitro.zxread.utils.DeviceUtils
import com.galvitro.zxread.utils.NetworkUtils
import com.galvitro.zxread.widget.CircleImageView
import com.galvitro.zxread.widget.CommentDialog
import org.xutils.http.RequestParams

/**
 * The activity is its own click, load-more and long-press listener, so every user action comes
 * back to a method of this class.
 */
class CommentTwoActivity: BaseActivity(), View.OnClickListener, SpringView.OnFreshListener, OnItemLongClickListener {

    /**
     * This is the top comment passed in the intent under "mBean". It is null if the extra is
     * missing or of another type; then the header stays empty and no replies are requested.
     */
    private var mCommentBean: ArticalCommentOneResponse.DatasBean?=null //文章评论bean
    private var articalId: String?=null //文章id
    /**
     * The reply list is handed to the adapter by reference and is only changed in place after
     * onInitView creates it, so the adapter always sees the current contents.
     */
    private var mList: MutableList<ArticalCommentTwoResponse.DatasBean>?=null // 二级评论列表
    private lateinit var mAdapter: CommentTwoListAdapter
    private val TAG = "CommentTwoActivity"
    /**
     * The value is computed on first access and reused by every request below.
     */
    private val mOpenId by lazy(CommentTwoOpenId)

    /**
     * Set from the top comment's pid in showTopComment.
     */
    private var parentId = "0"
    /**
     * This name goes after the reply prefix in the comment dialog. It stays empty until
     * showTopComment runs.
     */
    private var replyToName = ""

    override fun onInflaterLayout() = R.layout.activity_comment_two
    override fun onInitData() {

    }

    /**
     * The page index sent with each reply request starts at 0. onLoadmore raises it before each
     * later load, and a successful response can reassign it inside the response's next block.
     */
    private var page = 0
    override fun onInitView() {
        initStatsBar(android.R.color.transparent)
        // The list is created before the adapter so the adapter is built around this same
        // instance.
        mList = ArrayList()
        //初始化 toolbar
        var tvTitle = findViewById<TextView>(R.id.tool_bar_normal_text)
        tvTitle.text = "回复"
        findViewById<ImageView>(R.id.tool_bar_normal_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.web_art_detail_write).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.reply_comment_one_user_zan_layout).setOnClickListener(this)

        //获取 比传递过来的1级评论bean
        mCommentBean = intent?.getSerializableExtra("mBean") as? ArticalCommentOneResponse.DatasBean
        articalId = intent?.getStringExtra("articleId")
        //初始化 recyclerview
        mAdapter = CommentTwoListAdapter(this, mList)
        mAdapter.setListener(this)
        findViewById<RecyclerView>(R.id.comment_two_listview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.comment_two_listview).adapter = mAdapter
        // Only a bottom footer is set, so pulling up calls onLoadmore. onRefresh has nothing to
        // do.
        findViewById<SpringView>(R.id.comment_two_springview).apply {
            type = SpringView.Type.FOLLOW
            give = SpringView.Give.BOTTOM
            footer = com.liaoinstan.springview.container.DefaultFooter(this@CommentTwoActivity)

            setListener(this@CommentTwoActivity)
        }

        mCommentBean?.apply {
            showTopComment()
        }
    }

    /**
     *  显示上方1级评论 信息
     */
    private fun showTopComment() {
        //显示 一级评论 头像 昵称 内容 时间
        replyToName = mCommentBean?.userName ?: ""
        parentId = mCommentBean?.pid.toString()
        Glide.with(this).asBitmap().load(mCommentBean?.headImg ?:"").into(findViewById<CircleImageView>(R.id.reply_comment_one_user_header))
        findViewById<TextView>(R.id.reply_comment_one_user_nick).text = mCommentBean?.userName ?: ""
        findViewById<TextView>(R.id.reply_comment_one_user_content).text = mCommentBean?.content ?: ""
        findViewById<TextView>(R.id.reply_comment_one_user_time).text = mCommentBean?.time

        //赞 如果已经赞了的话 就 给图片换颜色
        if (mCommentBean?.isZan == 0){
            findViewById<ImageView>(R.id.reply_comment_one_user_zan_img).setImageResource(R.drawable.ico_default_dianzan)
            findViewById<TextView>(R.id.reply_comment_one_user_zan_num).setTextColor(Color.parseColor("#ABABAB"))
        }else{
            findViewById<ImageView>(R.id.reply_comment_one_user_zan_img).setImageResource(R.drawable.ico_dianzan)
            findViewById<TextView>(R.id.reply_comment_one_user_zan_num).setTextColor(Color.parseColor("#EC472D"))
        }
        findViewById<TextView>(R.id.reply_comment_one_user_zan_num).text = "${mCommentBean?.upCount}"

        // Without a network the header still shows but no replies are requested, so the list stays
        // empty until a later load-more finds a connection.
        if (NetworkUtils.isNetworkAvailable()){
            //加载 二级评论
            loadComments(mCommentBean?.pid)
        }
    }

    /**
     *  加载 2 级评论
     *  Top_id 一级评论 id
     */
    private fun loadComments(topId: Int?) {
        // Asks for the current page of replies under the given top comment, ten per page, for this
        // article.
        val gson = Gson()
        val getCommentReq = GetCommentListRequest()
        getCommentReq.apply {
            openid = mOpenId
            art_id = this@CommentTwoActivity.articalId
            this.page = this@CommentTwoActivity.page.toString()
            pagesize = "10"
            top_id = topId.toString()
        }

        val baseRequest = BaseRequest(getCommentReq)
        val reqJson = gson.toJson(baseRequest)
        val getCommentUrl = RequestParams(AppUrl.APP_URL)
        getCommentUrl.setHeader(AppConfig.Companion.getHeaderName(), AppConfig.Companion.getHeaderValue())
        getCommentUrl.addBodyParameter("opttype", AppConfig.Companion.getCommentTwoListType())
        getCommentUrl.addBodyParameter("jdata", reqJson)
        mPrint(this@CommentTwoActivity, TAG, "获取2级评论 url = ${AppUrl.APP_URL}?opttype=COMMENT_TWO_GET&jdata=$reqJson")

        org.xutils.x.http().post(getCommentUrl, object : org.xutils.common.Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                mPrint(this@CommentTwoActivity, TAG, "获取2级评论 result = ${result}")
                // Gson gives null for an empty body, and the null check skips it. Only a ret of
                // "ok" updates paging or the list.
                val response = Gson().fromJson(result, ArticalCommentTwoResponse::class.java)
                if (response != null) {
                    if (response.ret == "ok") {
                        response.next?.apply {
                            this@CommentTwoActivity.page = page
                        }

                        response.datas?.apply {
                            // An empty page is not appended, so reaching the end leaves the list
                            // unchanged.
                            if (this.isNotEmpty()) {
                                appendComments(this)
                            }
                        }
                    }
                }
                // Closes the loading footer here; onFinished, which xUtils calls after the request
                // ends, closes it again.
                findViewById<SpringView>(R.id.comment_two_springview).onFinishFreshAndLoad()
            }

            override fun onFinished() {
                findViewById<SpringView>(R.id.comment_two_springview).onFinishFreshAndLoad()
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(this@CommentTwoActivity, TAG, "获取2级评论失败 ex = ${ex?.message}")
                findViewById<SpringView>(R.id.comment_two_springview).onFinishFreshAndLoad()
            }

            override fun onCancelled(cex: org.xutils.common.Callback.CancelledException?) {

            }
        })
    }

    /**
     *  把评论 添加到 recyclerview
     */
    private fun appendComments(newMlist: List<ArticalCommentTwoResponse.DatasBean>) {
        // New pages go at the end, so earlier pages stay above them. The whole list is redrawn.
        mList?.addAll(newMlist)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * jibie is the comment level. It goes into the dialog and comes back through sendComment;
     * onClick always passes 2.
     */
    private fun showCommentDialog(jibie: Int){
        //弹出评论输入框
        var replyName = "回复: ${replyToName}"
        val sendListener = object : CommentDialog.SendListener{
            override fun sendComment(jibie: Int, content: String?) {
                mPrint(this@CommentTwoActivity, TAG, "添加${jibie} 级评论，内容为: ${content}")

                // 添加评论
                addComment(jibie, content)
            }
        }
        val commentDialog = CommentDialog(jibie, replyName, sendListener)

        // No dialog is shown once the activity is finishing. commitAllowingStateLoss lets the
        // transaction run even if the activity state has already been saved.
        if (!isFinishing) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(commentDialog, "commentDialog")
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     *  添加 评论
     */
    private fun addComment(jibie: Int, content: String?) {
        // The top comment's pid is sent as the parent, so a new reply always attaches to the
        // comment shown in the header.
        val addCommentReq = AddCommentRequest(mOpenId, articalId.toString(), content.toString(), mCommentBean?.pid.toString())
        val baseRequest = BaseRequest(addCommentReq)
        val gson = Gson()
        val strJson = gson.toJson(baseRequest)

        val addCommentUrl = RequestParams(AppUrl.APP_URL)
        addCommentUrl.setHeader(AppConfig.Companion.getHeaderName(), AppConfig.Companion.getHeaderValue())
        // Levels 1 and 2 pick different operation types. Any other level adds no opttype at all.
        if (jibie == 1) {
            addCommentUrl.addBodyParameter("opttype", AppConfig.Companion.getAddCommentOneType())
        }else if (jibie == 2) {
            addCommentUrl.addBodyParameter("opttype", AppConfig.Companion.getAddCommentTwoType())
        }
        addCommentUrl.addBodyParameter("jdata", strJson)

        org.xutils.x.http().post(addCommentUrl, object : org.xutils.common.Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                mPrint(this@CommentTwoActivity, TAG, "添加 $jibie 级评论 result = ${result}")
                // Only a level-2 result is parsed and placed into the reply list.
                if (jibie == 2) {
                    parseNewComment(result)
                }
            }

            override fun onFinished() {
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(this@CommentTwoActivity, TAG, "添加 $jibie 级评论失败 ex = ${ex?.message}")
            }

            override fun onCancelled(cex: org.xutils.common.Callback.CancelledException?) {

            }
        })
    }

    /**
     *  解析 添加完二级评论，返回回来的评论信息
     */
    private fun parseNewComment(result: String?) {
        // Builds a local list entry from the server's copy of the new reply. It starts not liked
        // with zero likes and a "just now" time text, and takes the returned cid as its pid so it
        // can be liked later.
        val response = Gson().fromJson(result, CommentListTwoResponse::class.java)

        if (response != null){
            if (response.ret == "ok" && response.datas !=null){
                val bean = ArticalCommentTwoResponse.DatasBean()
                bean.userName = response.datas.uname ?: ""
                bean.headImg = response.datas.upic ?: ""
                bean.isZan = 0
                bean.time = "刚刚"
                bean.content = response.datas.content
                bean.pid = response.datas.cid
                bean.upCount = 0

                // Inserted at index 0 so the new reply shows at the top, above the loaded pages.
                mList?.add(0, bean)
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onRefresh() {

    }

    /**
     * The page is raised before loading, so after the first load of page 0 the first pull-up asks
     * for page 1.
     */
    override fun onLoadmore() {
        if (NetworkUtils.isNetworkAvailable()){
            //加载 二级评论
            page++
            loadComments(mCommentBean?.pid)
        }
    }

    /**
     *  点赞评论
     *  comment_level 评论级别，数字 0 表示1级， 1表示2级
     *  gj 为 1 表示给 回复评论 点赞，为 2 表示 给2级评论点赞
     *  position 点击的item位置 如果是1级评论，此项传 -1
     *  replyId 被点赞评论的 pid
     */
    private fun praiseComment(gj: String, position: Int, replyId: String) {
        // gj picks the target. "1" means the header comment and is sent as comment_level "0". "2"
        // means a reply and is sent as comment_level "1". For example, liking the reply in row 3
        // sends level "1" with that row's pid as comment_id and position 3.
        var praiseRequest = NewZanRequest()
        praiseRequest.apply {
            openid = mOpenId
            art_id = articalId
            // The type and request id fields are sent empty.
            art_typid = ""
            req_id = ""
            comment_id = replyId
        }
        if (gj == "1") {
            praiseRequest.comment_level = "0"
        }else if (gj == "2") {
            praiseRequest.comment_level = "1"
        }
        val baseRequest = BaseRequest(praiseRequest)
        val gson = Gson()
        val strJson = gson.toJson(baseRequest)

        val praiseParams = RequestParams(AppUrl.APP_URL)
        praiseParams.setHeader(AppConfig.Companion.getHeaderName(), AppConfig.Companion.getHeaderValue())
        praiseParams.addBodyParameter("opttype", AppConfig.Companion.getPraiseType())
        praiseParams.addBodyParameter("jdata", strJson)
        mPrint(this, TAG, "点赞url = ${AppUrl.APP_URL}?opttype=PRAISE_UP&jdata=$strJson")

        org.xutils.x.http().post(praiseParams, object : org.xutils.common.Callback.CommonCallback<String> {
            override fun onSuccess(result: String?) {
                mPrint(this@CommentTwoActivity, TAG, "点赞评论 result = ${result}")
                // Only the ret field is read, so a plain BaseResponse is enough for this call.
                val response = Gson().fromJson(result, BaseResponse::class.java)
                if (response != null) {
                    if (response.ret == "ok") {
                        if (gj == "1") {
                            // The shown count is the bean's count plus one, so 4 becomes 5.
                            // Setting isZan on the bean makes a second tap show the already-liked
                            // toast instead of sending again.
                            val upCount = (mCommentBean?.upCount ?: 0) + 1
                            findViewById<TextView>(R.id.reply_comment_one_user_zan_num).text = "${upCount}"
                            findViewById<ImageView>(R.id.reply_comment_one_user_zan_img).setImageResource(R.drawable.ico_dianzan)
                            findViewById<TextView>(R.id.reply_comment_one_user_zan_num).setTextColor(Color.parseColor("#EC472D"))
                            mCommentBean?.isZan = 1
                        }else if (gj == "2") {
                            if (mList != null) {
                                // The position is checked against the list size when the response
                                // arrives. Then only that row's like state and count change, and
                                // only that row is redrawn.
                                if (mList?.isNotEmpty()!! && position < mList?.size!!) {
                                    mList?.get(position)!!.isZan = 1
                                    val upCount = mList?.get(position)!!.upCount + 1
                                    mList?.get(position)!!.upCount = upCount
                                    mAdapter.notifyItemChanged(position)
                                }
                            }
                        }

                    }
                }
            }

            override fun onFinished() {
            }

            override fun onError(ex: Throwable?, isOnCallback: Boolean) {
                mPrint(this@CommentTwoActivity, TAG, "点赞失败 ex = ${ex?.message}")
            }

            override fun onCancelled(cex: org.xutils.common.Callback.CancelledException?) {

            }
        })
    }

    /**
     * The write button always opens the dialog for a level-2 reply. A tap on the header's like
     * area sends a request only if the top comment is not liked yet.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.web_art_detail_write ->{
                showCommentDialog(2)
            }
            R.id.reply_comment_one_user_zan_layout ->{ // 给1级评论 点赞
                mCommentBean?.apply {
                    mPrint(this@CommentTwoActivity, TAG, "isZan = $isZan")
                    if (isZan == 1) {
                        DeviceUtils.showToast("您已赞过")
                    }else {
                        val repliedId = this.pid.toString()
                        praiseComment("1", -1, repliedId)
                    }
                }
            }
            R.id.tool_bar_normal_back -> {
                this.finish()
            }
        }
    }

    /**
     * A long press on a reply row likes it. Rows already liked only show a toast; others send a
     * level-2 praise with the row's pid and position so the response can update that row. Nothing
     * happens if no top comment bean was received.
     */
    override fun onItemLongClick(view: View?, position: Int) {
        mList?.apply {
            if (position < size) {
                val isZan = get(position).isZan
                mPrint(this@CommentTwoActivity, TAG, "isZan = $isZan")
                if (isZan == 1) {
                    DeviceUtils.showToast("您已赞过")
                }else {
                    mCommentBean?.apply {
                        val repliedId = get(position).pid.toString()
                        praiseComment("2", position, repliedId)
                    }
                }
            }
        }
    }

}
