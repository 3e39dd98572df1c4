// Stand-in for the rating library that InstructionsFragment was written against, which no registry
// here serves: SmartRate, with its rating callback, and the listeners of its dialog (layout
// guy4444.smartrate.R.layout.dialog_rate), as the fragment calls them.
package guy4444.smartrate

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton

/**
 * Star listener: marks the tapped star and those before it active, the rest inactive, keeps the
 * rating in the submit button's tag, enables submit and shows "N/5" and the continue text on it.
 */
class StarsClickListener(
    private val stars: Array<ImageButton>,
    private val active: Int,
    private val inactive: Int,
    private val okButton: AppCompatButton,
    private val continueText: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        val rating = stars.indexOf(view) + 1
        stars.forEachIndexed { i, star -> star.setImageResource(if (i < rating) active else inactive) }
        okButton.tag = rating
        okButton.isEnabled = true
        okButton.text = "$rating/5\n$continueText"
    }
}

/**
 * Submit: hands the kept rating ([rating] until a star is picked) to [callback], thanks the user
 * and closes the dialog. There is no store here, so no store page is opened.
 */
@Suppress("UNUSED_PARAMETER")
class ContinueClickListener(
    private val rating: Int, private val activity: Activity, private val thanks: String,
    private val dialog: Dialog, title: TextView, content: TextView, stars: View, stop: Button,
    googleLabel: TextView, googleImage: ImageView, googlePlay: String,
    private val okButton: AppCompatButton, clickHere: String, later: Button, cancel: String,
    private val callback: SmartRate.CallBack_UserRating
) : View.OnClickListener {
    override fun onClick(view: View) {
        callback.userRating(okButton.tag as? Int ?: rating)
        Toast.makeText(activity, thanks, Toast.LENGTH_SHORT).show()
        dialog.dismiss()
    }
}

/** Later / cancel: closes the dialog. */
class LaterClickListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) = dialog.dismiss()
}

/** Never ask again: closes the dialog. */
@Suppress("UNUSED_PARAMETER")
class StopClickListener(activity: Activity, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) = dialog.dismiss()
}

object SmartRate {
    /** Takes the rating that the user submitted. */
    fun interface CallBack_UserRating {
        fun userRating(rating: Int)
    }

    /** Set by the caller before each dialog. */
    @JvmField
    var continueClicked = false

    /** The "#RRGGBB" [colour] with each channel shaded by [percent] (negative: darker). */
    @JvmStatic
    fun shadeColor(colour: String, percent: Int): String {
        val c = Color.parseColor(colour)
        fun shade(channel: Int) = (channel * (100 + percent) / 100).coerceIn(0, 255)
        return String.format("#%02X%02X%02X", shade(Color.red(c)), shade(Color.green(c)), shade(Color.blue(c)))
    }
}
