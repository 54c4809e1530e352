// Stand-in for SmartRefreshLayout 1.x: what a header or footer shows for each step of a pull.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshInternal {
    int STATE_PULL = 0;
    int STATE_RELEASE = 1;
    int STATE_WORKING = 2;
    int STATE_SUCCESS = 3;
    int STATE_FAILED = 4;

    View getView();

    void onStateChanged(int state);
}
