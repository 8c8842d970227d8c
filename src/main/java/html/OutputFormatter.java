/*
 * Declares a contract for formatting a jsoup Element, either as a new Element or as text.
 */
package html;

import org.jsoup.nodes.Element;

public interface OutputFormatter {
    Element getFormattedElement(Element e);
    String getFormattedText(Element e);
    String getFormattedText();
}
