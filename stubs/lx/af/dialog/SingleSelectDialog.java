/*
 * Stand-in for the lx.af app framework (not served): a dialog that lists items with one checked and
 * reports the item tapped.
 */
package lx.af.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class SingleSelectDialog {

    public interface OnSelectListener {
        void onSelect(int selection);
    }

    private final AlertDialog mDialog;

    public SingleSelectDialog(Context context, String[] items, int checked,
                              final OnSelectListener listener) {
        mDialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onSelect(which);
                    }
                }).create();
    }

    public void show() {
        mDialog.show();
    }
}
