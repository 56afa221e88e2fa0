/*
 * Shows one article passed under the "ARTICLE" argument key. It fills in the title, a line with
 * the relative publish time and author, and the HTML body rendered as styled text. onCreateView
 * reads the article only to set screenName and inflates the layout. onActivityCreated reads it
 * again and fills the views, which it finds through the hosting activity.
 */
package com.calrario.appsplash.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.Article;
import com.calrario.appsplash.utility.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NewsDetailFragment extends GarraroContactFragment {
    private Article article;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The article is passed in the arguments and is not yet read on the first creation
        if (article == null && getArguments() != null && getArguments().containsKey("ARTICLE")) {
            article = (Article) getArguments().getSerializable("ARTICLE");
        }
        if (article != null) {
            screenName = article.getTitle();
        }
        return inflater.inflate(R.layout.newsfeed_detail, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle b) {
        super.onActivityCreated(b);

        // The retained instance keeps the article field when the activity is recreated.
        setRetainInstance(true);

        if (getArguments().containsKey("ARTICLE")) {
            article = (Article) getArguments().getSerializable("ARTICLE");
        }

        if (article != null) {
            String title = article.getTitle();
            String pubDate = article.getPubDate();
            // Parses RSS-style dates made of day name, day, month name, year, 24-hour time and
            // zone offset; kk counts hours 1 to 24. The English locale lets day and month names
            // parse on any device language.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss Z", Locale.ENGLISH);

            String articleDate;
            try {
                // Any failure in parsing or in the date difference falls back to a line that names
                // only the author.
                articleDate = "This post was published " + DateUtils.getDateDifference(sdf.parse(pubDate)) + " by " + article.getAuthor();
            } catch (Exception e) {
                Log.e("DATE PARSING", "Error parsing date..");
                articleDate = "published by " + article.getAuthor();
            }
            String content = article.getEncodedContent();

            TextView articleTitle = (TextView) getLifecycleActivity().findViewById(R.id.article_title);
            TextView articleAuthor = (TextView) getLifecycleActivity().findViewById(R.id.article_author);
            articleTitle.setText(title);
            articleAuthor.setText(articleDate);

            if (content != null) {
                try {

                    // Html.fromHtml turns the tags in the encoded content into text spans. If this
                    // throws, the detail view keeps its layout text.
                    Spanned decodedContent = Html.fromHtml(content);
                    TextView articleDetail = (TextView) getLifecycleActivity().findViewById(R.id.article_detail);
                    articleDetail.setText(decodedContent);

                } catch (Exception e) {
                }
            }
        }
    }
}
