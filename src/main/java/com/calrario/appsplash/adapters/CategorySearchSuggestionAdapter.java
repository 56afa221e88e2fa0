/*
 * Fills rows of search suggestions, each pairing a product with the tagged feature it was found
 * under. Each row shows the feature title, the product title and a product image. getView reuses a
 * row's ViewHolder through the view tag, so id lookup and theming run only when a row is first
 * inflated, while text and image are rebound on every call. Items compare and hash by product
 * alone, and their toString gives the product title, which ArrayAdapter's default filter matches
 * typed text against.
 */
package com.calrario.appsplash.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.descriptions.TaggedDescription;
import com.calrario.appsplash.model.features.TaggedFeature;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CategorySearchSuggestionAdapter extends ArrayAdapter<CategorySearchSuggestionAdapter.CategorySearchItem> {

    private int resource;
    private LayoutInflater mInflater;

    public CategorySearchSuggestionAdapter(Activity context, int resource, List<CategorySearchItem> objects) {
        super(context, resource, objects);
        this.resource = resource;
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A null view means no recycled row is available. The new row keeps its holder as its tag
        // so that later calls can skip inflation and the id lookups.
        if (view == null) {
            view = mInflater.inflate(resource, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CategorySearchItem item = getItem(position);

        holder.categoryTextView.setText(item.getFeature().getTitle());
        holder.nameTextView.setText(item.getProduct().getTitle());

        // The small placeholder is shown until Picasso finishes loading the product image into the
        // row.
        Picasso.get()
                .load(Utils.getImageUrl(item.getProduct().getImage()))
                .placeholder(R.drawable.placeholder_small)
                .into(holder.imageView);

        return view;
    }

    @Override
    public Filter getFilter() {
        return super.getFilter();
    }

    public static class CategorySearchItem {

        private Product product;
        private TaggedFeature feature;

        public CategorySearchItem(TaggedDescription description, TaggedFeature feature) {
            // The cast throws ClassCastException if the given description is not a Product.
            this.product = (Product) description;
            this.feature = feature;
        }

        public Product getProduct() {
            return product;
        }

        public void setProduct(Product product) {
            this.product = product;
        }

        public TaggedFeature getFeature() {
            return feature;
        }

        public void setFeature(TaggedFeature feature) {
            this.feature = feature;
        }

        @Override
        public String toString() {
            return product.getTitle();
        }

        /**
         * Equality ignores the feature, so two suggestions for the same product under different
         * features count as equal; hashCode follows the same rule.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CategorySearchItem that = (CategorySearchItem) o;
            return product.equals(that.product);
        }

        @Override
        public int hashCode() {
            return product.hashCode();
        }
    }

    public static class ViewHolder {
        @BindView(R.id.categoryTextView)
        TextView categoryTextView;

        @BindView(R.id.nameTextView)
        TextView nameTextView;

        @BindView(R.id.imageView)
        ImageView imageView;

        /**
         * Colors are applied only once per inflated row, since a holder is made only then. The
         * category line is dimmed to 70% opacity so it reads as secondary to the product name.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

            nameTextView.setTextColor(Colors.mainTextsColor);
            categoryTextView.setTextColor(Colors.mainTextsColor);

            categoryTextView.setAlpha(0.7f);
        }
    }
}
