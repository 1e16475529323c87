/*
 * Exercises the SDK's helpers under Robolectric without a backend: validation and payload
 * sanitising, translations, URL and intent launching, action maps, theme colours and the two
 * persistent stores. Each test calls the helpers directly and compares their results with fixed
 * expectations. Where a call should fail, codeOf gives the code of the ZalmevanException it
 * throws. Both tests that use AccessCodeStorage call clearAll before saving, so neither depends on
 * what the other stored.
 */
package com.zalmevan.sdk

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.graphics.Color
import com.zalmevan.sdk.callbacks.ActionBuilder
import com.zalmevan.sdk.models.BrandingConfig
import com.zalmevan.sdk.services.AccessCodeStorage
import com.zalmevan.sdk.ui.theme.ZalmevanColors
import com.zalmevan.sdk.ui.theme.generateColorScheme
import com.zalmevan.sdk.ui.theme.getLevelTypeColor
import com.zalmevan.sdk.ui.theme.getMedalColor
import com.zalmevan.sdk.ui.theme.getStatusColor
import com.zalmevan.sdk.ui.theme.parseColor
import com.zalmevan.sdk.utils.UrlLauncher
import com.zalmevan.sdk.utils.ZalmevanTranslations
import com.zalmevan.sdk.utils.ZalmevanValidation
import com.zalmevan.sdk.utils.t
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    /**
     * A getter, so each use reads the application that Robolectric set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun utilitiesServeTheHostApp() {
        assertTrue(ZalmevanValidation.isValidEmail(EMAIL))
        assertEquals("المسابقات", "contests.title".t("ar"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(UrlLauncher.openUrl(activity, "https://example.org"))
        assertTrue(UrlLauncher.openEmail(activity, "help@example.org", subject = "Hi"))
        assertTrue(UrlLauncher.openPhone(activity, "+15551234567"))
        // nextStartedActivity hands back the most recent started intent on each call and null once
        // none are left, which ends the sequence. Reversing the list restores the order of the
        // three open calls above.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed()
        assertEquals(listOf(Intent.ACTION_VIEW, Intent.ACTION_SENDTO, Intent.ACTION_DIAL), started.map { it.action })
        // The email intent carries only the bare mailto: scheme. The address travels in
        // EXTRA_EMAIL, which the next line checks.
        assertEquals(listOf("https://example.org", "mailto:", "tel:+15551234567"), started.map { it.dataString })
        assertEquals("help@example.org", started[1].getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // Called with the application instead of an Activity, openUrl is expected to report false.
        assertFalse(UrlLauncher.openUrl(app, "https://example.org"))
        // No activity resolves this scheme under Robolectric, so canOpenUrl is expected to be
        // false.
        assertFalse(UrlLauncher.canOpenUrl(activity, "zalmevan://nothing"))
        val action = ActionBuilder.levelCompleted(101, 1, 10)
        // levelCompleted places its three arguments under level_id, contest_id and points_earned,
        // in that order, and sets type to LEVEL_COMPLETED.
        assertEquals(listOf("LEVEL_COMPLETED", 101, 1, 10), listOf("type", "level_id", "contest_id", "points_earned").map { action[it] })
        assertEquals(listOf(ZalmevanColors.success, Color(0xFF06B6D4), ZalmevanColors.gold),
            listOf(getStatusColor("COMPLETED"), getLevelTypeColor("Link"), getMedalColor("Gold")))
        // The code is saved through the application and read back through the activity, so both
        // contexts must reach the same storage.
        val codes = AccessCodeStorage.getInstance(app)
        codes.clearAll()
        codes.saveAccessCode(3, "VIP2026")
        assertEquals("VIP2026", AccessCodeStorage.getInstance(activity).getAccessCode(3))
    }

    @Test
    fun actionsAndThemeHelpersKeepTheirFallbacks() {
        // A type given in the params wins over the type passed to create.
        assertEquals("Y", ActionBuilder.create("X", mapOf("type" to "Y"))["type"])
        // navigation adds a params entry only when params are passed.
        assertFalse("params" in ActionBuilder.navigation("profile"))
        // Passed params are nested under params instead of being merged, so their type X leaves
        // the navigation type alone.
        assertEquals(mapOf("type" to "X"), ActionBuilder.navigation("p", mapOf("type" to "X"))["params"])
        // Names missing from the status and level-type tables fall back to primaryPurple,
        // including "Active" as written here.
        assertEquals(List(3) { ZalmevanColors.primaryPurple }, listOf(getStatusColor("paused"), getLevelTypeColor("video"), getStatusColor("Active")))
        // An unknown medal falls back to textTertiary instead.
        assertEquals(ZalmevanColors.textTertiary, getMedalColor("platinum"))
    }

    @Test
    fun validationNormalisesFormatsAndBounds() {
        // Input is trimmed and the email's case doesn't matter. A phone passes with only a plus
        // sign and two digits.
        assertTrue(ZalmevanValidation.isValidEmail(" Ana@Example.COM ") && ZalmevanValidation.isValidPhone(" +12 "))
        // null, an address with no dot in its domain and a blank phone all fail.
        assertFalse(ZalmevanValidation.isValidEmail(null) || ZalmevanValidation.isValidEmail("ana@example") || ZalmevanValidation.isValidPhone("  "))
        // A phone fails when its first digit after + is 0, when it contains a space, or when it
        // has 16 digits.
        assertFalse(ZalmevanValidation.isValidPhone("+0123") || ZalmevanValidation.isValidPhone("+1 555") || ZalmevanValidation.isValidPhone("+1234567890123456"))
        // validateEmail returns the address trimmed and lower-cased.
        assertEquals(EMAIL, ZalmevanValidation.validateEmail(" Ana@Example.COM "))
        assertEquals("+15551234567", ZalmevanValidation.validatePhone(" +15551234567 "))
        // The length check runs on the trimmed value, so " abc " passes maxLength 3 while "abcd"
        // fails in the list below.
        assertEquals("abc", ZalmevanValidation.validateStringParam(" abc ", "name", maxLength = 3))
        // Numeric strings are parsed, and the result comes back as a Double.
        assertEquals(12.0, ZalmevanValidation.validateNumericParam("12", "n"))
        // validateIntParam truncates toward zero: 3.9 gives 3 and -3.9 gives -3.
        assertEquals(listOf(3, -3), listOf(ZalmevanValidation.validateIntParam("3.9", "n"), ZalmevanValidation.validateIntParam(-3.9, "n")))
        // 2^53 - 1 is accepted and returned as the same Long, while -2^53 in the list below is out
        // of range.
        assertEquals(9007199254740991L, ZalmevanValidation.validateNumericParam(9007199254740991L, "n"))
        // Each entry records the code its call throws, so a single assertion covers all ten
        // failures in order.
        val codes = listOf(
            codeOf { ZalmevanValidation.validateEmail("ana@") },
            codeOf { ZalmevanValidation.validatePhone("5551234567") },
            codeOf { ZalmevanValidation.validateStringParam("   ", "name") },
            codeOf { ZalmevanValidation.validateStringParam("abcd", "name", maxLength = 3) },
            codeOf { ZalmevanValidation.validateNumericParam(null, "n") },
            codeOf { ZalmevanValidation.validateNumericParam(true, "n") },
            codeOf { ZalmevanValidation.validateNumericParam("x", "n") },
            codeOf { ZalmevanValidation.validateNumericParam(Double.NaN, "n") },
            codeOf { ZalmevanValidation.validateNumericParam(-9007199254740992L, "n") },
            codeOf { ZalmevanValidation.validateIntParam(3_000_000_000L, "n") },
        )
        // null, true, "x" and NaN all count as invalid rather than out of range. Of the two
        // out-of-range values, 3,000,000,000 exceeds an Int and -2^53 exceeds the numeric bound.
        assertEquals(listOf("INVALID_EMAIL_FORMAT", "INVALID_PHONE_FORMAT", "INVALID_PARAMETER", "PARAMETER_TOO_LONG")
            + List(4) { "INVALID_PARAMETER" } + List(2) { "PARAMETER_OUT_OF_RANGE" }, codes)
    }

    @Test
    fun payloadsAreSanitisedAndBounded() {
        // Script elements are removed together with their content, and the javascript: prefix is
        // stripped. onclick= is dropped but its value y stays, other tags such as <b> survive, and
        // the result is trimmed.
        assertEquals("hi x <b y>", ZalmevanValidation.sanitizeString(" <SCRIPT>alert(1)</script>hi javascript:x <b onclick=y> "))
        // Removing the inner script element joins the outer fragments into a new script element,
        // and that one is expected to go too. So are a closing tag with a space before > and
        // onclick with a space before =.
        assertEquals("x <b y>", ZalmevanValidation.sanitizeString("<scr<script>a</script>ipt>b</script >x <b onclick =y>"))
        // Keys are sanitised as well. <id> becomes id, while a key of only quotes and spaces and a
        // key of 101 characters are both dropped. List items are sanitised one by one, and numbers
        // are kept as they are.
        val payload = mapOf("<id>" to " <script>x</script>a ", " '\" " to 1, "k".repeat(101) to 2, "list" to listOf("JavaScript:b", 3))
        assertEquals(mapOf("id" to "a", "list" to listOf("b", 3)), ZalmevanValidation.sanitizePayload(payload))
        // 1001 items in one list is over the limit.
        assertEquals("PAYLOAD_TOO_LARGE", codeOf { ZalmevanValidation.sanitizePayload(mapOf("a" to List(1001) { it })) })
        // A map with 101 keys nested inside a list is rejected as too complex.
        assertEquals("PAYLOAD_TOO_COMPLEX", codeOf { ZalmevanValidation.sanitizePayload(listOf((0..100).associate { "k$it" to it })) })
        // 100 keys each holding 1000 items, 100,000 numbers in all, stays within both limits.
        assertEquals("none", codeOf { ZalmevanValidation.sanitizePayload((1..100).associate { "k$it" to List(1000) { it } }) })
    }

    @Test
    fun translationsFallBackAndFillPlaceholders() {
        // Locale matching is exact: upper-case AR, regional ar-SA and unsupported fr all fall back
        // to English.
        assertEquals(listOf("Contests", "Contests", "Contests"), listOf("AR", "ar-SA", "fr").map { "contests.title".t(it) })
        // An unknown key comes back unchanged, with its placeholder left unfilled.
        assertEquals("missing.{{n}}", ZalmevanTranslations.translate("missing.{{n}}", "ar", mapOf("n" to 1)))
        assertEquals("Minimum length is 3 characters", "validation.minLength".t(params = mapOf("min" to 3)))
        assertEquals("Share and earn 5 Points", "congratulations.shareAndEarn".t(params = mapOf("points" to 5)))
        assertTrue("validation.minLength".t("ar", mapOf("min" to 3)).let { "3" in it && "{{" !in it })
        // Placeholder names are case-sensitive, so Points does not fill {{points}}.
        assertEquals("You earned {{points}} points!", "congratulations.pointsEarned".t(params = mapOf("Points" to 5)))
        // Params replace their placeholders one after another in map order, which is why
        // linkedMapOf is used. min first turns {{min}} into {{max}}, and the later max entry then
        // fills it with 9.
        assertEquals("Minimum value is 9", "validation.minValue".t(params = linkedMapOf("min" to "{{max}}", "max" to 9)))
        // An unsupported locale gets a table equal to the English one.
        val english = ZalmevanTranslations.getLocaleTranslations("en")
        assertEquals(english, ZalmevanTranslations.getLocaleTranslations("fr"))
        val arabic = ZalmevanTranslations.getLocaleTranslations("ar")
        // Arabic defines the same keys as English, in the same order.
        assertEquals(english.keys.toList(), arabic.keys.toList())
        assertTrue("{{max}}" in arabic.getValue("validation.maxLength"))
        // Only exact locale codes are supported.
        assertFalse(ZalmevanTranslations.isLocaleSupported("en-US") || ZalmevanTranslations.isLocaleSupported("Ar"))
    }

    @Test
    fun accessCodesAndTokensPersistPerSlot() {
        val codes = AccessCodeStorage.getInstance(app)
        // getInstance returns the same instance whichever context of the app it is given.
        assertSame(codes, AccessCodeStorage.getInstance(app.applicationContext))
        codes.clearAll()
        codes.saveAccessCode(3, "VIP2026")
        // A second save to slot 3 replaces the first.
        codes.saveAccessCode(3, "VIP2027")
        codes.saveAccessCode(4, "WIN")
        assertEquals(listOf("VIP2027", "WIN"), listOf(codes.getAccessCode(3), codes.getAccessCode(4)))
        codes.removeAccessCode(4)
        assertTrue(codes.hasAccessCode(3) && !codes.hasAccessCode(4))
        codes.clearAll()
        assertNull(codes.getAccessCode(3))

        // A new TokenManager sees the tokens an earlier one saved, and clearAll through one
        // instance is expected to show through the other as well.
        val tokens = com.zalmevan.sdk.services.TokenManager(app)
        tokens.saveSdkToken("sdk")
        tokens.saveUserToken("user")
        val reopened = com.zalmevan.sdk.services.TokenManager(app)
        assertEquals(listOf("sdk", "user"), listOf(reopened.getSdkToken(), reopened.getUserToken()))
        reopened.clearAll()
        assertFalse(tokens.hasSdkToken() || tokens.hasUserToken())
    }

    @Test
    fun colorsParseWithFallbackAndBrandTheScheme() {
        // Six hex digits get full opacity. Eight digits are read with alpha first, with or without
        // a leading #.
        assertEquals(Color(0xFF112233), parseColor("#112233"))
        assertEquals(Color(0x80112233), parseColor("80112233"))
        // Bad hex digits, an empty string and a colour name all fall back to primaryPurple.
        assertEquals(List(3) { ZalmevanColors.primaryPurple }, listOf("#12345G", "", "blue").map(::parseColor))
        // Without branding, the light scheme uses the default colours, and dark mode swaps the
        // background for a fixed dark grey.
        val light = generateColorScheme(null)
        assertEquals(listOf(ZalmevanColors.primaryPurple, ZalmevanColors.background), listOf(light.primary, light.background))
        assertEquals(Color(0xFF111827), generateColorScheme(null, isDark = true).background)
        val teal = Color(0xFF0E7490)
        // A primary colour given on its own also becomes the secondary, while the background stays
        // at the default.
        val branded = generateColorScheme(BrandingConfig(primaryColor = "#0E7490"))
        assertEquals(listOf(teal, teal, ZalmevanColors.background), listOf(branded.primary, branded.secondary, branded.background))
        // An unparseable primary falls back to primaryPurple, and in the light scheme the surface
        // follows the branded background.
        val dark = BrandingConfig(primaryColor = "oops", secondaryColor = "#0E7490", backgroundColor = "#000000")
        val lightDark = generateColorScheme(dark)
        assertEquals(listOf(ZalmevanColors.primaryPurple, teal, Color.Black, Color.Black),
            listOf(lightDark.primary, lightDark.secondary, lightDark.background, lightDark.surface))
        // In dark mode the branded background and surface give way to fixed dark greys, while the
        // branded secondary is kept.
        val night = generateColorScheme(dark, isDark = true)
        assertEquals(listOf(teal, Color(0xFF111827), Color(0xFF1F2937)), listOf(night.secondary, night.background, night.surface))
    }
}
