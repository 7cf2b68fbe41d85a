/*
 * Stand-in for Firebase's instance id service, which needs Google's servers and a project
 * configuration that can't be had here. It gives the app an instance id and a notification token
 * made for this install, through a real play-services Task, so the app's token reporting runs.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId _instance;

    private final String _id = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (_instance == null) {
            _instance = new FirebaseInstanceId();
        }
        return _instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return _id;
            }

            @Override
            public String getToken() {
                return "token-" + _id;
            }
        });
    }
}
