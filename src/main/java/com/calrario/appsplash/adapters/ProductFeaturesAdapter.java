/*
 * Lists a product's features, each row showing the feature type and a spinner of its options.
 * getView gives each row a fresh ProductFeaturesSpinnerAdapter over that feature's options and
 * preselects the feature's stored option. On every spinner choice, it writes the chosen option
 * back into the feature and calls the listener passed to the constructor. The selected option
 * therefore lives in the ProductFeature objects, not in the views.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.ecommerce.ProductFeature;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

public class ProductFeaturesAdapter extends ArrayAdapter<ProductFeature> {

    private Context context;
    private int resource;

    /**
     * This callback takes no arguments. It only signals that some feature's choice changed, and
     * the choice itself is read from the features.
     */
    public interface OnItemSelectedListener {
        void onItemSelected();
    }

    private OnItemSelectedListener listener;

    public ProductFeaturesAdapter(Context context, int resource, List<ProductFeature> items, OnItemSelectedListener listener) {
        super(context, resource, items);
        this.resource = resource;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ProductFeature item = getItem(position);

        // A new options adapter is built on every call, since a recycled row may have shown a
        // different feature before.
        ArrayAdapter<ProductFeature.ProductFeatureOption> adapter = new ProductFeaturesSpinnerAdapter(context, R.layout.product_feature_spinner_item, item.getOptions());
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        holder.valuesSpinner.setAdapter(adapter);

        if (item.getSelectedOption() != null) {
            // The position is found with indexOf, so the stored option must be one of the objects
            // in getOptions, matched by equals.
            holder.valuesSpinner.setSelection(item.getOptions().indexOf(item.getSelectedOption()));
        }

        // The listener is replaced on each bind so that it updates the feature at this position,
        // not the one a recycled row showed earlier.
        holder.valuesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> doesntMatter, View doesntMatterAsWell, int position, long doesntMatterToo) {
                item.setSelectedOption(item.getOptions().get(position));
                listener.onItemSelected();
            }

            @Override
            public void onNothingSelected(AdapterView<?> doesntMatter) {
                //do nothing
            }

        });

        holder.typeTextView.setText(item.getType());

        return convertView;
    }

    public class ViewHolder {
        @BindView(R.id.typeTextView)
        TextView typeTextView;
        @BindView(R.id.valuesSpinnerCaret)
        TextView valuesSpinnerCaret;
        @BindView(R.id.valuesSpinner)
        Spinner valuesSpinner;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);

            typeTextView.setTextColor(Colors.mainTextsColor);

            valuesSpinner.getBackground().setColorFilter(Colors.bordersColor, PorterDuff.Mode.SRC_ATOP);
            valuesSpinnerCaret.setTextColor(Colors.bordersColor);
        }

    }
}
