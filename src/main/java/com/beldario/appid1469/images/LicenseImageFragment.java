/*
 * One gallery page: reads the picture address and license fields from the fragment arguments and
 * fills a LicenseImageView from the gallery_fragment layout.
 */
package com.beldario.appid1469.images;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldario.appid1469.R;

public class LicenseImageFragment extends Fragment {
    LicenseImageView licenseImageView;

    @Override
    public void onAttach(Activity activity) {
        // This only calls through to the superclass.
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments bundle must have been set before the view is created, because it is read
        // without a null check.
        Bundle bundle = getArguments();
        String picUrl = bundle.getString("pic_url");
        String picAuthor = bundle.getString("pic_author");
        String picName = bundle.getString("pic_name");
        String picLicense = bundle.getString("pic_license");
        View rootView = inflater.inflate(R.layout.gallery_fragment, container, false);
        licenseImageView = (LicenseImageView) rootView.findViewById(R.id.gallery_fragment_image);
        licenseImageView.setLicenseInfo(picAuthor, picName, picLicense);
        licenseImageView.setImageByUrl(picUrl);
        // Index 3 selects FIT_CENTER in setImageScaleType, so the whole picture fits inside the
        // page.
        licenseImageView.setImageScaleType(3);

        return rootView;
    }
}
