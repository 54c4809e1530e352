// Stand-in for AndroidTagView (co.lujun.androidtagview.TagView), which no registry serves: one tag, a rounded label
// that reports taps and long presses with its position.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        /**
         * This stub draws no cross and never calls onTagCrossClick, unlike the library, whose tags
         * can show one.
         */
        void onTagCrossClick(int position);
    }

    public TagView(Context context, final String text, final int position, final TagContainerLayout container) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setTextColor(Color.parseColor("#666666"));
        int h = container.dp(12);
        int v = container.dp(6);
        setPadding(h, v, h, v);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(container.dp(15));
        background.setColor(Color.parseColor("#F2F2F2"));
        setBackground(background);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (container.getOnTagClickListener() != null) {
                    container.getOnTagClickListener().onTagClick(position, text);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (container.getOnTagClickListener() != null) {
                    container.getOnTagClickListener().onTagLongClick(position, text);
                }
                return true;
            }
        });
    }
}
