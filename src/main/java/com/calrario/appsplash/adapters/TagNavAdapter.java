/*
 * Renders tag tree nodes as checkbox rows, with an arrow marker on nodes that have children. On
 * each bind the checked state is read from TagNavCallback.isTagApplied. A click reports the node
 * and the checkbox's new state through applyTagNode, so the callback owns the selection and the
 * adapter keeps none. List rows report as enabled only for nodes with children.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garraro.R;
import com.calrario.appsplash.model.TagNode;
import com.calrario.appsplash.utility.Colors;
import com.calrario.appsplash.utility.Utils;

import java.util.List;

public class TagNavAdapter extends ArrayAdapter<TagNode> {

    public interface TagNavCallback {
        boolean isTagApplied(TagNode node);
        void applyTagNode(TagNode node, Boolean isChecked);
    }

    private TagNavCallback callback;

    public TagNavAdapter(Context context, int resource, List<TagNode> objects, TagNavCallback callback) {
        super(context, resource, objects);
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.tag_nav_row, parent, false);
        }

        final TagNode node = getItem(position);

        final CheckBox checkBox = convertView.findViewById(R.id.checkBox);
        TextView arrowIconTextView = convertView.findViewById(R.id.arrowIconTextView);

        checkBox.setText(node.getTag().getName());

        // A leaf's arrow is INVISIBLE rather than GONE, so it keeps its space and labels line up
        // with parent rows.
        if (node.getChildren().isEmpty()) {
            arrowIconTextView.setVisibility(View.INVISIBLE);
        } else {
            arrowIconTextView.setVisibility(View.VISIBLE);
        }

        // Checked state is set from the callback on each bind, so a recycled row reflects the
        // current node.
        checkBox.setChecked(callback.isTagApplied(node));

        // A new listener replaces the previous one on each bind and captures this bind's node and
        // checkbox.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                callback.applyTagNode(node, checkBox.isChecked());
            }
        });

        checkBox.setTextColor(Colors.mainTextsColor);

        // The checkbox drawable is loaded on each bind and tinted with the links color when
        // non-null.
        Drawable checkboxButton = getContext().getResources().getDrawable(R.drawable.checkbox);
        if (checkboxButton != null) {
            checkboxButton.setColorFilter(Colors.buttonsLinksColor, PorterDuff.Mode.SRC_ATOP);
        }
        checkBox.setButtonDrawable(checkboxButton);

        arrowIconTextView.setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
        arrowIconTextView.setTextColor(Colors.bordersColor);

        convertView.findViewById(R.id.separator).setBackgroundColor(Colors.bordersColor);

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Leaf nodes report the row as disabled; only nodes with children count as enabled rows.
        return !getItem(position).getChildren().isEmpty();
    }
}
