/*
 * Robolectric tests for the recruitment screens against the test server: the hall, the detail
 * page, the user's own paged list and the post form in both modes. mk signs in and creates a post
 * through the api, and mine reads the user's first page of a class back from the server, so data
 * is set up and checked without the UI. push runs each step, taps publish and asserts the toast,
 * which walks the form's checks one by one. pick chooses a position from the picker dialog.
 */
package com.example.dangerouscargodriver

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.example.dangerouscargodriver.R.id.*
import com.example.dangerouscargodriver.bean.RecruitModel
import com.example.dangerouscargodriver.net.Api
import com.example.dangerouscargodriver.ui.activity.recruitment.*
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class RecruitmentTest : AppTest() {
    private val api get() = Api.getApiService()
    /**
     * The timed idleMainLooper also moves the looper clock forward 50 ms on each pass, which the
     * plain idle in waitUntil does not. Delayed UI work such as refresh animations can therefore
     * finish.
     */
    private fun w(what: String, c: () -> Boolean) = TestSupport.waitUntil(what) { ShadowLooper.idleMainLooper(50, MILLISECONDS); c() }
    /**
     * Each pair becomes a string extra on an intent with no component, and buildActivity points it
     * at the given class.
     */
    private fun <T : Activity> open(c: Class<T>, vararg x: Pair<String, String>) =
        Robolectric.buildActivity(c, Intent().apply { x.forEach { putExtra(it.first, it.second) } }).setup().get()
    private fun txt(a: Activity) = TestSupport.texts(a.window.decorView).joinToString("|")
    private fun rv(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    private fun ad(a: Activity, id: Int) = rv(a, id).adapter as BaseQuickAdapter<RecruitModel, *>
    /**
     * Page 1 of the signed-in user's own posts in class c, with the server's total count.
     */
    private fun mine(c: Int) = api.recruitList(mapOf("recruit_class_id" to c, "page" to 1, "mine" to 1)).execute().body()!!.data!!
    private fun mk(c: Int, job: String, jobId: Int = 101): RecruitModel {
        TestSupport.signIn()
        // The contact, phone, area and certificate values set here are what the detail test
        // expects to read back.
        return api.saveRecruit(mapOf("recruit_class_id" to c, "job_id" to jobId, "job_name" to job, "contact" to "张三", "phone" to "13900000000",
            "overview" to "简历$job", "have_cert" to "A证", "area_id" to "370000,370300,370303", "recruit_count" to "2")).execute().body()!!.data!!
    }
    private fun et(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    /**
     * The toast is reset before each tap, so a non-null toast is the one this step caused. Since
     * each action clears only the previous error, the expected messages pin down the order of the
     * checks.
     */
    private fun push(a: Activity, vararg steps: Pair<() -> Unit, String>) = steps.forEach { (f, m) ->
        f(); ShadowToast.reset(); a.findViewById<View>(tv_push).performClick(); w(m) { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(m, ShadowToast.getTextOfLatestToast())
    }
    private fun pick(a: AppCompatActivity, pos: Int) {
        // Opens the position picker and taps row pos of the list shown by the Job fragment. Row 4
        // is the one that then asks for a typed job name.
        a.findViewById<View>(tv_job).performClick(); w("dialog") { a.supportFragmentManager.findFragmentByTag("Job")?.view != null }
        (a.supportFragmentManager.findFragmentByTag("Job")!!.view as ListView).run { performItemClick(getChildAt(pos), pos, 0) }
    }

    @Test
    fun hallRowsOpenDetails() {
        // Created just before the hall opens, so it is expected first in the last tab visited.
        val p = mk(61, "求职行${System.nanoTime()}")
        val a = open(RecruitmentActivity::class.java)
        for ((tab, type) in listOf(tv_recruit to "招聘", tv_wanted to "求职")) {
            a.findViewById<View>(tab).performClick()
            // Waits for both data and laid-out children, because clicking child 0 needs a bound
            // view.
            w(type) { ad(a, rv_list).data.isNotEmpty() && rv(a, rv_list).childCount > 0 }
            rv(a, rv_list).getChildAt(0).performClick()
            val i = shadowOf(a).nextStartedActivity
            assertEquals(JobWantedActivity::class.java.name, i.component!!.className)
            // Both tabs open the same detail activity, passing the row's id and their own type.
            assertEquals(ad(a, rv_list).data[0].recruit_id, i.getStringExtra("id"))
            assertEquals(type, i.getStringExtra("type"))
        }
        assertEquals(p.recruit_id, ad(a, rv_list).data[0].recruit_id)
        assertTrue(txt(a).contains(p.job_name!!))
    }

    @Test
    fun detailsShowPostAndShare() {
        val p = mk(61, "司机")
        val a = open(JobWantedActivity::class.java, "id" to p.recruit_id!!, "type" to "求职")
        w("details") { txt(a).contains("工作简历") }
        // The area codes given in mk come back as city and district names.
        assertTrue(txt(a), txt(a).contains("张三 · 司机|淄博市-张店区|持证情况|A证|工作简历|简历司机"))
        assertEquals("张三 13900000000", a.vb.tvCallPhone.text.toString())
        a.vb.tvShare.performClick()
        w("share") { a.supportFragmentManager.findFragmentByTag("shareDialog") != null }
        // The same post opened with the other type switches to the recruiting layout, which shows
        // the count set in mk.
        val b = open(JobWantedActivity::class.java, "id" to p.recruit_id!!, "type" to "招聘")
        w("recruit details") { txt(b).contains("岗位需求") }
        assertTrue(txt(b), txt(b).contains("司机 · 招聘2人"))
    }

    @Test
    fun myPostsPageAndDelete() {
        // Eleven posts guarantee more than one page of 10 even on a fresh server.
        repeat(11) { mk(60, "岗$it") }
        val n = mine(60).total
        val a = open(AJobPostingActivity::class.java)
        val srl = a.findViewById<SmartRefreshLayout>(smr_list)
        val ad = ad(a, rv_dsl)
        w("page 1") { ad.data.size == 10 }
        val first = ad.data[0].recruit_id
        val idle = { w("idle") { srl.state == RefreshState.None } }
        // Keeps loading more until the screen holds the server's total, returning to idle before
        // each call.
        while (ad.data.size < n) { val c = ad.data.size; idle(); srl.autoLoadMore(); w("more") { ad.data.size > c } }
        // Loading more must append, so the first row stays in place.
        assertEquals(first, ad.data[0].recruit_id)
        // One load past the end puts the layout into its no-more-data state.
        idle(); srl.autoLoadMore(); idle()
        assertFalse(srl.autoLoadMore()) // no more data
        assertEquals(n, ad.data.size)
        rv(a, rv_dsl).getChildAt(0).findViewById<View>(tv_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for both the success toast and a reloaded list whose first row is no longer the
        // deleted post.
        w("deleted") { ShadowToast.getTextOfLatestToast() == "删除成功" && ad.data[0].recruit_id != first }
        assertEquals(n - 1, mine(60).total)
        idle(); srl.autoLoadMore() // the reload starts paging anew
        w("all again") { ad.data.size == n - 1 }
    }

    @Test
    fun recruitFormChecksInOrderAndOtherTakesTypedName() {
        TestSupport.signIn()
        // Opened first, so the test can check that saving the form refreshes this list that is
        // already open.
        val mineList = open(AJobPostingActivity::class.java)
        val a = open(JobSearchAndRecruitmentActivity::class.java, "type" to "招聘")
        w("positions") { a.mViewModel.recruitPositionLiveData.value != null }
        val job = "叉车工${System.nanoTime() % 1000}"
        et(a, et_number, "2")
        // Two taps from 2 leave 1: the count stops at one.
        a.findViewById<View>(tv_subtract).run { performClick(); performClick() }
        assertEquals("1", a.findViewById<EditText>(et_number).text.toString())
        // The expected order of checks is company name, position, typed job name, contact, phone,
        // then requirement.
        push(a, { et(a, et_co_name, "!!") } to "企业名称有误", { et(a, et_co_name, "") } to "请选择招聘岗位",
            { pick(a, 4) } to "请输入岗位名称", { et(a, et_job, job) } to "请输入联系人",
            { et(a, et_contact, "张三") } to "请输入电话", { et(a, et_phone, "13900000000") } to "请输入岗位要求")
        et(a, et_require, "会开叉车")
        a.findViewById<View>(tv_push).performClick()
        w("saved") { a.isFinishing }
        // The newest own post in class 60 on the server must be the one just saved.
        assertEquals(job, mine(60).list!![0].job_name)
        // The open list reloads by itself, with no refresh from the test.
        w("my list reloaded") { ad(mineList, rv_dsl).data.getOrNull(0)?.job_name == job }
    }

    @Test
    fun wantedFormChecksPhotoAndSave() {
        TestSupport.signIn()
        val a = open(JobSearchAndRecruitmentActivity::class.java, "type" to "求职")
        w("positions") { a.mViewModel.recruitPositionLiveData.value != null }
        // In this mode the name is checked first. The first id number fails the validity check,
        // and the second, which differs only in its last digit, passes.
        push(a, {} to "姓名有误", { et(a, et_name, "张三") } to "请选择招聘岗位", { pick(a, 0) } to "请输入身份证号",
            { et(a, et_id_card, "370303199001011234") } to "身份证号有误", { et(a, et_id_card, "370303199001011239") } to "请输入手机号",
            { et(a, et_phone, "123") } to "手机号有误", { et(a, et_phone, "13900000000") } to "请输入持证情况",
            { et(a, et_certificate, "A证") } to "请输入工作简历")
        // A small temp file is handed back as the compressed photo path.
        val f = File.createTempFile("pic", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1)) }
        // Delivers the picker result straight to the activity's result callback, without showing
        // the picker.
        shadowOf(a).callOnActivityResult(10000, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { compressPath = f.path })))
        w("photo") { a.findViewById<View>(fl_placeholder).visibility == View.GONE }
        et(a, et_require, "三年经验")
        a.findViewById<View>(tv_push).performClick()
        w("saved") { a.isFinishing }
        // The saved image is the server's path for the upload, not the local file path.
        assertTrue(mine(61).list!![0].image!!.contains("/files/u1_"))
    }

    @Test
    fun editingUpdatesThePost() {
        val p = mk(60, "焊工", 118)
        val n = mine(60).total
        // Opened with recruit_id, the form loads that post into its fields. The job name stays
        // editable because the chosen position is the free-text one.
        val a = Robolectric.buildActivity(JobSearchAndRecruitmentActivity::class.java, Intent().putExtra("recruit_id", p.recruit_id)).setup().get()
        w("filled") { a.findViewById<EditText>(et_contact).text.toString() == "张三" }
        assertEquals("其他", a.findViewById<TextView>(tv_job).text.toString())
        assertEquals("焊工", a.findViewById<EditText>(et_job).text.toString())
        push(a, { et(a, et_job, "") } to "请输入岗位名称")
        et(a, et_job, "焊接技师")
        et(a, et_require, "新要求")
        a.findViewById<View>(tv_push).performClick()
        w("saved") { a.isFinishing }
        // The total is unchanged, so saving updated the post rather than adding a new one.
        assertEquals(n, mine(60).total)
        val saved = api.recruitDetail(mapOf("recruit_id" to p.recruit_id)).execute().body()!!.data!!
        assertEquals("新要求" to "焊接技师", saved.overview to saved.job_name)
    }
}
