package html;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;

/**
 * Plain text of an element: one line per block or line break, blank lines and extra spaces
 * dropped.
 */
public class DefaultOutputFormatter implements OutputFormatter {
    /**
     * Runs of spaces, tabs and no-break spaces become one space, then spaces before a newline and
     * all whitespace after it become one newline: "a \n\n  b" gives "a\nb".
     */
    private static final ReplaceSequence LINES = ReplaceSequence.create("[ \\t\\u00a0]+", " ").append(" *\\n\\s*", "\n");
    private Element topNode;

    /**
     * Drops the elements that hold no text (images, empty links and cells), keeping line breaks.
     */
    @Override
    public Element getFormattedElement(Element e) {
        // select("*") includes e itself, hence the check; br is kept because it has no text but
        // carries a line break.
        for (Element child : e.select("*")) {
            if (child != e && !child.hasText() && !child.tagName().equals("br"))
                child.remove();
        }
        // Remembered for the no-argument getFormattedText, which needs a formatted element first.
        topNode = e;
        return e;
    }

    @Override
    public String getFormattedText(Element e) {
        getFormattedElement(e);
        return getFormattedText();
    }

    /**
     * Text of the element last formatted.
     */
    @Override
    public String getFormattedText() {
        final StringBuilder text = new StringBuilder();
        NodeTraversor.traverse(new NodeVisitor() {
            @Override
            public void head(Node node, int depth) {
                if (node instanceof TextNode)
                    text.append(((TextNode) node).text());
                else if (node.nodeName().equals("br"))
                    text.append('\n');
            }

            @Override
            public void tail(Node node, int depth) {
                // A newline after each block separates paragraphs; the repeats this makes are
                // collapsed by LINES.
                if (node instanceof Element && ((Element) node).isBlock())
                    text.append('\n');
            }
        }, topNode);
        return LINES.replaceAll(text.toString()).trim();
    }
}
