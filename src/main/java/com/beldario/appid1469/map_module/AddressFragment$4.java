package com.beldario.appid1469.map_module;

import android.view.View;

class AddressFragment$4
  implements View.OnFocusChangeListener
{
  final AddressFragment fragment;

  AddressFragment$4(AddressFragment fragment)
  {
    this.fragment = fragment;
  }

  public void onFocusChange(View view, boolean hasFocus)
  {
    // Runs the focus callback on both gain and loss of focus, but only when the field is focusable
    // in touch mode.
    if (this.fragment.searchEdit.isFocusableInTouchMode()) {
      this.fragment.helper.onSearchFocus();
    }
  }
}
