/*
 * Builds one list row per Article, showing its title and a small-print line that joins a relative
 * publication time with the author. A title is drawn bold only while the article is unread. The
 * two TextView fields are shared state: getView assigns them for the row it is building, and
 * applyTheme then colours that same row. applyTheme must therefore run after both fields are set.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garraro.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calrario.appsplash.model.Article;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ArticleListAdapter extends ArrayAdapter<Article> {

    private TextView titleTextView;
    private TextView dateTextView;

    /**
     * The resource id is 0 because getView inflates its own row layout, so the superclass never
     * creates a view from it.
     */
    public ArticleListAdapter(Activity context, List<Article> articles) {
        super(context, 0, articles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Activity activity = (Activity) getContext();

        LayoutInflater inflater = activity.getLayoutInflater();
        // A fresh row is inflated on every call and convertView is ignored. Each row therefore
        // starts with the layout's default typeface, which is why only the unread case sets one.
        View listItemView = inflater.inflate(R.layout.fragment_article_list, null);

        Article currentArticle = getItem(position);

        titleTextView = (TextView) listItemView.findViewById(R.id.article_title_text);
        titleTextView.setText(currentArticle.getTitle());

        dateTextView = (TextView) listItemView.findViewById(R.id.article_listing_smallprint);

        String date = currentArticle.getPubDate();

        String dateAuthor;

        // Publication dates come in RFC 822 format
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss Z", Locale.ENGLISH);

        // The pattern expects an English weekday and month name, a 24-hour time and a numeric zone
        // offset. Locale.ENGLISH keeps those names parseable whatever the device locale is.
        try {
            // Parse the string into a Date object
            Date pubDate = formatter.parse(date);
            // The parts are joined with nothing between them, so any spacing has to come from the
            // string resources.
            dateAuthor = activity.getString(R.string.posted)+ DateUtils.getDateDifference(pubDate) + activity.getString(R.string.by) + currentArticle.getAuthor();
        }
        catch (Exception exception){

            // Any failure falls back to a line with the author only and no time. That includes a
            // ParseException, or a NullPointerException when pubDate is null.
            FirebaseCrashlytics.getInstance().recordException(exception);
            Log.e("DATE PARSING", "Error parsing date..");
            dateAuthor = activity.getString(R.string.posted_by) + currentArticle.getAuthor();

        }

        dateTextView.setText(dateAuthor);
        if (!currentArticle.isRead())
            titleTextView.setTypeface(Typeface.DEFAULT_BOLD);

        // Colours the views just assigned to the fields above.
        applyTheme();

        return listItemView;
    }

    private void applyTheme() {

        titleTextView.setTextColor(Colors.titlesColor);
        dateTextView.setTextColor(Colors.mainTextsColor);

    }
}
