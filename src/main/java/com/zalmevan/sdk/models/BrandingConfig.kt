package com.zalmevan.sdk.models

/**
 * Custom branding colors as hex strings ("#RRGGBB" or "#AARRGGBB"); a null color keeps the
 * Zalmevan default.
 */
data class BrandingConfig(
    val primaryColor: String? = null,
    val secondaryColor: String? = null,
    val backgroundColor: String? = null
)
