/*
 * Stand-in for the AnyThink SDK's description of a self-rendered ad layout: which views take the
 * ad's clicks and which one closes it. NativeAd.prepare wires them.
 */
package com.anythink.nativead.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ATNativePrepareInfo {
    private List<View> clickViewList = new ArrayList<>();
    private View closeView;

    public void setClickViewList(List<View> views) {
        clickViewList = views == null ? new ArrayList<>() : views;
    }

    public List<View> getClickViewList() {
        return clickViewList;
    }

    public void setCloseView(View view) {
        closeView = view;
    }

    public View getCloseView() {
        return closeView;
    }
}
