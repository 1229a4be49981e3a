/*
 * Lists country regions so the user can pick one, and returns the chosen id to the caller.
 * initViews creates the empty list, adapter, layout manager and letter side bar, and initData then
 * loads the regions. Loaded regions are sorted with the shared comparator, given a header
 * decoration and handed to the adapter. Tapping a row finishes with RESULT_OK and the region id in
 * the result intent. initViews must run before the load, because the callback uses dataList and
 * mAdapter.
 */
package com.evletra.tanz.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.ProfileRegion
import com.evletra.tanz.ui.profile.adapter.RegionAdapter
import databinding.ActivityRegionListBinding
import callback.ApiCallback
import region.RegionComparator
import region.RegionItemDecoration
import util.Logger
import java.util.Collections
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TanzRegionListActivity : TanzActivity() {
    private lateinit var binding: ActivityRegionListBinding
    /**
     * Both are set in initViews and used again in the load callback.
     */
    lateinit var dataList: ArrayList<ProfileRegion>
    lateinit var mAdapter: RegionAdapter

    private fun finishWithRegion(regionId: Long) {
        val intent = Intent()
        // The caller reads the chosen id back under this exact key.
        intent.putExtra("regionlistactivity_country_region_id", regionId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun initData() {
        loadRegionData()
    }

    private fun initViews() {
        dataList = ArrayList<ProfileRegion>()
        val linearLayoutManager: LinearLayoutManager = LinearLayoutManager(this)
        binding.sideBar.setOnTouchLetterChangeListener { letter -> this.scrollToLetter(linearLayoutManager, letter) }
        mAdapter = RegionAdapter(this)
        mAdapter.setOnItemClickListener { position, data -> this.onRegionClick(position, data) }
        binding.recyclerView.setLayoutManager(linearLayoutManager)
        binding.recyclerView.setAdapter(mAdapter)
        binding.btnBack.setOnClickListener { v -> this.onBackClick(v) }
    }

    private fun scrollToLetter(linearLayoutManager: LinearLayoutManager, letter: String) {
        // A result of -1 means no region starts with that letter, so the list does not move.
        val position: Int = mAdapter.findPositionByLetter(letter)
        if (position != -1) {
            // An offset of 0 puts the first matching row at the top of the list.
            linearLayoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    private fun onRegionClick(position: Int, data: Any?) {
        this.onItemSelected(data)
    }

    private fun onBackClick(view: View?) {
        onBackPressed()
    }

    private fun loadRegionData() {
        addDisposable(TanzApplication.getApp().apiService.getCountryRegions(TanzApplication.getAppInstance().uid)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object :
                    ApiCallback<CommonRsp<MutableMap<String, MutableList<ProfileRegion>>>?>() {
                    override fun onSuccess(rsp: CommonRsp<MutableMap<String, MutableList<ProfileRegion>>>?) {
                        // On failure the list is left unchanged; onEnd still decides whether to
                        // show the empty view.
                        if (rsp == null || rsp.code != 0) {
                            return
                        }
                        val regions = rsp.data["countryRegions"]
                        Logger.debug(javaClass.name + "  loadRegionData " + (regions?.size))
                        // The list is cleared first so a repeated load replaces the regions
                        // instead of adding them twice.
                        dataList.clear()
                        if (regions != null) {
                            dataList.addAll(regions)
                            // Sorting happens before the decoration and the adapter get the list,
                            // so the headers, the rows and the letter lookup all use the same
                            // order.
                            Collections.sort(dataList, regionComparator)
                            val headerDecor = RegionItemDecoration(this@TanzRegionListActivity, dataList)
                            binding.recyclerView.addItemDecoration(headerDecor)
                            mAdapter.updateRegions(dataList)
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                        // Decides from the adapter's data alone, so failures, a missing key and
                        // empty lists all show the same empty view.
                        if (mAdapter.isDataEmpty()) {
                            showEmptyView(
                                R.id.empty_container,
                                R.drawable.tanz_drawable_ic_empty_common, this@TanzRegionListActivity.getString(R.string.tanz_string_no_data)
                            )
                        } else {
                            removeEmptyView()
                        }
                    }
                }))
    }

    private fun onItemSelected(data: Any?) {
        // Data that is not a ProfileRegion is ignored and the screen stays open.
        if (data is ProfileRegion) {
            finishWithRegion(data.id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegionListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        initData()
    }

    companion object {
        /**
         * Kept in the companion object, so every instance and load uses the same comparator.
         */
        val regionComparator: RegionComparator = RegionComparator()

        /**
         * Launches the screen with request code 1009, which the caller matches in its result
         * handling. A null activity starts nothing.
         */
        fun startForResult(activity: Activity?) {
            val intent: Intent = Intent(activity, TanzRegionListActivity::class.java)
            activity?.startActivityForResult(intent, TanzEditProfileActivity.REQUEST_REGION)
        }
    }
}
