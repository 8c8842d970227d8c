package html;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class ParseWrapper {

    /**
     * A null baseUri means none; jsoup itself rejects null.
     */
    public Document parse(String html, String baseUri) {
        // Only null is replaced; any other baseUri is passed on as given.
        return Jsoup.parse(html, baseUri == null ? string.empty : baseUri);
    }
}
