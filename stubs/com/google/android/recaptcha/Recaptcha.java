// Stand-in for Google's reCAPTCHA Enterprise client (not served by the registries here). No assessment is made on
// this device: each token names the site key and the action, and the server decides whether to accept it.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class Recaptcha {

    private Recaptcha() {
    }

    public static Task<RecaptchaTasksClient> getTasksClient(Application application, String siteKey) {
        // Unlike the library, the client task is complete at once and never fails.
        return Tasks.forResult(action -> Tasks.forResult(siteKey + "." + action.getAction() + "." + UUID.randomUUID()));
    }
}
