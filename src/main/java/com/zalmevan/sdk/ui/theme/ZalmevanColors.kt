/*
 * The fixed Zalmevan palette that the light and dark color schemes and the status, level type and
 * medal helpers in ZalmevanTheme.kt draw from.
 */
package com.zalmevan.sdk.ui.theme

import androidx.compose.ui.graphics.Color

object ZalmevanColors {
    // Brand
    val primaryPurple = Color(0xFF7C3AED)
    val primaryPurpleLight = Color(0xFF8B5CF6)
    val primaryPurpleDark = Color(0xFF5B21B6)

    // Backgrounds
    val background = Color(0xFFFFFFFF)
    val backgroundSecondary = Color(0xFFF3F4F6)
    val cardBackground = Color(0xFFFFFFFF)

    // Text
    val textPrimary = Color(0xFF111827)
    val textSecondary = Color(0xFF4B5563)
    val textTertiary = Color(0xFF9CA3AF)

    // States
    val success = Color(0xFF10B981)
    val warning = Color(0xFFF59E0B)
    val error = Color(0xFFEF4444)

    // Outlines
    val border = Color(0xFFD1D5DB)
    val borderLight = Color(0xFFE5E7EB)

    // Medals
    val bronze = Color(0xFFCD7F32)
    val silver = Color(0xFFC0C0C0)
    val gold = Color(0xFFFFD700)
}
