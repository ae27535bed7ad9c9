/*
 * Collects a song request through four text fields and hands it to an email app. Tapping submit
 * runs composeAndSendMail, which stops unless every field has non-blank text, then builds the body
 * from each field's label and value. sendEmail addresses it to the first fragment argument.
 * onResume clears the inputs, so the form is empty again each time the fragment comes back into
 * view.
 */
package com.zalralor.app_104895;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class SongRequestFragment extends Fragment {

    private RelativeLayout layout;
    private EditText artistText;
    private EditText titleText;
    private EditText dedicatedText;
    private EditText nameText;
    private TextView artistTextView;
    private TextView titleTextView;
    private TextView dedicatedTextView;
    private TextView nameTextView;
    private Button submitButton;
    private String[] arguments;
    public String emailBody;

    public SongRequestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        layout = (RelativeLayout) inflater.inflate(R.layout.fragment_song_request, container, false);

        initializeUIElements();
        // Read after the views are bound; getArguments() must be non-null and the array non-empty,
        // because sendEmail uses element 0 as the recipient.
        arguments = getArguments().getStringArray(MainActivity.FRAGMENT_DATA);

        return layout;
    }

    public void initializeUIElements() {
        artistTextView = layout.findViewById(R.id.artistTextView);
        titleTextView = layout.findViewById(R.id.titleTextView);
        dedicatedTextView = layout.findViewById(R.id.dedicatedTextView);
        nameTextView = layout.findViewById(R.id.nameTextView);
        artistText = layout.findViewById(R.id.artistText);
        titleText = layout.findViewById(R.id.titleText);
        dedicatedText = layout.findViewById(R.id.dedicatedText);
        nameText = layout.findViewById(R.id.nameText);
        submitButton = layout.findViewById(R.id.submitButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                composeAndSendMail();
            }
        });
    }

    public void composeAndSendMail() {
        if (validateForm()) {
            // Keyed by the label text, so body lines come out in HashMap order, not form order,
            // and two labels with the same text keep only the later value.
            Map<String, String> formValues = new HashMap<>();
            formValues.put(artistTextView.getText().toString(), artistText.getText().toString());
            formValues.put(titleTextView.getText().toString(), titleText.getText().toString());
            formValues.put(dedicatedTextView.getText().toString(), dedicatedText.getText().toString());
            formValues.put(nameTextView.getText().toString(), nameText.getText().toString());

            emailBody = "";
            for (Map.Entry<String, String> entry : formValues.entrySet()) {
                if (!entry.getValue().isEmpty()) {
                    // Label and value are joined with no separator, so the label text must carry
                    // its own; e.g. label "Artist: " and value "Queen" give "Artist: Queen\n".
                    emailBody += entry.getKey() + entry.getValue() + "\n";
                }
            }

            sendEmail();
        }
    }

    public boolean validateForm() {
        // trim() makes whitespace-only input count as empty, so "   " fails validation.
        if (artistText.getText().toString().trim().equals("") || titleText.getText().toString().trim().equals("")
                || dedicatedText.getText().toString().trim().equals("") || nameText.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), getString(R.string.error_empty_request), Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    public void sendEmail() {
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL,
                new String[]{arguments[0]});

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.song_request_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        // The message/rfc822 type steers the chooser toward email clients rather than every app
        // that accepts text.
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, "Send with"));
    }

    public static void resetForm(ViewGroup root) {
        // Only direct children of root are checked; an EditText inside a nested layout is not
        // cleared.
        for (int i = 0, count = root.getChildCount(); i < count; ++i) {
            View view = root.getChildAt(i);
            if (view instanceof EditText) {
                ((EditText) view).getText().clear();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the email chooser, so the form is blank
        // after sending.
        resetForm(layout.findViewById(R.id.viewGroup));
    }
}
