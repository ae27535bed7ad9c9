/*
 * Shows a text field prefilled with title. On OK it trims the input, writes it into the playlist
 * at position in PlayListDbCache, saves that playlist and passes it to onRenamed. The positive
 * button's listener is replaced once the dialog shows. As a result, an empty name keeps the dialog
 * open with an error instead of closing it.
 */
package za.co.immedia.alchemy.ui.playback.adapters

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.dlc.database.PlayListDbCache
import za.co.immedia.alchemy.dlc.database.entities.PlayListEntity

/** Renames the playlist at this position of the playlists and hands it to onRenamed; an empty name is refused. */
class RenamePlaylistDialog(private val position: Int, private val title: String?, private val onRenamed: (PlayListEntity) -> Unit) : DialogFragment() {

    /**
     * Lets the system re-create the fragment; the position of -1 matches no playlist.
     */
    constructor() : this(-1, null, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onRenamed can't be kept when the system re-creates the dialog, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_text_input, null, false)
        val input = view.findViewById<TextInputEditText>(R.id.playlist_edit_name)
        view.findViewById<TextInputLayout>(R.id.outlinedTextField).hint = getString(R.string.playlist_name_hint)
        // A null title leaves the field empty.
        input.setText(title)
        // OK gets no listener here, because a builder listener would close the dialog on every
        // tap; the real handler is attached once the dialog shows.
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.rename_playlist)
            .setView(view)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.setOnShowListener {
            // getButton returns the button only after the dialog is shown, hence the show
            // listener.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // "  Road trip " becomes "Road trip"; "   " becomes empty and is refused.
                val name = input.text?.toString()?.trim().orEmpty()
                if (name.isEmpty()) {
                    input.error = getString(R.string.playlist_name_required)
                    return@setOnClickListener
                }
                // getOrNull skips an index out of range, e.g. -1, and the dialog still closes with
                // nothing renamed.
                PlayListDbCache.getInstance().all.getOrNull(position)?.let {
                    it.title = name
                    PlayListDbCache.getInstance().update(it)
                    onRenamed(it)
                }
                dismiss()
            }
        }
        return dialog
    }
}
