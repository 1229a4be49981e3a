/*
 * Supplies a tab title for a MagicIndicator navigator by inflating an indicator layout into a
 * CommonPagerTitleView. The constructor builds the binding and attaches its root with wrap width,
 * full height and 4dp side margins. The navigator's callbacks then switch the title between a
 * normal style and a bold, colored style with a rounded background. Public setters change the
 * text, the indicator visibility and the click handling on the binding's root.
 */
package com.evletra.tanz.base.view

import util.DensityUtils

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication

import app.databinding.IndicatorGroupBinding

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class DrawablePagerTitleView : CommonPagerTitleView {



    /**
     * Assigned in initView during construction, so every method below can use it once the object
     * exists.
     */
    private lateinit var indicatorGroupBinding :IndicatorGroupBinding






    /**
     * The only constructor takes just a Context, so this view is meant to be created in code.
     */
    constructor(context: Context?) : super(context) {
        initView()

    }
    private fun dpToPx(dp: Float): Int {
        return DensityUtils.dp2px(context,dp)
    }

    private fun initView() {

        // Inflated without attaching, because setContentView adds the root with its own layout
        // params.
        indicatorGroupBinding = IndicatorGroupBinding.inflate(LayoutInflater.from(context), this, false)

        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT)
        params.marginStart = dpToPx(4f)
        params.marginEnd = dpToPx(4f)
        setContentView(indicatorGroupBinding.root, params)

    }

    //普通样式
    override fun onDeselected(index: Int, totalCount: Int) {
        // Restores the normal style: regular weight, color b1 and a transparent background,
        // undoing everything onSelected sets.
        super.onDeselected(index, totalCount)
        indicatorGroupBinding.titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        indicatorGroupBinding.titleView.setTextColor(TanzApplication.getAppInstance().getColor(R.color.b1))
        indicatorGroupBinding.root.setBackgroundResource(R.color.transparent)
    }

    /**
     * The onEnter and onLeave overrides only call super, so the style switches at once rather than following
     * percent.
     */
    override fun onEnter(index: Int, totalCount: Int, percent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, percent, leftToRight)

    }

    //高亮样式
    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        // Applies the highlighted style: bold text, the teal color and a rounded background.
        indicatorGroupBinding.titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        indicatorGroupBinding.titleView.setTextColor(TanzApplication.getAppInstance().getColor(R.color.tanz_color_00BFA3))
        indicatorGroupBinding.root.setBackgroundResource(R.drawable.tanz_dra_corners18dp_f7f7fa)
    }

    override fun onLeave(
        index: Int,
        totalCount: Int,
        percent: Float,
        leftToRight: Boolean
    ) {
        super.onLeave(index, totalCount, percent, leftToRight)

    }

    /**
     * The listener goes on the inflated root rather than on this view, so taps are handled on the
     * layout content.
     */
    fun setIndicatorClickListener(listener: View.OnClickListener) {
        indicatorGroupBinding.root.setOnClickListener(listener)
    }
    fun setIndicatorVisible(visible: Boolean) {
        indicatorGroupBinding.indicatorView.setVisibility(if (visible) VISIBLE else GONE)
    }
   fun setText(titleName: String){
        indicatorGroupBinding.titleView.text = titleName
   }
}
