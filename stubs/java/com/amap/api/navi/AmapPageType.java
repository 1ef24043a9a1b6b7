package com.amap.api.navi;

/** Stand-in for AMap's first navigation page (AMap navi SDK). */
public enum AmapPageType { NAVI }
