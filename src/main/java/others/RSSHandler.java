/*
 * Reads an RSS feed from a web address into a list of News items. getLatestArticles opens the
 * address and runs a SAX parse with this handler as the callback. startElement clears the text
 * buffer and opens a new News at each item tag, characters collects the text, and endElement
 * stores the trimmed text in the field that matches the closing tag. The finished News is added to
 * the list when its item closes. list_news is a field that is never cleared, so a second call on
 * the same handler adds to the first results.
 */
package others;

import entity.News;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an RSS 2.0 feed: each item's title, link, pubDate and description become one News.
 */
public class RSSHandler extends DefaultHandler {
    private final ArrayList<News> list_news = new ArrayList<News>();
    private final StringBuilder text = new StringBuilder();
    private News news;

    public ArrayList<News> getLatestArticles(String feedUrl) throws Exception {
        InputStream is = new URL(feedUrl).openStream();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(is, this);
        } finally {
            is.close();
        }
        return list_news;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing at every start tag means that at an end tag the buffer holds only the text
        // after the last start tag, which is the whole content of a leaf element such as title.
        text.setLength(0);
        if (qName.equals("item")) {
            news = new News();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may split one element's text into several chunks, so they are appended rather than
        // assigned.
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // News is null outside an item, so channel-level tags such as the feed's own title are
        // ignored.
        if (news == null) {
            return;
        }
        String value = text.toString().trim();
        if (qName.equals("title")) {
            news.ItemName = value;
        } else if (qName.equals("link")) {
            // Aggregator links carry the article address after "url=".
            news.ItemID = MyFunc.cleanURL(value);
        } else if (qName.equals("pubDate")) {
            news.pubDate = value;
        } else if (qName.equals("description")) {
            news.setDescription(value);
        } else if (qName.equals("item")) {
            // Feeds that repeat the title at the start of the description show it once.
            if (news.ItemName != null && news.ItemDescription != null && news.ItemDescription.startsWith(news.ItemName)) {
                news.removeDuplicate();
            }
            list_news.add(news);
            // Clearing news lets text between items fall into the early return above.
            news = null;
        }
    }
}
