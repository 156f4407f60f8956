/*
 * Holds the views of the web-view layout, each looked up once by id after inflate. WebViewActivity
 * sets the title and loads a page into webView through these fields.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.lorrotix.jilu.R;

public final class ActivityWebViewBinding {
  private final View root;
  public final View imgBack;
  public final TextView tvTitle;
  public final WebView webView;

  private ActivityWebViewBinding(View root) {
    this.root = root;
    imgBack = root.findViewById(R.id.img_back);
    tvTitle = root.findViewById(R.id.tv_title);
    webView = root.findViewById(R.id.web_view);
  }

  public View getRoot() { return root; }

  public static ActivityWebViewBinding inflate(LayoutInflater inflater) {
    return new ActivityWebViewBinding(inflater.inflate(R.layout.activity_web_view, null, false));
  }
}
