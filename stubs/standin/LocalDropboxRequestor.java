// Stands in for the Dropbox API server: answers the SDK's files/upload, files/download, files/delete and
// files/list_folder calls from a local folder, in the SDK's own JSON and error shapes.
package standin;

import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.v2.files.DeleteError;
import com.dropbox.core.v2.files.DownloadError;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.FolderMetadata;
import com.dropbox.core.v2.files.ListFolderError;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.LookupError;
import com.dropbox.core.v2.files.Metadata;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class LocalDropboxRequestor extends HttpRequestor {
    private final File folder;

    public LocalDropboxRequestor(File folder) {
        this.folder = folder;
    }

    /**
     * GET and PUT requests only throw IOException here, whereas the SDK's standard requestor sends
     * them over the network.
     */
    @Override
    public Response doGet(String url, Iterable<Header> headers) throws IOException {
        throw new IOException("Not served here: GET " + url);
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) throws IOException {
        throw new IOException("Not served here: PUT " + url);
    }

    @Override
    public Uploader startPost(final String url, final Iterable<Header> headers) {
        return new Uploader() {
            private final ByteArrayOutputStream body = new ByteArrayOutputStream();

            @Override
            public OutputStream getBody() {
                return body;
            }

            // Closing and aborting do nothing here, unlike the SDK's standard uploader, which
            // releases its connection.
            @Override
            public void close() {
            }

            @Override
            public void abort() {
            }

            @Override
            public Response finish() throws IOException {
                // Content calls carry their argument in the Dropbox-API-Arg header, the others in the body.
                String arg = body.toString("UTF-8");
                for (Header header : headers) {
                    if (header.getKey().equalsIgnoreCase("Dropbox-API-Arg")) {
                        arg = header.getValue();
                    }
                }
                return serve(url.substring(url.indexOf("/2/") + 3), JsonParser.parseString(arg).getAsJsonObject().get("path").getAsString(), body.toByteArray());
            }
        };
    }

    private synchronized Response serve(String route, String path, byte[] content) throws IOException {
        File file = new File(folder, path);
        if (route.equals("files/upload")) {
            // The code uploads with WriteMode.OVERWRITE only; the parent folders are made as Dropbox does.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), content);
            return json(200, metadata(file).toString());
        } else if (route.equals("files/download")) {
            if (!file.isFile()) {
                return error("path/not_found/", DownloadError.path(LookupError.NOT_FOUND));
            }
            return new Response(200, new ByteArrayInputStream(Files.readAllBytes(file.toPath())),
                    Collections.singletonMap("dropbox-api-result", Collections.singletonList(metadata(file).toString())));
        } else if (route.equals("files/delete")) {
            if (!file.exists()) {
                return error("path_lookup/not_found/", DeleteError.pathLookup(LookupError.NOT_FOUND));
            }
            String deleted = metadata(file).toString();
            delete(file);
            return json(200, deleted);
        } else if (route.equals("files/list_folder")) {
            if (!file.isDirectory()) {
                return error(file.exists() ? "path/not_folder/" : "path/not_found/",
                        ListFolderError.path(file.exists() ? LookupError.NOT_FOLDER : LookupError.NOT_FOUND));
            }
            File[] children = file.listFiles();
            Arrays.sort(children);
            List<Metadata> entries = new ArrayList<>();
            for (File child : children) {
                entries.add(metadata(child));
            }
            // Each listing comes back whole with has_more false, whereas the Dropbox API can split
            // a large folder over pages that the cursor continues.
            return json(200, new ListFolderResult(entries, "cursor:" + path, false).toString());
        }
        return json(400, "{\"error_summary\": \"Unknown API function: " + route + "\"}");
    }

    private Metadata metadata(File file) {
        String path = "/" + folder.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        String id = "id:" + Integer.toHexString(path.toLowerCase().hashCode());
        if (file.isDirectory()) {
            return new FolderMetadata(file.getName(), id, path.toLowerCase(), path, null, null, null, null);
        }
        Date modified = new Date(file.lastModified() / 1000 * 1000);
        return new FileMetadata(file.getName(), id, modified, modified, String.format("%09x", file.lastModified()), file.length(),
                path.toLowerCase(), path, null, null, null, null, true, null, null, null, null, null);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    // A route error as the API sends it: HTTP 409 with the error union that the SDK turns into its exception.
    private static Response error(String summary, Object error) {
        return json(409, "{\"error_summary\": \"" + summary + "\", \"error\": " + error + "}");
    }

    private static Response json(int status, String body) {
        return new Response(status, new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)),
                Collections.singletonMap("Content-Type", Collections.singletonList("application/json")));
    }
}
