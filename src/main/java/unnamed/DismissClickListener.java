/*
 * Does nothing on click, so an AlertDialog button using it simply closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.garbevia.ema.nma;

public class  DismissClickListener implements DialogInterface.OnClickListener {
	
    final nma activity;

    public DismissClickListener(nma activity) {
        this.activity=activity;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
	
}
