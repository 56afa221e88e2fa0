package com.calrario.appsplash.utility;

import com.calrario.appsplash.model.Article;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler that turns the items of an RSS 2.0 feed into Articles. Only elements inside an
 * <item> are read, so the channel's own title and link are ignored.
 */
public class RssHandler extends DefaultHandler {

    private final List<Article> articleList = new ArrayList<>();

    private Article currentArticle;
    private String description;
    /**
     * Text of the element being read. SAX may deliver it in several characters() calls.
     */
    private final StringBuilder text = new StringBuilder();

    public List<Article> getArticleList() {
        return articleList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if ("item".equals(name(localName, qName))) {
            currentArticle = new Article();
            description = null;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (currentArticle == null) {
            return;
        }
        String value = text.toString().trim();
        switch (name(localName, qName)) {
            case "title":
                currentArticle.setTitle(value);
                break;
            case "link":
                // An empty link counts as none, so the article opens in the detail view instead.
                currentArticle.setUrl(value.isEmpty() ? null : value);
                break;
            case "pubDate":
                currentArticle.setPubDate(value);
                break;
            case "author":
            case "dc:creator":
                currentArticle.setAuthor(value);
                break;
            case "content:encoded":
                currentArticle.setEncodedContent(value);
                break;
            case "description":
                description = value;
                break;
            case "item":
                // Feeds without content:encoded carry the article body in description.
                if (currentArticle.getEncodedContent() == null) {
                    currentArticle.setEncodedContent(description);
                }
                articleList.add(currentArticle);
                currentArticle = null;
                break;
        }
        text.setLength(0);
    }

    /**
     * The default parser is not namespace aware and reports names such as "dc:creator" in qName
     * only; a namespace-aware one fills localName as well.
     */
    private static String name(String localName, String qName) {
        return qName != null && !qName.isEmpty() ? qName : localName;
    }
}
