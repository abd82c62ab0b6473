// Stand-in for the UC game SDK (not served by any registry): a plain sign-in and billing service.
package cn.uc.gamesdk.view;

import android.app.Activity;

// The SDK's own screens, such as its user centre.
public class SdkWebActivity extends Activity {
}
