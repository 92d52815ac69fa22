/*
 * Starts the main activity with native graphics so views really draw, and waits until the
 * quick-link list has an adapter. It then checks the two home tab titles, prints every visible
 * text, and draws the decor view into an ARGB bitmap saved as a PNG.
 */
package com.example.dangerouscargodriver

import android.graphics.Bitmap
import android.graphics.Canvas
import com.example.dangerouscargodriver.ui.MainActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest : AppTest() {
    /** Also the README's start command: prints the first screen and saves target/screenshots/main.png. */
    @Test
    fun startShowsHomeTabs() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tab_home)
        TestSupport.waitUntil("quick links") { activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvlist).adapter != null }
        assertEquals(listOf("货源大厅", "车源大厅"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val root = activity.window.decorView
        println("First screen shows: " + TestSupport.texts(root).joinToString(" | "))
        // The bitmap takes the decor view's laid-out size. setup() must already have run layout,
        // since a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screenshots").mkdirs()
        File("target/screenshots/main.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
