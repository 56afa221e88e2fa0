/*
 * Lists the articles of one RSS feed. setNewsfeed must be called before the fragment is shown,
 * because onCreateView reads its title. onActivityCreated finds the list through the activity,
 * attaches an adapter over the articles list, applies colours, and starts LoadFeedTask with the
 * feed's RSS URL. The task shows a "Loading..." dialog that cannot be cancelled, then downloads
 * and SAX-parses the feed with RssHandler in the background. The results are posted into articles.
 * Tapping an article opens its URL in a WebUriFragment, or in a NewsDetailFragment when it has no
 * URL.
 */
package com.calrario.appsplash.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.garraro.R;
import com.calrario.appsplash.adapters.ArticleListAdapter;
import com.calrario.appsplash.model.Article;
import com.calrario.appsplash.model.features.Newsfeed;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.RssHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NewsfeedFragment extends GarraroContactFragment {
    private ListView newsList;
    private Newsfeed newsfeed;

    /**
     * The adapter is built over this same list, so changes are made on the UI thread and followed
     * by notifyDataSetChanged.
     */
    private List<Article> articles = new ArrayList<>();
    private ArticleListAdapter articleListAdapter;
    private AlertDialog alertDialog;



    /**
     * The feed is held only in this field, not in an arguments bundle; setRetainInstance keeps it
     * when the activity is recreated.
     */
    public void setNewsfeed(Newsfeed newsfeed) {
        this.newsfeed = newsfeed;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.newsfeed, container, false);
        screenName = newsfeed.getTitle();

        getLifecycleActivity().setTitle(newsfeed.getTitle());
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle b) {
        super.onActivityCreated(b);

        setRetainInstance(true);

        newsList = (ListView) getLifecycleActivity().findViewById(R.id.newsfeedlist);

        /** Handling the news item click */
        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Article articleItem = articleListAdapter.getItem(position);
                if (articleItem.getUrl() != null) {
                    WebUriFragment testWebFragment = new WebUriFragment();
                    testWebFragment.setUri(articleItem.getUrl().toString());
                    testWebFragment.setTitle(articleItem.getTitle());

                    FragmentManager fragmentManager = getFragmentManager();
                    // replace removes this list from the content frame. When Back restores it,
                    // onActivityCreated runs again and the feed is fetched anew.
                    fragmentManager.beginTransaction().replace(R.id.content_frame, testWebFragment).addToBackStack(null).commit();
                } else {
                    NewsDetailFragment testDetailFragment = new NewsDetailFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("ARTICLE", articleItem);
                    testDetailFragment.setArguments(args);
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.content_frame, testDetailFragment).addToBackStack(null).commit();
                }
            }
        });
        articleListAdapter = new ArticleListAdapter(getLifecycleActivity(), articles);
        // setting the adapter to newsList
        newsList.setAdapter(articleListAdapter);

        applyTheme();

        // The feed is fetched each time onActivityCreated runs, not only on first creation.
        new LoadFeedTask().execute(newsfeed.getRssUrl());
    }

    private void applyTheme() {
        getView().setBackgroundColor(Colors.contentBackgroundsColor);
        newsList.setDivider(new ColorDrawable(Colors.bordersColor));
        // Divider height is in pixels, so the line is one pixel thick at any density.
        newsList.setDividerHeight(1);
    }

    public class LoadFeedTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is kept in a field so the task can close it when loading ends.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getLifecycleActivity());
            alertDialogBuilder.setMessage("Loading...");
            alertDialogBuilder.setCancelable(false);
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // Only the first URL given to execute is used.
            String URL = params[0];
            final List<Article> loaded = new ArrayList<>();
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader xmlreader = parser.getXMLReader();
                // The feed is remote, so external entities are not resolved
                xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                URL url = new URL(URL);
                RssHandler rssHandler = new RssHandler();
                xmlreader.setContentHandler(rssHandler);
                // openStream opens the network connection. Network and parse errors both land in
                // the catch below.
                InputSource inputSource = new InputSource(url.openStream());
                xmlreader.parse(inputSource);
                // Parsed articles replace the existing list on the UI thread. On any exception the
                // list keeps what it had, and the error is logged.
                loaded.addAll(rssHandler.getArticleList());
            } catch (Exception e) {
                Log.e("RSS Handler", e.getMessage() + " >> " + e.toString());
            }

            // The list and adapter are updated on the UI thread, and only when there is at least
            // one article.
            if (!loaded.isEmpty()) {
                // we have atleast 1 feed item... so update the view
                getLifecycleActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        articles.clear();
                        articles.addAll(loaded);
                        articleListAdapter.notifyDataSetChanged();
                    }
                });
            }
            // The dialog is closed whether or not any article was loaded.
            if (alertDialog.isShowing())
                alertDialog.dismiss();

            return null;
        }
    }
}
