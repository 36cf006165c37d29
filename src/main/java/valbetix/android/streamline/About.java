/*
 * Shows the about screen and turns two text views into tappable HTML links, one to a website and
 * one to a store search.
 */
package valbetix.android.streamline;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class About extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView website = findViewById(R.id.txtwebsite);
		// Without LinkMovementMethod, the anchor would be drawn as a link but would not respond to
		// taps.
		website.setMovementMethod(LinkMovementMethod.getInstance());
		website.setText(Html.fromHtml("<a href='http://www.examplestudio.example/'>Example Studio</a>"));
		TextView market = findViewById(R.id.txtmarket);
		market.setMovementMethod(LinkMovementMethod.getInstance());
		market.setText(Html.fromHtml("Check out our other apps on the <a href='https://play.google.com/store/search?q=examplestudio&c=apps'>Android market</a>!"));
	}
}
