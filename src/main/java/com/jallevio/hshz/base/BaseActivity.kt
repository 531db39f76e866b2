/*
 * Base for the app's screens: onCreate inflates the subclass's layoutId(), creates a loading
 * dialog, registers the activity with the default EventBus, then calls initData, initView and
 * start in that order. onDestroy undoes the registration and dismisses the dialog before the
 * framework tears the activity down. Permission results go to EasyPermissions, which reports back
 * through onPermissionsGranted and onPermissionsDenied, both empty here for subclasses to
 * override. The other methods start an activity by class, colour the status bar and show or hide
 * the soft keyboard.
 */
package com.jallevio.hshz.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.classic.common.MultipleStatusView
import com.jallevio.hshz.dialog.WbLoadingDialog
import com.jallevio.hshz.mvp.model.bean.PostResult
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.EasyPermissions

abstract class BaseActivity : AppCompatActivity(), EasyPermissions.PermissionCallbacks {

    var mLayoutStatusView: MultipleStatusView? = null

    var mWbLoadingDialog: WbLoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        mWbLoadingDialog = WbLoadingDialog(this, "加载中...", true)
        // EventBus refuses to register an object without a @Subscribe method; the empty onEvent
        // below means every subclass qualifies.
        EventBus.getDefault().register(this)
        // initData runs before initView, and start runs after both, all once the content view and
        // loading dialog exist.
        initData()
        initView()
        start()
    }

    abstract fun layoutId(): Int

    abstract fun initData()

    abstract fun initView()

    abstract fun start()

    fun startActivity(clazz: Class<*>) {
        startActivity(Intent(this, clazz))
    }

    /**
     * Colours the status bar (0 leaves it transparent over the content) with dark or light icons.
     */
    fun initImmersionBar(color: Int, dark: Boolean) {
        window.statusBarColor = color
        // LAYOUT_FULLSCREEN lets the content draw under the status bar; with dark true,
        // LIGHT_STATUS_BAR draws dark icons for a light bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or if (dark) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
    }

    fun openKeyBord(mEditText: EditText, mContext: Context) {
        // Focus comes first, because the keyboard is shown for the focused field.
        mEditText.requestFocus()
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun closeKeyBord(mEditText: EditText, mContext: Context) {
        val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(postResult: PostResult) {
    }

    override fun onDestroy() {
        // Unregistered before super so no event reaches an activity being destroyed, and the
        // dialog is dismissed while its window still exists.
        EventBus.getDefault().unregister(this)
        mWbLoadingDialog?.dismiss()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which calls this activity's onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }
}
