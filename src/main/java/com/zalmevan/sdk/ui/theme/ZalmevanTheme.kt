/*
 * Builds the Material 3 theme for the SDK's Compose screens from fixed light and dark color
 * schemes and one typography set, with optional branding colors laid over them. ZalmevanTheme asks
 * generateColorScheme for a scheme. That function starts from the stock scheme for the chosen mode
 * and swaps in colors that parseColor reads from the hex strings of a BrandingConfig. The
 * remaining helpers map status, level type and medal strings, ignoring case, to palette colors
 * that callers can use directly.
 */
package com.zalmevan.sdk.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.zalmevan.sdk.models.BrandingConfig

/**
 * Light palette built only from ZalmevanColors plus white. It is returned as is when no branding is
 * given, and it is the base that branding overrides in light mode.
 */
private val LightColorScheme = lightColorScheme(
    primary = ZalmevanColors.primaryPurple,
    onPrimary = Color.White,
    primaryContainer = ZalmevanColors.primaryPurpleLight,
    onPrimaryContainer = Color.White,
    secondary = ZalmevanColors.primaryPurpleLight,
    onSecondary = Color.White,
    secondaryContainer = ZalmevanColors.backgroundSecondary,
    onSecondaryContainer = ZalmevanColors.textPrimary,
    tertiary = ZalmevanColors.primaryPurpleLight,
    onTertiary = Color.White,
    background = ZalmevanColors.background,
    onBackground = ZalmevanColors.textPrimary,
    surface = ZalmevanColors.cardBackground,
    onSurface = ZalmevanColors.textPrimary,
    surfaceVariant = ZalmevanColors.backgroundSecondary,
    onSurfaceVariant = ZalmevanColors.textSecondary,
    error = ZalmevanColors.error,
    onError = Color.White,
    outline = ZalmevanColors.border,
    outlineVariant = ZalmevanColors.borderLight
)

/**
 * Dark palette that shares the brand purples and error color with the light one but uses its own
 * fixed hex values for backgrounds, surfaces and outlines. Branding never replaces these.
 */
private val DarkColorScheme = darkColorScheme(
    primary = ZalmevanColors.primaryPurple,
    onPrimary = Color.White,
    primaryContainer = ZalmevanColors.primaryPurpleDark,
    onPrimaryContainer = Color.White,
    secondary = ZalmevanColors.primaryPurpleLight,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFF374151),
    onSecondaryContainer = Color.White,
    tertiary = ZalmevanColors.primaryPurpleLight,
    onTertiary = Color.White,
    background = Color(0xFF111827),
    onBackground = Color.White,
    surface = Color(0xFF1F2937),
    onSurface = Color.White,
    surfaceVariant = Color(0xFF374151),
    onSurfaceVariant = Color(0xFFD1D5DB),
    error = ZalmevanColors.error,
    onError = Color.White,
    outline = Color(0xFF4B5563),
    outlineVariant = Color(0xFF374151)
)

/**
 * Text styles set no font family, so the platform default font is used. Any Typography slot left
 * out here keeps its Material default.
 */
private val ZalmevanTypography = Typography(
    displayLarge = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 48.sp,
        letterSpacing = (-0.5).sp
    ),
    displayMedium = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 36.sp,
        letterSpacing = (-0.25).sp
    ),
    displaySmall = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 28.sp
    ),
    headlineLarge = TextStyle(
        fontWeight = FontWeight.Bold,
        fontSize = 24.sp
    ),
    headlineMedium = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 20.sp
    ),
    headlineSmall = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 18.sp
    ),
    titleLarge = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 18.sp
    ),
    titleMedium = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp
    ),
    titleSmall = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp
    ),
    bodyLarge = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp
    ),
    bodyMedium = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 21.sp
    ),
    bodySmall = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 16.8.sp
    ),
    labelLarge = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp
    ),
    labelMedium = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp
    ),
    labelSmall = TextStyle(
        fontWeight = FontWeight.Medium,
        fontSize = 10.sp,
        letterSpacing = 0.5.sp
    )
)

/**
 * Get Zalmevan typography
 */
fun getZalmevanTypography(): Typography = ZalmevanTypography

/**
 * Parse hex color string to Color
 */
fun parseColor(hexColor: String): Color {
    // Any parse failure falls back to the brand purple, so a malformed branding value never throws
    // out of theme creation.
    return try {
        val cleanHex = hexColor.removePrefix("#")
        // A 6-digit value gets an opaque alpha prefix, so "#112233" becomes "FF112233" and then
        // Color(0xFF112233). Any other length, such as an 8-digit ARGB string, is parsed
        // unchanged.
        val colorValue = when (cleanHex.length) {
            6 -> "FF$cleanHex"  // Add full alpha
            else -> cleanHex
        }
        // toLong(16) throws NumberFormatException on non-hex characters, which sends control to
        // the fallback below.
        Color(colorValue.toLong(16))
    } catch (e: Exception) {
        ZalmevanColors.primaryPurple  // Fallback
    }
}

/**
 * Generate color scheme from BrandingConfig
 */
fun generateColorScheme(branding: BrandingConfig?, isDark: Boolean = false): ColorScheme {
    // Without branding, the stock scheme for the requested mode is used unchanged.
    if (branding == null) {
        return if (isDark) DarkColorScheme else LightColorScheme
    }

    val primaryColor = branding.primaryColor?.let { parseColor(it) }
        ?: ZalmevanColors.primaryPurple
    // Secondary falls back to the resolved primary, so a branding with only primaryColor tints
    // both roles the same.
    val secondaryColor = branding.secondaryColor?.let { parseColor(it) }
        ?: primaryColor
    val backgroundColor = branding.backgroundColor?.let { parseColor(it) }
        ?: ZalmevanColors.background

    // In dark mode only primary and secondary are overridden. The branding background is ignored
    // so that the dark background and surface stay in place.
    return if (isDark) {
        DarkColorScheme.copy(
            primary = primaryColor,
            secondary = secondaryColor
        )
    } else {
        // In light mode the branding background also becomes the surface color, so cards blend
        // with the page background.
        LightColorScheme.copy(
            primary = primaryColor,
            secondary = secondaryColor,
            background = backgroundColor,
            surface = backgroundColor
        )
    }
}

/**
 * Zalmevan Theme Composable
 * Wraps content with Material 3 theme using Zalmevan branding
 */
@Composable
fun ZalmevanTheme(
    branding: BrandingConfig? = null,
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // The scheme is rebuilt on every recomposition, and darkTheme defaults to the system setting
    // read at the call site.
    val colorScheme = generateColorScheme(branding, darkTheme)

    // Only colors and typography are supplied, so shapes keep the Material defaults.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = ZalmevanTypography,
        content = content
    )
}

/**
 * Helper to get status color
 */
fun getStatusColor(status: String): Color {
    // Matching is case-insensitive, so "COMPLETED" and "completed" both give the success color.
    // Unknown statuses share the purple used for "in_progress".
    return when (status.lowercase()) {
        "completed", "success" -> ZalmevanColors.success
        "in_progress", "active" -> ZalmevanColors.primaryPurple
        "pending" -> ZalmevanColors.warning
        "failed", "error" -> ZalmevanColors.error
        "locked", "inactive" -> ZalmevanColors.textTertiary
        "warning" -> ZalmevanColors.warning
        else -> ZalmevanColors.primaryPurple
    }
}

/**
 * Helper to get level type color
 */
fun getLevelTypeColor(type: String): Color {
    // Unrecognized level types fall back to the same purple as "qr".
    return when (type.lowercase()) {
        "quiz" -> Color(0xFF6366F1)
        "image" -> ZalmevanColors.success
        "text" -> Color(0xFF3B82F6)
        "qr" -> ZalmevanColors.primaryPurple
        "link" -> Color(0xFF06B6D4)
        "survey" -> ZalmevanColors.warning
        else -> ZalmevanColors.primaryPurple
    }
}

/**
 * Helper to get medal color
 */
fun getMedalColor(medal: String): Color {
    // Any value other than the three medal names gets the tertiary text color rather than a metal
    // tone.
    return when (medal.lowercase()) {
        "bronze" -> ZalmevanColors.bronze
        "silver" -> ZalmevanColors.silver
        "gold" -> ZalmevanColors.gold
        else -> ZalmevanColors.textTertiary
    }
}
