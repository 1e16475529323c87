package com.zalmevan.sdk.models

/**
 * Mode for the Zalmevan SDK.
 */
enum class ZalmevanMode {
    /**
     * Custom mode; the default in [ZalmevanConfig].
     */
    CUSTOM,

    /**
     * Preconfigured mode.
     */
    PRECONFIGURED
}
