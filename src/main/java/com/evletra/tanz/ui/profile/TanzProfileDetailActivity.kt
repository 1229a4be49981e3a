/*
 * Shows a user's profile screen: a header image, a horizontal photo strip, basic details, received
 * gifts, a follow button and chat actions, and for the signed-in user's own profile an edit entry
 * instead of the bottom bar. The screen receives either a serialized User or only a uid in the
 * intent. initData then either shows the user's media at once and refreshes the details through
 * getUserInfo, or fetches everything through getUserDiscover. The user field is the shared state
 * that every bind method reads; network responses replace it, and follow and block actions change
 * it in place. EventBus events trigger reloads or repaints. The block and report menu ends by
 * blocking the user and closing the screen.
 */
package com.evletra.tanz.ui.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemGiftBinding
import app.databinding.ProfileDetailBinding
import com.google.android.material.appbar.AppBarLayout
import com.evletra.base.dlg.FcRCDlg
import com.evletra.http.model.CommonLoginData
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.CommonUtils
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.FollowResp
import com.evletra.tanz.data.OnlineStatus
import com.evletra.tanz.data.User
import com.evletra.tanz.data.UserDiscover
import com.evletra.tanz.data.UserDiscoverResp
import com.evletra.tanz.data.UserGift
import com.evletra.tanz.data.UserProfileMedia
import com.evletra.tanz.data.event.TanzEventBlockSync
import com.evletra.tanz.data.event.TanzEventGetVipRecharge
import com.evletra.tanz.data.event.TanzEventOnlineStatusSync
import com.evletra.tanz.data.event.TanzEventProfileFollowedChanged
import com.evletra.tanz.data.event.TanzEventProfileUserInfoChanged
import com.evletra.tanz.socket.OnlineStatusManager
import com.evletra.tanz.ui.TanzPreviewActivity
import com.evletra.tanz.ui.profile.adapter.ProfilePhotosAdapter
import com.lzf.easyfloat.utils.DisplayUtils
import utils.JsonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import callback.ApiCallback
import display.ScreenUtils
import rxschedulers.IoScheduler
import org.greenrobot.eventbus.Subscribe
import image.ImageLoader
import me.nereo.multi_image_selector.bean.MISImageBean
import org.greenrobot.eventbus.ThreadMode
import statusbar.StatusBarHelper
import dialog.ConfirmDialog
import actionsheet.ActionSheetView

class TanzProfileDetailActivity : TanzActivity() {

    /**
     * Inflated in onCreate; because it is lateinit, any access before setContentView throws.
     */
    private lateinit var binding: ProfileDetailBinding
    /**
     * 0 means the user is not known yet: loadUserInfo and loadDiscover return early for values of
     * 0 or less, and the chat click ignores them. The value is compared with uid to tell whether
     * this is the user's own profile.
     */
    private var userId: Long = 0
    /**
     * Null until initData parses the intent JSON or a response arrives. loadUserInfo and
     * loadDiscover replace it entirely, while the follow and block callbacks only flip flags on
     * the current instance.
     */
    private var user: User? = null

    private lateinit var photosAdapter: ProfilePhotosAdapter
    /**
     * Created on first use by showBlockDialog and reused after that; showUnfollowDialog builds its
     * own local dialog and never touches this field.
     */
    private var dialog: ConfirmDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ProfileDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // initViews sets up the layout and listeners; initData then resolves which user to show
        // and starts loading.
        initViews()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the reusable block confirmation so it is not left showing over a finished
        // activity.
        if (dialog != null) {
            dialog!!.cancel()
            dialog = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventGetVipRecharge) {
        // Rebinds every photo item after a VIP recharge event.
        photosAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Registers the profiled uid with OnlineStatusManager each time the screen returns to the
        // foreground. The TanzEventOnlineStatusSync handler below then reads the application's
        // cached status for the same id.
        OnlineStatusManager.instance.addPendingUid(userId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventProfileUserInfoChanged) {
        // Any profile info change triggers a full reload, which replaces user and rebinds the
        // whole screen.
        loadDiscover()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventProfileFollowedChanged) {
        // A follow change made elsewhere also reloads, so the follow button and follower count
        // match the server.
        loadDiscover()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventOnlineStatusSync) {
        // Skips the repaint while the activity is closing; a null status leaves the current
        // indicator as it is.
        if (isFinishing) return
        val status = TanzApplication.getAppInstance().getOnlineStatus(userId)
        if (status != null) {
            updateOnlineStatus(status)
        }
    }

    private fun initData() {
        // This key is written by launchWithUser; launch writes only the uid key.
        val userJson = intent.getStringExtra("profile_user_json")
        if (!TextUtils.isEmpty(userJson)) {
            user = JsonUtils.fromJson(userJson, User::class.java)
        }

        // 初始化用户信息
        if (user != null && !user!!.userMedias.isNullOrEmpty()) {
            userId = user!!.uid
            val profileMediaList = UserDiscover.getUserProfileMediaList(user!!.userMedias)
            showMedia(profileMediaList)
            // 刷新用户信息
            loadUserInfo()
        } else {
            userId = if (user == null) {
                // A user-profile link (com.evletra.tanz://user-profile?uid=..) names the user in its query.
                intent.getLongExtra("profile_user_id", intent.data?.getQueryParameter("uid")?.toLongOrNull() ?: 0)
            } else {
                user!!.uid
            }
            loadDiscover()
        }

        // 如果是自己，不需要底部栏
        if (userId == TanzApplication.getAppInstance().uid) {
            binding.bottomLayout.visibility = View.GONE
            // initViews picked the toolbar icon before userId was known.
            updateShareIcon(true)
        }

        // 聊天
        binding.chatTo.setOnClickListener {
            if (userId > 0) {
                AppNavigator.startChat(this, userId)
            }
        }

        // 视频聊天
        binding.videoLayout.setOnClickListener {
            user?.let {
                // Does nothing until a user has loaded, because the video call needs the full User
                // object.
                AppNavigator.startVideoChat(this, it, 2)
            }
        }

        binding.toolbarBack.setOnClickListener { finish() }

        // The same toolbar button opens the edit screen on the user's own profile and the
        // block/report menu on anyone else's; updateShareIcon picks the matching icon.
        binding.toolbarEdit.setOnClickListener {
            if (this.userId == TanzApplication.getAppInstance().uid) {
                // 编辑
                TanzEditProfileActivity.launch(this)
            } else {
                // 更多菜单
                showMoreMenu()
            }
        }

        binding.giftLayout.setOnClickListener {
            // Opens the received-gift list for the profiled uid.
            TanzGiftReceivedActivity.launch(this, userId)
        }
    }

    fun isSelf(): Boolean {
        // Used by updatePhotosVisibility; the same uid comparison appears inline elsewhere in
        // this class.
        return userId == TanzApplication.getAppInstance().uid
    }

    private fun initViews() {
        if (DisplayUtils.hasNavigationBar(this)) {
            // Adds the navigation bar height to the bottom margin so the bottom bar sits above the
            // system navigation bar.
            val height = DisplayUtils.getNavigationBarHeight(this)
            val params = binding.bottomBar.layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin += height
        }

        StatusBarHelper.setToolbarPadding(this, binding.toolbar)
        disableTransparentStatus()
        // The screen starts with the header expanded, so the toolbar icons start white.
        updateShareIcon(true)

        binding.followedLayout.setOnClickListener { v ->
            user?.let { toggleFollow(it) }
        }

        // setup photos
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.photosGroup.layoutManager = linearLayoutManager

        // The adapter reads userId when it binds, once initData has resolved the user.
        photosAdapter = ProfilePhotosAdapter(this) { userId }
        binding.photosGroup.adapter = photosAdapter
        binding.photosGroup.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds 16dp before the first photo and after the last one; when there is a single
                // photo, both offsets apply to that item.
                val position = parent.getChildAdapterPosition(view)
                if (position == 0) {
                    outRect.left = dpToPixels(16f)
                }
                if (position == photosAdapter.itemCount - 1) {
                    outRect.right = dpToPixels(16f)
                }
            }
        })

        photosAdapter.setOnItemClickListener { position, clickedItem ->
            previewPhoto(position, clickedItem)
        }

        // When the header collapses, the toolbar switches to the dark (_b) icons with a
        // transparent status bar; when it expands, it switches back to the white (_w) icons. Any
        // other state leaves both unchanged.
        binding.appBar.addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {
                when (state) {
                    AppBarStateChangeListener.State.COLLAPSED -> {
                        enableTransparentStatus()

                        binding.toolbarBack.setImageResource(R.drawable.tanz_drawable_profile_icon_back_b)
                        updateShareIcon(false)
                    }

                    AppBarStateChangeListener.State.EXPANDED -> {
                        disableTransparentStatus()

                        binding.toolbarBack.setImageResource(R.drawable.tanz_drawable_profile_icon_back_w)
                        updateShareIcon(true)
                    }

                    else -> {}
                }
            }
        })

        // 如果是自己
        if (userId == TanzApplication.getAppInstance().uid) {
            binding.bottomLayout.visibility = View.GONE
        }
    }

    /**
     * 显示更多菜单
     */
    private fun showMoreMenu() {
        // Labels and click actions are built side by side: each action is stored under
        // menuItems.size - 1 right after its label is added, so the keys are 0 and 1. With no user
        // loaded, the sheet has only the cancel button.
        val menuItems = ArrayList<String?>()
        val menuActions: MutableMap<Int?, View.OnClickListener?> =
            HashMap<Int?, View.OnClickListener?>()

        user?.let { user ->
            val resId = if (user.isBuddyBlocked)
                R.string.tanz_string_move_out_black_list
            else R.string.tanz_string_block
            menuItems.add(getString(resId))
            menuActions.put(menuItems.size - 1) {
                toggleBlock(user)
            }

            menuItems.add(getString(R.string.tanz_string_report))
            menuActions.put(menuItems.size - 1) {
                showReportMenu(user.uid)
            }
        }

        ActionSheetView(
            null, null, getString(R.string.tanz_string_cancel),
            menuItems.toTypedArray(), null, this, ActionSheetView.Style.ActionSheet
        ) { sheet, which ->
            menuActions.get(which)?.onClick(null)
        }.show()
    }

    /**
     * 切换关注/取消关注
     */
    private fun toggleFollow(user: User) {
        // Unfollowing asks for confirmation first; following sends the request at once with a
        // loading indicator.
        if (user.isFollowed) {
            // 取消关注
            showUnfollowDialog(user)
        } else {
            // 添加关注
            showLoading()
            addDisposable(
                TanzApplication.getInstance().apiService.follow(user.uid)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(IoScheduler.io())
                    .subscribeWith(object : ApiCallback<CommonRsp<FollowResp>>() {
                        override fun onSuccess(rsp: CommonRsp<FollowResp>) {
                            if (rsp.code == 0 && rsp.data != null) {
                                // Uses the follow value returned by the server instead of assuming
                                // true, then refreshes the button and the app-wide user info. A
                                // nonzero code or null data leaves the state unchanged.
                                this@TanzProfileDetailActivity.user?.setFollowed(rsp.data.follow)
                                updateFollowButton()
                                TanzApplication.getAppInstance().updateUserInfo()
                            }
                        }

                        override fun onEnd() {
                            super.onEnd()
                            // The loading indicator is cleared in onEnd, not in onSuccess.
                            hideLoading()
                        }

                        override fun onFailure(error: String) {}
                    })
            )
        }
    }

    private fun showUnfollowDialog(user: User) {
        // A new dialog is built on every call and passed into unfollowUser, so it stays open until
        // the request ends.
        val dialog = ConfirmDialog(this)
        dialog.setMessage(getString(R.string.tanz_string_confirm_unfollow))
        dialog.setConfirmText(getString(R.string.tanz_string_ok))
        dialog.setOnConfirmListener {
            unfollowUser(user, dialog)
        }
        dialog.show()
    }

    private fun unfollowUser(user: User, dialog: ConfirmDialog) {
        showLoading()
        addDisposable(
            TanzApplication.getInstance().apiService.unfollow(user.uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(IoScheduler.io())
                .subscribeWith(object : ApiCallback<CommonRsp<FollowResp>>() {
                    override fun onSuccess(rsp: CommonRsp<FollowResp>) {
                        if (rsp.code == 0 && rsp.data != null) {
                            this@TanzProfileDetailActivity.user?.setFollowed(rsp.data.follow)
                            updateFollowButton()
                            TanzApplication.getAppInstance().updateUserInfo()

                            // Runs only after a successful unfollow.
                            showLoginPrompt("cne_follow")
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                        hideLoading()
                        // Closes the confirmation dialog together with the loading indicator when
                        // the request ends.
                        dialog.dismiss()
                    }

                    override fun onFailure(error: String) {}
                })
        )
    }

    /**
     * The user's own profile shows the share icon and other profiles show the more icon. white
     * selects the variant for the expanded header; false selects the variant for the collapsed
     * toolbar.
     */
    private fun updateShareIcon(white: Boolean) {
        val myUid = TanzApplication.getAppInstance().uid
        if (userId == myUid) {
            binding.toolbarEdit.setImageResource(
                if (white) R.drawable.tanz_drawable_profile_icon_share_w
                else R.drawable.tanz_drawable_profile_icon_share_b
            )
        } else {
            binding.toolbarEdit.setImageResource(
                if (white) R.drawable.tanz_drawable_profile_icon_more_w
                else R.drawable.tanz_drawable_profile_icon_more_b
            )
        }
    }

    private fun previewPhoto(position: Int, item: Any?) {
        // The preview opens at the tapped position over all the adapter's images; an empty list
        // opens nothing.
        val imageBeans: ArrayList<MISImageBean?> = photosAdapter.getImageBeans()
        if (!imageBeans.isEmpty()) {
            TanzPreviewActivity.launch(this, position, imageBeans)
        }
    }

    private fun showGifts(gifts: List<UserGift>) {
        // Clears earlier items so rebinding does not duplicate them.
        binding.giftGroup.removeAllViews()
        // Four equal tiles across the screen after 56dp of margins. Example: a 1080px screen at
        // density 3 gives (1080 - 168) / 4 = 228px per tile.
        val width =
            (ScreenUtils.getScreenWidth() - dpToPixels(56f)) / 4
        // Any gifts beyond the first four are not shown here; the gift screen lists them all.
        val itemSize = gifts.size.coerceAtMost(4)
        // One LayoutParams instance (105dp tall with an 8dp end margin) is shared by every tile.
        val params = LinearLayout.LayoutParams(width, dpToPixels(105f))
        params.marginEnd = dpToPixels(8f)
        for (i in 0..<itemSize) {
            val itemBinding = ItemGiftBinding.inflate(
                layoutInflater,
                binding.giftGroup, false
            )
            val gift = gifts[i]
            ImageLoader.load(gift.icon, itemBinding.giftIcon,dpToPixels(56f),dpToPixels(56f))
            itemBinding.giftCount.text = getString(
                R.string.tanz_string_x_count,
                gift.total_count
            )
            itemBinding.root.layoutParams = params
            binding.giftGroup.addView(itemBinding.root)
        }
    }

    private fun updateFollowButton() {
        // Does nothing without a user. The button is hidden on the user's own profile; when
        // followed, it shows the plus-free white-on-purple style, and otherwise the plus icon with
        // dark text on a light background.
        val u = user ?: return
        val myUid = TanzApplication.getAppInstance().uid
        if (u.uid == myUid) {
            binding.followedLayout.visibility = View.GONE
        } else {
            binding.followedLayout.visibility = View.VISIBLE
        }
        if (u.isFollowed) {
            binding.followView.visibility = View.GONE
            binding.followText.text = getString(R.string.tanz_string_followed)
            binding.followText.setTextColor(getColor(R.color.white))
            binding.followedLayout.setBackgroundResource(R.drawable.tanz_dra_corners24dp_5a5ada)
        } else {
            binding.followView.visibility = View.VISIBLE
            binding.followText.text = getString(R.string.tanz_string_follow)
            binding.followText.setTextColor(getColor(R.color.b1))
            binding.followedLayout.setBackgroundResource(R.drawable.tanz_dra_corners24dp_f6f6fa)
        }
    }

    private fun updatePhotosVisibility() {
        // Example: three photos on another user's profile, viewed by a non-VIP, shows the title;
        // the same case viewed by a VIP, or a single photo, hides it.
        if (photosAdapter.itemCount > 1 && !isSelf() && !isVip) {
            binding.photoWallTitle.visibility = View.VISIBLE
        } else {
            binding.photoWallTitle.visibility = View.GONE
        }
    }

    /**
     * Reads the VIP flag of the signed-in user (currentUser), not of the profiled user.
     */
    val isVip: Boolean
        get() {
            val user = TanzApplication.getAppInstance().currentUser
            return user.isVip
        }

    private fun updateOnlineStatus(status: OnlineStatus) {
        // Stores the status on the current user so later rebinds reuse it, then updates the
        // indicator.
        user?.setOnlineStatus(status)
        binding.onlineView.setStatus(status)
    }

    private fun bindUser() {
        // Does nothing without a user. Each section sets its visibility both ways, so rebinding
        // with a different user clears values left by the previous one.
        val u = user ?: return

        binding.nameText.text = u.nick_name

        // 更新在线状态
        val status = u.onlineStatus
        if (status != null) {
            binding.onlineView.setStatus(status)
        }

        // Shown only when both values are nonzero; for example, a height of 170 with a weight of 0
        // hides the row.
        if (u.height == 0 || u.weight == 0) {
            binding.heighWeightView.visibility = View.GONE
        } else {
            binding.heighWeightView.visibility = View.VISIBLE
            binding.heighWeightView.text = getString(
                R.string.tanz_string_height_weight_plus,
                u.height,
                u.weight
            )
        }

        binding.ucodeView.text = getString(R.string.tanz_string_ucode_str, u.ucode)

        val ageStr = u.age.toString()
        // The age text is always set, but the whole badge is hidden below when gender is 0 or
        // less.
        binding.genderLayout.setAgeText(ageStr)

        if (u.gender > 0) {
            binding.genderLayout.visibility = View.VISIBLE
            // Any positive gender other than male gets the female style.
            if (u.isMale) {
                binding.genderLayout.setBackgroundResource(R.drawable.tanz_dra_gradient_gender_male)
                binding.genderLayout.setIconRes(R.drawable.tanz_drawable_ic_gender_male_white)
            } else {
                binding.genderLayout.setBackgroundResource(R.drawable.tanz_dra_gradient_gender_female)
                binding.genderLayout.setIconRes(R.drawable.tanz_drawable_ic_gender_female_white)
            }
        } else {
            binding.genderLayout.visibility = View.GONE
        }

        val onlineStatus = u.onlineStatus
        if (onlineStatus != null) {
            // Writes the status back onto the user as well as the indicator.
            updateOnlineStatus(onlineStatus)
        }

        if (u.followerCount > 0) {
            // The follower count is shown only when it is positive.
            binding.likeLayout.visibility = View.VISIBLE
            binding.likeText.text = u.followerCount.toString()
        } else {
            binding.likeLayout.visibility = View.GONE
        }

        // Reset to hidden first, so a country from a previously bound user does not linger.
        binding.countryLayout.visibility = View.GONE
        if (u.country != null) {
            binding.countryLayout.visibility = View.VISIBLE
            val icon = u.country.icon
            ImageLoader.load(icon, binding.countryView,dpToPixels(16f),dpToPixels(16f))
            binding.countryText.text = u.country.name
        }

        if (TextUtils.isEmpty(u.signature)) {
            binding.signatureView.visibility = View.GONE
        } else {
            binding.signatureView.visibility = View.VISIBLE
            binding.signatureView.text = u.signature
        }

        if (u.gifts != null && u.gifts.isNotEmpty()) {
            binding.giftLayout.visibility = View.VISIBLE
            showGifts(u.gifts)
        } else {
            binding.giftLayout.visibility = View.GONE
        }

        // The follow button, price and photo-wall title depend on the user, so they are refreshed
        // last on every bind.
        updateFollowButton()

        binding.price.text = u.chatPrice.toString()

        updatePhotosVisibility()
    }

    private fun showMedia(userMedia: List<UserProfileMedia>?) {
        // The details are bound even when there is no media; the first media entry becomes the
        // header, and the full list fills the strip.
        bindUser()
        if (userMedia.isNullOrEmpty()) return
        binding.appbarHead.setUserMedia(userMedia[0])
        photosAdapter.setData(userMedia)
    }

    private fun loadUserInfo() {
        // Only positive uids are requested.
        if (userId <= 0) {
            return
        }

        addDisposable(
            TanzApplication.getInstance().userApi.getUserInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(IoScheduler.io())
                .subscribeWith(object : ApiCallback<CommonRsp<CommonLoginData>>() {
                    override fun onSuccess(rsp: CommonRsp<CommonLoginData>) {
                        if (rsp.code == 0 && rsp.data != null) {
                            // Replaces user with a new User built from the response and rebinds
                            // the details; photos and header are not touched. A nonzero code or
                            // missing data changes nothing.
                            if (rsp.data!!.user != null) {
                                user = User(rsp.data!!.user)
                                bindUser()
                            }
                        }
                    }
                })
        )
    }

    private fun loadDiscover() {
        // Only positive uids are requested.
        if (userId <= 0) {
            return
        }

        addDisposable(
            TanzApplication.getInstance().apiService.getUserDiscoverDetail(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(IoScheduler.io())
                .subscribeWith(object : ApiCallback<CommonRsp<UserDiscoverResp?>>() {
                    override fun onSuccess(rsp: CommonRsp<UserDiscoverResp?>) {
                        // Replaces user with the discover detail's user and rebinds. The header
                        // and photos are replaced only when the returned list is non-empty, so an
                        // empty list keeps whatever was shown before.
                        if (rsp.code == 0 && rsp.data?.discover_detail != null) {
                            val userDiscover = rsp.data!!.discover_detail!!
                            user = userDiscover.user
                            bindUser()
                            val picVideoList = userDiscover.pic_video_list
                            if (picVideoList != null && picVideoList.isNotEmpty()) {
                                binding.appbarHead.setUserMedia(picVideoList[0])
                                photosAdapter.setData(picVideoList)
                                updatePhotosVisibility()
                            }
                        }
                    }
                })
        )
    }

    private fun toggleBlock(user: User) {
        // Unblocking happens immediately; blocking asks for confirmation first.
        if (user.isBuddyBlocked) {
            // 取消加入黑名单
            unblockUser(user.uid)
        } else {
            // 加入黑名单
            showBlockDialog(user.uid)
        }
    }

    private fun blockUser(uid: Long) {
        addDisposable(
            TanzApplication.getInstance().apiService.addToBlacklist(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(IoScheduler.io())
                .subscribeWith(object : ApiCallback<CommonRsp<Map<String?, Int?>?>>() {
                    override fun onSuccess(rsp: CommonRsp<Map<String?, Int?>?>) {
                        if (rsp.code == 0) {
                            // On success, the local user is marked as blocked and its follow state
                            // is set to 0.
                            user?.blockManually(true)
                            user?.setFollow(0)
                        }
                    }

                    override fun onFailure(error: String?) {
                    }

                    override fun onEnd() {
                        super.onEnd()
                        // In onEnd, the app is notified through TanzEventBlockSync and the screen
                        // closes.
                        TanzApplication.getEventBus().post(TanzEventBlockSync())
                        finish()
                    }
                })
        )
    }

    private fun showBlockDialog(uid: Long) {
        // Reuses the activity-wide dialog and replaces its confirm listener on every call, so only
        // the latest uid is blocked.
        if (dialog == null) {
            dialog = ConfirmDialog(this)
        }
        val d = dialog!!
        d.setMessage(getString(R.string.tanz_string_block_confirm))
        d.setConfirmText(getString(R.string.tanz_string_ok))
        d.setOnConfirmListener {
            // The dialog is dismissed before the request starts; blockUser shows no loading
            // indicator because the screen closes when it ends.
            d.dismiss()
            blockUser(uid)
        }
        d.show()
    }

    private fun unblockUser(uid: Long) {
        showLoading()
        addDisposable(
            TanzApplication.getInstance().apiService.removeBlacklistStatus(uid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(IoScheduler.io())
                .subscribeWith(object : ApiCallback<CommonRsp<Map<String?, Int?>?>>() {
                    override fun onSuccess(rsp: CommonRsp<Map<String?, Int?>?>) {
                        if (rsp.code == 0) {
                            // Only the local flag changes; the next showMoreMenu reads it and
                            // relabels the block item.
                            user?.blockManually(false)
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                        hideLoading()
                    }

                    override fun onFailure(error: String?) {
                    }
                })
        )
    }

    private fun showReportMenu(uid: Long) {
        // Reasons 0 to 3 are reported at once with an empty reason; index 4 (other) asks for free
        // text first. Any other index does nothing.
        ActionSheetView(
            null, null, getString(R.string.tanz_string_cancel),
            arrayOf<String?>(
                getString(R.string.tanz_string_report_saorao),
                getString(R.string.tanz_string_report_cheat),
                getString(R.string.tanz_string_report_sex),
                getString(R.string.tanz_string_report_iligal),
                getString(R.string.tanz_string_report_other)
            ), null, this, ActionSheetView.Style.ActionSheet
        ) { sheet, which ->
            if (which >= 0 && which < 4) {
                // 举报
                reportUser(uid, which, "")
            } else if (which == 4) {
                showReportReasonDialog(uid)
            }
        }.show()
    }

    private fun showReportReasonDialog(uid: Long) {
        val dialog = FcRCDlg(this)
        dialog.setTitleText(getString(R.string.tanz_string_report_reason))
        dialog.setShowInput(true)
        dialog.setConfirmButton(
            getString(R.string.tanz_string_submit)
        ) { v ->
            val reason = dialog.getInputText()
            // Empty input keeps the dialog open, because the return comes before dismiss.
            if (TextUtils.isEmpty(reason)) {
                return@setConfirmButton
            }
            dialog.dismiss()
            // Category index 4 is sent together with the typed reason.
            reportUser(uid, 4, reason)
        }
        dialog.show()
    }

    private fun reportUser(uid: Long, categoryIndex: Int, reason: String?) {
        // The category sent is CommonUtils.nextLevel(categoryIndex), not the raw menu index.
        addDisposable(
            TanzApplication.getInstance().apiService.reportSpam(
                uid,
                CommonUtils.nextLevel(categoryIndex),
                reason
            )
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<CommonRsp<*>>() {
                    override fun onSuccess(rsp: CommonRsp<*>) {
                        handleResponse(rsp)
                    }

                    // Once the report ends, the loaded user is blocked, and blockUser in turn
                    // closes the screen; with no user loaded, the screen stays open.
                    override fun onEnd() {
                        super.onEnd()
                        if (user != null) {
                            blockUser(user!!.uid)
                        }
                    }
                })
        )
    }

    companion object {
        /**
         * Opens the profile from a uid alone, so initData takes the loadDiscover path. The
         * transition animation is turned off only when the context is an Activity.
         */
        fun launch(context: Context, uid: Long) {
            val intent = Intent(context, TanzProfileDetailActivity::class.java)
            intent.putExtra("profile_user_id", uid)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }

        /**
         * Serializes the whole User under profile_user_json, which initData parses back to show
         * the screen before any request.
         */
        fun launchWithUser(context: Context, data: User) {
            val intent = Intent(context, TanzProfileDetailActivity::class.java)
            intent.putExtra("profile_user_json", JsonUtils.toJson(data))
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }
    }
}
