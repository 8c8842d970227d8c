/*
 * Turns an HTML feed description into display text plus a lead image link, and trims title text
 * repeated at the start of the description. setDescription cleans the parsed markup, takes the
 * first img source as imgLink and formats the document. It falls back to stripping img and a tags
 * and rendering with Html.fromHtml when there is no image or the formatted text is blank.
 */
package entity;

import android.text.Html;
import android.util.Log;

import html.DefaultDocumentCleaner;
import html.DefaultOutputFormatter;
import html.ParseWrapper;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class News extends MItem {
    public String pubDate;
    public String imgLink;
    public int status = 0;

    public void setDescription(String description) {
        Log.d("debug", "setDescription");
        type = 3;
        ItemDescription = description.trim();
        Document doc = new ParseWrapper().parse(description, null);

        DefaultDocumentCleaner documentCleaner = new DefaultDocumentCleaner();
        doc = documentCleaner.clean(doc);

        Elements images = doc.select("img");
        if (images.size() >= 1) {
            imgLink = images.get(0).attr("src");
            if (imgLink.startsWith("//"))
                imgLink = "http:" + imgLink;
            ItemDescription = new DefaultOutputFormatter().getFormattedText(doc);
            if (ItemDescription.trim().equals("")) {
                // Each pattern removes opening and closing tags but keeps their inner text: "<a
                // href=x>More</a>" leaves "More".
                description = description.replaceAll("[<](/)?img[^>]*[>]", "");
                description = description.replaceAll("[<](/)?a[^>]*[>]", "");

                ItemDescription = Html.fromHtml(description).toString();
            }
        } else {
            description = description.replaceAll("[<](/)?img[^>]*[>]", "");
            description = description.replaceAll("[<](/)?a[^>]*[>]", "");

            ItemDescription = Html.fromHtml(description).toString();
        }

    }

    public void removeDuplicate() {
        try {
            if (ItemName != null && ItemDescription != null && ItemName.length() > 0 && ItemDescription.length() > 0) {
                int i = 0;
                int dup = 0;
                // Counts matching leading characters up to the shorter length: title "Storm hits"
                // with description "Storm hits coast" gives dup 10, leaving "coast" after the
                // trim.
                for (i = 0; i < Math.min(ItemName.length(), ItemDescription.length()); i++) {
                    if (ItemName.charAt(i) == ItemDescription.charAt(i)) {
                        dup++;
                    } else {
                        break;
                    }
                }
                ItemDescription = ItemDescription.substring(dup).trim();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
