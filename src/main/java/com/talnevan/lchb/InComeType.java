/*
 * Defines four fixed income category constants, with FWF listed first.
 */
package com.talnevan.lchb;

public enum InComeType {
    FWF, // 服务费
    APP,
    OTHER,
    TEAM,
}
