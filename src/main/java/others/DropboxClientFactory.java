package others;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

import controlvariable.MyGlobal;

/**
 * Builds the Dropbox client that holds the shared files (items, users, avatars, images,
 * records, high scores). The setting dropbox.folder, when set, serves them from that local
 * folder instead of the Dropbox server.
 */
public class DropboxClientFactory {
    private static final String ACCESS_TOKEN = "YOUR_DROPBOX_ACCESS_TOKEN";

    public static DbxClientV2 getClient() {
        // The client identifier is "corequiz/" plus the app version.
        DbxRequestConfig.Builder config = DbxRequestConfig.newBuilder("corequiz/" + MyGlobal.Appver);
        String folder = System.getProperty("dropbox.folder");
        // With no such setting, requests go to the Dropbox server.
        if (folder != null) {
            config.withHttpRequestor(new standin.LocalDropboxRequestor(new java.io.File(folder)));
        }
        // Each call builds a new client.
        return new DbxClientV2(config.build(), ACCESS_TOKEN);
    }
}
