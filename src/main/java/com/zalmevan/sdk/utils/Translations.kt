/*
 * Adds t(), passing the receiver, locale ("en" by default) and params to
 * ZalmevanTranslations.translate.
 */
package com.zalmevan.sdk.utils

/**
 * Extension function to translate strings
 * Usage: "SDK has not been initialized".t()
 */
fun String.t(locale: String = "en", params: Map<String, Any>? = null): String {
    return ZalmevanTranslations.translate(this, locale, params)
}
