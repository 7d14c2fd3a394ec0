/*
 * Declares a support-library dialog fragment that adds nothing beyond its base class.
 */
package com.daldano.video.education.teach.dialog

import android.support.v4.app.DialogFragment

class ChangeClassDialog:DialogFragment() {
}
