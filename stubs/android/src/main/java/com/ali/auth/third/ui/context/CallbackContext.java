// Stand-in for the Taobao login SDK's CallbackContext (not served here): the SDK's login pages, whose results this
// would pass on, are not here, so there is nothing to pass.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
