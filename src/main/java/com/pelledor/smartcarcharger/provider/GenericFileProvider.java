/*
 * Subclasses the support library FileProvider without adding any behavior.
 */
package com.pelledor.smartcarcharger.provider;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
