// Stand-in for Firebase's FirebaseInstanceIdService (removed from firebase-iid; no served version has it).
// A plain service that is never bound here; onTokenRefresh is what subclasses override for a new token.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
