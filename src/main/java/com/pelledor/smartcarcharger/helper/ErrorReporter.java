package com.pelledor.smartcarcharger.helper;

/** Second name of error.ErrorReporter; both share its one listener. */
public class ErrorReporter extends com.pelledor.smartcarcharger.error.ErrorReporter {
}
