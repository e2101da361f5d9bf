/*
 * Click handler that opens the gallery screen from the host activity, handing it the fragment's
 * picture URLs, authors, picture links and licenses as four intent extras.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.content.Intent;
import android.view.View;

import com.beldario.appid1469.map_module.MapGalleryActivity;

class PictureGalleryClickListener implements View.OnClickListener {
	final ContactPageFragment contactPageFragment;

	PictureGalleryClickListener(ContactPageFragment contactPageFragment) {
		this.contactPageFragment = contactPageFragment;
	}

	@Override
	public void onClick(View view) {
    	Intent gallery_page = new Intent(contactPageFragment.host, MapGalleryActivity.class);
    	gallery_page.putExtra("pics_urls", contactPageFragment.pictureUrls);
    	gallery_page.putExtra("pics_authors", contactPageFragment.authors);
    	// The picture links travel under the key pics_names, not under a links key.
    	gallery_page.putExtra("pics_names", contactPageFragment.picLinks);
    	gallery_page.putExtra("pics_licenses", contactPageFragment.pictureLicenses);
		contactPageFragment.host.startActivity(gallery_page);
	}
}
