/*
 * Feeds a view pager with one LicenseImageFragment per picture, taking each page's URL, author,
 * name and license from the gallery activity's four parallel arrays at the same index.
 */
package com.beldario.appid1469.map_module;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.beldario.appid1469.images.LicenseImageFragment;

class MapGalleryPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
	
	final MapGalleryActivity galleryActivity;
	
	public MapGalleryPagerAdapter(MapGalleryActivity activity, android.support.v4.app.FragmentManager fm) {
		super(fm);
		galleryActivity = activity;
	}

	@Override
	public Fragment getItem(int position) {

		// Always create a new fragment to display an image, together with the
		// appropriate URL.
		Bundle args = new Bundle();
		// The page count comes from pictureUrls, so the author, name and license arrays must be at
		// least as long or this throws ArrayIndexOutOfBoundsException.
		args.putString("pic_url", galleryActivity.pictureUrls[position]);
		args.putString("pic_author", galleryActivity.pictureAuthors[position]);
		args.putString("pic_name", galleryActivity.pictureNames[position]);
		args.putString("pic_license", galleryActivity.pictureLicenses[position]);

		Fragment f = new LicenseImageFragment();
		f.setArguments(args);
		
		return f;
	}

	@Override
	public int getCount() {

		return galleryActivity.pictureUrls.length;

	}

}
