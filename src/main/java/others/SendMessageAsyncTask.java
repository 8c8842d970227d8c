/*
 * Sends each MMessage as a push data message through an HTTP POST to the FCM send endpoint, with
 * the server key in the Authorization header. The body has the form {"to": roomId, "data":
 * {"message": "<MMessage JSON>"}}. Each message uses its own connection. A failure is printed and
 * the loop moves on to the next message.
 */
package others;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import entity_display.MMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a message as an FCM data message to the device whose token is message.roomId; the
 * receiver reads the MMessage JSON under the data key "message".
 */
public class SendMessageAsyncTask extends AsyncTask<MMessage, Void, Void> {
    private static final String SERVER_KEY = "YOUR_FCM_SERVER_KEY";

    @Override
    protected Void doInBackground(MMessage... messages) {
        for (MMessage message : messages) {
            try {
                JsonObject data = new JsonObject();
                // The MMessage is stored as a JSON string rather than a nested object, so the
                // receiver must parse that string a second time.
                data.addProperty("message", new Gson().toJson(message));
                JsonObject body = new JsonObject();
                body.addProperty("to", message.roomId);
                body.add("data", data);

                // When the system property fcm.url is set, it replaces the default endpoint.
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        System.getProperty("fcm.url", "https://fcm.googleapis.com/fcm/send")).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Authorization", "key=" + SERVER_KEY);
                OutputStream os = connection.getOutputStream();
                os.write(body.toString().getBytes("UTF-8"));
                os.close();
                // Reading the response code completes the request, and the code is only logged;
                // the response body is never read.
                Log.d("debug", "FCM send: " + connection.getResponseCode());
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
