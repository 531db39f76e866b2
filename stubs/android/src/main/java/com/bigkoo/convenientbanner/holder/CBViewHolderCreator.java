// Stand-in for ConvenientBanner 2.x's CBViewHolderCreator (not served here): inflates nothing itself; the banner
// inflates getLayoutId() and hands the view to createHolder.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
