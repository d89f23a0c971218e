package net.pl.zp_cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The manuscript body editor: a contenteditable page in a WebView.
 * <p>
 * The HTML kept here in Java is the source of truth: {@link #getHtml()} returns it, and the
 * inserts append to it, so the body is right even where no JavaScript runs. On a device the page
 * reports every edit back through the "RichEditor" JavaScript interface, which replaces the Java
 * copy with the page's own HTML. The markup that is inserted is what the upload queue parses:
 * {@code <img src alt>} and {@code <video alt poster paicent-data-id><source src></video>}.
 */
public class RichEditor extends WebView {

    private volatile String html = "";
    private String placeholder = "";
    private int fontSize = 16;
    private int fontColor = 0x333333;
    private int[] padding = {0, 0, 0, 0};
    private OnClickListener clickListener;
    /** True once the page has loaded, so JavaScript calls reach it; until then changes re-render. */
    private boolean loaded;
    /** False while the WebView constructor runs (it may call setPadding before our fields exist). */
    private boolean created;
    private final Runnable renderTask = new Runnable() {
        @Override
        public void run() {
            loaded = false;
            loadDataWithBaseURL("file:///", page(), "text/html", "utf-8", null);
        }
    };

    public RichEditor(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        created = true;
        setVerticalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        // Local pictures and videos are shown from file:// paths.
        getSettings().setAllowFileAccess(true);
        addJavascriptInterface(new Bridge(), "RichEditor");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
            }
        });
        render();
    }

    /** Called by the page; runs on the JavaScript bridge thread. */
    private class Bridge {
        @JavascriptInterface
        public void onInput(String content) {
            html = content == null ? "" : content;
        }

        @JavascriptInterface
        public void onClick() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (clickListener != null) {
                        clickListener.onClick(RichEditor.this);
                    }
                }
            });
        }
    }

    public void setHtml(String contents) {
        html = contents == null ? "" : contents;
        render();
    }

    public String getHtml() {
        return html;
    }

    /** Shown in grey while the body is empty. */
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder == null ? "" : placeholder;
        render();
    }

    /** The size, in CSS pixels, of the text typed into the body. */
    public void setFontSize(int size) {
        setEditorFontSize(size);
    }

    /** The body's base font size, in CSS pixels. */
    public void setEditorFontSize(int size) {
        fontSize = size;
        render();
    }

    /** The body's text colour, as an ARGB int (alpha ignored). */
    public void setEditorFontColor(int color) {
        fontColor = color & 0xFFFFFF;
        render();
    }

    /** Padding of the editable area inside the page, in CSS pixels. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (!created) {
            super.setPadding(left, top, right, bottom);
            return;
        }
        padding = new int[]{left, top, right, bottom};
        render();
    }

    /** Called when the editable body is tapped. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void focusEditor() {
        requestFocus();
        exec("reFocusEnd()");
    }

    public void clearFocusEditor() {
        exec("editor.blur()");
        clearFocus();
    }

    public void insertLink(String href, String title) {
        append("<a href=\"" + attr(href) + "\">" + TextUtils.htmlEncode(title == null ? "" : title) + "</a>");
    }

    public void insertImage(String url, String alt) {
        append("<img src=\"" + attr(url) + "\" alt=\"" + attr(alt) + "\"><br>");
    }

    /** id is the library resource id of a video already on the server, or "" for a local one. */
    public void insertVideo(String url, String alt, String coverUrl, String id) {
        append("<p><video controls=\"\" alt=\"" + attr(alt) + "\" poster=\"" + attr(coverUrl)
                + "\" paicent-data-id=\"" + attr(id) + "\"><source src=\""
                + attr(url) + "\" type=\"video/mp4\"></video></p><p><br></p>");
    }

    private static String attr(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /** Adds to the end of the body, in the Java copy and on the page alike. */
    private void append(String fragment) {
        html = html + fragment;
        if (loaded) {
            exec("reAppend(" + JSONObject.quote(fragment) + ")");
        } else {
            render();
        }
    }

    private void exec(String script) {
        if (loaded) {
            evaluateJavascript(script, null);
        }
    }

    /** Rebuilds the page from the current state, once per batch of changes. */
    private void render() {
        removeCallbacks(renderTask);
        post(renderTask);
    }

    private String page() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\"><style>"
                + "html,body{margin:0;padding:0;height:100%;}"
                + String.format(Locale.US, "#editor{min-height:100%%;box-sizing:border-box;outline:0;word-wrap:break-word;"
                        + "padding:%dpx %dpx %dpx %dpx;font-size:%dpx;color:#%06X;}",
                padding[1], padding[2], padding[3], padding[0], fontSize, fontColor)
                + "#editor:empty:before{content:attr(placeholder);color:#999999;}"
                + "img,video{max-width:100%;}</style></head><body>"
                + "<div id=\"editor\" contenteditable=\"true\" placeholder=\"" + attr(placeholder) + "\">" + html + "</div>"
                + "<script>var editor=document.getElementById('editor');"
                + "function reSync(){RichEditor.onInput(editor.innerHTML);}"
                + "function reFocusEnd(){editor.focus();var r=document.createRange();r.selectNodeContents(editor);"
                + "r.collapse(false);var s=window.getSelection();s.removeAllRanges();s.addRange(r);}"
                + "function reAppend(h){editor.insertAdjacentHTML('beforeend',h);reFocusEnd();reSync();}"
                + "editor.addEventListener('input',reSync);"
                + "editor.addEventListener('click',function(){RichEditor.onClick();});</script></body></html>";
    }
}
