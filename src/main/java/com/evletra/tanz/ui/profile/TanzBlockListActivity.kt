/*
 * The users the signed-in user has blocked (profile/black_list), opened from the settings. Pages
 * of 20 load as the list reaches its end; tapping a user asks whether to unblock, and an accepted
 * unblock (profile/remove_black) drops the row and posts TanzEventBlockSync.
 */
package com.evletra.tanz.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ApiCallback
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.RspRecordsParams
import com.evletra.tanz.data.User
import com.evletra.tanz.data.event.TanzEventBlockSync
import com.evletra.tanz.ui.profile.adapter.BlockListUserAdapter
import dialog.ConfirmDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import util.ToastUtils

/**
 * The three paging fields below are written only inside loadPage and its callback, and the loading
 * flag keeps scroll events from starting overlapping requests.
 */
class TanzBlockListActivity : TanzActivity() {

    companion object {
        /**
         * Sent as the size of every listBlacklist request. Whether more pages exist comes from the
         * server's has_more, not from counting the rows that came back.
         */
        private const val PAGE_SIZE = 20

        @JvmStatic
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, TanzBlockListActivity::class.java))
        }
    }

    private lateinit var frame: ScreenFrame
    private lateinit var adapter: BlockListUserAdapter
    /**
     * Starts at 1 and moves forward only after a good answer, so a failed or rejected page is
     * asked for again on the next scroll.
     */
    private var nextPage = 1
    /**
     * Once the server reports has_more as false, loadPage returns at once for the rest of this
     * screen's life.
     */
    private var hasMore = true
    /**
     * Set before a request and cleared in onEnd, so the many onScrolled calls during one gesture
     * start at most one request at a time.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        frame = ScreenFrame(this, R.string.tanz_string_block_list)
        val list = RecyclerView(this)
        val manager = LinearLayoutManager(this)
        list.layoutManager = manager
        adapter = BlockListUserAdapter(this)
        adapter.setOnItemClickListener(object : BlockListUserAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, user: User) {
                confirmUnblock(position, user)
            }
        })
        list.adapter = adapter
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // With 20 rows loaded, the last visible position reaching 19 (itemCount - 1)
                // triggers the next page. On an empty list, itemCount - 1 is -1, which
                // findLastVisibleItemPosition also returns as NO_POSITION, so the test can hold
                // there too.
                if (manager.findLastVisibleItemPosition() >= adapter.itemCount - 1) loadPage()
            }
        })
        frame.body.addView(list)
        setContentView(frame.root)
        // Asks for the first page. Any scroll before its answer is ignored because loading is
        // already true.
        loadPage()
    }

    private fun loadPage() {
        if (loading || !hasMore) return
        loading = true
        // Held in the callback so the answer is known as page 1 (replace the rows) or a later page
        // (append), and so nextPage can be set from it.
        val page = nextPage
        addDisposable(
            TanzApplication.getInstance().apiService.listBlacklist(page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<CommonRsp<RspRecordsParams<User>>>() {
                    override fun onSuccess(rsp: CommonRsp<RspRecordsParams<User>>) {
                        val data = rsp.data
                        // A non-zero code or missing data returns before the paging fields change,
                        // so the same page is requested again later.
                        if (rsp.code != 0 || data == null) {
                            if (!TextUtils.isEmpty(rsp.msg)) ToastUtils.showText(rsp.msg)
                            return
                        }
                        // For example, after pages 1 and 2 the adapter holds up to 40 users. A
                        // fresh page 1 would replace them all.
                        if (page == 1) adapter.setUsers(data.records) else adapter.addUsers(data.records)
                        hasMore = data.has_more
                        nextPage = page + 1
                        // Runs after every good page, so a first page with no records shows the
                        // no-data view.
                        showEmptyIfNone()
                    }

                    override fun onFailure(msg: String) {
                        ToastUtils.showTextRes(R.string.tanz_string_network_error)
                    }

                    override fun onEnd() {
                        super.onEnd()
                        loading = false
                    }
                })
        )
    }

    private fun showEmptyIfNone() {
        if (adapter.isDataEmpty()) {
            showEmptyViewIn(frame.body, 0, getString(R.string.tanz_string_no_data))
        } else {
            removeEmptyView()
        }
    }

    /**
     * position is the row index at the moment of the tap. The unblock request later removes that
     * index.
     */
    private fun confirmUnblock(position: Int, user: User) {
        val dialog = ConfirmDialog(this)
        dialog.setMessage(getString(R.string.tanz_string_move_out_black_list) + " " + (user.nick_name ?: ""))
        dialog.setConfirmText(getString(R.string.tanz_string_ok))
        dialog.setOnConfirmListener {
            dialog.dismiss()
            unblock(position, user.uid)
        }
        dialog.show()
    }

    private fun unblock(position: Int, uid: Long) {
        // The loading indicator stays up until onEnd of the removeBlacklist call.
        showLoading()
        addDisposable(
            TanzApplication.getInstance().apiService.removeBlacklist(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<CommonRsp<*>>() {
                    override fun onSuccess(rsp: CommonRsp<*>) {
                        if (rsp.code == 0) {
                            // Removes by the position captured when the dialog opened, not by
                            // looking up uid in the adapter.
                            adapter.removeUser(position)
                            // Posted only when the server answers with code 0, after the row is
                            // gone.
                            TanzApplication.getEventBus().post(TanzEventBlockSync())
                            // Removing the last blocked user brings up the no-data view.
                            showEmptyIfNone()
                        } else if (!TextUtils.isEmpty(rsp.msg)) {
                            ToastUtils.showText(rsp.msg)
                        }
                    }

                    override fun onFailure(msg: String) {
                        ToastUtils.showTextRes(R.string.tanz_string_network_error)
                    }

                    override fun onEnd() {
                        super.onEnd()
                        hideLoading()
                    }
                })
        )
    }
}
