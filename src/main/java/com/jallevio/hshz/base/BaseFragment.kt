/*
 * Base for the app's fragments that defers loading: the view is inflated from getLayoutId() and
 * set up in initView, but lazyLoad runs only once the fragment is both resumed and visible,
 * whichever of setUserVisibleHint or onResume comes last. isViewPrepare and hasLoadData make that
 * happen once per created view; onDestroyView clears both, so a recreated view loads again.
 * EventBus registration and the loading dialog follow the view's life, from onViewCreated to
 * onDestroyView.
 */
package com.jallevio.hshz.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.classic.common.MultipleStatusView
import com.jallevio.hshz.dialog.WbLoadingDialog
import com.jallevio.hshz.mvp.model.bean.PostResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseFragment : Fragment() {

    var mLayoutStatusView: MultipleStatusView? = null

    var mWbLoadingDialog: WbLoadingDialog? = null

    private var isViewPrepare = false

    private var hasLoadData = false

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mWbLoadingDialog = WbLoadingDialog(requireContext(), "加载中...", true)
        EventBus.getDefault().register(this)
        isViewPrepare = true
        initView()
    }

    /**
     * A page of a ViewPager loads its data the first time it is shown, not when it is created beside it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint that arrives before onResume is left to onResume, which checks the hint then.
        if (isVisibleToUser && isResumed) lazyLoadDataIfPrepared()
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) lazyLoadDataIfPrepared()
    }

    private fun lazyLoadDataIfPrepared() {
        if (isViewPrepare && !hasLoadData) {
            hasLoadData = true
            lazyLoad()
        }
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun lazyLoad()

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(postResult: PostResult) {
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        mWbLoadingDialog?.dismiss()
        isViewPrepare = false
        hasLoadData = false
        super.onDestroyView()
    }
}
