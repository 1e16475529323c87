/*
 * One contest in a list: a banner placeholder in the brand color, the name in the user's locale,
 * the status in its color, the dates, the total points and a badge on private contests.
 */
package com.zalmevan.sdk.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalmevan.sdk.models.BrandingConfig
import com.zalmevan.sdk.models.Contest
import com.zalmevan.sdk.ui.localized
import com.zalmevan.sdk.ui.theme.ZalmevanColors
import com.zalmevan.sdk.ui.theme.ZalmevanSpacing
import com.zalmevan.sdk.ui.theme.getStatusColor
import com.zalmevan.sdk.ui.theme.parseColor
import com.zalmevan.sdk.utils.t

/**
 * A full-width card fills the list's width; otherwise the card is cardWidth dp wide.
 */
@Composable
internal fun ContestCard(
    contest: Contest,
    locale: String,
    branding: BrandingConfig,
    fullWidth: Boolean,
    cardWidth: Float,
    onClick: () -> Unit
) {
    // The locale "ar" with a non-blank arabicName shows arabicName; any other locale, or a blank
    // or null arabicName, shows name.
    val name = localized(contest.name, contest.arabicName, locale)
    // A card that is not full width is cardWidth dp wide, so the list's 300f gives 300.dp. The
    // banner uses the parsed branding primary color, or primaryPurpleLight when none is set.
    Card(
        onClick = onClick,
        modifier = if (fullWidth) Modifier.fillMaxWidth() else Modifier.width(cardWidth.dp)
    ) {
        // Banner placeholder
        Box(
            Modifier
                .fillMaxWidth()
                .height(72.dp)
                .background(branding.primaryColor?.let { parseColor(it) } ?: ZalmevanColors.primaryPurpleLight)
        )
        Column(Modifier.padding(ZalmevanSpacing.lg)) {
            Row {
                // weight(1f) gives the name only the width the badge leaves, so a long name wraps
                // instead of pushing the private badge off the card.
                Text(name, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                // The badge appears only when type is exactly "private"; any other or differently
                // cased value shows none.
                if (contest.type == "private") {
                    Text(
                        "contests.private".t(locale),
                        color = ZalmevanColors.textPrimary,
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.background(ZalmevanColors.gold).padding(horizontal = ZalmevanSpacing.sm)
                    )
                }
            }
            // The raw status string is shown as sent, and getStatusColor picks its color from that
            // same string.
            Text(contest.status, color = getStatusColor(contest.status), style = MaterialTheme.typography.labelLarge)
            // Each row is a translated label followed by the raw value, so dates appear as the
            // server formats them.
            Text("${"contests.startDate".t(locale)}: ${contest.startDate}", style = MaterialTheme.typography.bodySmall)
            Text("${"contests.endDate".t(locale)}: ${contest.endDate}", style = MaterialTheme.typography.bodySmall)
            Text("${"contests.totalPoints".t(locale)}: ${contest.totalPoints}", style = MaterialTheme.typography.bodyMedium)
        }
    }
}
