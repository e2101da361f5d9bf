package com.beldario.appid1469.map_module;

import android.graphics.Color;
import android.view.View;

import com.beldario.appid1469.R;

class AddressFragment$2
  implements View.OnClickListener
{
  final AddressFragment fragment;

  AddressFragment$2(AddressFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Switches to online mode, the mirror of the offline handler: online is highlighted and offline
   * turns white.
   */
  public void onClick(View view)
  {
    this.fragment.tracker.send(com.google.analytics.tracking.android.MapBuilder.createEvent("search", "address search", "online check", null).build());
    this.fragment.onlineCheck.setChecked(true);
    this.fragment.onlineCheck.setBackgroundColor(this.fragment.getResources().getColor(R.color.Lavender));
    this.fragment.offlineCheck.setBackgroundColor(Color.WHITE);
    this.fragment.offlineCheck.setChecked(false);
  }
}
