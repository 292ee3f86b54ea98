/*
 * Builds the list of zones once, at construction, from parallel resource arrays, and keeps a
 * name-keyed map of them. The selected zone and per-zone intro flags live in a private
 * SharedPreferences file, while pin-code and switcher flags go through blocking SettingSource
 * calls. setCurrentZone stores the new id and keeps the previous one under a "switching from" key.
 * switchZoneIfNeeded later consumes that key and relaunches for the stored zone. switchZone writes
 * the id itself, clears the marker and starts the launch task directly.
 */
package se.pridatro.market.v2.services.zones

import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils

import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

import se.pridatro.market.core.R
import se.pridatro.market.v2.Logger
import se.pridatro.market.v2.gui.modules.LaunchActivityModule
import se.pridatro.market.v2.gui.util.extensions.getIntResArray
import se.pridatro.market.v2.model.sources.SettingSource

@Singleton
class ZoneService @Inject constructor(private val settings: SettingSource, private val context: Context) {

    /**
     * Initialised before idZoneMap, which reads it, so the declaration order matters.
     */
    val zones: List<Zone> = loadZones()
    /**
     * Keys are zone names; if two resource entries share a name, associate keeps the later zone
     * for that key.
     */
    val idZoneMap: Map<String, Zone> = createZonesMap(zones)
    var pinCode: String?
        get() = settings.getBlockingValue(SettingSource.Setting.PARENTAL_PIN_CODE, null)
        set(pinCode) = settings.putBlockingValue(SettingSource.Setting.PARENTAL_PIN_CODE, pinCode)


    /**
     * Stored as the string form of the boolean; any stored value other than "true", ignoring case,
     * reads as false.
     */
    var zoneSwitcherHasBeenShown: Boolean
        get() = settings.getBlockingValue(SettingSource.Setting.ZONE_SWITCHER_HAS_BEEN_SHOWN).equals(true.toString(), ignoreCase = true)
        set(shown) = settings.putBlockingValue(SettingSource.Setting.ZONE_SWITCHER_HAS_BEEN_SHOWN, shown.toString())

    var usePinCode: UsePinCode
        get() {
            val value = settings.getBlockingValue(SettingSource.Setting.USE_PARENTAL_PIN_CODE, null)
            // Any exception from valueOf, as for a name that is none of the three constants,
            // yields LATER.
            return try {
                UsePinCode.valueOf(value)
            } catch (e: Exception) {
                UsePinCode.LATER
            }
        }
        set(usePinCode) = settings.putBlockingValue(SettingSource.Setting.USE_PARENTAL_PIN_CODE, usePinCode.toString())

    /**
     * Both conditions are needed: a stored pin with usePinCode LATER or NEVER does not count as
     * configured.
     */
    val isPinCodeConfigured: Boolean
        get() = !TextUtils.isEmpty(pinCode) && usePinCode == UsePinCode.ALWAYS

    /**
     * Falls back to the first zone when the stored id names no loaded zone. zones[0] exists
     * because loadZones adds the default zone when the resources give none.
     */
    val currentZone: Zone
        get() = idZoneMap[currentZoneId] ?: zones[0]

    fun hasMultipleZones(): Boolean {
        val zoneNames = zoneNames
        val zoneThemes = zoneThemes

        // Requires the names and themes arrays to match in length and hold at least two entries.
        // For example, 3 names with 3 themes gives true, and 3 names with 2 themes gives false.
        return zoneNames.size == zoneThemes.size && zoneNames.size > 1
    }

    /**
     * With nothing stored, this defaults to the first resource name when there are multiple zones,
     * otherwise to the default zone's name. With one resource zone, that name is not in idZoneMap,
     * so currentZone falls back to zones[0].
     */
    private val currentZoneId: String
        get() = getSharedPreferences(context).getString(CURRENT_ZONE_ID, if (hasMultipleZones()) zoneNames[0] else Zone.DEFAULT_ZONE_NAME)

    /**
     * These getters re-read resources on every access, and loadZones calls them inside its loop
     * once per index.
     */
    private val zoneThemes: IntArray
        get() = context.resources.getIntResArray(R.array.zone_themes)

    private val fullScreenTheme: IntArray
        get() = context.resources.getIntResArray(R.array.zone_themes_fullscreen)

    private val zoneToolbarMenus: IntArray
        get() = context.resources.getIntResArray(R.array.navigation_toolbar_menu)

    private val zoneNames: Array<String>
        get() = context.resources.getStringArray(R.array.zone_names)

    private val zoneIds: Array<String>
        get() = zoneNames

    private val zonePrettyNames: Array<String>
        get() = context.resources.getStringArray(R.array.zone_pretty_names)

    private val zoneIntroSlides: IntArray
        get() = context.resources.getIntResArray(R.array.zone_intro_slides)

    private val zoneIntroSlideDescriptions: IntArray
        get() = context.resources.getIntResArray(R.array.zone_intro_slide_description)

    private val zoneIntroSlideTitles: IntArray
        get() = context.resources.getIntResArray(R.array.zone_intro_slide_title)

    private val zoneIntroHintColors: IntArray
        get() = context.resources.getIntResArray(R.array.zone_intro_slide_hint_color)

    private val zoneIcons: IntArray
        get() = context.resources.getIntResArray(R.array.zone_icons)

    private val zoneLogos: IntArray
        get() = context.resources.getIntResArray(R.array.zone_logos)

    private val zoneLockStatus: BooleanArray
        get() {
            val arr = context.resources.obtainTypedArray(R.array.zone_is_parental_feature)
            val booleans = BooleanArray(arr.length())
            for (i in booleans.indices) {
                // An undefined entry reads as true, which marks that zone as a parental feature.
                booleans[i] = arr.getBoolean(i, true)
            }
            // Releases the TypedArray, so it must come after the last getBoolean.
            arr.recycle()
            return booleans
        }

    /**
     * The key is the INTRO_SHOWN_ prefix plus the zone id, for example INTRO_SHOWN_games, and an
     * unset key means false. JvmOverloads gives Java callers a no-argument overload that uses the
     * current zone.
     */
    @JvmOverloads
    fun hasIntroBeenShownForZone(zone: Zone = currentZone): Boolean = getSharedPreferences(context).getBoolean(PREF_PREPEND_HAS_INTRO_BEEN_SHOWN + zone.id, false)

    fun setIntroShownForZone(zone: Zone, shown: Boolean) {
        getSharedPreferences(context).edit().putBoolean(PREF_PREPEND_HAS_INTRO_BEEN_SHOWN + zone.id, shown).apply()
    }

    fun setIntroShownForCurrentZone(shown: Boolean) {
        setIntroShownForZone(currentZone, shown)
    }


    fun needToAskForPinCodeToAccessParentalFeature(): Boolean = isPinCodeConfigured && !currentZone.isParentalFeature

    /**
     * A null or unknown id returns the current zone rather than null.
     */
    fun getZone(zoneId: String?): Zone {
        val zone = idZoneMap[zoneId]
        return zone ?: currentZone

    }

    fun getKidsZone() : Zone? {
        // Compares after lowercasing with Locale.US, so "KIDS" or "Kids" both match; the result is
        // null when no such zone exists.
        return zones.firstOrNull{ it.name.toLowerCase(Locale.US) == "kids"}
    }

    fun getGamesZone() : Zone? {
        return zones.firstOrNull{ it.name.toLowerCase(Locale.US) == "games"}
    }

    /**
     * Only the exact ages 3, 7 and 12 map to a name, and only if a zone with that exact name is
     * loaded. For example, minAge 7 gives KIDS_7_12 when that zone exists, while 5 or null gives
     * null.
     */
    fun getSpecificKidZoneName(minAge:Int?):String? {
        return zones.map { it.name }.filter {
            minAge==3 && it == "KIDS_3_7" || minAge==7 && it == "KIDS_7_12" || minAge==12 && it == "KIDS_12_16"
        }.firstOrNull()
    }

    fun getSpecificKidZone(minAge:Int):Zone? {
        val specificKidZoneName = getSpecificKidZoneName(minAge)
        // Falls back to the generic kids zone when no age-specific zone matches, and the result
        // can still be null.
        return zones.firstOrNull { it.name == specificKidZoneName } ?: getKidsZone()
    }

    private fun loadZones(): List<Zone> {
        val zones = ArrayList<Zone>()
        // The themes array sets the zone count. Shorter arrays are padded with defaults or 0, and
        // entries beyond that count are ignored. Zero ids are then replaced inside Zone's init.
        val nrOfZones = zoneThemes.size

        for (i in 0 until nrOfZones) {
            val theme = if (i < zoneThemes.size) zoneThemes[i] else R.style.Pridatro_V2
            val fullScreenTheme = if (i < fullScreenTheme.size) fullScreenTheme[i] else 0
            val name = if (i < zoneNames.size) zoneNames[i] else ""
            val prettyName = if (i < zonePrettyNames.size) zonePrettyNames[i] else ""
            val isParentalFeature = if (i < zoneLockStatus.size) zoneLockStatus[i] else false
            val icon = if (i < zoneIcons.size) zoneIcons[i] else R.drawable.icon_game_zone
            val logo = if (i < zoneLogos.size) zoneLogos[i] else R.drawable.logo
            val introSlide = if (i < zoneIntroSlides.size) zoneIntroSlides[i] else 0
            val introSlideTitle = if (i < zoneIntroSlideTitles.size) zoneIntroSlideTitles[i] else 0
            val introSlideDescriptions = if (i < zoneIntroSlideDescriptions.size) zoneIntroSlideDescriptions[i] else 0
            val introSlideHintColors = if (i < zoneIntroHintColors.size) zoneIntroHintColors[i] else 0

            // Arguments are positional, so the hint colours must precede titles and descriptions
            // to match Zone's parameter order. hasZoneSlides is left at its default.
            val zone = Zone(name,
                    prettyName,
                    icon,
                    logo,
                    theme,
                    fullScreenTheme,
                    isParentalFeature,
                    introSlide,
                    introSlideHintColors,
                    introSlideTitle,
                    introSlideDescriptions)
            zones.add(zone)
        }

        // Guarantees at least one zone, so zones[0] in currentZone cannot go out of range.
        if (zones.isEmpty()) {
            zones.add(Zone.DEFAULT_ZONE)
        }

        return zones
    }

    private fun createZonesMap(zones: List<Zone>): Map<String, Zone> {
        return zones.associate { it.id to it }
    }

    /**
     * Reads and removes the marker before comparing, so each recorded switch is acted on at most
     * once.
     */
    fun switchZoneIfNeeded() {
        val sharedPreferences = getSharedPreferences(context)
        val switchingFrom = sharedPreferences.getString(SWITCHING_FROM_ZONE, null)
        sharedPreferences
                .edit()
                .remove(SWITCHING_FROM_ZONE)
                .apply()

        // For example, setCurrentZone records games as the previous id and stores kids. The next
        // call here sees games differ from kids and relaunches for kids, and switchZone clears the
        // marker again.
        if (switchingFrom != null && switchingFrom != currentZoneId) {
            val currentZone = getZone(currentZoneId)
            switchZone(currentZone)
            Logger.d.log("Autoswitching from $switchingFrom to $currentZoneId")
        }
    }

    fun setCurrentZone(zone: Zone) {
        // The previous id must be read and saved before the new id is written, otherwise
        // SWITCHING_FROM_ZONE would hold the new zone.
        getSharedPreferences(context)
                .edit()
                .putString(SWITCHING_FROM_ZONE, currentZoneId)
                .apply()

        getSharedPreferences(context)
                .edit()
                .putString(CURRENT_ZONE_ID, zone.id)
                .apply()
    }

    fun switchZone(zone: Zone) {
        setCurrentZone(zone)
        // Removing the marker that setCurrentZone just wrote stops switchZoneIfNeeded from
        // relaunching again for this same switch.
        getSharedPreferences(context).edit().remove(SWITCHING_FROM_ZONE).apply()

        // From JELLY_BEAN on, the intents start through a TaskStackBuilder; older versions start
        // one wrapper intent directly. Both paths set NEW_TASK, CLEAR_TASK and CLEAR_TOP so the
        // launch replaces the existing task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            val taskStackBuilder = TaskStackBuilder.create(context)

            for (intent in createSwitchZoneIntents(zone)) {
                taskStackBuilder.addNextIntent(intent)
            }

            taskStackBuilder.startActivities()
        } else {
            val wrapper = LaunchActivityModule.IntentWrapper(this)
            wrapper.zone.set(zone.id)
            wrapper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            wrapper.startActivity(context)
        }
    }

    /**
     * Returns a one-element list: a single launch intent that carries the zone id.
     */
    private fun createSwitchZoneIntents(zone: Zone): List<Intent> {
        val zoneId = zone.id
        val output = ArrayList<Intent>()

        var wrapper = LaunchActivityModule.IntentWrapper(this)
        wrapper.zone.set(zoneId)
        wrapper.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        output.add(wrapper.write(context))

        return output
    }

    fun showZoneSwitcherOnStartup(): Boolean {
        return true
    }

    /**
     * Holds the current zone id, the switch marker and the per-zone intro flags, separate from
     * SettingSource.
     */
    protected fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(ZONES_SERVICE_PREFS, Context.MODE_PRIVATE)
    }

    fun shouldShowMenuZones(): Boolean {
        return context.resources.getBoolean(R.bool.should_show_menu_zones)
    }

    fun showZoneSelectorOnFirstStart(): Boolean {
        return context.resources.getBoolean(R.bool.show_zone_selector_on_first_start)
    }

    enum class UsePinCode {
        ALWAYS, LATER, NEVER
    }

    companion object {

        private val ZONES_SERVICE_PREFS = "ZONES_SERVICE_PREFS"
        private val PREF_PREPEND_HAS_INTRO_BEEN_SHOWN = "INTRO_SHOWN_"
        private val CURRENT_ZONE_ID = "CURRENT_ZONE_ID"
        private val SWITCHING_FROM_ZONE = "SWITCHING_FROM_ZONE"
        @JvmField val REQUEST_CODE_SWITCH_ZONE_PIN_CODE = 41356
        @JvmField var REQUEST_CODE_SWITCH_ZONE = 41357
    }
}
