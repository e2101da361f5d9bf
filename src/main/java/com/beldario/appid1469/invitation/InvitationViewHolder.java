/*
 * Holds the widgets of one invitation list row; InvitationAdapter fills it in getView, and its
 * click listeners use it to change that row's icons and visibility.
 */
package com.beldario.appid1469.invitation;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class InvitationViewHolder {
    TextView titleView;
    TextView nameView;
    TextView typeView;
    ImageView imageView;
    ImageView iconView;
    ImageView saveIconView;
    TextView codeView;
    LinearLayout enlargeLayout;
    LinearLayout phoneLayout;
    LinearLayout saveLayout;
    LinearLayout siteLayout;
    LinearLayout aboutLayout;
    LinearLayout aboutTopLayout;
}
