/*
 * A SwitchCompat that can only be inflated from layouts, since its one constructor takes
 * attributes. setOnCheckedChangedListener forwards to setOnCheckedChangeListener, so both set the
 * same single listener.
 */
package za.co.immedia.alchemy.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** A settings row with a switch: its text is the setting, the switch its value. */
public class SettingsSwitchRow extends SwitchCompat {

    public SettingsSwitchRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangedListener(OnCheckedChangeListener listener) {
        setOnCheckedChangeListener(listener);
    }
}
