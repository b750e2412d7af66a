package melnedex.technologies.greetingstoyou;

// One card snapshot. Stores everything needed to re-render the card
// anywhere - flag emoji, names, gradient colors, message, user-placed
// stickers - along with which country it was made for.
public class SavedCard {
    /**
     * Cards are matched by id on delete and favorite toggle. Cards read back from JSON get an
     * empty string rather than null when the id is missing.
     */
    public String id;
    public String countryCode;
    public String flagEmoji;
    public String recipientName;
    public String senderName;
    public String message;
    public String nativeText;
    public String stickers;
    /**
     * Color ints drawn top to bottom behind the card in the saved list.
     */
    public int gradientStart;
    public int gradientEnd;
    public boolean favorite;
    /**
     * Sort key for the saved list, newest first.
     */
    public long savedAtMillis;

    public SavedCard() {
    }

    public SavedCard(String id, String countryCode, String flagEmoji,
                     String recipientName, String senderName,
                     String message, String nativeText, String stickers,
                     int gradientStart, int gradientEnd, boolean favorite,
                     long savedAtMillis) {
        this.id = id;
        this.countryCode = countryCode;
        this.flagEmoji = flagEmoji;
        this.recipientName = recipientName;
        this.senderName = senderName;
        this.message = message;
        this.nativeText = nativeText;
        this.stickers = stickers;
        this.gradientStart = gradientStart;
        this.gradientEnd = gradientEnd;
        this.favorite = favorite;
        this.savedAtMillis = savedAtMillis;
    }
}
