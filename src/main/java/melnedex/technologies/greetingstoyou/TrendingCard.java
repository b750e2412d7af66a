/*
 * Holds the display data for one trending card in public, mutable fields, with no behaviour beyond
 * simple checks. Every constructor funnels into the eight-argument one, which turns null text into
 * empty strings. The has methods report whether a text field holds non-blank content. The icons
 * row and both colour fields have no constructor parameter and are filled only by assigning them
 * directly.
 */
package melnedex.technologies.greetingstoyou;

public class TrendingCard {

    public String countryCode;
    public String chipLabel;
    public String title;
    public String subtitle;
    public boolean usePinkBg;
    public String nativeText;
    public String backgroundImageUrl;
    public String frameFileName;
    /**
     * These three start empty and stay so unless a caller assigns them after construction.
     */
    public String iconsRow = "";
    public String bgColorTop = "";
    public String bgColorBottom = "";

    /**
     * Leaves every text field empty and the pink flag false, so each has method returns false
     * until fields are assigned.
     */
    public TrendingCard() {
        this.countryCode        = "";
        this.chipLabel          = "";
        this.title              = "";
        this.subtitle           = "";
        this.usePinkBg          = false;
        this.nativeText         = "";
        this.backgroundImageUrl = "";
        this.frameFileName      = "";

    }

    /**
     * Null arguments become empty strings, so the fields are non-null right after construction.
     * Because the fields are public, later code can still store null, which is why the has methods
     * also check for null.
     */
    public TrendingCard(String countryCode, String chipLabel,
                        String title, String subtitle,
                        boolean usePinkBg, String nativeText,
                        String backgroundImageUrl, String frameFileName) {
        this.countryCode        = countryCode        != null ? countryCode        : "";
        this.chipLabel          = chipLabel          != null ? chipLabel          : "";
        this.title              = title              != null ? title              : "";
        this.subtitle           = subtitle           != null ? subtitle           : "";
        this.usePinkBg          = usePinkBg;
        this.nativeText         = nativeText         != null ? nativeText         : "";
        this.backgroundImageUrl = backgroundImageUrl != null ? backgroundImageUrl : "";
        this.frameFileName      = frameFileName      != null ? frameFileName      : "";

    }

    // Overload — no image
    public TrendingCard(String countryCode, String chipLabel,
                        String title, String subtitle,
                        boolean usePinkBg, String nativeText) {
        this(countryCode, chipLabel, title, subtitle, usePinkBg, nativeText, "", "");
    }

    // Overload — no native text, no image
    public TrendingCard(String countryCode, String chipLabel,
                        String title, String subtitle,
                        boolean usePinkBg) {
        this(countryCode, chipLabel, title, subtitle, usePinkBg, "", "", "");
    }

    /**
     * Same as the five-argument form minus the leading country code, which is left empty.
     */
    public TrendingCard(String chipLabel, String title,
                        String subtitle, boolean usePinkBg) {
        this("", chipLabel, title, subtitle, usePinkBg, "", "", "");
    }


    /**
     * Whitespace counts as absent: a value of "  " trims to empty and returns false.
     */
    public boolean hasBackgroundImage() {
        return backgroundImageUrl != null && !backgroundImageUrl.trim().isEmpty();
    }

    public boolean hasFrame() {
        return frameFileName != null && !frameFileName.trim().isEmpty();
    }

    public boolean hasNativeText() {
        return nativeText != null && !nativeText.trim().isEmpty();
    }
    /**
     * Only the top colour decides; a set bottom colour with a blank top still returns false.
     */
    public boolean hasCustomColors() {
        return bgColorTop != null && !bgColorTop.trim().isEmpty();
    }
    public boolean hasIconsRow() {
        return iconsRow != null && !iconsRow.trim().isEmpty();
    }

    /**
     * String fields are wrapped in single quotes, and a field set to null prints as null.
     */
    @Override
    public String toString() {
        return "TrendingCard{" +
                "countryCode='"        + countryCode        + '\'' +
                ", chipLabel='"        + chipLabel          + '\'' +
                ", title='"            + title              + '\'' +
                ", subtitle='"         + subtitle           + '\'' +
                ", usePinkBg="         + usePinkBg          +
                ", nativeText='"       + nativeText         + '\'' +
                ", backgroundImageUrl='" + backgroundImageUrl + '\'' +
                ", frameFileName='"    + frameFileName      + '\'' +
                    ", iconsRow='"         + iconsRow           + '\'' +
                    ", bgColorTop='"       + bgColorTop         + '\'' +
                    ", bgColorBottom='"    + bgColorBottom      + '\'' +
                '}';
    }
}
