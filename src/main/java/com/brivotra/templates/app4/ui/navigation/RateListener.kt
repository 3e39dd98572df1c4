package com.brivotra.templates.app4.ui.navigation

import android.content.Context
import androidx.fragment.app.Fragment
import com.brivotra.templates.app4.R
import guy4444.smartrate.SmartRate

/**
 * Takes the submitted rating: stores saved_rate = true in the activity's preferences, where
 * InstructionsFragment reads it, so the rating dialog is not shown again.
 */
class RateListener(private val fragment: Fragment) : SmartRate.CallBack_UserRating {
    override fun userRating(rating: Int) {
        // The key is the text of string saved_rate. The test writes the literal "saved_rate", so
        // the two must match.
        val activity = fragment.requireActivity()
        activity.getPreferences(Context.MODE_PRIVATE).edit()
            .putBoolean(activity.getString(R.string.saved_rate), true)
            .apply()
    }
}
