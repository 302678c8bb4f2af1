/*
 * Android entry activity that hands its whole screen to React Native, mounting the JavaScript
 * component registered as "DrateLio".
 */
package com.dratelio;

import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

  @Override
  protected String getMainComponentName() {
    return "DrateLio";
  }
}
