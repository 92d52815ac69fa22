/*
 * Robolectric tests for the home screen's quick-link grid and hover button, and for the rows
 * SgListHomeAdapter draws for listings. click dismisses any earlier sign-in dialog, clicks, runs
 * the looper, then reports the started activity or else the dialog's class name, so one helper
 * covers both signed-out and signed-in paths. rows binds beans into real view holders on a bare
 * activity, so price, tag and time branches are checked without the network.
 */
package com.example.dangerouscargodriver

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.dangerouscargodriver.bean.*
import com.example.dangerouscargodriver.entry.controller.AuthController
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.options.AddOptionsActivity
import com.example.dangerouscargodriver.ui.activity.recruitment.RecruitmentActivity
import com.example.dangerouscargodriver.ui.activity.resource.ordinary.PublishResourceStepOneNewActivity
import com.example.dangerouscargodriver.ui.fragment.home.SgListHomeAdapter
import com.example.dangerouscargodriver.ui.html.InvoiceActivity
import com.example.dangerouscargodriver.view.FlowLayout
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
    @Test
    fun quickLinksAndHoverButton() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = a.findViewById<RecyclerView>(R.id.rvlist)
        TestSupport.waitUntil("quick links") { grid.childCount > 0 }
        // Maps each link's one text to its child index. single() fails if a link shows any other
        // number of texts, and the key order is the grid order checked next.
        val links = (0 until grid.childCount).associateBy { TestSupport.texts(grid.getChildAt(it)).single() }
        assertEquals(listOf("招聘大厅", "工会入会", "化学品查询", "开发票"), links.keys.toList())
        val home = a.supportFragmentManager.findFragmentByTag("home")!!
        fun click(v: View): Any? {
            (home.childFragmentManager.findFragmentByTag("NotLoggedInDialog") as DialogFragment?)?.dismiss()
            v.performClick()
            // An always-true condition still idles the main looper once, which runs the work
            // posted by the click.
            TestSupport.waitUntil("click") { true }
            // A started activity wins. Otherwise the open dialog's class name is returned, or null
            // if neither happened.
            return shadowOf(a).nextStartedActivity?.component?.className
                ?: home.childFragmentManager.findFragmentByTag("NotLoggedInDialog")?.javaClass?.simpleName
        }
        val link = { t: String -> grid.getChildAt(links.getValue(t)) }
        val hover = a.findViewById<TextView>(R.id.tv_hover_button)
        assertEquals("NotLoggedInDialog", click(link("招聘大厅")))
        assertEquals("NotLoggedInDialog", click(hover))

        TestSupport.signIn()
        assertEquals(RecruitmentActivity::class.java.name, click(link("招聘大厅")))
        // Clicked directly instead of through click, because click consumes the started intent and
        // its url and title extras are needed here.
        link("开发票").performClick()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(InvoiceActivity::class.java.name, i.component?.className)
        // The url carries the current sign-in token, so it changes with each signIn.
        assertEquals("https://cargo-app.example/invoice?token=" + AuthController.Instance().token, i.getStringExtra("url"))
        assertEquals("开发票", i.getStringExtra("title"))
        // The hover button's label and target follow the selected tab:
        // PublishResourceStepOneNewActivity on the first tab, AddOptionsActivity on the second.
        assertEquals("发货", hover.text.toString())
        assertEquals(PublishResourceStepOneNewActivity::class.java.name, click(hover))
        a.findViewById<TabLayout>(R.id.tab_home).getTabAt(1)!!.select()
        TestSupport.waitUntil("second tab") { hover.text.toString() == "发车" }
        assertEquals(AddOptionsActivity::class.java.name, click(hover))
        // The view is built anew when the fragment comes back; its links load again.
        a.supportFragmentManager.run { beginTransaction().detach(home).commitNow(); beginTransaction().attach(home).commitNow() }
        val again = a.findViewById<RecyclerView>(R.id.rvlist)
        // Comparing against grid proves that a new RecyclerView was inflated rather than the old
        // one kept.
        TestSupport.waitUntil("quick links again") { again !== grid && again.childCount > 0 }
    }

    private fun rows(vararg b: SgListBean): List<View> {
        val a = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val rv = RecyclerView(a).apply { layoutManager = LinearLayoutManager(a) }
        a.setContentView(rv)
        val ad = SgListHomeAdapter()
        rv.adapter = ad
        ad.setList(b.toList())
        // Rows are created and bound by hand instead of through layout, so every bean gets a bound
        // view even if it would be off screen.
        return b.indices.map { ad.createViewHolder(rv, ad.getItemViewType(it)).apply { ad.bindViewHolder(this, it) }.itemView }
    }

    /**
     * Only payment fields are set: form, is_self, then ton price, freight and net freight.
     */
    private fun pay(form: Int, self: Int, ton: String?, freight: String?, net: String? = null) =
        SgListBean(base_info = BaseInfo(is_self = self), payment_info = PaymentInfo(form, ton, freight, net))

    @Test
    fun priceBranches() {
        val money = rows(
            pay(1, 1, "120", "3600", "3400"), pay(1, 1, "0", "3600", "3400"),
            pay(1, 0, "", "3600", "3400"), pay(1, 0, "95.5", "3600", "3400"),
            pay(2, 0, null, "500"), pay(2, 0, "25", "500"), pay(2, 1, "25", "0"), pay(3, 0, null, null),
        ).map { it.findViewById<TextView>(R.id.tv_money).text.toString() }
        // Read pairwise with the beans. In the first four, a positive ton price shows per ton.
        // Otherwise freight shows when is_self is 1 and net freight when it is 0. A zero freight
        // with nothing else to show, or form 3, gives the negotiate text.
        assertEquals(listOf("120元/吨", "3600元", "3400元", "95.5元/吨", "500元", "25元/吨", "电议", "电议"), money)
    }

    @Test
    fun tagsAndTimes() {
        fun bean(name: String?, cls: String?, w: String?, truck: String?) = SgListBean(AddressInfo("淄博市", "南京市"),
            BaseInfo("05-20 09:30", "2024-05-22 08:00", null, name, cls, w, truck), PaymentInfo(2, null, "0"))
        val r = rows(
            bean("甲醇", "3类", "30", "常压罐车,危化品厢车"), bean(null, "2类", "0", "压力罐车"),
            bean("", "", "abc", ""), bean("液氨", null, "12.5", null),
        )
        // Blank or missing fields lose their tag, and a weight of 0 or a non-number is dropped.
        // Any other weight gets a ton suffix, and only the first comma-separated truck type is
        // shown.
        assertEquals(listOf(listOf("甲醇", "3类", "30吨", "常压罐车"), listOf("2类", "压力罐车"), listOf(), listOf("液氨", "12.5吨")),
            r.map { TestSupport.texts(it.findViewById<FlowLayout>(R.id.ll_tags)) })
        // The publish time is shown as given plus a suffix. The load time is reformatted from its
        // full form to month, day and time.
        assertEquals(listOf("淄博市", "南京市", "05-20 09:30发布", "装货时间  05月22日 08:00"),
            listOf(R.id.tv_start_address, R.id.tv_end_address, R.id.tv_time, R.id.tv_up_time).map { r[0].findViewById<TextView>(it).text.toString() })
    }
}
