/*
 * Drives MainActivity under Robolectric through its navigation graph, starting each test at the
 * main list. Each test taps views of the fragment on top of the nav host and runs the main looper
 * with idle. It then asserts on destinations, arguments, dialogs, toasts, preferences and files.
 * saveRate stores the rating flag first so that opening a post raises no rating dialog; the two
 * rating tests leave it unset.
 */
package com.brivotra.templates.app4.main

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.main.DownloadClickListener
import com.brivotra.templates.app4.Post
import net.darksib.backpack.mod.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * setup() takes the activity through create, start and resume, so the nav host and its start
     * fragment exist when the fields below are read.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val activity = controller.get()
    private val navHost = activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment
    private val nav get() = navHost.navController

    /**
     * Runs main-looper tasks due within millis of simulated time; navigation, dialog changes and
     * posted results take effect only after this call.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    /**
     * The last fragment in the nav host's child manager is taken as the shown one.
     */
    private fun current(): Fragment = navHost.childFragmentManager.fragments.last()
    private fun <T : View> find(id: Int): T = current().requireView().findViewById(id)
    /**
     * Mode 0 is MODE_PRIVATE, the same activity preferences that RateListener writes.
     */
    private fun prefs() = activity.getPreferences(0)
    /**
     * commit writes synchronously, so the flag is stored before the next fragment reads it.
     */
    private fun saveRate() = prefs().edit().putBoolean("saved_rate", true).commit()

    private fun openPost(position: Int) {
        val recycler = find<RecyclerView>(R.id.recycler)
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // test scrolls and idles first.
        recycler.scrollToPosition(position)
        idle()
        recycler.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Taps the button of the page that the pager shows. */
    private fun nextPage() {
        val pager = find<ViewPager>(R.id.pager)
        val text = activity.resources.getStringArray(R.array.instructions)[pager.currentItem]
        // The pager keeps neighbouring pages as children, so the shown page is found by matching
        // its description against the instructions entry at currentItem.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.description).text == text }
        page.findViewById<Button>(R.id.next).performClick()
        idle()
    }

    private fun back() {
        nav.popBackStack()
        idle()
    }

    /** Lets the copy's thread run, for two seconds at most. */
    private fun waitFor(done: () -> Boolean) {
        // The test sleeps 20 ms up to 100 times; idle between sleeps runs what the copy thread
        // posts to the main looper.
        for (i in 0 until 100) {
            if (done()) return
            Thread.sleep(20)
            idle()
        }
    }

    /**
     * Reads back the post that the tap passed as the top back-stack entry's argument.
     */
    private fun argPost() = nav.currentBackStackEntry!!.arguments!!.getParcelable<Post>("post")!!

    @Test
    fun startShowsMainFragment() {
        assertEquals(R.id.mainFragment, nav.currentDestination!!.id)
        assertTrue(current() is MainFragment)
    }

    @Test
    fun postListOpensPostAndGame() {
        saveRate()
        assertEquals(listOf("Backpack", "Big backpack", "Ender backpack"), (current() as MainFragment).posts.map { it.title })
        assertEquals(3, find<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        openPost(1)
        assertEquals(R.id.instructionsFragment, nav.currentDestination!!.id)
        // Position 1 is the second post, so its 1-based id is 2.
        assertEquals(2, argPost().id)
        back()
        find<Button>(R.id.play_game).performClick()
        idle()
        assertEquals(R.id.gameFragment, nav.currentDestination!!.id)
    }

    @Test
    fun instructionsPageThroughToInstall() {
        saveRate()
        openPost(2)
        // With two taps the pager moves from page 0 to page 2 and stays on instructions; the tap
        // on the last page navigates to install with the same post.
        nextPage()
        nextPage()
        assertEquals(2, find<ViewPager>(R.id.pager).currentItem)
        assertEquals(R.id.instructionsFragment, nav.currentDestination!!.id)
        nextPage()
        assertEquals(R.id.installFragment, nav.currentDestination!!.id)
        assertEquals(3, argPost().id)
    }

    private fun rateDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun ratingSubmitStoresAndStopsAsking() {
        openPost(0)
        val dialog = rateDialog()
        val ok = dialog.findViewById<Button>(R.id.alert_BTN_ok)!!
        assertTrue(dialog.isShowing)
        // Submit stays disabled until a star is picked; the fourth star enables it and puts "4/5"
        // first on its text.
        assertFalse(ok.isEnabled)
        dialog.findViewById<View>(R.id.alert_BTN_star_4)!!.performClick()
        assertTrue(ok.isEnabled)
        assertTrue(ok.text.startsWith("4/5"))
        ok.performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(prefs().getBoolean("saved_rate", false))
        back()
        openPost(0)
        // Only one dialog was ever shown: after submitting, reopening the post raises no new
        // rating dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun ratingCancelAsksAgain() {
        openPost(0)
        val dialog = rateDialog()
        dialog.findViewById<View>(R.id.alert_BTN_later)!!.performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertFalse(prefs().getBoolean("saved_rate", false))
        back()
        openPost(0)
        // Cancelling stores nothing, so reopening the post builds and shows a new dialog.
        assertTrue(rateDialog() !== dialog && rateDialog().isShowing)
        val beforeTurn = rateDialog()
        controller.recreate()
        idle()
        // After recreate, the old dialog must be closed and exactly one dialog showing.
        assertFalse(beforeTurn.isShowing)
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    @Test
    fun installListsLinksAndDownloads() {
        saveRate()
        openPost(1)
        repeat(3) { nextPage() }
        val request = shadowOf(activity).lastRequestedPermission
        // Reaching install requests write and read storage permissions with request code 321.
        assertEquals(321, request.requestCode)
        assertEquals(
            listOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"),
            request.requestedPermissions.toList()
        )
        val links = find<RecyclerView>(R.id.recycler)
        val item = links.findViewHolderForAdapterPosition(1)!!.itemView as TextView
        assertEquals(2, links.adapter!!.itemCount)
        assertEquals("big_backpack_textures.txt", item.text)
        // Tapping the link opens the fragment's dialog that holds the download button.
        item.performClick()
        idle()
        val fragment = current() as InstallFragment
        assertTrue(fragment.dialog.isShowing)
        fragment.downloadButton.performClick()
        // The copy runs on its own thread, so the test polls until completeText becomes visible.
        waitFor { fragment.completeText.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, fragment.completeText.visibility)
        val bar: ProgressBar = fragment.progressBar
        // A full bar means the bytes counted while copying reached the max that the asset's
        // available() set.
        assertTrue(bar.max > 0 && bar.progress == bar.max)
        val folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        val expected = activity.assets.open("big_backpack_textures.txt").readBytes()
        assertTrue(File(folder, "big_backpack_textures.txt").readBytes().contentEquals(expected))
        // An absent asset makes assets.open throw IOException, whose text, naming the file, is
        // shown as a toast.
        DownloadClickListener(fragment, "missing.txt").onClick(fragment.downloadButton)
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("missing.txt") == true }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("missing.txt"))
    }

    @Test
    fun gameSpinsWinAndStoreCoins() {
        // Coins start at 7; each spin adds the wheel_items value named in the winning toast.
        prefs().edit().putInt("coins", 7).commit()
        find<Button>(R.id.play_game).performClick()
        idle()
        assertEquals("Spins left: 2", find<TextView>(R.id.text_1).text.toString())
        assertEquals("Coins: 7", find<TextView>(R.id.text_3).text.toString())
        find<Button>(R.id.spin).performClick()
        // Gives the spin's countdown enough simulated time to finish and report the item it
        // stopped on.
        idle(3100)
        val items = activity.resources.getStringArray(R.array.wheel_items)
        val won = items.first { ShadowToast.getTextOfLatestToast() == "You won $it coins!" }.toInt()
        assertEquals("Spins left: 1", find<TextView>(R.id.text_1).text.toString())
        assertEquals("Coins: ${7 + won}", find<TextView>(R.id.text_3).text.toString())
        assertEquals(7 + won, prefs().getInt("coins", 0))
        find<Button>(R.id.spin).performClick()
        idle(3100)
        // Both spins are used up, so a third tap shows the toast_time message instead of spinning.
        find<Button>(R.id.spin).performClick()
        assertEquals(activity.getString(R.string.toast_time), ShadowToast.getTextOfLatestToast())
    }
}
