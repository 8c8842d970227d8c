/*
 * Leaderboard entry pairing a score with the user's ID, name and fcm value.
 */
package entity_display;

public class MHighScore {
    public int score;
    public String userId;
    public String userName;
    public String fcm;
}
