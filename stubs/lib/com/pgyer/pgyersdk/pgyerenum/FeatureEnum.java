package com.pgyer.pgyersdk.pgyerenum;

/**
 * Stand-in for Pgyer's FeatureEnum: the SDK features the app can enable.
 */
public enum FeatureEnum {
    CHECK_UPDATE
}
