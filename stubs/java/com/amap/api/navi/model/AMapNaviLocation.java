package com.amap.api.navi.model;

/** Stand-in for AMap's navigation location (AMap navi SDK); the stand-in page has no moving location. */
public class AMapNaviLocation {
}
