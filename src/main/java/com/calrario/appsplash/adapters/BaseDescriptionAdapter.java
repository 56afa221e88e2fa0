/*
 * Renders TaggedDescription items as grid cells or list rows, with the mode fixed at construction
 * from the layout id. getView reuses recycled views and sets the title, putting an icon in front
 * for videos. It then loads the image with Picasso, cropped to a circle only for non-video items
 * in list mode. In list mode it first hides every optional section, then reveals the one that
 * matches the item's concrete type: price for products and services, author and duration for
 * videos, function for staff. The separator and text-view fields hold the current row's views so
 * that applyTheme can colour them.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.fragments.GenericDescriptionGridFragment.ViewType;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.Service;
import com.calrario.appsplash.model.descriptions.StaffMember;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.descriptions.Video;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.CustomTypefaceSpan;
import com.calrario.appsplash.utility.ImageCircleTransformation;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BaseDescriptionAdapter extends ArrayAdapter<TaggedDescription> {
    private int layoutId;
    /**
     * Kept so that getView, getCount and getItem read the same list that was handed to the
     * superclass.
     */
    private ArrayList<TaggedDescription> objects;

    /**
     * Decides whether the list-only sections are filled in and which views applyTheme colours.
     */
    private ViewType viewType;

    /**
     * Overwritten on every getView call, so these always refer to the row being built at that
     * moment.
     */
    private View separator;
    private TextView titleTextView;
    private TextView descriptionTextView;

    public BaseDescriptionAdapter(Context context, int layoutId, ArrayList<TaggedDescription> objects) {
        super(context, layoutId, objects);
        this.objects = objects;
        this.layoutId = layoutId;

        // Only the grid item layout gives Grid; every other layout id is treated as List.
        viewType = layoutId == R.layout.generic_description_grid_item ? ViewType.Grid : ViewType.List;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // A recycled view still carries the previous item's text, image, visibility and paint
        // flags. Every state set below therefore has to be set or reset on each call.
        if (convertView == null) {
            // if it's not recycled, initialize some attributes
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutId, null);
        }

        TaggedDescription taggedDescription = objects.get(i);
        // A null entry returns the view as inflated or recycled, without filling it in or theming
        // it.
        if(taggedDescription != null) {

            separator = convertView.findViewById(R.id.separator);

            titleTextView = convertView.findViewById(R.id.titleTextView);
            boolean isVideo = (taggedDescription instanceof Video);

            if (isVideo){
                Typeface fontAwesome = Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getContext().getString(R.string.fa_play_circle)+ " " +taggedDescription.getTitle());
                // The custom typeface span covers only index 0, the first character of the icon
                // string. The space and the title keep the view's own font.
                stringBuilder.setSpan (new CustomTypefaceSpan(fontAwesome), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                titleTextView.setText(stringBuilder);
            }
            else
                titleTextView.setText(taggedDescription.getTitle());

            ImageView imageView = convertView.findViewById(R.id.imageView);
            if (!TextUtils.isEmpty(taggedDescription.getImage())) {

                String imageUrl = Utils.getImageUrl(taggedDescription.getImage());
                // Videos and grid cells show the image as loaded; list rows for other types get a
                // circular crop.
                if (isVideo || viewType == ViewType.Grid)
                    Picasso.get()
                            .load(imageUrl)
                            .placeholder(R.drawable.placeholder_small)
                            .into(imageView);
                else
                    Picasso.get()
                            .load(imageUrl)
                            .placeholder(R.drawable.placeholder_small)
                            .transform(new ImageCircleTransformation(getContext()))
                            .into(imageView);
            } else {

                // Cancelling stops an earlier load started for this recycled ImageView from
                // arriving after the image has been cleared.
                Picasso.get().cancelRequest(imageView);
                imageView.setImageBitmap(null);
            }

            if (viewType == ViewType.List) {

                descriptionTextView = convertView.findViewById(R.id.descriptionTextView);
                TextView priceTextView = convertView.findViewById(R.id.priceTextView);
                TextView oldPriceTextView = convertView.findViewById(R.id.oldPriceTextView);
                priceTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.ARIAL_ROUNDED_MT_BOLD));
                // Every optional section is hidden first, so a row recycled from another type
                // doesn't keep that type's price, play or description section. The branches below
                // reveal at most one.
                convertView.findViewById(R.id.priceLayout).setVisibility(View.GONE);
                convertView.findViewById(R.id.playLayout).setVisibility(View.GONE);
                descriptionTextView.setVisibility(View.GONE);

                if (taggedDescription instanceof Product) {
                    priceTextView.setTextColor(Colors.mainTextsColor);
                    oldPriceTextView.setTextColor(Colors.mainTextsColor);
                    Product product = (Product) taggedDescription;
                    convertView.findViewById(R.id.priceLayout).setVisibility(View.VISIBLE);
                    // A non-empty price text takes the place of the numeric prices, and the
                    // old-price field is emptied.
                    if (!TextUtils.isEmpty(product.getPriceText())) {
                        priceTextView.setText(product.getPriceText());
                        oldPriceTextView.setText("");
                    } else {
                        // A sale price above 0 counts as a discount. For example, with price 20
                        // and sale price 15, the main field shows the formatted 15 and the
                        // old-price field shows the formatted 20 struck through.
                        boolean hasDiscount = product.getSalePrice() > 0;
                        if (hasDiscount) {
                            priceTextView.setText(product.formatSalePrice());
                            oldPriceTextView.setText(product.formatPrice());
                            // The strike-through flag is added to the existing paint flags. The
                            // other branches empty the old-price text rather than clearing the
                            // flag.
                            oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            priceTextView.setText(product.formatPrice());
                            oldPriceTextView.setText("");
                        }
                    }
                } else if (taggedDescription instanceof Service) {
                    priceTextView.setTextColor(Colors.mainTextsColor);
                    oldPriceTextView.setTextColor(Colors.mainTextsColor);
                    Service service = (Service) taggedDescription;
                    convertView.findViewById(R.id.priceLayout).setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(service.getPriceText())) {
                        priceTextView.setText(service.getPriceText());
                        oldPriceTextView.setText("");
                    }else {
                        boolean hasDiscount = service.getSalePrice() > 0;
                        if (hasDiscount) {
                            priceTextView.setText(service.formatSalePrice());
                            oldPriceTextView.setText(service.formatPrice());
                            oldPriceTextView.setPaintFlags(oldPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            priceTextView.setText(service.formatPrice());
                            oldPriceTextView.setText("");
                        }
                    }
                } else if (taggedDescription instanceof Video) {

                    // Videos reveal the play section with the author, a clock icon drawn in the
                    // icon font, and the duration text.
                    Video video = (Video) taggedDescription;

                    convertView.findViewById(R.id.playLayout).setVisibility(View.VISIBLE);
                    TextView playTextView = convertView.findViewById(R.id.playTextView);
                    playTextView.setText(video.getAuthor());
                    playTextView.setTextColor(Colors.mainTextsColor);

                    TextView clockIconTextView = convertView.findViewById(R.id.clockIconTextView);
                    clockIconTextView.setTextColor(Colors.mainTextsColor);
                    clockIconTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));

                    TextView durationTextView = convertView.findViewById(R.id.durationTextView);
                    durationTextView.setTextColor(Colors.mainTextsColor);
                    durationTextView.setText(video.getDuration());

                } else if (taggedDescription instanceof StaffMember) {

                    // Staff members use the description field, hidden above, to show their
                    // function.
                    StaffMember staffMember = (StaffMember) taggedDescription;
                    descriptionTextView.setText(staffMember.getFunction());
                    descriptionTextView.setVisibility(View.VISIBLE);
                }

            }

            applyTheme();
        }

        return convertView;
    }

    @Override
    public int getCount() {

        // A null list reports 0 rows, so getView is never asked for a position.
        return this.objects == null ? 0 : this.objects.size();
    }

    @Override
    public TaggedDescription getItem(int i) {

        return this.objects == null ? null : this.objects.get(i);
    }

    /**
     * Runs only from the non-null branch of getView, after the views for the current mode have
     * been looked up. In list mode descriptionTextView has been assigned by then, and in grid mode
     * separator has been.
     */
    private void applyTheme(){

        if (viewType == ViewType.List) {

            descriptionTextView.setTextColor(Colors.mainTextsColor);
            titleTextView.setTextColor(Colors.titlesColor);

        }
        else {

            titleTextView.setTextColor(Colors.titlesColor);
            separator.setBackgroundColor(Colors.bordersColor);

        }
    }
}
