package au.com.eldetro.Util;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * Shows a web page using the layout, view ids and url passed as intent extras. A missing id extra
 * becomes 0, so callers must pass all four.
 */
public class HelpViewerActivity extends AppCompatActivity
{
	private WebView m_webView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int resourceID_webview = getIntent().getIntExtra("res_webview", 0);
        int resourceID_contentview = getIntent().getIntExtra("res_contentview", 0);
        int resourceID_button = getIntent().getIntExtra("res_button", 0);
        String urlString = getIntent().getStringExtra("url");
        setContentView(resourceID_contentview);

        m_webView = (WebView) findViewById(resourceID_webview);

        m_webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // keep followed links inside this web view
                view.loadUrl(url);
                return true;
            }
        });


        Button button = (Button)findViewById(resourceID_button);
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			
			}
		});

        m_webView.loadUrl(urlString);
      }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Check if the key event was the Back button and if there's history
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && m_webView.canGoBack())
    	{
    		m_webView.goBack();
    		return true;
    	}
        // If it wasn't the Back key or there's no web page history, close the activity
        // and bubble up to the default system behavior
    	else
    	{
    		// Runs for any non-Back key and for Back with no history, so such keys also close the
    		// viewer.
    		finish();
    		return super.onKeyDown(keyCode, event);
    	}

    }
    }
