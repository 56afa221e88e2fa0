// Stand-in for com.google.android.gms.location.places.AutocompletePredictionBuffer of
// play-services-places: the result of an autocomplete query, a DataBuffer over its predictions.
package com.google.android.gms.location.places;

import android.os.Bundle;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBuffer implements Result, DataBuffer<AutocompletePrediction> {
    private final Status status;
    private List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = predictions;
    }

    @Override public Status getStatus() { return status; }
    // A released buffer holds no data, like the real one after its DataHolder is closed.
    @Override public int getCount() { return predictions == null ? 0 : predictions.size(); }
    @Override public AutocompletePrediction get(int position) { return predictions.get(position); }
    @Override public Iterator<AutocompletePrediction> iterator() {
        return predictions == null ? new ArrayList<AutocompletePrediction>().iterator() : predictions.iterator();
    }
    @Override public Iterator<AutocompletePrediction> singleRefIterator() { return iterator(); }
    @Override public Bundle getMetadata() { return null; }
    @Override public void release() { predictions = null; }
    @Override public void close() { release(); }
    @Override public boolean isClosed() { return predictions == null; }
}
