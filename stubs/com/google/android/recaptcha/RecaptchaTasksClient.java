// Stand-in for Google's reCAPTCHA Enterprise client (not served by the registries here): hands out tokens for actions.
package com.google.android.recaptcha;

import com.google.android.gms.tasks.Task;

public interface RecaptchaTasksClient {

    Task<String> executeTask(RecaptchaAction action);
}
