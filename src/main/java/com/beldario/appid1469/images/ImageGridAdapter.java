/*
 * Backs a grid of square thumbnails with four parallel string arrays, where index i in each array
 * describes the same picture. Only urls drives the item count and the thumbnails. The author, name
 * and license arrays are passed on unchanged. Picasso loads each cell. Tapping a cell opens
 * MapGalleryActivity with all four arrays and the tapped position.
 */
package com.beldario.appid1469.images;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.beldario.appid1469.R;
import com.beldario.appid1469.map_module.MapGalleryActivity;

final class ImageGridAdapter extends BaseAdapter {

    final Context context;
    /**
     * These are parallel arrays that must stay in step by index.
     */
    String[] urls = null;
    String[] authors = null;
    String[] names;
    String[] licenses;

    public ImageGridAdapter(Context context, String[] mUrls, String[] mAuthors, String[] mNames, String[] mLicenses) {
        this.context = context;
        this.urls = mUrls;
        this.authors = mAuthors;
        this.names = mNames;
        this.licenses = mLicenses;
    }

    public String getUrl(int position) {
        return this.urls[position];
    }

    @Override
    public int getCount() {
        // The count comes from urls alone. For example, five urls give five cells.
        return this.urls.length;
    }

    @Override
    public Object getItem(int position) {
        return getUrl(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the arrays are unchanged.
        return position;
    }

    // reuse the recycled view or create a new square ImageView for the item
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The cast relies on the grid recycling only views this adapter created.
        SquareImageView view = (SquareImageView) convertView;
        if (view == null) {
            view = new SquareImageView(this.context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String url = getUrl(position);

        // The request is started again on each bind, so a recycled view gets the picture for its
        // new position.
        // A gallery entry without a picture keeps the placeholder.
        Picasso.with(context)
                .load(url == null || url.equals("") ? null : url)
                .fit()
                .placeholder(R.drawable.ic_noimage_small)
                .error(R.drawable.ic_noimage_small)
                .centerCrop()
                .into(view);

        // A new listener is set on each bind, so a recycled view opens the gallery at its current
        // position, not an earlier one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The gallery opens only when urls is present and authors has at least one entry.
                // Otherwise the tap does nothing.
                if (urls != null && authors.length > 0) {

                    Intent intent = new Intent(context, MapGalleryActivity.class);
                    intent.putExtra("pics_urls", urls);
                    intent.putExtra("pics_authors", authors);
                    intent.putExtra("pics_names", names);
                    intent.putExtra("pics_licenses", licenses);
                    intent.putExtra("pic_position", position);
                    context.startActivity(intent);
                }
            }
        });

        return view;
    }
}
