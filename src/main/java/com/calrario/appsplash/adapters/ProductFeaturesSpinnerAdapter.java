/*
 * Renders each option of a product feature for a spinner, using the same row layout for the closed
 * spinner and its drop-down list. A row shows the option name parsed as HTML and, for priced
 * options, a surcharge label. Both are drawn in the app's button colors.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Product;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.utility.Colors;

import java.text.DecimalFormat;
import java.util.List;

public class ProductFeaturesSpinnerAdapter extends ArrayAdapter<ProductFeature.ProductFeatureOption> {

    private DecimalFormat df = new DecimalFormat("#.00");

    public ProductFeaturesSpinnerAdapter(Context context, int resource, List<ProductFeature.ProductFeatureOption> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows go through the same method, so the drop-down resource a caller sets is
        // not used for these rows.
        return getCustomView(position, convertView);
    }

    private View getCustomView(int position, View convertView) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ProductFeature.ProductFeatureOption item = getItem(position);

        View view;

        if (convertView == null) {
            // The row is inflated with no parent, so layout_ attributes on the row's root are not
            // applied.
            view = inflater.inflate(R.layout.product_feature_spinner_item, null);
        } else {
            view = convertView;
        }

        TextView textView = (TextView) view.findViewById(R.id.textView);
        TextView priceTextView = (TextView) view.findViewById(R.id.priceTextView);
        LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);

        // The label appears only when getPrice is above 0, but it shows getBestPrice prefixed with
        // "+". At 0 or below, the label is GONE and takes no space.
        if (item.getPrice() > 0) {
            priceTextView.setVisibility(View.VISIBLE);
            priceTextView.setText("+" + Product.formatPrice(item.getBestPrice()));
        } else {
            priceTextView.setVisibility(View.GONE);
        }

        textView.setText(Html.fromHtml(item.getName()));

        rootLayout.setBackgroundColor(Colors.buttonsLinksColor);
        textView.setTextColor(Colors.buttonsTextColor);
        priceTextView.setTextColor(Colors.buttonsTextColor);

        return view;
    }

}
