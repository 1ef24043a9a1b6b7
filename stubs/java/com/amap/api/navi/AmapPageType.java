/* Stand-in for AMap's first navigation page (AMap navi SDK). */
package com.amap.api.navi;

/**
 * Only NAVI here; AMap's enum also has ROUTE.
 */
public enum AmapPageType { NAVI }
