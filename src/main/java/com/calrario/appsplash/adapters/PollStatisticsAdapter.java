/*
 * Shows poll results as an expandable list. Each group is one question's statistics, and its
 * children are that question's per-answer results. Group and child rows are inflated once and
 * recycled through holders kept in the view tags, so the getView methods only refill text and
 * progress. Groups expand themselves when drawn, using the ExpandableListView passed in, and no
 * child row can be selected.
 */
package com.calrario.appsplash.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garraro.R;
import com.calrario.appsplash.model.net.GetPollResultsResponse;
import com.calrario.appsplash.utility.Colors;

import java.util.List;

public class PollStatisticsAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;
    private int groupLayoutId;
    private int childLayoutId;
    /**
     * Held so that getGroupView can expand each group it draws.
     */
    private ExpandableListView expandableListView;

    private List<GetPollResultsResponse.PollStatistics> items;

    public PollStatisticsAdapter(Context context, int groupLayoutId, int childLayoutId, List<GetPollResultsResponse.PollStatistics> items, ExpandableListView expandableListView) {
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
        this.items = items;
        this.expandableListView = expandableListView;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // The child count comes from the group's answer results, so the group index must be below
        // getGroupCount.
        return items.get(i).getPollQuestionResults().size();
    }

    @Override
    public GetPollResultsResponse.PollStatistics getGroup(int i) {
        return items.get(i);
    }

    @Override
    public GetPollResultsResponse.PollAnswerStatistics getChild(int i, int i1) {
        return items.get(i).getPollQuestionResults().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Multiplies both indexes by 31, so group 2, child 3 gives 186. hasStableIds returns
        // false, so the list does not rely on these ids staying the same across data changes.
        return i * i1 * 31;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (view == null) {
            view = inflater.inflate(this.groupLayoutId, viewGroup, false);
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        GetPollResultsResponse.PollStatistics group = getGroup(i);

        holder.questionTextView.setText(group.getQuestion());
        // Expands the group every time its header is drawn, so results show with their answers
        // visible without a tap.
        expandableListView.expandGroup(i);

        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder holder;
        if (view == null) {
            view = inflater.inflate(this.childLayoutId, viewGroup, false);
            holder = new ChildViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        // Populate your custom view here
        GetPollResultsResponse.PollAnswerStatistics child = getChild(i, i1);

        holder.answerTextView.setText(child.getAnswer());
        // The percentage is truncated, not rounded: 66.7 becomes "66%" and a progress of 66.
        holder.percentageTextView.setText((int)child.getVotesPercentage() + "%");
        holder.progressBar.setProgress((int) child.getVotesPercentage());

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Answer rows are display-only.
        return false;
    }

    public class GroupViewHolder {
        @BindView(R.id.questionTextView)
        TextView questionTextView;

        public GroupViewHolder(View view) {
            ButterKnife.bind(this, view);
            questionTextView.setTextColor(Colors.subtitlesColor);
        }
    }

    public class ChildViewHolder {
        @BindView(R.id.answerTextView)
        TextView answerTextView;
        @BindView(R.id.percentageTextView)
        TextView percentageTextView;
        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        public ChildViewHolder(View view) {
            ButterKnife.bind(this, view);
            answerTextView.setTextColor(Colors.mainTextsColor);
            percentageTextView.setTextColor(Colors.buttonsTextColor);
            // Tints are applied to the bar's drawables once per inflated row, and recycled rows
            // keep them. The progress drawable takes the links color, and the indeterminate one
            // takes the borders color.
            DrawableCompat.setTint(progressBar.getProgressDrawable(), Colors.buttonsLinksColor);
            DrawableCompat.setTint(progressBar.getIndeterminateDrawable(), Colors.bordersColor);
        }
    }

}
