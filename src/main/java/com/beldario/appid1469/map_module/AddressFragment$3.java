package com.beldario.appid1469.map_module;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class AddressFragment$3
  implements TextView.OnEditorActionListener
{
  final AddressFragment fragment;

  AddressFragment$3(AddressFragment fragment)
  {
    this.fragment = fragment;
  }

  public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
  {
    boolean handled;
    // getCurrentFocus can return null, and then this throws.
    if (actionId == EditorInfo.IME_ACTION_DONE)
    {
      InputMethodManager inputManager = (InputMethodManager)this.fragment.activity.getSystemService("input_method");
      inputManager.hideSoftInputFromWindow(this.fragment.activity.getCurrentFocus().getWindowToken(), 0);
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }
}
