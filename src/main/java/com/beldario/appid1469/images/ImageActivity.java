/*
 * Shows one picture in a zoomable ImageView, taking its address from the "url" extra or, when that
 * is missing or empty, from the address last saved in preferences. An optional "click_url" extra
 * shows a round button that hands that link to IntentChooser. Universal Image Loader fetches the
 * bitmap with memory caching. Its listener shows the progress bar while loading, and on success,
 * failure or cancel hides it and calls update() on the PhotoViewAttacher. The action bar title
 * comes from the "title" extra.
 */
package com.beldario.appid1469.images;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.IntentChooser;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.SubActivity;
import com.beldario.appid1469.map_module.CircleView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageActivity extends SubActivity {

    final String tag = "ImageActivity";
    PhotoViewAttacher photoViewAttacher;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image layout is inflated without a parent and put first in mDrawer, so it sits below
        // any children mDrawer already has.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.image, null, false);
        mDrawer.addView(myView, 0);

        MyPreferencesManager pm = new MyPreferencesManager(ImageActivity.this);
        ImageView image = (ImageView) findViewById(R.id.image_image);
        String picUrl = getIntent().getStringExtra("url");
        // A non-empty extra is saved, and a missing one falls back to the saved value. For
        // example, an open with url "a.jpg" stores it, and a later open without the extra loads
        // "a.jpg" again.
        if (!(picUrl == null) && !(picUrl.equals("")) ) {
            pm.saveStringPreferences("image_activity_pic_url", picUrl);
        }
        else picUrl = pm.loadStringPreferences("image_activity_pic_url");
        final String clickUrl = getIntent().getStringExtra("click_url");
        CircleView bigCircleView = (CircleView) findViewById(R.id.image_circle);
        Log.d(tag, "click url = " + clickUrl);
        // The button appears only for a non-empty link. Otherwise it is GONE and takes no space in
        // the layout.
        if(clickUrl != null && !clickUrl.equals("") ) {
            // The pressed colour of the button is the title colour from ColorsManager.
            int color = (new ColorsManager(ImageActivity.this)).getTitleColor();
            bigCircleView.setImageResource(R.drawable.ic_open_in_browser_white_24dp);
            bigCircleView.setPressedBackground(color);
            bigCircleView.setVisibility(View.VISIBLE);
            bigCircleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(tag, "click");
                    // The "site" kind and the link go to IntentChooser. The created object is not
                    // kept, so only its constructor's work matters here.
                    new IntentChooser(ImageActivity.this, "site", clickUrl,null);
                }
            });
        }
        else {
            bigCircleView.setVisibility(View.GONE);
        }
        progressBar = (ProgressBar)findViewById(R.id.image_progress_bar);
        Log.d(tag, "pic url= "+picUrl);
        if (picUrl != null && !picUrl.equals("")) {

            ImageLoader imageLoader = ImageLoader.getInstance();
            // ImageLoader is a process-wide singleton, so it is given the default configuration
            // here only when nothing has initialised it yet.
            if (!imageLoader.isInited()) {
                imageLoader.init(ImageLoaderConfiguration.createDefault(this));
            }
            // The zoom attacher exists before the load starts: on a memory-cache hit the listener
            // runs at once, inside displayImage.
            photoViewAttacher = new PhotoViewAttacher(image);
            photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With cacheInMemory(true), opening the same address again can be served from memory.
            imageLoader.displayImage(picUrl, image, new DisplayImageOptions.Builder().cacheInMemory(true).build(), new ImageLoadingListener() {

                // show the progress bar while the picture loads
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                // the remaining callbacks hide the progress bar and refresh the zoom view
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressBar.setVisibility(View.GONE);
                    photoViewAttacher.update();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressBar.setVisibility(View.GONE);
                    photoViewAttacher.update();
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressBar.setVisibility(View.GONE);
                    photoViewAttacher.update();
                }
            });
        }

        // The attacher wraps the ImageView whether or not a picture is on its way; update() is
        // called again once loading ends so the zoom bounds match the new bitmap.
        if (photoViewAttacher == null) {
            // Without a picture address, no attacher was made above, so one is created here with
            // the same CENTER_CROP scale type.
            photoViewAttacher = new PhotoViewAttacher(image);
            photoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        photoViewAttacher.update();
    }

    /**
     * The title comes from the "title" extra. When the activity has no support action bar, the
     * title is left alone.
     */
    @Override
    public void setActionBarTitle() {

        String title = getIntent().getStringExtra("title");
        ActionBar bar = getSupportActionBar();
        if(bar!=null)
            bar.setTitle(title);
    }
}
