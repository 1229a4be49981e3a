/*
 * Builds a screen's views from a view binding class that is the first type argument of the
 * subclass extending this class directly, found by reflection and inflated without attaching to
 * the container. onCreateView calls onBeforeCreateView, builds the binding, stores its root as
 * rootView and only then calls the subclass's initViews, so initViews can use binding. The
 * fragment passes itself to the application's event bus through register in onCreate and through
 * unregister in onDestroy. It tracks whether it is resumed and keeps at most one shared empty-state view, which
 * it moves between parents on demand.
 */
package com.evletra.tanz.base

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import com.evletra.base.BaseApplication
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.view.CommonEmptyView
import com.evletra.tanz.data.event.TanzEventAppOverdueSession
import fragment.TanzFragment
import java.lang.reflect.Method
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.DensityUtils

import androidx.viewbinding.ViewBinding

abstract class TanzBindingFragment<VB : ViewBinding> : TanzFragment() {
    /**
     * Null until onCreateView builds the binding; read it through binding, which throws instead of
     * returning null.
     */
    private var _binding: VB? = null

    /**
     * Created lazily by showCommonEmptyView and reused for every later call, whatever parent it is
     * shown in.
     */
    private var emptyView: CommonEmptyView? = null
    /**
     * True between onResume and onPause; only those two callbacks change it.
     */
    protected var resumed: Boolean = false
        private set

    companion object {
    }

    /**
     * Fixed at 0 and final because the layout comes from the binding's inflate method, not from a
     * resource id.
     */
    final override fun getLayoutRes(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TanzApplication.getEventBus().register(this)
    }

    open fun onBeforeCreateView(inflater: LayoutInflater, container: ViewGroup?) {
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        onBeforeCreateView(inflater, container)
        try {
            // If reflection fails, the error is only logged and _binding stays null, so the
            // binding read below throws IllegalStateException.
            _binding = createBinding(inflater, container)
        } catch (e: Exception) {
            Log.e("TanzBindingFragment", "createViewBinding error", e)
        }
        // rootView is set before initViews, so subclasses can rely on both binding and rootView
        // there.
        rootView = binding.root
        initViews()
        return rootView
    }

    override fun onDestroy() {
        TanzApplication.getEventBus().unregister(this)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    private fun addEmptyView(parent: ViewGroup) {
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Index childCount appends the view after all existing children, so it is drawn last and
        // fills the parent.
        parent.addView(emptyView, parent.childCount, layoutParams)
    }

    protected fun showCommonEmptyView(
        parent: ViewGroup,
        iconRes: Int,
        tips: String?,
        actionTextRes: String? = null,
        onClickListener: View.OnClickListener? = null
    ): CommonEmptyView {
        // Three cases: no view yet creates and attaches one; a detached view is reattached; a view
        // under a different parent is moved. A view already under this parent is left in place.
        var view = emptyView
        if (view == null) {
            view = CommonEmptyView(activity)
            emptyView = view
            addEmptyView(parent)
        } else {
            val parentView = view.parent
            if (parentView == null) {
                addEmptyView(parent)
            } else if (parentView !== parent) {
                (parentView as ViewGroup).removeView(view)//从旧父控件删除
                addEmptyView(parent)
            }
        }
        // The setters are chained on the same view, and visibility is forced to VISIBLE on every
        // call, even if it was hidden earlier.
        view.setIconRes(iconRes).setTips(tips).setActionButton(actionTextRes, onClickListener).visibility = View.VISIBLE
        return view
    }

    open fun onKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    protected abstract fun initViews()

    open fun showLoading() {
        showLoadingDialog(getString(R.string.tanz_string_loading))
    }

    /**
     * Detaches the view but keeps the instance, so the next showCommonEmptyView call reattaches
     * the same view.
     */
    protected fun removeEmptyView() {
        emptyView?.let {
            val parent: ViewParent? = it.parent
            if (parent != null) {
                (parent as ViewGroup).removeView(emptyView)
            }
        }
    }

    fun startActivityWithAnim(intent: Intent, enterAnim: Int, exitAnim: Int) {
        super.startActivity(intent)
    }

    /**
     * Every plain startActivity call from this fragment goes through startActivityWithAnim with
     * the slide-in and slide-out animation ids.
     */
    override fun startActivity(intent: Intent) {
        startActivityWithAnim(
            intent,
            R.anim.tanz_anim_slide_in_right,
            R.anim.tanz_anim_slide_out_right
        )
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
    }

    /**
     * Valid only after onCreateView has built the binding; before that, or after a failed
     * creation, it throws.
     */
    val binding: VB
        get() = _binding ?: throw IllegalStateException("error TanzBindingFragment getBinding is null")

    protected open fun getTanzActivity(): TanzActivity {
        // Throws if the fragment is not attached or its host activity is not a TanzActivity.
        return requireActivity() as TanzActivity
    }

    /**
     * @return 创建 viewBinding
     */
    private fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB {
        // 使用反射获取泛型第一个参数的class类型
        // 查找直接继承TanzBindingFragment的类，使用它的第一个泛型参数
        var superClass: Class<*> = javaClass
        // Example: for B extends A and A extends TanzBindingFragment<FooBinding>, the loop stops
        // at A, so FooBinding is used even though B declares no type argument.
        while (superClass.superclass != TanzBindingFragment::class.java) {
            superClass = superClass.superclass
        }
        val type: Type = superClass.genericSuperclass
        if (type is ParameterizedType) {
            val tClass = type.getActualTypeArguments()[0] as Class<*>
            try {
                val method: Method = tClass.getMethod(
                    "inflate",
                    LayoutInflater::class.java,
                    ViewGroup::class.java,
                    Boolean::class.javaPrimitiveType
                )
                // The receiver is null because inflate is static; false keeps the inflated root
                // off the container, so the fragment framework attaches the returned view itself.
                return method.invoke(null, inflater, container, false) as VB
            } catch (e: Exception) {
                throw IllegalStateException("error TanzBindingFragment createViewBinding check <VB : ViewBinding>")
            }
        }
        throw IllegalStateException("error TanzBindingFragment createViewBinding check <VB : ViewBinding>")
    }

    protected fun dpToPx(dp: Float): Int {
        // Uses the application context, so it works even when the fragment has no activity.
        return DensityUtils.dp2px(BaseApplication.getAppContext(), dp)
    }

    /***
     * for TanzEventAppOverdueSession app会话过期
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventAppOverdueSession?) {

    }
}
