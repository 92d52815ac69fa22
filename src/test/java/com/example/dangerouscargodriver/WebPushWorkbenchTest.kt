/*
 * Robolectric tests that drive the app's web page screen, the push-click router and the workbench
 * tab, and check which activity each one starts and with which extras. Every test builds real
 * activities through start, then reads launches with next. next pops Robolectric's queue of
 * started intents, so each call sees the following launch and gives null once none is left.
 * Sign-in and polling come from TestSupport, and browse reads live counts from the backend at the
 * api.base.url property.
 */
package com.example.dangerouscargodriver

import android.Manifest.permission.*
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebChromeClient
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.angcyo.dsladapter.DslAdapter
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.jpush.OpenClickActivity
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.WebActivity
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.platform.EnterPlatformPersonalSuccessActivity
import com.example.dangerouscargodriver.ui.activity.successful.EnterSuccessfulActivity
import com.example.dangerouscargodriver.ui.activity.web.JsApi
import com.example.dangerouscargodriver.ui.fragment.control.ItemWorkBanner
import com.example.dangerouscargodriver.ui.html.InvoiceActivity
import com.zhpan.bannerview.BannerViewPager
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class WebPushWorkbenchTest : AppTest() {
    /**
     * setClass changes the passed intent in place, so an intent taken from next can be replayed
     * into the activity it names; setup runs the activity up to resumed and visible.
     */
    private fun <T : Activity> start(c: Class<T>, i: Intent = Intent()) = Robolectric.buildActivity(c, i.setClass(getApplication(), c)).setup().get()
    private fun web(url: String) = start(WebActivity::class.java, Intent().putExtra("Url", url))
    /**
     * The given JSON becomes "n_extras" inside a JSON string under "JMessageExtra"; for example
     * push("""{"native_or_web":0}""") sends {"n_extras":{"native_or_web":0}}.
     */
    private fun push(n: String) = start(OpenClickActivity::class.java, Intent().putExtra("JMessageExtra", JSONObject().put("n_extras", JSONObject(n)).toString()))
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity
    /**
     * Throws for an intent without an explicit component.
     */
    private fun Intent.cls() = component!!.className
    /**
     * Fakes a task list whose one task is based on MainActivity; without it,
     * pushClickGoesThroughMain shows a push going to MainActivity first.
     */
    private fun mainInTask() = shadowOf(getApplication().getSystemService(ActivityManager::class.java)).setTasks(listOf(
        ActivityManager.RunningTaskInfo().apply { baseActivity = ComponentName(getApplication(), MainActivity::class.java) }))
    private fun workbench() = start(MainActivity::class.java).apply { findViewById<View>(R.id.tv_control).performClick() }
    /**
     * The base URL must end with a slash, since "bannerList" is appended directly; a missing
     * banner_id makes first throw, and the read blocks the test thread.
     */
    private fun browse(id: Int) = JSONObject(URL(System.getProperty("api.base.url") + "bannerList").readText()).getJSONArray("data").let { a -> (0 until a.length()).map { a.getJSONObject(it) }.first { it.getInt("banner_id") == id }.getInt("browse") }

    @Test
    fun webPageLoadsDialsAndFinishesFromJs() {
        // A relative address gets the app's web host put in front, while an absolute one loads as
        // given.
        assertEquals("https://cargo-app.example/news/list?id=3", shadowOf(web("news/list?id=3").vb.webView).lastLoadedUrl)
        val a = web("https://other.example/p")
        val w = shadowOf(a.vb.webView)
        assertEquals("https://other.example/p", w.lastLoadedUrl)
        // Returning true keeps the WebView from loading the tel: link; a dial intent with the same
        // URI is started instead.
        assertTrue(w.webViewClient.shouldOverrideUrlLoading(a.vb.webView, "tel:10086"))
        next(a).run { assertEquals(Intent.ACTION_DIAL, action); assertEquals("tel:10086", dataString) }
        val picked = ArrayList<Array<Uri>?>()
        fun choose(type: String) = w.webChromeClient.onShowFileChooser(a.vb.webView, { picked.add(it) }, object : WebChromeClient.FileChooserParams() {
            override fun getAcceptTypes() = arrayOf(type)
            override fun getMode() = MODE_OPEN
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        })
        // With && the second request is made only when the first was accepted.
        assertTrue(choose(".pdf") && choose("image/*"))
        // After the latest dialog is cancelled, both requests must be answered with null,
        // WebView's value for no file picked; the wait fails if either stays open or gets files.
        ShadowDialog.getLatestDialog().cancel()
        TestSupport.waitUntil("chooser answered") { picked.size == 2 && picked.all { it == null } }
        // The bridge is called off the main thread, as WebView calls JavaScript interfaces; join
        // keeps the worker from outliving the test.
        val t = thread { (w.getJavascriptInterface("AndroidJS") as JsApi).call("finish", null) }
        TestSupport.waitUntil("js finish") { a.isFinishing }
        t.join()
    }

    @Test
    fun pushClickGoesThroughMain() {
        TestSupport.signIn()
        val o = push("""{"native_or_web":1,"native_url":"go_EnterSuccessfulActivity"}""")
        // With no MainActivity task, the push is handed to MainActivity with
        // open_openClickActivity set, and OpenClickActivity finishes.
        val toMain = next(o)
        assertEquals(MainActivity::class.java.name, toMain.cls())
        assertTrue(toMain.getBooleanExtra("open_openClickActivity", false) && o.isFinishing)
        // MainActivity started with that intent starts OpenClickActivity again with the push data.
        val back = next(start(MainActivity::class.java, toMain))
        assertEquals(OpenClickActivity::class.java.name, back.cls())
        mainInTask()
        // With MainActivity now in the task list, the same intent reaches the target page, and the
        // type follows the account TestSupport.signIn() used.
        val r = next(start(OpenClickActivity::class.java, back))
        assertEquals(EnterSuccessfulActivity::class.java.name, r.cls())
        assertEquals(EnterSuccessfulActivity.CORPORATION, r.getIntExtra("type", 0))
    }

    @Test
    fun pushRoutingRules() {
        mainInTask()
        val ent = """{"native_or_web":1,"native_url":"go_EnterSuccessfulActivity"}"""
        // Before any sign-in in this test the native route starts nothing, even with MainActivity
        // running.
        assertNull(next(push(ent)))
        TestSupport.signIn("13800000002")
        assertEquals(EnterSuccessfulActivity.INDIVIDUALOWNER, next(push(ent)).getIntExtra("type", 0))
        next(push("""{"native_or_web":1,"native_url":"go_EnterPlatformPersonalSuccessActivity"}""")).run {
            assertEquals(EnterPlatformPersonalSuccessActivity::class.java.name, cls())
            assertEquals("special", getStringExtra("special"))
        }
        // web_url_param 1 adds v with digits, the current token and appType=Android to the
        // address.
        val url = next(push("""{"native_or_web":2,"web_url":"news/notice/88","web_url_param":1}""")).getStringExtra("Url")!!
        assertTrue(url, Regex("https://cargo-app\\.example/news/notice/88\\?v=\\d+&token=${AuthController.Instance().token}&appType=Android.*").matches(url))
        val web = push("""{"native_or_web":2,"web_url":"news/notice/88","web_url_param":0}""")
        assertEquals("https://cargo-app.example/news/notice/88", next(web).getStringExtra("Url"))
        // The && means the native_or_web 0 push runs only once the web push is finishing.
        assertTrue(web.isFinishing && push("""{"native_or_web":0}""").isFinishing)
    }

    @Test
    fun workbenchBannersOpenPages() {
        // The banners arrive before the workbench list's first layout, the path that left the banner 0 px tall.
        val m = start(MainActivity::class.java)
        // A GONE view is not laid out, so hiding fl_main delays the workbench list's first layout
        // until the banner data is in.
        val host = m.findViewById<View>(R.id.fl_main).apply { visibility = View.GONE }
        m.findViewById<View>(R.id.tv_control).performClick()
        TestSupport.waitUntil("banners loaded") {
            ((m.supportFragmentManager.findFragmentByTag("control")?.view as? RecyclerView)?.adapter as? DslAdapter)?.adapterItems?.filterIsInstance<ItemWorkBanner>()?.single()?.bannerData != null
        }
        // Showing the host now gives the list its first layout with the banners already set.
        host.visibility = View.VISIBLE
        lateinit var b: BannerViewPager<*>
        lateinit var vp: ViewPager2
        // The banner is looked up on each poll, since it exists only once its row is bound.
        TestSupport.waitUntil("banners laid out") {
            b = m.findViewById(R.id.banner_operating) ?: return@waitUntil false
            vp = b.getChildAt(0) as ViewPager2
            vp.adapter?.itemCount == 2 && b.height > 0
        }
        // Height is width divided by 3.833, truncated: a 1080 px wide banner must be 281 px tall.
        assertEquals((b.width / 3.833).toInt(), b.height)
        fun click(i: Int): Intent {
            // Jumps without animation, then waits for the page's holder, which exists only after a
            // layout pass.
            vp.setCurrentItem(i, false)
            TestSupport.waitUntil("page $i") { (vp.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i) != null }
            (vp.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            return next(m)
        }
        click(0).run {
            assertEquals(InvoiceActivity::class.java.name, cls())
            // The invoice page takes its address from "url" in lower case, unlike WebActivity's
            // "Url".
            assertTrue(getStringExtra("url")!!.startsWith("https://cargo-app.example/safety?banner_id=1&"))
        }
        // The second page is banner_id 2, so its count is read before the click.
        val before = browse(2)
        click(1).run { assertEquals(CompanyNewDetailsActivity::class.java.name, cls()); assertEquals(1, getIntExtra("co_id", 0)) }
        // Polled rather than checked once, since the click's report may reach the backend after
        // the page starts.
        TestSupport.waitUntil("browse count") { browse(2) > before }
    }

    @Test
    fun managementToolsByPermission() {
        TestSupport.signIn()
        val m = workbench()
        lateinit var b: View
        TestSupport.waitUntil("tools") { m.findViewById<View>(R.id.tv_internal_control)?.also { b = it } != null }
        b.performClick()
        TestSupport.waitUntil("request") { shadowOf(m).lastRequestedPermission != null }
        val r = shadowOf(m).lastRequestedPermission
        // -1 is PackageManager.PERMISSION_DENIED for every requested permission; with all refused
        // the tap still opens the console address.
        m.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(r.requestedPermissions.size) { -1 })
        TestSupport.waitUntil("console") { true }
        assertEquals("https://console.example/", next(m).getStringExtra("Url"))
        // With CAMERA and fine location granted up front, the next tap starts the portal page at
        // once.
        shadowOf(getApplication()).grantPermissions(CAMERA, ACCESS_FINE_LOCATION)
        b.performClick()
        val url = next(m).getStringExtra("Url")!!
        assertTrue(url, url.startsWith("https://portal.example/jump_url/securityinternalcontrol?v=") && "&token=${AuthController.Instance().token}&" in url)
    }
}
