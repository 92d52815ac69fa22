/*
 * Robolectric tests for the company portal screen, run with a tall screen qualifier so the whole
 * list lays out. open fakes a last known GPS fix and starts the activity with co_id and type
 * extras. shown collects the visible texts of its list, and float takes the last child of the
 * content frame as the floating edit button. The tests cover loading the portal and posting an
 * interaction, who gets the edit button and whether saving reloads, and where back and contact
 * lead.
 */
package com.example.dangerouscargodriver

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.example.dangerouscargodriver.net.Api
import com.example.dangerouscargodriver.ui.MainActivity
import com.example.dangerouscargodriver.ui.activity.company.CompanyNewDetailsActivity
import com.example.dangerouscargodriver.ui.activity.company.ContactEnterpriseActivity
import com.example.dangerouscargodriver.ui.activity.guide.GuideActivity
import com.example.dangerouscargodriver.utils.SPUtil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class CompanyTest : AppTest() {
    private fun open(coId: Int = 1, type: String? = null): CompanyNewDetailsActivity {
        val gps = LocationManager.GPS_PROVIDER
        shadowOf(getApplication().getSystemService(LocationManager::class.java))
            .setLastKnownLocation(gps, Location(gps).apply { longitude = 118.05; latitude = 36.9 })
        val i = Intent(getApplication(), CompanyNewDetailsActivity::class.java).putExtra("co_id", coId).putExtra("type", type)
        return Robolectric.buildActivity(CompanyNewDetailsActivity::class.java, i).setup().get()
    }

    private fun shown(a: CompanyNewDetailsActivity) = TestSupport.texts(a.vb.rvDsl)
    /**
     * Gives null when the last child is not a TextView, which is how the tests tell that the edit
     * button is absent.
     */
    private fun float(a: CompanyNewDetailsActivity) = a.findViewById<FrameLayout>(android.R.id.content).let { it.getChildAt(it.childCount - 1) as? TextView }

    @Test
    fun showsPortalForLocationAndAddsInteraction() {
        TestSupport.signIn()
        // The single-copy count of the seeded interaction below checks that this value, set before
        // the screen opens, does not load the list twice.
        eventViewModel.refreshData.value = "" // pending, as after a publish
        val a = open()
        TestSupport.waitUntil("portal and interactions") { "请问还招押运员吗？" in shown(a) }
        assertEquals(1, shown(a).count { it == "请问还招押运员吗？" })
        assertEquals("齐鲁危化物流有限公司", a.findViewById<TextView>(R.id.tv_company_name).text.toString())
        assertTrue(shown(a).any { it.contains("距离：10.0km") })
        // nanoTime makes the message unique on a server shared across tests, so seeing it proves
        // that the list was fetched again.
        val msg = "互动${System.nanoTime()}"
        a.findViewById<EditText>(R.id.et_content).setText(msg)
        a.findViewById<View>(R.id.tv_send).performClick()
        TestSupport.waitUntil("reloaded list") { msg in shown(a) }
        // The reload must replace rows rather than append them, so the seeded interaction still
        // appears once.
        assertEquals(1, shown(a).count { it == "请问还招押运员吗？" })
    }

    @Test
    fun editFloatOnlyForMembersAndSaveReloads() {
        // Signed out, signed in as another user, or viewing another company, the button is absent.
        // Only the default user on company 1 gets it.
        assertNull(float(open()))
        TestSupport.signIn("13800000002")
        assertNull(float(open()))
        TestSupport.signIn()
        assertNull(float(open(2)))
        val a = open()
        TestSupport.waitUntil("portal") { a.findViewById<EditText>(R.id.et_introduce)?.text?.isNotEmpty() == true }
        assertFalse(a.findViewById<EditText>(R.id.et_introduce).isEnabled)
        float(a)!!.performClick()
        TestSupport.waitUntil("edit mode") { a.findViewById<EditText>(R.id.et_introduce)?.isEnabled == true }
        val intro = "简介${System.nanoTime()}"
        a.findViewById<EditText>(R.id.et_introduce).setText(intro)
        // Snapshot used to prove that saving rebuilt every adapter item rather than changing text
        // in place.
        val before = a.dslAdapter.adapterItems.toList()
        a.findViewById<View>(R.id.tv_save).performClick()
        TestSupport.waitUntil("reload") { a.dslAdapter.adapterItems.none { it in before } && intro in shown(a) }
        // Reads the saved portal straight from the server, so the check does not depend on what
        // the screen shows.
        val saved = Api.getApiService().portalInfo(mapOf("co_id" to 1, "location" to "")).execute().body()!!.data!!
        assertEquals(intro, saved.company_info!!.introduce)
    }

    @Test
    fun backRulesAndContact() {
        // With the first-run flag untouched, back opens GuideActivity. After setFirst(false) it
        // opens MainActivity, and both paths finish this screen.
        var a = open()
        a.onBackPressed()
        assertEquals(GuideActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
        SPUtil.setFirst(false)
        a = open()
        a.onBackPressed()
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
        // Once a task whose base activity is MainActivity is reported, both the system back and
        // the toolbar icon only finish, starting nothing.
        shadowOf(getApplication().getSystemService(ActivityManager::class.java)).setTasks(listOf(
            ActivityManager.RunningTaskInfo().apply { baseActivity = ComponentName(getApplication(), MainActivity::class.java) }))
        for (back in listOf<(CompanyNewDetailsActivity) -> Unit>({ it.onBackPressed() }, { it.vb.icBack.performClick() })) {
            a = open()
            back(a)
            assertNull(shadowOf(a).nextStartedActivity)
            assertTrue(a.isFinishing)
        }
        a = open()
        // Contact opens ContactEnterpriseActivity carrying the same co_id that open passed in.
        a.vb.tvContact.performClick()
        val i = shadowOf(a).nextStartedActivity
        assertEquals(ContactEnterpriseActivity::class.java.name, i.component!!.className)
        assertEquals(1, i.getIntExtra("co_id", 0))
        // With a type extra set, here an arbitrary one, the contact button is gone.
        assertEquals(View.GONE, open(type = "x").vb.tvContact.visibility)
    }
}
