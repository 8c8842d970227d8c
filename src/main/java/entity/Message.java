/*
 * Public-field chat message record; servertime is an untyped Map.
 */
package entity;

import java.util.Map;

public class Message {
    public String userName, userID, fcmtoken, content, locale, time, card;
    public Map servertime;

}
