/*
 * Adds contests to a lazy list as indexed items, each drawn as a ContestCard; the caller supplies
 * each item's key and the click handler.
 */
package com.zalmevan.sdk.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.Modifier
import com.zalmevan.sdk.models.BrandingConfig
import com.zalmevan.sdk.models.Contest
import com.zalmevan.sdk.ui.components.ContestCard
import com.zalmevan.sdk.ui.theme.ZalmevanSpacing

// One card per contest, separated by spacers (none after the last card).
internal fun LazyListScope.contestItems(
    contests: List<Contest>,
    locale: String,
    branding: BrandingConfig,
    cardWidth: Float,
    onContestClick: ((Contest) -> Unit)?,
    key: (index: Int, contest: Contest) -> Any
) {
    // The key function gets both index and contest, and Compose requires the keys it returns to be
    // unique across the list.
    itemsIndexed(contests, key = key) { index, contest ->
        ContestCard(
            contest,
            locale,
            branding,
            true,
            cardWidth,
            onClick = { onContestClick?.invoke(contest) }
        )
        // With 3 contests, size - 1 is 2, so indices 0 and 1 get a spacer and index 2 does not;
        // the spacer is part of the same item as its card.
        if (index < contests.size - 1) {
            Spacer(modifier = Modifier.height(ZalmevanSpacing.lg))
        }
    }
}
