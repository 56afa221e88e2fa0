// Stand-in for com.google.firebase.appindexing.FirebaseUserActions of firebase-appindexing (not
// served): instead of logging user actions to Firebase it records the ones in progress.
package com.google.firebase.appindexing;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUserActions {
    private static final FirebaseUserActions instance = new FirebaseUserActions();

    /** The actions started and not yet ended, oldest first. */
    public final List<Action> inProgress = new ArrayList<>();

    public static FirebaseUserActions getInstance() {
        return instance;
    }

    public synchronized Task<Void> start(Action action) {
        inProgress.add(action);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> end(Action action) {
        inProgress.remove(action);
        return Tasks.forResult(null);
    }
}
