package com.zero.iad.core.impl;

import com.zero.iad.core.bean.IntercaptInfor;

/**
 * Given by the host to take over a tap on a pre-download ad: it gets the package to download.
 */
public interface Intercept {
    void onclickIntercept(IntercaptInfor infor);
}
