// Stand-in for the Android Rich Editor library (com.chinalwb.are), written from this app's calls.
package com.chinalwb.are;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.chinalwb.are.styles.toolbar.IARE_Toolbar;
import com.chinalwb.are.styles.toolitems.IARE_ToolItem;

/**
 * The rich text editor: an EditText whose spans the toolbar's items set. getHtml() gives the
 * content as HTML (Html.toHtml), fromHtml() loads HTML.
 */
public class AREditText extends AppCompatEditText {

    private IARE_Toolbar toolbar;
    private boolean stylingPaused;
    private boolean changing;
    private int changeStart;
    private int changeEnd;

    public AREditText(Context context) {
        super(context);
        init();
    }

    public AREditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AREditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                changing = true;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changeStart = start;
                changeEnd = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!stylingPaused && toolbar != null && changeEnd > changeStart) {
                    stylingPaused = true;
                    try {
                        for (IARE_ToolItem item : toolbar.getToolItems()) {
                            item.getStyle().applyStyle(s, changeStart, changeEnd);
                        }
                    } finally {
                        stylingPaused = false;
                    }
                }
                changing = false;
                changeStart = changeEnd = 0;
                updateItems(getSelectionStart(), getSelectionEnd());
            }
        });
    }

    /** Binds the toolbar: its items then act on this editor. */
    public void setToolbar(IARE_Toolbar toolbar) {
        this.toolbar = toolbar;
        if (toolbar != null) toolbar.setEditText(this);
    }

    public IARE_Toolbar getToolbar() {
        return toolbar;
    }

    /** While paused, text changes do not pick up the toolbar's typing styles. */
    public void setStylingPaused(boolean paused) {
        this.stylingPaused = paused;
    }

    /**
     * The content as HTML in the form the app strips (getStringBuAreString):
     * "&lt;html&gt;&lt;body&gt;&lt;p&gt;content&lt;/p&gt;\n&lt;/body&gt;&lt;/html&gt;", characters as text.
     */
    public String getHtml() {
        String html = Html.toHtml(getEditableText(), Html.TO_HTML_PARAGRAPH_LINES_INDIVIDUAL)
                .replaceAll("<p dir=\"\\w+\"( style=\"[^\"]*\")?>", "<p>");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("&#(\\d+);").matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) m.appendReplacement(sb, new String(Character.toChars(Integer.parseInt(m.group(1)))));
        m.appendTail(sb);
        return "<html><body>" + sb + "</body></html>";
    }

    /** Replaces the content with the given HTML (images show as grey boxes). */
    public void fromHtml(String html) {
        stylingPaused = true;
        try {
            setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // Every image becomes a light-grey box half the screen wide and half that
                    // tall, for example 540 by 270 pixels on a 1080-pixel-wide screen, whereas the
                    // library fetches the picture itself through Glide.
                    Drawable d = new ColorDrawable(Color.LTGRAY);
                    int w = Math.max(1, getResources().getDisplayMetrics().widthPixels / 2);
                    d.setBounds(0, 0, w, w / 2);
                    return d;
                }
            }, null));
        } finally {
            stylingPaused = false;
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (!changing) updateItems(selStart, selEnd);
    }

    private void updateItems(int selStart, int selEnd) {
        if (toolbar == null) return;
        for (IARE_ToolItem item : toolbar.getToolItems()) {
            item.onSelectionChanged(selStart, selEnd);
        }
    }
}
