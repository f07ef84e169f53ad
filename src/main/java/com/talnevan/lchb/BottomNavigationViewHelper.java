/*
 * Keeps every bottom navigation label visible and turns off the horizontal item shift, using the
 * Material BottomNavigationView setters.
 */
package com.talnevan.lchb;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

public class BottomNavigationViewHelper {

    //取消底部导航的位移动画，始终显示文字
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
