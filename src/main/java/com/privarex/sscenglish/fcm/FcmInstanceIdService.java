/*
 * A Firebase instance-id service whose token-refresh callback fetches the current token and does
 * nothing further with it.
 */
package com.privarex.sscenglish.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FcmInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().getToken();

    }
}
