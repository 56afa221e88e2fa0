/*
 * Shows each lead as a card with a labelled breakdown of its code, free-text comments and a photo.
 * The holder colors its views once on creation, since those colors don't depend on the lead. bind
 * fills the text and starts the image load. Clicks go to the adapter's listener with the lead that
 * was bound last.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.Lead;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.regex.Pattern;

public class LeadsAdapter extends AbstractListAdapter<Lead, LeadsAdapter.ViewHolder> {
    public LeadsAdapter(Context context, int resource, List<Lead> items, OnItemClickListener<Lead> onItemClickListener) {
        super(context, resource, items, onItemClickListener);
    }

    @Override
    public LeadsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Create a new view.
        View v = LayoutInflater.from(context).inflate(resourceID, parent, false);

        return new ViewHolder(v, context);
    }

    class ViewHolder extends AbstractViewHolder<Lead> {
        @BindView(R.id.cardView)
        CardView cardView;
        @BindView(R.id.descriptionTextView)
        TextView descriptionTextView;
        @BindView(R.id.notesTextView)
        TextView notesTextView;
        @BindView(R.id.imageView)
        ImageView imageView;

        Lead item;
        Resources resources;

        ViewHolder(View view, Context context) {
            super(view, context);

            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(item);
                    }
                }
            });

            cardView.setBackgroundColor(Colors.contentBackgroundsColor);
            descriptionTextView.setTextColor(Colors.mainTextsColor);
            notesTextView.setTextColor(Colors.mainTextsColor);

            resources = context.getResources();
        }

        @Override
        public void bind(Lead item, int position) {
            this.item = item;

            // Pattern.quote makes the split use the separator literally, so a separator such as |
            // or . isn't read as a regex.
            String[] requiredFields = item.getCodeFormat().split(Pattern.quote(item.getCodeSeparator()));
            // split drops trailing empty parts, so codes can be shorter than requiredFields;
            // missing values print as empty.
            String[] codes = item.getCode().split(Pattern.quote(item.getCodeSeparator()));
            String description = "";
            for (int i = 0; i < requiredFields.length; i++) {

                // Example: format "Size|Color", code "10" and separator "|" give the lines "Size:
                // 10" and "Color: ", each ending in a newline.
                description +=  requiredFields[i] + ": " + (i < codes.length ? codes[i] : "") + "\n";
            }


            notesTextView.setText(item.getComments());
            descriptionTextView.setText(description);

            // Picasso loads the image asynchronously into this row's ImageView.
            Picasso.get().load(Utils.getImageUrl(item.getPhoto())).into(this.imageView);
        }
    }

}
