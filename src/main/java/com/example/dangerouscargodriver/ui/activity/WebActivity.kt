/*
 * Shows a web page in a full-screen WebView. The address comes from the Url extra, and a fixed
 * host is prefixed when it does not start with https:. The settings enable JavaScript, DOM
 * storage, file access and geolocation. A JsApi object exposed as AndroidJS sends page calls
 * through jsApiBreak. A page file input is answered by storing filePathCallback and showing a
 * camera-or-gallery sheet; onActivityResult later hands the picked files back as URIs. Back
 * navigation, from either the title button or the system key, first walks the WebView history.
 */
package com.example.dangerouscargodriver.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.FileProvider
import com.drake.statusbar.setFullscreen
import com.example.dangerouscargodriver.base.activity.BaseAmazingActivity
import com.example.dangerouscargodriver.base.help.GlobalLayoutUtils
import com.example.dangerouscargodriver.base.viewmodel.BaseViewModel
import com.example.dangerouscargodriver.databinding.ActivityWebBinding
import com.example.dangerouscargodriver.ext.logd
import com.example.dangerouscargodriver.ui.activity.web.JsApi
import com.example.dangerouscargodriver.utils.dlcIsNotEmpty
import com.example.dangerouscargodriver.utils.ImgVideoPickerUtils
import com.example.dangerouscargodriver.view.ActionSheet
import com.luck.picture.lib.PictureSelector
import kotlinx.coroutines.runBlocking
import java.io.File

class WebActivity : BaseAmazingActivity<ActivityWebBinding, BaseViewModel>(ActivityWebBinding::inflate) {

    /**
     * Read once on first use. A missing extra becomes an empty string, which then takes the
     * non-https branch when loading.
     */
    val url: String by lazy { intent.getStringExtra("Url")?:"" }
    override fun initView(savedInstanceState: Bundle?) {
        setFullscreen(true)
        vb.let {
            // Calls the superclass back handling directly, so the activity closes only when the
            // WebView has no earlier page.
            it.title.ibBack.setOnClickListener{
                if (vb.webView.canGoBack()) {
                    vb.webView.goBack()
                } else {
                    super.onBackPressed()
                }
            }
            val settings: WebSettings = it.webView.settings
            // 支持缩放
            settings.setSupportZoom(true)
            apply {
                // 允许 file 协议页面访问文件
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    settings.setAllowFileAccessFromFileURLs(true)
                    settings.setAllowUniversalAccessFromFileURLs(true)
                }
                settings.setNeedInitialFocus(true)
                // 设置缓存
                settings.apply {
                    setAppCacheEnabled(true)
                    javaScriptEnabled = true
                    // 设置 缓存模式
                    cacheMode = WebSettings.LOAD_NO_CACHE
                }
                // 开启定位
                settings.setGeolocationEnabled(true)

                // 设置是否使用 viewport 属性
                settings.useWideViewPort = true
                settings.loadWithOverviewMode= true

                // 允许 JS 自动打开窗口
                settings.javaScriptCanOpenWindowsAutomatically = true

                settings.setDomStorageEnabled(true)
                settings.loadsImagesAutomatically = true
                settings.useWideViewPort = true
                settings.allowFileAccess = true
            }
            vb.webView.isLongClickable = true
            vb.webView.isScrollbarFadingEnabled = true
            vb.webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            vb.webView.isDrawingCacheEnabled = true
            // Pages call methods on the object named AndroidJS. JsApi is given jsApiBreak as its
            // callback, so those calls end in jsApiBreakAction.
            vb.webView.addJavascriptInterface(
                JsApi(this, this::jsApiBreak),
                "AndroidJS"
            )
            vb.webView.webViewClient = object : WebViewClient() {
                // Only tel: links are taken out of the WebView and opened in the dialer. Returning
                // false lets the WebView load every other URL itself.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if(url?.startsWith("tel:") == true) {
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        startActivity(intent)
                        return true
                    }
                    return false
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    logd("${view?.title} web传参")
                    // Sets the header to the page title by posting to the title view. A page
                    // without a title leaves the header empty.
                    vb.title.headTitle.post {
                        vb.title.headTitle.text = view?.title?: ""
                    }
                }

            }
            // 设置 WebChromeClient
            vb.webView.setWebChromeClient(object : WebChromeClient() {
                // 定位控制

                override fun onGeolocationPermissionsShowPrompt(
                    origin: String?,
                    callback: GeolocationPermissions.Callback?
                ) {
                    // Grants location access to every origin without retaining the choice, so the
                    // same origin is asked about again on later requests.
                    callback?.invoke(origin, true, false)
                }

                override fun onPermissionRequest(request: PermissionRequest) {
                    // Only an origin equal to this fixed string gets its requested resources;
                    // every other origin is denied.
                    if (request.origin.toString() == "你的网页地址") {
                        request.grant(request.resources)
                    } else {
                        request.deny()
                    }
                }



                // For Android >= 5.0
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // The callback is kept in the activity field because the result arrives later
                    // in onActivityResult. Each path answers it once and then clears it.
                    this@WebActivity.filePathCallback = filePathCallback
                    // 取消选择: the page gets null, so its file chooser can open again
                    val cancel = {
                        this@WebActivity.filePathCallback?.onReceiveValue(null)
                        this@WebActivity.filePathCallback = null
                    }

                    //类型为图片
                    val isImage: Boolean = fileChooserParams?.acceptTypes?.get(0)?.contains("image") == true
                    if (isImage) {
                        // 200 拍照，100 相册
                        ActionSheet.showSheet(this@WebActivity, {
                            when(it) {
                                // Request codes 10001 for the camera and 10000 for the gallery are
                                // the codes onActivityResult matches to pass results to the stored
                                // callback.
                                200->ImgVideoPickerUtils.openBaseCamera(
                                    this@WebActivity,
                                    10001
                                )
                                100->ImgVideoPickerUtils.openSinglePhotoList(
                                    this@WebActivity,
                                    1,
                                    10000
                                )
                            }
                        }, cancel)
                    } else cancel()
                    // Returning true tells the WebView that this activity handles the chooser and
                    // will answer filePathCallback.
                    return true
                }
            })
            // The check ignores case. A full https address loads as it is. Anything else is
            // appended to the fixed host, so "orders/list?id=3" loads the host plus
            // "/orders/list?id=3". The log keeps only the part before the first question mark.
            if (url.startsWith("https:", ignoreCase = true))
                it.webView.run {
                    logd("启动 ${this@WebActivity.url.substringBefore('?')}")
                    loadUrl(this@WebActivity.url)
                }
            else
                it.webView.run {
                    logd("启动 https://cargo-app.example/${this@WebActivity.url.substringBefore('?')}")
                    loadUrl("https://cargo-app.example/${this@WebActivity.url}")
                }
        }
        GlobalLayoutUtils(this)
    }

    override fun initData() {

    }

    /**
     * Pending answer for the page's file input. It is null whenever no chooser is open.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null


    // 网页可后退时先后退，否则关闭页面
    override fun onBackPressed() {
        if (vb.webView.canGoBack()) {
            vb.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun initListener() {  }

    override fun onClick(v: View?) {  }

    /**
     * js 调用方法
     *
     * 注意js方法是在 js 单独线程中运行（不是主线程）
     */
    fun jsApiBreak(name: String?, params: String?) {
        // runBlocking holds the JavaScript bridge thread that called in until jsApiBreakAction
        // completes, so the page call returns only after the action ends.
        runBlocking {
            jsApiBreakAction(name, params, this@WebActivity)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request code 1, the page reloads once the first permission is granted. A denial or
        // an empty result leaves the page as it is.
        when (requestCode) {
            // 权限请求结果
            1 -> {
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // 刷新webView
                    vb.webView.reload()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Both picker codes share this handling. Each selected item's compressPath becomes a
            // Uri, and the whole array goes to the page. An empty selection, such as a cancelled
            // pick, sends null so the input can open again.
            10000,10001 -> {
                /**
                 * 选择成功返回的 medias
                 */
                val selected = PictureSelector.obtainMultipleResult(data)
                if (dlcIsNotEmpty(selected)) {
                    val array: Array<Uri> = selected.map { getPathUri(this@WebActivity,it.compressPath) }.toTypedArray()
                    logd("$array +++++++++++")
                    filePathCallback?.onReceiveValue(array)
                    filePathCallback = null
                } else {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                }
            }
        }
    }


    /**
     * From Android N onward, a FileProvider content URI is returned, using the package name plus
     * ".fileprovider" as the authority. Older versions get a plain file URI.
     */
    private fun getPathUri(context: Context, filePath: String): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                context,
                context.packageName + ".fileprovider",
                File(filePath)
            )
        } else {
            Uri.fromFile(File(filePath))
        }
    }

}
