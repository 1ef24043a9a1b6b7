package com.amap.api.navi;

/** Stand-in for AMap's navigation mode (AMap navi SDK). */
public enum AmapNaviType { DRIVER }
