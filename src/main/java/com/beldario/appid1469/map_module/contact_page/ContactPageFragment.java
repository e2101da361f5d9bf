/*
 * Shows the detail page for one map point inside a pager owned by a ContactPageHost activity.
 * onAttach reads the point's index from the fragment arguments. onCreateView then fills the page
 * from host.points[position].data: title, type, ratings, address, distance, coordinates, contacts,
 * description and license. It also wires the rate, review, share, favorite, show-on-map and
 * add-photo buttons. loadPictures builds the gallery from the point's fetched JSON in
 * host.pointJson and, on a multi-page host, stores the server rating counts in MarkersTable. A
 * vote is remembered in preferences under a key built from serverId, which locks both rating
 * buttons for that point.
 */
package com.beldario.appid1469.map_module.contact_page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.beldario.appid1469.R;
import com.beldario.appid1469.database.MarkersLicense;
import com.beldario.appid1469.database.MarkersTable;
import com.beldario.appid1469.helper.ColorsManager;
import com.beldario.appid1469.helper.Helper;
import com.beldario.appid1469.helper.MyPreferencesManager;
import com.beldario.appid1469.helper.Settings;
import com.beldario.appid1469.images.LicenseImageView;
import com.beldario.appid1469.map_module.AddReviewActivity;
import com.beldario.appid1469.map_module.AddUserPointActivity;
import com.beldario.appid1469.map_module.FavoriteHelper;
import com.beldario.appid1469.map_module.MapSorter;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ContactPageFragment extends PageFragment {

    final String logTag="ContactPageFragment";
    /**
     * Index into host.points for the point this page shows. onAttach sets it from the "position"
     * argument and uses 0 when there are no arguments.
     */
    int position;
    TextView titleText, addressText, coordinatesText, authorText, typeText;
    ImageView showOnMapButton;
    ImageView shareButton;
    ImageView addPhotoButton;
    ImageView favoriteButton;
    LicenseImageView pictureView;
    /**
     * Set by onAttach from the attached activity. Almost every member dereferences it, so no
     * method here may run before onAttach.
     */
    ContactPageHost host;
    MyPreferencesManager preferences;
    View rootView;
    int titleColor;

    LinearLayout contactContainer, descriptionContainer, addressLayout;
    TextView telephoneTitle, telephoneData, emailTitle, emailData, siteTitle, siteData, openingHoursTitle, openingHoursData,
            descriptionText, descriptionAuthorText, descriptionLicenseText, locationText;
    EasyTracker analyticsInstance;
    String serverId;
    /**
     * Parallel arrays with one slot per gallery entry, so index i in each array describes the same
     * picture. loadPictures fills them, and any field missing from an entry becomes "".
     */
    String[] pictureUrls = null, authors = null, pictureLicenses = null, authorLinks= null;
    String[] picLinks;

    //service - rating
    ImageView goodRatingImage, badRatingImage;
    TextView goodRatingText, badRatingText;
    TextView addReviewButton;
    /**
     * Loaded from preferences in onCreateView. Both rating click handlers return at once when it
     * is 1 or -1, which allows a single vote per point.
     */
    int ratingState = 0; //0 - not set, 1 - plus, -1 - minus

    Logger logger = Helper.getMyLog(ContactPageFragment.class.getName());
    /**
     * Counts shown next to the rating icons. They are parsed from the point data and then
     * incremented locally when the user votes.
     */
    int ratingPlus = 0, ratingMinus = 0;

    /*
    dialog with license information
     */
    final void showLicenseDialog(){
        // Builds a dialog around the license layout. The LinkMovementMethod makes links in the
        // license text tappable, and both buttons only dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        View customView = LayoutInflater.from(host).inflate(R.layout.license, null);
        TextView licenseText = ((TextView)customView.findViewById(R.id.license_text));

        licenseText.setMovementMethod(LinkMovementMethod.getInstance());

        builder.setView(customView);
        builder.setPositiveButton(
                getString(R.string.default_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );
        builder.setNegativeButton(
                getString(R.string.default_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );
        builder.show();
    }

    /*
    show markers title
     */
    protected void showTitle(){
        // Leaves the title view unchanged when the point has no "name" entry.
        Object title = host.points[position].data.get("name");
        if(title!=null)
        titleText.setText(title.toString());
    }

    public void loadPictures(Object result){
        logger.info("Download pics for object finished");
        // result serves only as a null check; the data is read from host.pointJson, so the caller
        // must store the JSON there first. A null rootView means the view is not built yet, and
        // onCreateView calls this method again once it is.
        if(result==null||rootView==null)
            return;
        JSONObject resultObject=(JSONObject) host.pointJson;
        JSONArray pictures =(JSONArray) resultObject.get("gallery");

        Log.d(logTag, "result= "+resultObject);

        logger.info("picsArray= " + pictures);
        // On a multi-page host, the server's rating counts are written to the marker row whose
        // server_id matches the JSON "id". Empty or missing counts are skipped, and the update
        // runs only when an id exists and at least one count was put. Example: rating_plus "4"
        // with an empty rating_minus updates only ratingPlus.
        if(host.pageCount>1){
            //positive actions or negative
            Object positive = resultObject.get("rating_plus");
            Object negative = resultObject.get("rating_minus");
            Object id = resultObject.get("id");
            MarkersTable markersTable = new MarkersTable(host, host.mainDbFileName);
            ContentValues cv = new ContentValues();
            if(positive!=null&&!positive.toString().equals(""))
            cv.put("ratingPlus", positive.toString());
            if(negative!=null&&!negative.toString().equals(""))
            cv.put("ratingMinus", negative.toString());
            if(id!=null&&!id.toString().equals("")&&cv.size()>0)
                markersTable.update(cv, "server_id=?", new String[]{id.toString()});
            // Closes the table whether or not an update ran.
            markersTable.closeDatabase();
        }
        if(pictures!=null &&pictures.size()>0) {
            // All five arrays get the gallery's size, so later reads at index 0 stay in bounds.
            pictureUrls = new String[pictures.size()];
            authors = new String[pictures.size()];
            pictureLicenses = new String[pictures.size()];
            picLinks = new String[pictures.size()];
            authorLinks = new String[pictures.size()];
            for (int i = 0; i < pictures.size(); i++) {
                JSONObject picture = (JSONObject) pictures.get(i);
                // A null entry ends the method here: later slots stay null and the picture view is
                // not set up.
                if(picture==null)
                return;
                Object picUrl = picture.get("picture_url");
                if (picUrl != null) {
                    pictureUrls[i] = picUrl.toString();
                } else {
                    pictureUrls[i] = "";
                }
                Object author = picture.get("author");
                if (author != null) {
                    authors[i] = author.toString();
                } else {
                    authors[i] = "";
                }
                Object pictureLicense = picture.get("pictureLicense");
                if(pictureLicense!=null){
                    pictureLicenses[i] = pictureLicense.toString();
                }
                else{
                    pictureLicenses[i] = "";
                }
                Object authorLink = picture.get("authorLink");
                if(authorLink!=null){
                    authorLinks[i] = authorLink.toString();
                }
                else{
                    authorLinks[i] = "";
                }

                Object picLink = picture.get("picLink");
                if(picLink!=null){
                    picLinks[i] = picLink.toString();
                }
                else{
                    picLinks[i] = "";
                }
            }
            // The first gallery entry becomes the visible image. Its author link, picture link and
            // license go to the license overlay, and the total count goes in as text, for example
            // "3".
            if(pictureUrls[0]!=null&&!pictureUrls[0].equals(""))
            pictureView.setImageByUrl(pictureUrls[0]);
            pictureView.setLicenseInfo(authorLinks[0], picLinks[0], pictureLicenses[0]);
            pictureView.setImageScaleType(0);
            pictureView.setPhotoAmount("" + pictures.size());

            // Replaces the click listener set in onCreateView. It scans pages 0 to pageCount-1 for
            // the first FullPhotosFragment, hands it the current gallery and point tags, and opens
            // photo 0.
            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n = host.pageCount;
                    HashMap<String, String> tags = host.points[position].data;
                    JSONArray gallery = (JSONArray) ((JSONObject) host.pointJson).get("gallery");
                    FragmentPagerAdapter adapter = (FragmentPagerAdapter)host.viewPager.getAdapter();
                    for (int i = 0; i < n; i++) {

                        PageFragment pageFragment = (PageFragment) adapter.getItem(i);
                        if (pageFragment instanceof FullPhotosFragment) {
                            ((FullPhotosFragment) pageFragment).updateGallery(gallery, tags);
                            ((FullPhotosFragment) pageFragment).openPhoto(0);
                            break;

                        }
                    }
                }
            });
        }
    }
    /**
     * Only the exact string "success" gives the thank-you message; any other value shows "Error".
     * result must not be null, because equals is called on it.
     */
    public void showReviewResult(String result){
        AlertDialog.Builder builder =  new AlertDialog.Builder(host);
        if(result.equals("success"))
            builder.setMessage(getString(R.string.default_thank_you));
            else
        builder.setMessage("Error");
        builder.setPositiveButton(getString(R.string.default_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity is not a ContactPageHost.
        host = (ContactPageHost) activity;
        Bundle extras = this.getArguments();
        if (extras != null) {
            position = extras.getInt("position");
        } else {
            position = 0;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        analyticsInstance = EasyTracker.getInstance(host);

        // The views below are looked up in rootView, so inflation must come first.
        rootView = inflater.inflate(R.layout.contact_page_fragment, container, false);
        preferences = new MyPreferencesManager(host);
        //get fields
        addressText = (TextView) rootView.findViewById(R.id.contact_page_address);
        titleText = (TextView) rootView.findViewById(R.id.contact_page_title);
        addressLayout = (LinearLayout) rootView.findViewById(R.id.contact_page_address_layout);

        //show some data
        showTitle();

        // Every field shown on this page is read from this map by key.
        HashMap<String, String> data = host.points[position].data;
        titleColor = new ColorsManager(host).getTitleColor();

        serverId = data.get("server_id");
        // Sends an "open page" event with the app id as its action and the point's serverId as its
        // label.
        Tracker tracker = GoogleAnalytics.getInstance(host).getTracker("UA-00000000-0");
        MapBuilder event = MapBuilder.createEvent("open page", new Settings().getAppId(host), serverId, null);
        tracker.send(event.build());

        typeText = (TextView) rootView.findViewById(R.id.contact_page_type);
        // The type line shows the map name that MapSorter returns for this serverId.
        typeText.setText(new MapSorter().getMapName(host, serverId));

        //set title
        HashMap<String, String> inView = host.pointOnPage(host.viewPager.getCurrentItem());
        if (inView != null)
            host.setPageTitle(inView.get("name"));

        //ratings
        goodRatingImage = ((ImageView) rootView.findViewById(R.id.contact_page_fragment_rating_good_image));
        badRatingImage = ((ImageView) rootView.findViewById(R.id.contact_page_fragment_rating_bad_image));
        goodRatingText = ((TextView) rootView.findViewById(R.id.contact_page_fragment_rating_good));
        badRatingText = ((TextView) rootView.findViewById(R.id.contact_page_fragment_rating_bad));

        // The key joins a fixed prefix with serverId, so with serverId "17" it is
        // "contact_page_fragment_is_rated17". The click handlers save to the same key.
        ratingState = preferences.loadIntPreferences("contact_page_fragment_is_rated" + serverId);

        // With pages present, counts come from the point data: Integer.valueOf throws
        // NumberFormatException on non-numeric text, and a zero count is shown as "-". Otherwise
        // only the user's own vote is shown, as "1" on the matching side.
        if (host.pageCount > 0) {
            String plus = data.get("ratingPlus");
            if (plus != null && !plus.equals("")) {
                ratingPlus = Integer.valueOf(plus);
                if (ratingPlus != 0) {
                    goodRatingText.setText(""+ratingPlus);
                } else {
                    goodRatingText.setText("-");
                }
            }
            String minus = data.get("ratingMinus");
            if (minus != null && !minus.equals("")) {
                ratingMinus = Integer.valueOf(minus);
                if (ratingMinus != 0) {
                    badRatingText.setText("" + minus);
                } else {
                    badRatingText.setText("-");
                }
            }
        }
        else {
            if(ratingState==1){
                goodRatingText.setText("1");
            }
            else{
                if(ratingState==-1){
                    badRatingText.setText("1");
                }
            }
        }

        // Sends the vote through mapHelper, then locks further votes by setting ratingState. It
        // saves that state with the host's shared preferences manager, created on first use, and
        // bumps the shown count, for example from 4 to 5.
        goodRatingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingState == 1 || ratingState == -1)
                    return;
                host.mapHelper.rateService(serverId, true);
                ratingState = 1;

                //remember that this point is already rated
                if (host.ratePrefsManager == null)
                    host.ratePrefsManager = new MyPreferencesManager(host);
                host.ratePrefsManager.saveIntPreferences("contact_page_fragment_is_rated" + serverId, ratingState);

                //increment number in textview
                ratingPlus++;
                goodRatingText.setText(ratingPlus + "");
            }
        });
        // Mirror of the good-rating handler: it sends a negative vote, stores -1 under the same
        // key and increments the minus count.
        badRatingImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ratingState==1||ratingState==-1)
                    return;
                host.mapHelper.rateService(serverId, false);
                ratingState = -1;

                //remember that this point is already rated
                if (host.ratePrefsManager == null)
                    host.ratePrefsManager = new MyPreferencesManager(host);
                host.ratePrefsManager.saveIntPreferences("contact_page_fragment_is_rated" + serverId, ratingState);

                //increment number in textview
                ratingMinus++;
                badRatingText.setText(ratingMinus+"");

            }
        });

        addReviewButton = ((TextView)rootView.findViewById(R.id.contact_page_fragment_add_review));
        addReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start new activity for sending review
                Intent intent = new Intent(host, AddReviewActivity.class);
                intent.putExtra("server_id", serverId);
                // Started from the host with request code 5, so the result goes to the host's
                // onActivityResult and not to this fragment.
                host.startActivityForResult(intent, 5);
            }
        });

        Object address = host.points[position].data.get("address");
        // Trimming means an address of only spaces hides the address row as well.
        if (address != null&&!address.toString().trim().equals("")) {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(address.toString());
        }
        else{
            addressLayout.setVisibility(View.GONE);
        }

        //distance to there
        locationText = (TextView)rootView.findViewById(R.id.contact_page_location);

        String latitude = host.points[position].data.get("latitude");
        String longitude = host.points[position].data.get("longitude");

        // Distance is shown only when the host knows the user's location. A missing latitude or
        // longitude counts as 0.
        if (host.userLocation != null) {
            double latDouble = 0;
            double lonDouble = 0;
            if(latitude!=null&&!latitude.equals(""))
            latDouble = Double.valueOf(latitude);
            if(longitude!=null&&!longitude.equals(""))
            lonDouble = Double.valueOf(longitude);

            Location currentLocation = new Location("network");
            currentLocation.setLatitude(latDouble);
            currentLocation.setLongitude(lonDouble);
            // distanceTo returns metres, and the division turns them into kilometres. For US or GB
            // locales the value is divided again by 1.609344: 5000 m becomes 5.00 km, then 3.11
            // miles. String.format uses the default locale, so the decimal separator can be a
            // comma.
            float distance = host.userLocation.distanceTo(currentLocation);

            distance/=1000;
            if(Locale.getDefault().getCountry().equals("US")||Locale.getDefault().getCountry().equals("GB")){
                //convert to mills
                distance/=1.609344;
                locationText.setText(String.format("%.2f", distance)+" "+host.getString(R.string.default_mills));
            }
            else
            locationText.setText(String.format("%.2f", distance)+" "+host.getString(R.string.default_kilometers));
            locationText.setTextColor(titleColor);
        }

        coordinatesText = (TextView) rootView.findViewById(R.id.contact_page_coordinates);
        // Raw strings are joined, so missing values print as "null".
        coordinatesText.setText(latitude + ", " + longitude);

        authorText = (TextView) rootView.findViewById(R.id.contact_page_author);
        authorText.setMovementMethod(LinkMovementMethod.getInstance());
        Object author =  host.points[position].data.get("author");
        // Text is set for every author except "openstreetmap.org", and the "Foursquare" value is
        // set but hidden. A null author or "openstreetmap.org" keeps the layout's default
        // visibility.
        if(author!=null&&!author.toString().equals("openstreetmap.org")){
            if(!author.toString().equals("Foursquare"))
            authorText.setVisibility(View.VISIBLE);
            else
                authorText.setVisibility(View.GONE);
            authorText.setText(author.toString());
        }
        Object authorOfPhoto = data.get("gallery_author");
        if(authorOfPhoto!=null){

        }

        showOnMapButton = (ImageView) rootView.findViewById(R.id.contact_page_fragment_show_on_map);
        showOnMapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> pointData = host.points[position].data;
                // A single-page host uses the user-data variant. The point and its notification flag
                // come from this fragment's position.
                if ( host.pageCount == 1) {
                    // The second argument is true whenever the point has any
                    // BELDARIO_POINTS_NOTIFICATION entry, whatever its value.
                    host.mapHelper.setCurrentMapLocationWithUserData(pointData, pointData.get("BELDARIO_POINTS_NOTIFICATION") != null);

                } else {
                    host.mapHelper.setCurrentMapLocation(pointData, pointData.get("BELDARIO_POINTS_NOTIFICATION") != null);
                }
                // Closes the host activity after the point has been handed to mapHelper.
                host.finish();
            }
        });

        shareButton = (ImageView) rootView.findViewById(R.id.contact_page_fragment_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentPagerAdapter adapter = (FragmentPagerAdapter) host.viewPager.getAdapter();
                // Sharing runs only when pager page 0 is a MapFragment; otherwise the tap does
                // nothing.
                PageFragment pageFragment = (PageFragment) adapter.getItem(0);
                if (pageFragment instanceof MapFragment) {
                    ((MapFragment) pageFragment).shareContact();
                }
            }
        });

        favoriteButton = (ImageView) rootView.findViewById(R.id.contact_page_fragment_favorite);

        FavoriteHelper favoriteHelper = new FavoriteHelper(host);
        // The icon is first drawn from the saved favorite state for serverId. The button is then
        // bound to toggle it using the full point data.
        favoriteHelper.refreshFavoriteIcon(serverId, favoriteButton, null, null);
        favoriteHelper.bindContactFavorite(favoriteButton, host.points[position].data, null, null);

        pictureView = (LicenseImageView) rootView.findViewById(R.id.contact_page_fragment_license_imageview);
        // Sizes the picture at a 3:2 ratio of the screen width. For example, a width of 1080 gives
        // height 1080 / 1.5 = 720. Before Honeycomb the older getWidth call supplies the width.
        Display display = host.getWindowManager().getDefaultDisplay();
        int width;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        Double relation = 1.5;
        int height = (int) (width / relation);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        pictureView.setLayoutParams(layoutParams);

        // Opens photo 0 in the first FullPhotosFragment without passing it a gallery. loadPictures
        // swaps in a listener that does, once the gallery arrives.
        pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = host.pageCount;
                FragmentPagerAdapter adapter = (FragmentPagerAdapter)host.viewPager.getAdapter();

                for (int i = 0; i < n; i++) {

                    PageFragment pageFragment = (PageFragment) adapter.getItem(i);
                    if (pageFragment instanceof FullPhotosFragment) {
                        ((FullPhotosFragment) pageFragment).openPhoto(0);
                        return;
                    }
                }
            }
        });

        addPhotoButton = (ImageView)rootView.findViewById(R.id.contact_page_fragment_add_photo);
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                builder.setMessage(getString(R.string.char_send_photo));
                builder.setNegativeButton(
                        getString(R.string.default_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        }
                );
                builder.setPositiveButton(
                        getString(R.string.default_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Below Honeycomb the photo screen opens with the point's serverId
                                // as "objectId". On newer versions only an informational dialog
                                // made of two strings appears.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                    Intent intent = new Intent(host, AddPictureActivity.class);
                                    intent.putExtra("objectId", serverId);
                                    startActivity(intent);
                                } else {
                                    //show alert dialog where is link
                                    AlertDialog.Builder builder = new AlertDialog.Builder(host);
                                    builder.setMessage(getString(R.string.char_send_photo_1)+"\n"+getString(R.string.char_send_photo_2));
                                    builder.setPositiveButton(R.string.default_ok, null);
                                    builder.show();
                                }
                            }
                        }
                );
                builder.show();
            }
        });

        //contacts
        contactContainer = (LinearLayout)rootView.findViewById(R.id.contact_page_fragment_contact_container);
        telephoneTitle = (TextView)rootView.findViewById(R.id.contact_page_fragment_telephone_title);
        telephoneData = (TextView)rootView.findViewById(R.id.contact_page_fragment_telephone_data);
        emailTitle = (TextView)rootView.findViewById(R.id.contact_page_fragment_email_title);
        emailData = (TextView)rootView.findViewById(R.id.contact_page_fragment_email_data);
        siteTitle = (TextView)rootView.findViewById(R.id.contact_page_fragment_site_title);
        siteData = (TextView)rootView.findViewById(R.id.contact_page_fragment_site_data);
        openingHoursData = (TextView)rootView.findViewById(R.id.contact_page_fragment_opening_hours_data);
        openingHoursTitle = (TextView)rootView.findViewById(R.id.contact_page_fragment_opening_hours_title);

        // The contact block is shown when at least one of the four values is non-empty. Each row
        // is made visible only for its own non-empty value, and empty rows keep the layout's
        // default visibility.
        String telephone = host.points[position].data.get("tel_ext");
        String email = host.points[position].data.get("email");
        String website= host.points[position].data.get("website");
        String openingHours= host.points[position].data.get("opening_hours");
        if((telephone!=null&&!telephone.equals("")) || (email!=null&&!email.equals(""))
        || (website!=null&&!website.equals("")) || (openingHours!=null&&!openingHours.equals(""))){
            contactContainer.setVisibility(View.VISIBLE);
            if(telephone!=null&&!telephone.equals("")){
                telephoneTitle.setVisibility(View.VISIBLE);
                telephoneData.setVisibility(View.VISIBLE);
                telephoneData.setText(telephone);
            }
            if(email!=null&&!email.equals("")){
                emailTitle.setVisibility(View.VISIBLE);
                emailData.setVisibility(View.VISIBLE);
                emailData.setText(email);
            }
            if(website!=null&&!website.equals("")){
                siteTitle.setVisibility(View.VISIBLE);
                siteData.setVisibility(View.VISIBLE);
                siteData.setText(website);
            }
            if(openingHours!=null&&!openingHours.equals("")){
                // "; " is replaced before ";" so no line starts with a space. For example, "Mo
                // 9-18; Sa 10-14;Su off" becomes three lines.
                openingHours = openingHours.replaceAll("; ", "\n");
                openingHours = openingHours.replaceAll(";", "\n");

                openingHoursTitle.setVisibility(View.VISIBLE);
                openingHoursData.setVisibility(View.VISIBLE);
                openingHoursData.setText(openingHours);
            }
        }
        else{
            contactContainer.setVisibility(View.GONE);
        }

        //description
        descriptionContainer = (LinearLayout) rootView.findViewById(R.id.contact_page_fragment_description_container);
        descriptionText = (TextView) rootView.findViewById(R.id.contact_page_fragment_description);
        String description = host.points[position].data.get("description");
        // A null or empty description hides the whole description block.
        if(description!=null&&!description.equals("")){
            descriptionContainer.setVisibility(View.VISIBLE);
            descriptionText.setText(description);
        }
        else{
            descriptionContainer.setVisibility(View.GONE);
        }

        //description author and license
        descriptionAuthorText = (TextView)rootView.findViewById(R.id.contact_page_fragment_description_author);
        descriptionLicenseText = (TextView)rootView.findViewById(R.id.contact_page_fragment_description_license);
        String authorId = host.points[position].data.get("descriptionAuthor");
        String authorUrl = host.points[position].data.get("descriptionUrl");
        // Author and license appear only when both descriptionAuthor and descriptionUrl are set.
        // The license table is queried by authorId for author, authorUrl and license.
        if(authorId!=null&&!authorId.equals("")&&authorUrl!=null&&!authorUrl.equals("")){
            MarkersLicense markersLicense = new MarkersLicense(host, host.mainDbFileName);
            SparseArray<HashMap<String, String>> markersArray = markersLicense.select(new String[]{
                    "author",
                    "authorUrl",
                    "license"
            }, "authorId=?", new String[]{
                    authorId
            });

            if(markersArray!=null&&markersArray.size()>0){
                // SparseArray.get(0) returns the row stored under key 0, not simply the first row.
                // The link's href comes from the point's descriptionUrl, while the author name and
                // license HTML come from that row.
                HashMap<String, String> licenseRow = markersArray.get(0);
                //need to show all info about this license

                //author
                descriptionAuthorText.setMovementMethod(LinkMovementMethod.getInstance());
                String authorHtml = "<a href=\"" + authorUrl + "\">"+licenseRow.get("author")+"</a>";
                descriptionAuthorText.setText(Html.fromHtml(authorHtml));

                //license
                descriptionLicenseText.setMovementMethod(LinkMovementMethod.getInstance());
                descriptionLicenseText.setText(Html.fromHtml(licenseRow.get("license")));

                // If the query returns no rows, both views keep the layout's default visibility.
                descriptionAuthorText.setVisibility(View.VISIBLE);
                descriptionLicenseText.setVisibility(View.VISIBLE);
            }
        }
        else{
            descriptionAuthorText.setVisibility(View.GONE);
            descriptionLicenseText.setVisibility(View.GONE);
        }

        // Details of this point that arrived before its view are shown now.
        if (host.pointJson != null && String.valueOf(((JSONObject) host.pointJson).get("id")).equals(serverId))
            loadPictures(host.pointJson);

        // Lets this fragment receive menu item taps in onOptionsItemSelected.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // clear the child fragment manager reference
        try {
            // Reaches the support Fragment's private field by reflection. An
            // IllegalAccessException is rethrown unchecked.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            // Clears the support Fragment's private child manager field on detach so that a later
            // attach starts with a fresh child manager. Support libraries without nested fragments
            // (such as r7) have no such field, and then there is nothing to clear.
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            Log.d(logTag, "no child fragment manager to clear");
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(logTag, "press!");
        // Below Honeycomb every menu item is reported as handled, and no action runs.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
            return true;
        }
        else{
            switch (item.getItemId()){
                case R.id.map_action_edit_point:
                    //start activity for editing user point
                    Intent intent = new Intent(host, AddUserPointActivity.class);
                    // Sends the point's name, description and id to the edit screen, with request
                    // code 5644, so the result goes back to the host.
                    intent.putExtra("name", host.points[position].data.get("name"));
                    intent.putExtra("description", host.points[position].data.get("description"));
                    intent.putExtra("id", host.points[position].data.get("id"));
                    host.startActivityForResult(intent, 5644);
                    return true;
                default:
                    return super.onOptionsItemSelected(item);
            }
        }
    }
}
