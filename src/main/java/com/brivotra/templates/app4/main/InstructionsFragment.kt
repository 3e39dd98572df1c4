/*
 * Shows a pager of instruction pages for the post passed in the navigation arguments and, until
 * the activity's preferences say the user has rated, builds and shows a rating dialog in onCreate
 * from the smartrate layout and listeners. The dialog is kept in rateDialog so onDestroy can
 * dismiss it. onViewCreated fills result from a string array and gives it to InstructionsAdapter.
 * The adapter's click callback moves the pager forward one page per click and sets reachedLastPage
 * once the final page is current. A later click then navigates to the install screen with the same
 * post. Touches on the pager ask its parent not to intercept them.
 */
package com.brivotra.templates.app4.main

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.brivotra.templates.app4.Post
import com.brivotra.templates.app4.R
import com.brivotra.templates.app4.ui.InstructionsAdapter
import com.brivotra.templates.app4.ui.databinding.FragmentInstructionsBinding
import com.brivotra.templates.app4.ui.navigation.InstructionsFragmentArgs
import com.brivotra.templates.app4.ui.navigation.RateListener
import guy4444.smartrate.ContinueClickListener
import guy4444.smartrate.LaterClickListener
import guy4444.smartrate.R as SmartRateR
import guy4444.smartrate.SmartRate
import guy4444.smartrate.StarsClickListener
import guy4444.smartrate.StopClickListener

class InstructionsFragment : Fragment() {

    /**
     * Inflated once, on first access, and kept for the fragment's lifetime, so every onCreateView
     * returns this same root view.
     */
    private val binding: FragmentInstructionsBinding by lazy {
        FragmentInstructionsBinding.inflate(layoutInflater)
    }

    /**
     * Read on first access; requireArguments throws if the fragment was created without arguments.
     */
    private val post: Post by lazy {
        InstructionsFragmentArgs.fromBundle(requireArguments()).post
    }

    /**
     * Set by the pager callback when the last page is current; the callback checks it before
     * advancing, so navigation happens on the click after that.
     */
    private var reachedLastPage = false
    /**
     * Unset until onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var result: MutableList<String>
    /**
     * Stays null when the user has already rated, because onCreate returns before building the
     * dialog.
     */
    private var rateDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getPreferences is scoped to the activity, and this code only reads the flag; nothing
        // here writes it.
        val prefs = requireActivity().getPreferences(Context.MODE_PRIVATE)
        val rated = prefs.getBoolean(getString(R.string.saved_rate), false)

        if (rated)
            return

        // Rating dialog, shown until the user has rated
        val activity = requireActivity()
        // Each label comes from resources, and an empty string falls back to a fixed English text
        // just below.
        var title = getString(R.string.rate_title)
        var content = getString(R.string.rate_content)
        var continueText = getString(R.string.rate_continue)
        val googlePlayText = getString(R.string.g_p_text)
        val clickHereText = getString(R.string.click_here)
        val cancelText = getString(R.string.rate_cancel)
        val thanksText = getString(R.string.rate_thank)
        val mainColor = Color.parseColor("#70AE6E")
        val callback = RateListener(this)
        if (title.isEmpty()) {
            title = "Rate Us"
        }
        if (content.isEmpty()) {
            content = "Tell others what you think about this app"
        }
        if (continueText.isEmpty()) {
            continueText = "Continue"
        }
        val googlePlay =
            if (googlePlayText.isEmpty()) "Please take a moment and rate us on Google Play" else googlePlayText
        val clickHere = if (clickHereText.isNotEmpty()) clickHereText else "click here"
        val cancel = if (cancelText.isEmpty()) "Cancel" else cancelText
        val thanks = if (thanksText.isNotEmpty()) thanksText else "Thanks for the feedback"
        // Clears the library's shared continueClicked flag before this new dialog is wired up.
        SmartRate.continueClicked = false
        val currentTimeMillis = System.currentTimeMillis()
        // Records the current time under SP_KEY_LAST_ASK_TIME in the SP_RATE_LIBRARY file; apply
        // writes asynchronously.
        val editor = activity.getSharedPreferences("SP_RATE_LIBRARY", Context.MODE_PRIVATE).edit()
        editor.putLong("SP_KEY_LAST_ASK_TIME", currentTimeMillis)
        editor.apply()

        val builder = AlertDialog.Builder(activity)
        val dialogView = activity.layoutInflater.inflate(SmartRateR.layout.dialog_rate, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        rateDialog = dialog
        // With back and outside taps disabled, the dialog closes only through its button listeners
        // or through onDestroy.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Views come from the library's dialog_rate layout; a missing id yields null and fails on
        // first use.
        val backLayout = dialogView.findViewById<RelativeLayout>(SmartRateR.id.alert_LAY_back)
        var okButton = dialogView.findViewById<AppCompatButton>(SmartRateR.id.alert_BTN_ok)
        val laterButton = dialogView.findViewById<Button>(SmartRateR.id.alert_BTN_later)
        val stopButton = dialogView.findViewById<Button>(SmartRateR.id.alert_BTN_stop)
        val titleLabel = dialogView.findViewById<TextView>(SmartRateR.id.alert_LBL_title)
        val contentLabel = dialogView.findViewById<TextView>(SmartRateR.id.alert_LBL_content)
        val googleLabel = dialogView.findViewById<TextView>(SmartRateR.id.alert_LBL_google)
        val starsLayout = dialogView.findViewById<View>(SmartRateR.id.alert_LAY_stars)
        val googleImage = dialogView.findViewById<ImageView>(SmartRateR.id.alert_IMG_google)
        val star1 = dialogView.findViewById<ImageButton>(SmartRateR.id.alert_BTN_star_1)
        val star2 = dialogView.findViewById<ImageButton>(SmartRateR.id.alert_BTN_star_2)
        val star3 = dialogView.findViewById<ImageButton>(SmartRateR.id.alert_BTN_star_3)
        val star4 = dialogView.findViewById<ImageButton>(SmartRateR.id.alert_BTN_star_4)
        val star5 = dialogView.findViewById<ImageButton>(SmartRateR.id.alert_BTN_star_5)
        val stars = arrayOf(star1, star2, star3, star4, star5)

        googleLabel.visibility = View.GONE
        googleImage.visibility = View.GONE
        backLayout.setBackgroundColor(mainColor)
        okButton.background.setColorFilter(mainColor, PorterDuff.Mode.MULTIPLY)
        titleLabel.setTextColor(mainColor)
        contentLabel.setTextColor(mainColor)
        // Masking drops the alpha byte so the format gives six hex digits: 0xFF70AE6E and 0xffffff
        // is 0x70AE6E, formatted as "#70AE6E" and passed to shadeColor with -33.
        val rgb = mainColor and 0xffffff
        laterButton.setTextColor(Color.parseColor(SmartRate.shadeColor(String.format("#%06X", rgb), -33)))
        stopButton.setTextColor(Color.parseColor(SmartRate.shadeColor(String.format("#%06X", rgb), -33)))

        // One listener is shared by all five stars and receives the active and inactive drawables,
        // the ok button and continueText.
        val starListener = StarsClickListener(
            stars,
            SmartRateR.drawable.ic_star_active,
            SmartRateR.drawable.ic_star_deactive,
            okButton,
            continueText
        )
        star1.setOnClickListener(starListener)
        star2.setOnClickListener(starListener)
        star3.setOnClickListener(starListener)
        star4.setOnClickListener(starListener)
        star5.setOnClickListener(starListener)
        titleLabel.text = title
        contentLabel.text = content

        if (continueText != "") {
            okButton.text = continueText
            // This second assignment replaces the first, so the button starts as "?/5" above the
            // continue text.
            okButton.text = "?/5\n$continueText"
            // The listener receives the dialog, its labels, buttons and texts, and a RateListener
            // bound to this fragment.
            val submitListener = ContinueClickListener(
                -1, activity, thanks, dialog, titleLabel, contentLabel, starsLayout, stopButton,
                googleLabel, googleImage, googlePlay, okButton, clickHere, laterButton, cancel, callback
            )
            okButton.setOnClickListener(submitListener)
        } else {
            okButton.visibility = View.INVISIBLE
        }
        // Starts disabled; after this point the star listener is the only object here that holds
        // okButton.
        okButton.isEnabled = false
        laterButton.text = "Ask me later"
        laterButton.setOnClickListener(LaterClickListener(dialog))
        stopButton.text = "Never ask again"
        stopButton.setOnClickListener(StopClickListener(activity, dialog))
        // The earlier labels are overwritten: the later button ends up showing the cancel text,
        // and the stop button is hidden next.
        laterButton.text = cancel
        stopButton.visibility = View.GONE
        dialog.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    // The dialog belongs to this activity; a recreated fragment shows its own.
    override fun onDestroy() {
        // Does nothing when rateDialog is null, which is the case when the user had already rated.
        rateDialog?.dismiss()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Recreated on each onViewCreated, so a new view does not stack a second copy of the
        // pages.
        result = mutableListOf()

        val instructionsRes = resources.getStringArray(R.array.instructions)
        result.addAll(instructionsRes)

        with(binding) {
            // The argument is ignored. With three pages, clicks on pages 0 and 1 advance the
            // pager, and the second click sets the flag. A third click navigates. If the user
            // swipes to the last page, the first click there only sets the flag and the next click
            // navigates.
            pager.adapter = InstructionsAdapter(requireContext(), result, post) { _ ->
                if (reachedLastPage) {
                    val args = Bundle().apply {
                        putParcelable("post", post)
                    }
                    findNavController()
                        .navigate(R.id.action_instructionsFragment_to_installFragment, args)
                }
                if (binding.pager.currentItem < result.size - 1)
                    binding.pager.currentItem += 1
                if (binding.pager.currentItem == result.size - 1)
                    reachedLastPage = true
            }
            pager.apply {
                // Padding of 60 px with clipping off lets neighbouring pages show at the edges,
                // with a 16 px gap between pages.
                clipToPadding = false
                setPadding(60, 60, 60, 60)
                pageMargin = 16
            }

            // The single shared listener is attached here.
            pager.setOnTouchListener(PagerTouchListener.instance)
        }
    }

    /**
     * The private constructor allows only the companion's one instance. It stops ancestors from
     * taking the gesture on every touch, and returning false leaves the event to the pager's own
     * handling.
     */
    private class PagerTouchListener private constructor() : OnTouchListener {
        override fun onTouch(
            v: View,
            event: MotionEvent
        ): Boolean {
            v.parent.requestDisallowInterceptTouchEvent(true)
            return false
        }

        companion object {
            val instance = PagerTouchListener()
        }
    }
}
