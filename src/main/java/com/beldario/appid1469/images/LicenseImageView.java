/*
 * A compound view, inflated from license_imageview, that holds a picture, an info icon, a
 * more-photos icon and a count text. XML attributes can supply the default picture and the info
 * icon. setLicenseInfo shows the info icon and, on tap, a dialog that renders the author, license
 * and name as HTML with clickable links. setImageByUrl loads the picture with Picasso.
 * setPhotoAmount shows the count with its icon.
 */
package com.beldario.appid1469.images;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.beldario.appid1469.R;
import com.beldario.appid1469.helper.Helper;
import com.beldario.appid1469.map_module.contact_page.ContactPageFragment;

import java.util.logging.Logger;

public class LicenseImageView extends RelativeLayout {

    Logger logger = Helper.getMyLog(ContactPageFragment.class.getName());
    Context context;
    ImageView infoImage,image;
    TextView photoAmountText;
    ImageView morePhotoImage;

    public LicenseImageView(Context context) {
        this(context, null);
    }

    public LicenseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before setAttrs, because setAttrs writes drawables into views that init looks
     * up.
     */
    public LicenseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        setAttrs(attrs);
    }

    private void init(Context context) {
        logger.info("Init LicenceImageView");
        this.context=context;
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls below find them.
        inflate(this.context, R.layout.license_imageview, this);
        image = (ImageView) findViewById(R.id.license_imageview_image);
        infoImage = (ImageView) findViewById(R.id.license_imageview_info);
        morePhotoImage = (ImageView) findViewById(R.id.license_imageview_more_photo);
        photoAmountText = (TextView) findViewById(R.id.license_imageview_photo_amount);
    }

    private void setAttrs(AttributeSet attrs) {

        // A view built in code has null attrs, so the drawables from the layout are kept.
        if (attrs != null) {
            // The TypedArray is recycled once both are read.
            final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LicenseImageView, 0, 0);
            // An attribute left out of the XML yields a null drawable, which clears that image.
            setDefaultImage(a.getDrawable(R.styleable.LicenseImageView_license_default_image));
            setInfoImage(a.getDrawable(R.styleable.LicenseImageView_license_info_image));
            a.recycle();
        }
    }

    public void setLicenseInfo(final String author, final String name, final String license) {

        // The info icon stays at the layout's visibility until license data is given.
        infoImage.setVisibility(View.VISIBLE);
        infoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new dialog is built on each tap from the stored context and the values
                // captured at setLicenseInfo time.
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View dialogView = View.inflate(context, R.layout.license_imageview_alert, null);
                TextView authorView = (TextView) dialogView.findViewById(R.id.license_imageview_alert_author);
                TextView licenseView = (TextView) dialogView.findViewById(R.id.license_imageview_alert_license);
                TextView linkView = (TextView) dialogView.findViewById(R.id.license_imageview_alert_link);

                // LinkMovementMethod makes anchor tags in the HTML text respond to taps.
                authorView.setMovementMethod(LinkMovementMethod.getInstance());
                authorView.setText(Html.fromHtml(author));
                licenseView.setMovementMethod(LinkMovementMethod.getInstance());
                licenseView.setText(Html.fromHtml(license));
                linkView.setMovementMethod(LinkMovementMethod.getInstance());
                // The name is shown in the link view.
                linkView.setText(Html.fromHtml(name));

                builder.setView(dialogView);

                // The OK button only closes the dialog.
                builder.setPositiveButton(context.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // do non-action
                            }
                        });
                builder.show();
            }
        });
    }
    public void setDefaultImage(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    /**
     * Loads asynchronously; the same no-image drawable is set both as the placeholder and as the
     * error image, and stays for an entry without a picture.
     */
    public void setImageByUrl(String url) {
        Picasso.with(context)
            .load(url == null || url.equals("") ? null : url)
            .error(R.drawable.ic_noimage_big)
            .placeholder(R.drawable.ic_noimage_big)
            .into(image);
    }

    /**
     * Indexes 0 to 3 map to CENTER_CROP, CENTER, CENTER_INSIDE and FIT_CENTER. Any other value
     * leaves the scale type unchanged.
     */
    public void setImageScaleType(int index) {

        if (index == 0)
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        else if (index == 1)
            image.setScaleType(ImageView.ScaleType.CENTER);
        else if (index == 2)
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        else if (index == 3)
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);

    }
    public void setInfoImage(Drawable drawable) {
        infoImage.setImageDrawable(drawable);
    }

    /**
     * Both the more-photo icon and the count text become visible. Nothing in this class hides them
     * again.
     */
    public void setPhotoAmount(String amount) {
        morePhotoImage.setVisibility(View.VISIBLE);
        photoAmountText.setVisibility(View.VISIBLE);
        photoAmountText.setText(amount);
    }
}
