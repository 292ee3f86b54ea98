/*
 * Describes one zone as a name, a display name, a parental flag and a set of Android resource ids
 * for its icon, logo, themes and intro-slide arrays, with zero ids swapped for shared defaults
 * during construction. Identity rests on the name alone: id returns name, and equals and hashCode
 * compare only that. So two zones with the same name but different resources are equal and collide
 * as map keys.
 */
package se.pridatro.market.v2.services.zones

import se.pridatro.market.core.R

class Zone(
        val name: String,
        val prettyName: String,
        val icon: Int = R.drawable.icon_game_zone,
        val logo: Int = R.drawable.logo,
        val theme: Int = R.style.Pridatro_V2,
        themeFullScreen: Int = R.style.Theme_Pridatro_Fullscreen,
        val isParentalFeature: Boolean = false,
        introSlideResource: Int = R.array.intro_slide_images,
        introSlideHint: Int = R.array.intro_slide_hint_color,
        introSlideTitles: Int = R.array.intro_slide_title,
        introSlideDescription: Int = R.array.intro_slide_description,
        hasZoneSlides: Boolean = true
) {
    val introSlideDescription: Int
    val introSlideTitles: Int
    val hasZoneSlides: Boolean
    val id:String
        get() = name

    /**
     * True only when a logo other than the shared default drawable was passed, so a zone built
     * without a logo argument reports false.
     */
    fun hasLogo(): Boolean {
        return logo!=R.drawable.logo
    }

    val introSlideResource: Int
    val introSlideHint: Int
    val themeFullScreen: Int
    /**
     * Never taken from the constructor: every zone gets the same navigation toolbar menu array in
     * init.
     */
    val menuToolBar: Int

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires an exact class match, not an instance check, so a subclass instance never
        // equals a plain Zone even with the same id.
        if (javaClass != other?.javaClass) return false

        other as Zone

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * A resource id of 0 means "not provided" and falls back to the shared default. hasZoneSlides
     * needs both the flag and a titles id, so it is false whenever 0 was passed for the titles,
     * even though a default array is stored.
     */
    init {
        this.introSlideDescription = if (introSlideDescription == 0) R.array.intro_slide_description else introSlideDescription
        this.introSlideTitles = if (introSlideTitles == 0) R.array.intro_slide_title else introSlideTitles
        this.hasZoneSlides = hasZoneSlides && (introSlideTitles != 0)
        this.introSlideResource = if (introSlideResource == 0) R.array.intro_slide_images else introSlideResource
        this.introSlideHint = if (introSlideHint == 0) R.array.intro_slide_hint_color else introSlideHint
        this.themeFullScreen = if (themeFullScreen == 0) R.style.Theme_Pridatro_Fullscreen else themeFullScreen
        this.menuToolBar = R.array.navigation_toolbar_menu
    }

    companion object {
        val DEFAULT_ZONE_NAME = "dafult"
        /**
         * Built with every other argument at its default. ZoneService adds it when the resources
         * yield no zones, and uses its name as the stored-id fallback for a single-zone setup.
         */
        val DEFAULT_ZONE = Zone(DEFAULT_ZONE_NAME, DEFAULT_ZONE_NAME)
    }

}
