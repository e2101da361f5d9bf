/*
 * Dialog button handler that logs an add-photo analytics event, then opens a system chooser for
 * picking any image, with the result delivered to the host activity.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.analytics.tracking.android.MapBuilder;

class AddPhotoDialogListener implements DialogInterface.OnClickListener {
	final ContactPageFragment contactPageFragment;

	AddPhotoDialogListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		contactPageFragment.analyticsInstance.send(
				MapBuilder.createEvent("contact page", "photo",
						"add photo press", null).build());

		// Set on the host before launching, because the pick result for request code 799 arrives
		// in the host, not here.
		contactPageFragment.host.photoServerId = contactPageFragment.serverId;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		contactPageFragment.host.startActivityForResult(
				Intent.createChooser(intent, "Select Picture"), 799);
	}
}
