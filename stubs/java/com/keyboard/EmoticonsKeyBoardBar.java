// Stand-in for the XhsEmoticonsKeyboard library (com.keyboard.EmoticonsKeyBoardBar), which no registry serves:
// an emoticon panel with one tab per emoticon set and pages of emoticons; a tap types the emoticon into its EmoticonsEditText.
package com.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.keyboard.bean.EmoticonBean;
import com.keyboard.bean.EmoticonSetBean;
import com.keyboard.utils.EmoticonsKeyboardBuilder;
import com.keyboard.utils.imageloader.ImageBase;
import com.keyboard.view.EmoticonSpan;
import com.keyboard.view.EmoticonsEditText;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsKeyBoardBar extends RelativeLayout {
    /** Marks the delete key in a page's item list. */
    private static final EmoticonBean DELETE = new EmoticonBean(0, null, null);

    private final ViewPager mPager;
    private final LinearLayout mTabs;
    private final List<List<EmoticonBean>> mPages = new ArrayList<List<EmoticonBean>>();
    private final List<EmoticonSetBean> mPageSets = new ArrayList<EmoticonSetBean>();
    private EmoticonsEditText mEditText;

    public EmoticonsKeyBoardBar(Context context) {
        this(context, null);
    }

    public EmoticonsKeyBoardBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mPager = new ViewPager(context);
        column.addView(mPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(150)));
        mTabs = new LinearLayout(context);
        column.addView(mTabs, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEditText(EmoticonsEditText editText) {
        mEditText = editText;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Shows the sets of the builder: each set split into pages of line x row keys, the last key a delete key if the set asks for one. */
    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        mPages.clear();
        mPageSets.clear();
        mTabs.removeAllViews();
        int maxLine = 1;
        for (final EmoticonSetBean set : builder.getEmoticonSetBeanList()) {
            final int firstPage = mPages.size();
            int perPage = Math.max(1, set.getLine() * set.getRow() - (set.isShowDelBtn() ? 1 : 0));
            List<EmoticonBean> all = set.getEmoticonList();
            for (int start = 0; start < all.size(); start += perPage) {
                List<EmoticonBean> page = new ArrayList<EmoticonBean>(all.subList(start, Math.min(all.size(), start + perPage)));
                if (set.isShowDelBtn()) {
                    page.add(DELETE);
                }
                mPages.add(page);
                mPageSets.add(set);
            }
            maxLine = Math.max(maxLine, set.getLine());
            ImageView tab = new ImageView(getContext());
            tab.setPadding(dp(8), dp(8), dp(8), dp(8));
            tab.setImageDrawable(ImageBase.Scheme.DRAWABLE.load(getContext(), set.getIconUri()));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(firstPage);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(dp(60), LayoutParams.MATCH_PARENT));
        }
        ViewGroup.LayoutParams params = mPager.getLayoutParams();
        params.height = dp(50) * maxLine;
        mPager.setLayoutParams(params);
        mPager.setAdapter(new PagesAdapter());
    }

    private void type(EmoticonBean emoticon) {
        if (mEditText == null) {
            return;
        }
        Editable text = mEditText.getText();
        int start = Math.max(0, mEditText.getSelectionStart());
        int end = Math.max(start, mEditText.getSelectionEnd());
        if (emoticon == DELETE) {
            if (start != end) {
                text.delete(start, end);
            } else if (start > 0) {
                EmoticonSpan[] spans = text.getSpans(start - 1, start, EmoticonSpan.class);
                int from = start - 1;
                for (EmoticonSpan span : spans) {
                    if (text.getSpanEnd(span) == start) {
                        from = Math.min(from, text.getSpanStart(span));
                    }
                }
                text.delete(from, start);
            }
            return;
        }
        SpannableString content = new SpannableString(emoticon.getContent());
        Drawable drawable = ImageBase.Scheme.DRAWABLE.load(getContext(), emoticon.getIconUri());
        if (drawable != null) {
            int size = mEditText.getLineHeight();
            drawable.setBounds(0, 0, size, size);
            content.setSpan(new EmoticonSpan(drawable), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.replace(start, end, content);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final List<EmoticonBean> page = mPages.get(position);
            EmoticonSetBean set = mPageSets.get(position);
            GridView grid = new GridView(getContext());
            grid.setNumColumns(set.getRow());
            grid.setVerticalSpacing(set.getVerticalSpacing());
            grid.setGravity(Gravity.CENTER);
            grid.setAdapter(new KeysAdapter(page, set.getItemPadding()));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    type(page.get(index));
                }
            });
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private class KeysAdapter extends BaseAdapter {
        private final List<EmoticonBean> mKeys;
        private final int mPadding;

        KeysAdapter(List<EmoticonBean> keys, int padding) {
            mKeys = keys;
            mPadding = padding;
        }

        @Override
        public int getCount() {
            return mKeys.size();
        }

        @Override
        public Object getItem(int position) {
            return mKeys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmoticonBean key = mKeys.get(position);
            if (key == DELETE) {
                TextView delete = new TextView(getContext());
                delete.setGravity(Gravity.CENTER);
                delete.setMinHeight(dp(40));
                delete.setText("⌫");
                return delete;
            }
            ImageView image = new ImageView(getContext());
            image.setPadding(mPadding, mPadding, mPadding, mPadding);
            image.setMinimumHeight(dp(40));
            image.setImageDrawable(ImageBase.Scheme.DRAWABLE.load(getContext(), key.getIconUri()));
            return image;
        }
    }
}
