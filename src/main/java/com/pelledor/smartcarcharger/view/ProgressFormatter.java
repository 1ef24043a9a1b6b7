package com.pelledor.smartcarcharger.view;

import com.dinuscxj.progressbar.CircleProgressBar;

import java.util.Locale;

/** Ring label as a percentage of max, e.g. 100 of 200 gives "50%". */
public class ProgressFormatter implements CircleProgressBar.ProgressFormatter {
    @Override
    public CharSequence format(int progress, int max) {
        // Integer division truncates, so 1 of 3 gives 33%; max 0 shows 0%.
        return String.format(Locale.getDefault(), "%d%%", max == 0 ? 0 : progress * 100 / max);
    }
}
