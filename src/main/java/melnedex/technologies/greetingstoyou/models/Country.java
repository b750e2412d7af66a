/*
 * Holds one country's catalog entry in public, mutable fields that the constructor sets one for
 * one. The calendar filter matches on the upper-cased code, and the countries screen shows the
 * flag, name, region and summary.
 */
package melnedex.technologies.greetingstoyou.models;

public class Country {

    public String code;
    public String name;
    public String flagEmoji;
    public String region;
    public String categoriesSummary;
    public String packUrl;

    public Country(String code, String name, String flagEmoji,
                   String region, String categoriesSummary, String packUrl) {
        this.code = code;
        this.name = name;
        this.flagEmoji = flagEmoji;
        this.region = region;
        this.categoriesSummary = categoriesSummary;
        this.packUrl = packUrl;
    }
}
