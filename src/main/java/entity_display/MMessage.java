/*
 * Message plus a room ID, a time and a type; Firebase skips unmapped properties when reading.
 */
package entity_display;

import com.google.firebase.database.IgnoreExtraProperties;

import entity.Message;

@IgnoreExtraProperties
public class MMessage extends Message {
    public String roomId;
    public long Time = 0;
    public int type = 0;
}
