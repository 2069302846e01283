/*
 * Stand-in for the lx.af app framework (not served): the common message and confirm dialogs, built
 * on the framework AlertDialog.
 */
package lx.af.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogFactory {

    private DialogFactory() {
    }

    public static AlertDialog showMessageDialog(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static AlertDialog showConfirmDialog(Context context, int messageResId, Runnable onOk) {
        return showConfirmDialog(context, context.getString(messageResId), onOk, null);
    }

    public static AlertDialog showConfirmDialog(Context context, String message, Runnable onOk) {
        return showConfirmDialog(context, message, onOk, null);
    }

    /** onOk runs on the OK button, onCancel (may be null) on the cancel button. */
    public static AlertDialog showConfirmDialog(Context context, String message,
                                                Runnable onOk, Runnable onCancel) {
        return new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(android.R.string.ok, run(onOk))
                .setNegativeButton(android.R.string.cancel, run(onCancel)).show();
    }

    public static AlertDialog showDeleteConfirmDialog(Context context, Runnable onDelete) {
        return new AlertDialog.Builder(context).setMessage("确定要删除吗?")
                .setPositiveButton("删除", run(onDelete))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private static DialogInterface.OnClickListener run(final Runnable r) {
        return r == null ? null : new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                r.run();
            }
        };
    }
}
