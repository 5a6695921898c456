// Stand-in for ChartProgressBar's bar (not served by any registry): a title, a value and a label.
package com.hadiidbouk.charts;

public class BarData {
    final String title;
    final float value;
    final String label;

    public BarData(String title, float value, String label) {
        this.title = title;
        this.value = value;
        this.label = label;
    }
}
