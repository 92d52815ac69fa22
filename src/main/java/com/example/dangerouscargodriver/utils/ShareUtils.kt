/*
 * Sends WeChat requests for web-page shares, poster shares, mini program launches and customer
 * service chat. Each builder makes an OpenSDK request and passes it to send along with fallback
 * text. send tries the SDK first, falls back to a plain text share intent aimed at the WeChat
 * package, and shows a toast if no app accepts it.
 */
package com.example.dangerouscargodriver.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.example.dangerouscargodriver.BaseApplication
import com.example.dangerouscargodriver.R
import com.example.dangerouscargodriver.ext.toast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object ShareUtils {
    const val SITE = "https://cargo-app.example/"

    /** OpenSDK first; when its request can't leave the app, Android's share intent to WeChat. */
    fun send(ctx: Context, req: BaseReq, text: String) {
        val id = ctx.getString(R.string.wx_app_id)
        val sent = runCatching {
            // The chain stops at the first false, so sendReq runs only after registration succeeds
            // and WeChat reports as installed. Any exception also counts as not sent.
            WXAPIFactory.createWXAPI(ctx, id, true).run { registerApp(id) && isWXAppInstalled && sendReq(req) }
        }.getOrDefault(false)
        if (!sent) try {
            ctx.startActivity(
                Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, text).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: ActivityNotFoundException) {
            "未安装微信".toast()
        }
    }

    private fun page(title: String?, url: String, scene: Int) = SendMessageToWX.Req().apply {
        // A time-based transaction string keeps each request distinct.
        transaction = "web${System.currentTimeMillis()}"
        message = WXMediaMessage(WXWebpageObject(url)).apply { this.title = title }
        this.scene = scene
    }

    fun shareOneKeyShareTitleLinkImageUrl(title: String?, path: String, imageUrl: String) {
        // Strips one leading slash so the path joins SITE without a double slash.
        val url = SITE + path.removePrefix("/")
        send(BaseApplication.getAppContext(), page(title, url, SendMessageToWX.Req.WXSceneSession), "$title\n$url")
    }

    fun openDangerousBlog(ctx: Context, path: String) = send(ctx, WXLaunchMiniProgram.Req().apply {
        userName = ctx.getString(R.string.wx_mini_id)
        this.path = path
        miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
    }, SITE + path)

    fun shareWechatMomentsToImage(url: String?) {
        // An empty poster address shows a failure toast and sends nothing.
        if (url.isNullOrEmpty()) return "海报生成失败".toast()
        send(BaseApplication.getAppContext(), page("海报", url, SendMessageToWX.Req.WXSceneTimeline), url)
    }
}

object WxUtils {
    fun wx(activity: Activity) {
        val url = activity.getString(R.string.wx_kf_url)
        ShareUtils.send(activity, WXOpenCustomerServiceChat.Req().apply {
            corpId = activity.getString(R.string.wx_corp_id)
            this.url = url
        }, url)
    }
}
