/*
 * Shows one text entry per profile field and writes each edit straight into that field's value.
 * Setting a list, editing a row and filling an e-mail during binding all lead to fieldChanged,
 * which walks every field and reports to the listener. Each ViewHolder's watcher follows whichever
 * item the holder was last bound to, so the holder's item field is the only link between a view
 * and its data.
 */
package za.co.immedia.alchemy.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.models.user.ProfileFieldItem;
import za.co.immedia.helperkit.model.CosmosUser;

/**
 * The tenant's profile fields, one text entry each; typing stores the value on the field. The
 * listener hears after each change whether every required field has a value.
 */
public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ViewHolder> {

    /**
     * Called with true only when no required field is empty; an empty list counts as valid.
     */
    public interface OnFieldChangedListener {
        void onFieldChanged(boolean valid);
    }

    private final Context context;
    private List<ProfileFieldItem> profileFieldItems;
    private OnFieldChangedListener onFieldChangedListener;
    private CosmosUser cosmosUser;

    public ProfileAdapter(Context context) {
        this.context = context;
    }

    public void setOnFieldChangedListener(OnFieldChangedListener onFieldChangedListener) {
        this.onFieldChangedListener = onFieldChangedListener;
    }

    public List<ProfileFieldItem> getProfileFieldItems() {
        return profileFieldItems;
    }

    public void setProfileFieldItems(List<ProfileFieldItem> profileFieldItems) {
        this.profileFieldItems = profileFieldItems;
        notifyDataSetChanged();
        // Reports validity at once, before any row is bound, so the listener may hear false here
        // and true later when binding fills the e-mail.
        fieldChanged();
    }

    /** A Cosmos account's e-mail fills an empty e-mail field. */
    public void setCosmosUser(CosmosUser cosmosUser) {
        // Only read in onBindViewHolder, so rows already bound keep their values until they are
        // bound again.
        this.cosmosUser = cosmosUser;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_profile_field, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProfileFieldItem item = profileFieldItems.get(position);
        // matches needs the whole name to fit: "Email", "E-mail" and "EMAIL" qualify, "Email
        // address" does not; a field that already has a value is left as it is.
        if (TextUtils.isEmpty(item.value) && cosmosUser != null && cosmosUser.getUserResponse() != null
                && item.name != null && item.name.matches("(?i)e-?mail")) {
            item.value = cosmosUser.getUserResponse().getEmail();
            // The value changed without any text edit, so validity is recomputed here.
            fieldChanged();
        }
        // Cleared first because setText fires the watcher; with item null the watcher ignores that
        // call, so binding neither writes into the item this recycled holder showed before nor
        // runs the validity check for it.
        holder.item = null;
        // A required field named "Phone" gets the hint "Phone *".
        holder.inputLayout.setHint(item.required ? item.name + " *" : item.name);
        holder.editText.setText(item.value);
        holder.item = item;
    }

    @Override
    public int getItemCount() {
        // No list set yet means no rows.
        return profileFieldItems == null ? 0 : profileFieldItems.size();
    }

    private void fieldChanged() {
        if (onFieldChangedListener == null || profileFieldItems == null) {
            return;
        }
        boolean valid = true;
        for (ProfileFieldItem item : profileFieldItems) {
            // Does not stop at the first gap; valid stays false once any required field is empty
            // or null.
            if (item.isRequired() && TextUtils.isEmpty(item.getValue())) {
                valid = false;
            }
        }
        onFieldChangedListener.onFieldChanged(valid);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextInputLayout inputLayout;
        final EditText editText;
        ProfileFieldItem item;

        ViewHolder(View view) {
            super(view);
            inputLayout = view.findViewById(R.id.profile_field_input_layout);
            editText = view.findViewById(R.id.profile_field_edit_text);
            // Added once per holder and never replaced; at each change it reads the holder's
            // current item.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (item != null) {
                        item.value = s.toString();
                        fieldChanged();
                    }
                }
            });
        }
    }
}
