/*
 * Generic RecyclerView adapter that keeps its own item list, inflates every row from one layout
 * resource and hands row clicks to a shared listener. setItems reconciles a new list against the
 * current one through deleteEntity, addEntity and moveEntity. Each change therefore reaches the
 * RecyclerView as a single remove, insert or move notification rather than a full refresh.
 * Subclasses create the holders, and the holders fill their views in bind.
 */
package com.calrario.appsplash.adapters.recyclerviews;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter<V, K extends AbstractViewHolder<V>> extends RecyclerView.Adapter<K> {
    protected int resourceID;
    protected Context context;
    public OnItemClickListener<V> onItemClickListener;
    /**
     * Starts empty, so the setItems call in the constructor inserts every initial item, one insert
     * notification each.
     */
    protected List<V> items = new ArrayList<>();

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener<V> {
        void onItemClick(V item);
    }

    public AbstractListAdapter(Context context, int resource, List<V> items, OnItemClickListener<V> onItemClickListener) {
        resourceID = resource;
        this.context = context;
        this.onItemClickListener = onItemClickListener;

        setItems(items);
    }

    @Override
    public void onBindViewHolder(K holder, int i) {
        holder.bind(getItem(i), i);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Items are matched by equals, and newItems must not be null. Example: current [A, B, C], new
     * [C, A]: B is removed, giving [A, C]; C moves from 1 to 0, giving [C, A]; A is already at
     * index 1, so nothing more happens.
     */
    public void setItems(List<V> newItems) {
        // Delete all items that are missing from the new list
        for (int i = items.size() - 1; i >= 0; i--) {
            if (getLocation(newItems, items.get(i)) < 0) deleteEntity(i);
        }

        // Add new items and move existing ones into their new positions
        for (int i = 0; i < newItems.size(); i++) {
            V entity = newItems.get(i);

            int currentIndex = getLocation(items, entity);
            if (currentIndex < 0)
                addEntity(i, entity);
            else if (currentIndex != i)
                moveEntity(currentIndex, i);
        }
    }

    public V getItem(int index) {
        return items.get(index);
    }

    private int getLocation(List<V> list, V entity) {
        for (int i = 0; i < list.size(); i++) {
            if (entity.equals(list.get(i)))
                return i;
        }
        return -1;
    }

    public void addEntity(int index, V entity) {
        items.add(index, entity);
        notifyItemInserted(index);
    }

    public void deleteEntity(int pos) {
        items.remove(pos);
        notifyItemRemoved(pos);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void moveEntity(int fromPosition, int toPosition) {
        move(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    private void move(List<V> array, int oldPosition, int newPosition) {
        // Removing first and then inserting at newPosition gives the same result that
        // notifyItemMoved reports to the RecyclerView.
        array.add(newPosition, array.remove(oldPosition));
    }

    public void deleteEntity(V entity) {
        int pos = items.indexOf(entity);
        if (pos >= 0) deleteEntity(pos);
    }

    /**
     * Returns the live list, so changes made through it send no notifications.
     */
    public List<V> getItems() {
        return items;
    }
}
