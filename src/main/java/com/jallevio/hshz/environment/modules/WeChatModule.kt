/*
 * Wraps the WeChat open SDK in one lazily created, shared instance that launches mini programs,
 * requests login authorization, shares images and mini-program cards, and receives results. The
 * companion sets APPKEY before the instance exists, and the constructor builds and registers the
 * IWXAPI with that key. Results arrive only when an activity passes WeChat's intent to
 * handleIntent, which routes it to onResp.
 */
package com.jallevio.hshz.environment.modules

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import android.widget.Toast

import com.jallevio.hshz.MyApplication
import com.jallevio.hshz.api.Constants
import com.jallevio.hshz.utils.BitmapUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.ByteArrayOutputStream

import kotlin.LazyThreadSafetyMode

/**
 * 微信相关
 */
class WeChatModule : IWXAPIEventHandler {

    companion object {
        const val TYPE_AUTH = 0

        /**
         * Reassigned by the init block below when the companion is initialized, so the instance's
         * api is built with the Constants value, not this initial one.
         */
        internal var APPKEY = "WX_APP_ID_PLACEHOLDER"


        init {
            APPKEY = Constants.WX_APP_ID
        }

        /**
         * The first access from any thread builds the single module, and concurrent callers all
         * receive that same object.
         */
        internal val instance: WeChatModule by lazy (LazyThreadSafetyMode.SYNCHRONIZED) {
            WeChatModule()
        }

        @JvmStatic
        fun getInstance(): WeChatModule {
            return instance
        }
    }

    val api : IWXAPI = WXAPIFactory.createWXAPI(MyApplication.context, APPKEY, false)


    /**
     * Runs after api is assigned, because property initializers and init blocks execute in source
     * order, so the key is registered before any request is sent.
     */
    init {
        api.registerApp(APPKEY)
    }

    /**
     * Passes this module as the handler, so a response carried by the intent reaches onResp.
     */
    fun handleIntent(intent: Intent?) {

        api.handleIntent(intent, this)
    }

    fun isInstallWx(): Boolean {

        return api.isWXAppInstalled()
    }

    fun navToMinProgram(name: String, path: String) {

        val req = WXLaunchMiniProgram.Req()
        req.userName = name
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        instance.api.sendReq(req)
    }

    /**
     * Returns true whenever sendReq does not throw, ignoring sendReq's own Boolean; only an
     * exception yields false.
     */
    fun sendAuth(): Boolean {
        return try {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            api.sendReq(req)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns false after a toast if WeChat is missing, otherwise sendReq's result, or false if
     * any step throws; isFriend selects the chat session, false the timeline.
     */
    fun sendImage(context: Context, isFriend: Boolean, bitmap: Bitmap): Boolean {

        if(!isInstallWx()) {
            Toast.makeText(context, "未安装微信,请先安装微信", Toast.LENGTH_LONG).show()
            return false
        }

        try {
            val imageData = WXImageObject(bitmap)
            val wxMediaMessage = WXMediaMessage()
            wxMediaMessage.mediaObject = imageData

            //缩略图
            val thumbBmp = Bitmap.createScaledBitmap(
                bitmap, 120, (1.0f * bitmap.height / bitmap.width * 120).toInt(), true
            )
            // The thumbnail is 120 px wide, with its height kept to the source ratio: a 1080×1920
            // bitmap gives 1920/1080×120 = 213.3, truncated to 213.
            val baos = ByteArrayOutputStream()
            thumbBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val bytes = baos.toByteArray()
            // Recycled only after its JPEG bytes are copied out, so thumbData stays valid; the
            // caller's bitmap is not recycled.
            thumbBmp.recycle()

            wxMediaMessage.thumbData = bytes

            val req = SendMessageToWX.Req()
            req.message = wxMediaMessage

            if(isFriend) {
                req.scene = SendMessageToWX.Req.WXSceneSession
            }
            else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            }

            return api.sendReq(req)

        } catch (e: Exception) {
        }
        return false
    }

    /**
     * Always shares into a chat session and discards sendReq's result. It recycles the caller's
     * bitmap, so the caller must not reuse it, and it squeezes the cover to 150×150 whatever the
     * aspect ratio.
     */
    fun shareMiniProgram(
            bitmap: Bitmap,
            webpageUrl: String,
            path: String,
            title: String,
            desc: String
    ) {
        val mMiniProgramObj = WXMiniProgramObject()
        mMiniProgramObj.webpageUrl = webpageUrl // 兼容低版本的网页链接
        mMiniProgramObj.miniprogramType =
                WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE // 正式版:0，测试版:1，体验版:2
        mMiniProgramObj.userName = "MINI_PROGRAM_ID_PLACEHOLDER"     // 小程序原始id
        mMiniProgramObj.path = path            //小程序页面路径
        val msg = WXMediaMessage(mMiniProgramObj)
        msg.title = title                    // 小程序消息title

        msg.description = desc             // 小程序消息desc
        val miniprogramImage = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        bitmap.recycle()
        msg.thumbData = BitmapUtils.bmpToByteArray(miniprogramImage, true)  // 小程序消息封面图片
        val req = SendMessageToWX.Req()
        req.transaction = ""
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneSession  // 会话
        api.sendReq(req)
    }

    /**
     * A null response is ignored, and only the success and user-cancel codes are logged; on
     * success, a message is printed only for login responses.
     */
    override fun onResp(resp: BaseResp?) {
        if(resp == null) {
            return
        }

        if(resp.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            val extraMsg = (resp as WXLaunchMiniProgram.Resp).extMsg
        }

        when(resp.errCode) {
            // 发送成功
            BaseResp.ErrCode.ERR_OK -> {
                // 微信登录
                if(resp is SendAuth.Resp) {
                    println("微信登录打到了这里---")
                }
            }
            // 发送取消
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Log.d("取消分享到朋友圈", "怎么办啦")
            }
        }
    }

    override fun onReq(req: BaseReq?) {

    }
}
