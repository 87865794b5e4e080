package core

import app.chart.SocialLoginHelper

/** The export screen's name for SocialLoginHelper's storage-permission flag (one flag, kept there). */
object AppFlags {
    /**
     * Delegates both get and set to the helper's property, so the two names can never disagree.
     */
    var storagePermissionGranted by SocialLoginHelper.Companion::storagePermissionGranted
}
