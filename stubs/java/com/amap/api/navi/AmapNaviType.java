/* Stand-in for AMap's navigation mode (AMap navi SDK). */
package com.amap.api.navi;

/**
 * Only driving here; AMap's enum also has walking and riding.
 */
public enum AmapNaviType { DRIVER }
