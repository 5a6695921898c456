// Stand-in for the ChartProgressBar library (not served by any registry): a bar chart view that
// draws one bar per item, its height in proportion to the list's largest value, its title under it.
package com.hadiidbouk.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class ChartProgressBar extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<BarData> dataList = new ArrayList<>();
    private ArrayList<BarData> built = new ArrayList<>();

    public ChartProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.rgb(79, 195, 247));
        textPaint.setColor(Color.GRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setDataList(ArrayList<BarData> dataList) {
        this.dataList = dataList;
    }

    public void build() {
        built = new ArrayList<>(dataList);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (built.isEmpty()) {
            return;
        }
        float max = 0;
        for (BarData bar : built) {
            max = Math.max(max, bar.value);
        }
        float slot = getWidth() / (float) built.size();
        float textHeight = textPaint.getTextSize() * 1.5f;
        float chartHeight = getHeight() - textHeight;
        for (int i = 0; i < built.size(); i++) {
            BarData bar = built.get(i);
            float left = i * slot + slot / 4;
            float height = max > 0 ? chartHeight * bar.value / max : 0;
            canvas.drawRect(left, chartHeight - height, left + slot / 2, chartHeight, barPaint);
            // A slot with no title (Mystats passes null dates for dreams not yet logged) has none.
            // A title longer than its bar's column is cut to fit, so titles do not run together.
            if (bar.title != null) {
                CharSequence title = TextUtils.ellipsize(bar.title, textPaint, slot - textPaint.getTextSize() / 2, TextUtils.TruncateAt.END);
                canvas.drawText(title, 0, title.length(), i * slot + slot / 2, getHeight() - textHeight / 4, textPaint);
            }
        }
    }
}
