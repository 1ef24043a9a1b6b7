/* Stand-in for AMap's navigation location (AMap navi SDK); the stand-in page has no moving location. */
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
