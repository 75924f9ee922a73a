/*
 * Handles the OK button of a purchase-result dialog: it closes the dialog, resumes the game, then
 * passes the stored payresult to yayoCallback.
 */
package yayo.game;

import android.content.DialogInterface;

//点击“OK”按钮

final class DialogClickListener implements DialogInterface.OnClickListener {
   final PurchaseHandler owner;
 
    DialogClickListener(PurchaseHandler handler)
    {
        owner = handler;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        owner.midlet.onResume();
		owner.midlet.yayoCallback(owner.midlet.payresult);
    }
}
