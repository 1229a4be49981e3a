/*
 * Shows one page-by-page list of users for a collection passed in the launch intent. Tapping a
 * user opens their profile, while viewers without VIP are pointed to the membership screen.
 * onCreate reads the intent data before building the views, because initViews needs its name.
 * onResume calls loadData until the first page has arrived; load-more asks for the next page.
 * loadData keeps the next page number in page and uses -1 to mean nothing is left to load.
 * Load-more is enabled only for VIP users, and is switched off once the list is empty or finished.
 */
package com.evletra.tanz.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.CollectAnchorData
import com.evletra.tanz.data.RspRecordsParams
import com.evletra.tanz.data.User
import com.evletra.tanz.data.event.TanzEventProfileUserInfoChanged
import com.evletra.tanz.ui.profile.GetMemberShipDialogActivity
import app.databinding.ActivityAnchorCollectBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import callback.ApiCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TanzAnchorSpecialityCollectActivity : TanzActivity() {
    private lateinit var binding: ActivityAnchorCollectBinding
    private lateinit var mAdapter: UserAdapter
    private lateinit var mCollectData: CollectAnchorData
    /**
     * Next page to request: it starts at 1, moves on to the server's page + 1, and becomes -1 when
     * has_more is false.
     */
    private var page = 1

    private fun readFilterData() {
        // The !! throws if the extra is absent, so the screen must be opened through start.
        mCollectData = intent.getParcelableExtra(ARG_FILTER_DATA)!!
    }
    
    private fun initViews() {
        binding.closeButton.setOnClickListener {
            finish()
        }

        binding.titleText.text = mCollectData.name

        mAdapter = UserAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { position, user -> onItemClick(position, user) }
        // Only VIP users can pull for more pages. The setting is read once here and not updated
        // when VIP status changes.
        binding.refreshLayout.setEnableLoadMore(isVip())
        binding.refreshLayout.setOnLoadMoreListener { loadData() }
    }

    private fun isVip() : Boolean {
        return TanzApplication.getAppInstance().getCurrentUser().isVip
    }
    
    private fun onItemClick(position: Int, user: Any?) {
       // For a viewer without VIP, a tap on the last row opens the membership dialog instead of a
       // profile, whatever that row holds.
       if (position == mAdapter.itemCount -1 && !isVip()) {
           GetMemberShipDialogActivity.start(this)
           return
       }

       if (user == null || user !is User) {
           return
       }

        AppNavigator.openUserDetail(this, user.uid)
    }

    private fun loadData() {
        val api = TanzApplication.getInstance().getApiService()
        val observable = api.listFeatureUsers(mCollectData.id, page, 20)

        // -1 marks that no more pages are left
        if (page == -1) {
            return
        }

        addDisposable(observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribeWith(object : ApiCallback<CommonRsp<RspRecordsParams<User>>>() {
            override fun onSuccess(rsp: CommonRsp<RspRecordsParams<User>>?) {
                // A missing response or a non-zero code leaves both the list and page unchanged.
                if (rsp == null || rsp.code != 0) {
                    return
                }

                // Only the first page replaces the list; later pages are appended.
                if (page == 1) {
                    mAdapter.replaceUsers(rsp.data.records)
                } else {
                    mAdapter.addUsers(rsp.data.records)
                }

                if (rsp.data.has_more) {
                    // The next page comes from the page the server reports, so a reply for page 2
                    // with has_more set makes page 3.
                    page = rsp.data.page + 1
                } else {
                    page = -1
                }
            }

            override fun onEnd() {
                super.onEnd()

                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()

                // With no rows at all, load-more is turned off and the placeholder image and text
                // are shown in emptyContainer.
                if (mAdapter.itemCount == 0) {
                    binding.refreshLayout.setEnableLoadMore(false)
                    showEmptyViewIn(binding.emptyContainer, R.drawable.tanz_drawable_ic_empty_common, getString(R.string.tanz_string_no_data))
                } else {
                    removeEmptyView()

                    // Once the last page has arrived, load-more stays off for the life of the
                    // screen.
                    if (page == -1) {
                        binding.refreshLayout.setEnableLoadMore(false)
                    }
                }
            }
        }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityAnchorCollectBinding.inflate(layoutInflater)
        setContentView(binding.root)

        readFilterData()
        initViews()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventProfileUserInfoChanged) {
        // Redraws every row once the user has become VIP. If they have not, nothing is redrawn.
        if (TanzApplication.getAppInstance().getCurrentUser().isVip) {
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()

        // Only the first page is fetched here (again when it has not arrived yet); coming back from
        // a profile keeps the rows, and later pages come only through load-more.
        if (page == 1) {
            loadData()
        }
    }

    companion object {
        private const val ARG_FILTER_DATA = "anchor_speciality_collect_activity_filter_data"

        fun start(context: Context, filterData: CollectAnchorData) {
            val intent = Intent(context, TanzAnchorSpecialityCollectActivity::class.java)
            intent.putExtra(ARG_FILTER_DATA, filterData)
            context.startActivity(intent)

            if (context is Activity) {
                // Turns off the enter and exit animations, which is only possible when the caller
                // is an Activity.
                context.overridePendingTransition(0, 0)
            }
        }
    }
}
