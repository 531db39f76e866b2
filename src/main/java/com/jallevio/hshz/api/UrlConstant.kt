/*
 * Collects the HTTP(S) addresses the app uses: development and production hosts, the live and
 * crawler hosts, web pages for account features, and Taobao invite and OAuth links. All are const
 * vals, so each concatenation is folded at compile time into a single string. Only APP_UPLOAD_CID,
 * APP_UPDATE and APP_SHAREQR are built from BASE_URL. The page constants spell out their host
 * themselves, so changing BASE_URL does not move them. BASE_URL ends with a slash, which means
 * suffixes joined to it start without one.
 */
package com.jallevio.hshz.api

object UrlConstant {

    /**
     * 开发模式主机地址
     */
    const val DEV_URL = "https://dev.example/"

    /**
     * 直播的地址
     */
    const val VIDEO_URL = "https://video.example/"

    /**
     * 单独写直播的地址
     */
    const val LIVE_PAGE = "https://main.example/video_fullpage.html"

    /**
     * 爬虫
     */
    const val CRAWL_URL = "https://crawl.example"

    /**
     * 爬虫的测试Web
     */
    const val CRAWL_URL2 = "http://192.168.0.106:3000/"
    /**
     * CRAWL_URL2 already ends with a slash, so the file name is appended directly.
     */
    const val TEST_PAGE = CRAWL_URL2 + "AppWebView.html"

    /**
     * 生产模式主机地址
     */
    const val BASE_URL = "https://main.example/"

    /**
     * 新手指引
     */
    const val MINE_NEWBIE = "https://main.example/newbie.html"

    /**
     * 成为VIP专用页面
     */
    const val MINE_VIP = "https://main.example/vip.html"

    /**
     * 隐私协议
     */
    const val PRIVACY = "https://main.example/declaration.html"

    /**
     * 用户使用协议
     */
    const val USER_PRIVACY = "https://main.example/user_declaration.html"

    /**
     * 常见问题
     */
    const val MINE_QUESTIONS = "https://main.example/faq.html"

    /**
     * 我的推广
     */
    const val MINE_FRIEND = "https://main.example/friend.html"

    /**
     * 我的海报
     */
    const val MINE_POSTER = "https://main.example/poster.html"

    /**
     * 推广排行榜
     */
    const val MINE_TOP = "https://main.example/top.html"

    /**
     * 资金明细
     */
    const val MINE_MONEY = "https://main.example/money.html"

    /**
     * 成员管理
     */
    const val MINE_FRECORD = "https://main.example/frecord.html"

    /**
     * 提现
     */
    const val MINE_WITHDRAWAL = "https://main.example/withdrawal.html"

    /**
     * 成为会员
     */
    const val UPGRADE = "https://main.example/upgrade.html"

    /**
     * 成为队长
     */
    const val UPGRADE_LEADER = "https://main.example/upgrade_leader.html"

    /**
     * 上传 cid
     */
    const val APP_UPLOAD_CID = BASE_URL + "app/uploadcid"

    /**
     * 手机版本更新
     */
    const val APP_UPDATE = BASE_URL + "app/helper/versionsUpdate"

    /**
     * This is built from BASE_URL plus "app/helper/shareQR" with no slash in between, because
     * BASE_URL supplies the slash.
     */
    const val APP_SHAREQR = BASE_URL + "app/helper/shareQR"

    /**
     * 淘宝邀请
     */
    const val TB_INVITER = "https://mos.m.taobao.com/inviter/register?inviterCode=YOUR_INVITER_CODE&src=pub&app=common"

    /**
     * 淘宝授权的页面
     */
    const val TAOBAO_AUTH = "https://oauth.taobao.com/authorize?" +
            "response_type=code&" +
            "client_id=YOUR_TAOBAO_CLIENT_ID&" +
            "redirect_uri=https://main.example/web/tbAuth&" +
            "view=wap"

    /**
     * CRAWL_URL has no trailing slash, so the suffix starts with one. The result is CRAWL_URL
     * followed by "/app/wbauth".
     */
    const val WB_REDIRECT_URL = CRAWL_URL + "/app/wbauth"
}
