/*
 * The spacing steps of the SDK's screens, in density-independent pixels.
 */
package com.zalmevan.sdk.ui.theme

import androidx.compose.ui.unit.dp

object ZalmevanSpacing {
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
}
