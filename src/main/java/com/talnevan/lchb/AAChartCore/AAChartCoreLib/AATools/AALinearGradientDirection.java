package com.talnevan.lchb.AAChartCore.AAChartCoreLib.AATools;

/**
 LinearGradientDirection 颜色渐变方向
 */
public enum AALinearGradientDirection {
    ToTop, //to top
    ToBottom, //to bottom
    ToLeft, //to leftside
    ToRight, //to rightside
    ToTopLeft, //to topleft
    ToTopRight, //to topright
    ToBottomLeft, //to bottomleft
    ToBottomRight, //to bottomright
}
