/*
 * Confirm-button listener that starts registration only when the dialog's touch is enabled and the
 * shared press debounce allows it.
 */
package com.sydatro.game.dialog.system;

import android.view.View;

class NickNameConfirmClickListener implements View.OnClickListener {

	final CCNickNameRegisterDialog dialog;

	NickNameConfirmClickListener(final CCNickNameRegisterDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		if (dialog.isTouchEnabled() && dialog.isSafePressBtn()) {
			dialog.registerLogical();
		}
	}

}
