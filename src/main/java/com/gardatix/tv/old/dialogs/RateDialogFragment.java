package com.gardatix.tv.old.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.gardatix.tv.R;
import com.gardatix.tv.Update_done.MainActivitys.Activity_Force_Update;

/**
 * The dialog TabsActivity shows after enough runs, asking the user to rate the app in the store.
 */
public class RateDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        Context context = requireContext();
        return new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // TabsActivity shows the dialog only while "newuser" is true; once rated, it
                    // is not asked again.
                    context.getSharedPreferences("newuser", Context.MODE_PRIVATE).edit()
                            .putBoolean("newuser", false).apply();
                    // The flag is written before the store opens, so it is kept even if opening
                    // the store throws.
                    Activity_Force_Update.openStorePage(context);
                })
                .setNegativeButton(R.string.rate_later, null)
                .create();
    }
}
