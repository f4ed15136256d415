/*
 * Runs the title screen: it sets the version and title text, and its button handlers open the game
 * or the bundled help page. It also shows a rating prompt, kept in the "SolPrefs" preferences.
 * updatePromoText shows a review link only after two or more wins, while neither GoneToReview nor
 * DoesntLike is stored and OpinionCount is under 2. Tapping the link leads to askDoYouLike, which
 * counts the ask and branches to askToReview (Play Store) or askToSurvey (web survey). Each branch
 * writes preferences and then refreshes the link.
 */
package au.com.eldetro.Solitaire;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import au.com.eldetro.Util.HelpViewerActivity;

public class TitleScreenActivity extends AppCompatActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title);
		

		TextView version = (TextView)findViewById(R.id.versiontext);
		
		// The shown version is a literal string, not taken from BuildConfig.
		version.setText("Version:1.3");
	
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("Sunberry's\n5 Free Solitaire Games");
		
	}

	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
            	System.out.println("Click " + span.getURL());
            	if (span.getURL().equals("dmsol://review"))
            		askDoYouLike();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

	/**
	 * Stores the version code and bumps OpinionCount before showing the dialog. Example: the first
	 * tap raises the count from 0 to 1 and the link stays; the second raises it to 2, and the
	 * refresh at the next step hides it.
	 */
	void askDoYouLike() {
		SharedPreferences prefs = getSharedPreferences("SolPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("OpinionVersion", BuildConfig.VERSION_CODE);
		int opinionCount = prefs.getInt("OpinionCount", 0);
		editor.putInt("OpinionCount", opinionCount+1);
		// The edit must be committed before updatePromoText, or the refresh would still read the
		// old count.
		editor.commit();
		
		updatePromoText();
		
		// The dialog is not cancelable, so the user must pick one of the two branches.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		String  message = "What do you think about 5 Free Solitaire games?";
		
 

		// set title
		alertDialogBuilder.setTitle(message);
 
		// set dialog message
		alertDialogBuilder
			.setCancelable(false)
			.setPositiveButton("I love it",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
					askToReview();
				}
			  })
			.setNegativeButton("Could be better",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
					askToSurvey();
				}
			});
	
			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
	}
	
	void review() {
	}
	
	/**
	 * Tries the market: URI first, and falls back to the Play Store web page for the same package
	 * when no app handles it.
	 */
	void gotoStorePage() {
		String str = getPackageName();
		try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+str)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+str)));
        }
	}
	
	/**
	 * GoneToReview is written only if the user chooses to rate, so "No thanks" leaves the promo
	 * link eligible. updatePromoText checks only whether the key exists, so the stored 9 has no
	 * weight.
	 */
	void askToReview() {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		String  message = "Great! Would you mind rating us on the Play Store? (It doesn't take long)";
		
		 

		// set title
		alertDialogBuilder.setTitle(message);
 
		// set dialog message
		alertDialogBuilder.setCancelable(false);
		SharedPreferences prefs = getSharedPreferences("SolPrefs", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		alertDialogBuilder.setPositiveButton("Rate on Play store",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				editor.putInt("GoneToReview", 9);
				editor.commit();
				updatePromoText();
				dialog.cancel();
				gotoStorePage();
			}
		  });
		alertDialogBuilder.setNegativeButton("No thanks",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// if this button is clicked, just close
				// the dialog box and do nothing
				dialog.cancel();
			}
		});
	
		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	/**
	 * Unlike askToReview, DoesntLike is stored as soon as the dialog opens, whichever button is
	 * pressed, so the promo link is hidden from then on.
	 */
	void askToSurvey() {
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		String  message = "Could you tell us how we could improve?";
		
 

		// set title
		alertDialogBuilder.setTitle(message);
 
		// set dialog message
		alertDialogBuilder.setCancelable(false);
		SharedPreferences prefs = getSharedPreferences("SolPrefs", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("DoesntLike", 9);
		editor.commit();
		updatePromoText();
		alertDialogBuilder.setPositiveButton("Leave feedback",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
				// Opens the survey page in whatever app handles ACTION_VIEW for that URL.
				String url = "http://sunberry.example/android-survey";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		  });
		alertDialogBuilder.setNegativeButton("No thanks",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				// if this button is clicked, just close
				// the dialog box and do nothing
				dialog.cancel();
			}
		});
	
		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
    /**
     * Turns HTML into spans and converts each link through makeLinkClickable. It then sets
     * LinkMovementMethod, without which ClickableSpans receive no taps.
     */
    protected void setTextViewHTML(TextView text, String html)
    {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);   
        for(URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());       
    }
    
    /**
     * Runs on every return to this screen, so wins recorded during play can reveal the link.
     */
    protected void onResume() {
    	super.onResume();
    	updatePromoText();
    }
    
    /**
     * Clears the text first so the area stays empty when the condition fails. The link color is
     * opaque blue in ARGB.
     */
    void updatePromoText() {
		TextView promo = (TextView)findViewById(R.id.promoText);
		promo.setText("");
		promo.setLinkTextColor(0xff0000ff);
		
		getPackageName();
		SharedPreferences prefs = getSharedPreferences("SolPrefs", Context.MODE_PRIVATE);
		int wins = prefs.getInt("Wins", 0);
		int opinionCount = prefs.getInt("OpinionCount", 0);
		
		// Example: Wins 3, OpinionCount 1 and neither key stored shows the link; with OpinionCount
		// 2 the area stays empty.
		if (wins>=2 && !prefs.contains("GoneToReview") && !prefs.contains("DoesntLike") && opinionCount < 2) {
			setTextViewHTML(promo,
					"<br>Please consider rating this game on the Play store.<br>" +
					"It only takes a minute, and helps people know if the game is worth trying..." +
					"<br><br><a href='dmsol://review'>Click here to review</a>");
		}
    }
	
	public void playButtonClicked(View view){
		Intent myIntent = new Intent(this,MainActivity.class);
		startActivity(myIntent);
	}
	
	/**
	 * HelpViewerActivity reads its layout, web view and button ids from extras, so this caller
	 * passes ids from its own R. The url points at a page bundled in the app's assets.
	 */
	public void helpButtonClicked(View view){
		Intent myIntent = new Intent(this,HelpViewerActivity.class);
		myIntent.putExtra("res_webview", R.id.webView);
		myIntent.putExtra("res_contentview", R.layout.help);
		myIntent.putExtra("res_button", R.id.donebutton);
		String url = "file:///android_asset/help_lite/android.html";
		myIntent.putExtra("url", url);
		startActivity(myIntent);
	}
}
