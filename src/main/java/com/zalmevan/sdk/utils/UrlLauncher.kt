/*
 * Starts external activities for web links, email and phone calls from a given Context. Each open
 * method builds an implicit intent, starts it, and turns any thrown exception into a false return
 * after printing its stack trace, so callers only check the Boolean. canOpenUrl only queries
 * whether an activity would handle a URL without starting one.
 */
package com.zalmevan.sdk.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.core.content.ContextCompat

/**
 * Utility to launch URLs, email, and phone intents
 */
object UrlLauncher {
    /**
     * Open a URL in the browser
     */
    fun openUrl(context: Context, url: String): Boolean {
        return try {
            // If no installed app handles the URI, startActivity throws and the catch below
            // returns false.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            ContextCompat.startActivity(context, intent, null)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Open email client
     */
    fun openEmail(context: Context, email: String, subject: String? = null, body: String? = null): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // The bare "mailto:" scheme limits the chooser to email apps; the recipient
                // travels in EXTRA_EMAIL as a one-element array.
                data = Uri.parse("mailto:")
                putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
                body?.let { putExtra(Intent.EXTRA_TEXT, it) }
            }
            ContextCompat.startActivity(context, intent, null)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Open phone dialer
     */
    fun openPhone(context: Context, phoneNumber: String): Boolean {
        return try {
            // ACTION_DIAL only fills in the dialer, so no call is placed; the number is put into
            // the URI as given.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
            ContextCompat.startActivity(context, intent, null)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Check if URL can be opened
     */
    fun canOpenUrl(context: Context, url: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // resolveActivity returns null when nothing can handle the intent, which yields false
            // here.
            intent.resolveActivity(context.packageManager) != null
        } catch (e: Exception) {
            false
        }
    }
}
