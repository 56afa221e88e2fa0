/*
 * Feeds a two-item RSS 2.0 document through the platform SAX parser, with RssHandler as the
 * content handler, and reads the resulting Article list. FEED uses the content and dc namespaces
 * and gives the channel its own title and link. The expected count of two therefore shows that
 * channel elements do not become an article. The first item carries every field, including
 * dc:creator and a CDATA content:encoded block whose HTML must come back unchanged. The second
 * item has an empty link, an author element, an entity in its title and only a description, and
 * that description must then serve as the encoded content.
 */
package com.calrario.appsplash.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.calrario.appsplash.model.Article;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/** Building articles from an RSS feed, with the parser set up as NewsfeedFragment sets it up. */
public class RssHandlerTest {

    private static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel>"
            + "<title>Shop news</title><link>http://shop.example/</link>"
            + "<item><title>Summer sale</title><link>http://shop.example/sale</link>"
            + "<pubDate>Tue, 03 Jun 2014 09:39:21 +0000</pubDate><dc:creator>Ana</dc:creator>"
            + "<description>Short</description>"
            + "<content:encoded><![CDATA[<p>Up to <b>50%</b> off</p>]]></content:encoded></item>"
            + "<item><title>New &amp; improved</title><link></link><author>Dan</author>"
            + "<description>Only a description</description></item>"
            + "</channel></rss>";

    /**
     * A new parser and handler are made on each call, so lists from separate parses never share
     * state; the factory keeps its defaults, under which namespace processing is off.
     */
    private List<Article> parse(String xml) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        RssHandler handler = new RssHandler();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
        return handler.getArticleList();
    }

    @Test
    public void readsEachItemAndIgnoresTheChannel() throws Exception {
        List<Article> articles = parse(FEED);
        // Two articles for two items: the channel's own title and link produce none.
        assertEquals(2, articles.size());

        Article first = articles.get(0);
        assertEquals("Summer sale", first.getTitle());
        assertEquals("http://shop.example/sale", first.getUrl());
        assertEquals("Tue, 03 Jun 2014 09:39:21 +0000", first.getPubDate());
        assertEquals("Ana", first.getAuthor());
        // The CDATA section arrives as character data, so the markup inside it is kept as text
        // rather than parsed into elements.
        assertEquals("<p>Up to <b>50%</b> off</p>", first.getEncodedContent());
        // A freshly parsed article starts unread.
        assertFalse(first.isRead());
    }

    @Test
    public void itemWithoutLinkOrEncodedContentFallsBackToDescription() throws Exception {
        Article second = parse(FEED).get(1);
        // The parser resolves &amp;, so the title holds a plain ampersand.
        assertEquals("New & improved", second.getTitle());
        assertEquals("Dan", second.getAuthor());
        // No link: NewsfeedFragment opens the detail view, which shows the description.
        assertNull(second.getUrl());
        // With no content:encoded element, the description text becomes the encoded content.
        assertEquals("Only a description", second.getEncodedContent());
    }
}
