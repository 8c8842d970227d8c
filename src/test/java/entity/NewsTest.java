/*
 * Checks that News.setDescription turns an HTML news description into an image link and plain
 * text.
 */
package entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void rssDescriptionGivesTextAndImageLink() {
        News news = new News();
        news.setDescription("<table><tr><td><a href=\"http://n.de/1\"><img src=\"//img.n.de/1.jpg\" width=\"80\"></a></td>"
                + "<td><div><a href=\"http://n.de/1\"><b>Berlin baut</b></a><br><font color=\"#6f6f6f\">Die Zeit</font>"
                + "<script>track();</script><br><font size=\"-1\">Die Stadt&nbsp;plant   neue Wohnungen.</font></div></td></tr></table>");
        // The protocol-relative src gains "http:", each text block becomes a line, the script body
        // is dropped, and &nbsp; and runs of spaces become single spaces.
        assertEquals("http://img.n.de/1.jpg", news.imgLink);
        assertEquals("Berlin baut\nDie Zeit\nDie Stadt plant neue Wohnungen.", news.ItemDescription);
    }

}
