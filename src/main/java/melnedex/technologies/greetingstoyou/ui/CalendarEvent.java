/*
 * Holds one festival event in public fields that the constructor sets one for one. The calendar
 * adapter turns these into a card row, and the repository filters and orders events by their
 * target date.
 */
package melnedex.technologies.greetingstoyou.ui;

public class CalendarEvent {
    public String countryCode;
    public String flagEmoji;
    public String title;
    public String description;
    /**
     * Read as yyyy-MM-dd by CalendarRepository; a value that fails to parse makes daysUntil return
     * -1, so the filter drops the event.
     */
    public String targetDateIso;
    public String dateLabel;
    public String cardMessage;
    /**
     * May be null: remote entries without the key or with JSON null, and several built-in entries,
     * leave it unset.
     */
    public String nativeText;

    public CalendarEvent(String countryCode, String flagEmoji, String title,
                          String description, String targetDateIso,
                          String dateLabel, String cardMessage, String nativeText) {
        this.countryCode = countryCode;
        this.flagEmoji = flagEmoji;
        this.title = title;
        this.description = description;
        this.targetDateIso = targetDateIso;
        this.dateLabel = dateLabel;
        this.cardMessage = cardMessage;
        this.nativeText = nativeText;
    }
}
