package com.beldario.appid1469.map_module;

import android.graphics.Color;
import android.view.View;

import com.beldario.appid1469.R;

class AddressFragment$1
  implements View.OnClickListener
{
  final AddressFragment fragment;

  AddressFragment$1(AddressFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Switches to offline mode: the highlight moves to the offline box and the other box gets the
   * colour white.
   */
  public void onClick(View view)
  {
    this.fragment.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "address search", "offline check", null).build());
    this.fragment.onlineCheck.setChecked(false);
    this.fragment.offlineCheck.setBackgroundColor(this.fragment.getResources().getColor(R.color.Lavender));
    this.fragment.onlineCheck.setBackgroundColor(Color.WHITE);
    this.fragment.offlineCheck.setChecked(true);
  }
}
