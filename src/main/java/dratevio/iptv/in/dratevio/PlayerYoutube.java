package dratevio.iptv.in.dratevio;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

/**
 * Shows the trailer given in the extra "youtube" (a YouTube id, or a full URL) in a WebView.
 */
public class PlayerYoutube extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String youtube = getIntent().getStringExtra("youtube");

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);

		if (youtube.startsWith("http")) {
			webView.loadUrl(youtube);
		} else {
			webView.loadUrl("https://www.youtube.com/embed/" + youtube);
		}
	}
}
