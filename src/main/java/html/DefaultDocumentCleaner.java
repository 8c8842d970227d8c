package html;

import org.jsoup.nodes.Document;

/**
 * Removes what is never read: scripts, styles, forms, embedded frames and hidden elements. Images
 * stay.
 */
public class DefaultDocumentCleaner {

    public Document clean(Document doc) {
        // Changes doc in place and returns it. The hidden-style test ignores case.
        doc.select("script, style, noscript, iframe, form, object, embed, [style~=(?i)display:\\s*none]").remove();
        return doc;
    }
}
