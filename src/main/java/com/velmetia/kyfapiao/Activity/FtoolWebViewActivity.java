/*
 * Opens a web page inside the app, taking its title and address from the launching Intent's
 * "title" and "url" extras. The back button in the title bar only finishes the screen. Because it
 * extends BaseActivity, MyApp tracks this screen like the others.
 */
package com.velmetia.kyfapiao.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.StateBarUtil;

/**
 * Web page screen: shows the "title" extra above a WebView that loads the "url" extra.
 */
public class FtoolWebViewActivity extends BaseActivity {
    private TextView mIdBack;
    private TextView mIdTitle;
    private WebView mIdWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ftool_web);
        mIdBack = (TextView) findViewById(R.id.id_back);
        mIdTitle = (TextView) findViewById(R.id.id_title);
        mIdWebview = (WebView) findViewById(R.id.id_webview);
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, findViewById(R.id.id_title_layout));

        // A missing "title" extra gives null, which TextView shows as empty text.
        mIdTitle.setText(getIntent().getStringExtra("title"));
        mIdBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Links open inside this screen instead of an outside browser.
        mIdWebview.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A missing "url" extra leaves the WebView blank instead of calling loadUrl with null.
        if (url != null) {
            mIdWebview.loadUrl(url);
        }
    }
}
