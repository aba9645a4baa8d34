/*
 * Static helpers shared by the app's screens: dialogs and toasts, intents that open translation
 * screens through the calling activity's parent, registration handling after a serial-check
 * result, font size, colour and typeface lookup, build checks driven by string resources, and
 * small byte, string and file utilities. The serial prefix, typeface and highlight colour are
 * computed once and kept in static fields for the life of the process.
 */
package com.evrivo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrivo.guard.Helper;
import com.evrivo.oxford.base_5322.english_arabic.AdditionalActivity;
import com.evrivo.oxford.base_5322.english_arabic.GroupActivityImpl;
import com.evrivo.oxford.base_5322.english_arabic.LaunchApplication;
import com.evrivo.oxford.base_5322.english_arabic.MediaTranslateActivity;
import com.evrivo.oxford.base_5322.english_arabic.R;
import com.evrivo.oxford.base_5322.english_arabic.EvriVoTabActivity;
import com.evrivo.oxford.base_5322.english_arabic.TabGroupActivity;
import com.evrivo.oxford.base_5322.english_arabic.TranslateActivity;
import com.evrivo.oxford.base_5322.english_arabic.settings.SettingsGeneralActivity;
import com.evrivo.sound.SoundUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.Field;

public class Utils
{
    /**
     * Lazily filled caches; once set, later calls return them whatever context is passed, and
     * cachedHighlightColor uses 0 as "not yet read".
     */
    private static String cachedSerialPrefix;
    private static Typeface cachedTypeface;
    private static int cachedHighlightColor = 0;

	public static float scaleFontSize(int fontSize, float fontOffset)
	{
		// Linear map where fontSize 65 gives 9 and every further 11 units adds 1, then scaled by
		// fontOffset; fontSize 87 with offset 1.0 gives 9 + 22/11 = 11.0.
		return (9 + ((float)fontSize - 65)/ 11) * fontOffset;
	}

	public static int getTextColor()
	{
		return swapEndian(ClientState.getColorScheme().getTextColor());
	}

	public static int swapEndian(int textColor)
	{
		// Reverses the four bytes: 0x11223344 becomes 0x44332211.
		return
		(((textColor >>>  0) & 0xff) << 24) |
		(((textColor >>>  8) & 0xff) << 16) |
		(((textColor >>> 16) & 0xff) <<  8) |
		(((textColor >>> 24) & 0xff) <<  0);
	}

	public static Activity getRootActivity(Activity activity)
	{
		return activity.isChild() ? activity.getParent() : activity;
	}

	public static AlertDialog createAlertDialog(Activity activity, final int textId, DialogInterface.OnClickListener ok)
	{
		return createMessageDialog(activity, activity.getString(textId), ok);
	}

	public static AlertDialog createMessageDialog(Activity activity, String text, DialogInterface.OnClickListener ok)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.warning);
		builder.setMessage(text);
		builder.setPositiveButton(R.string.ok, ok);
		AlertDialog alert = builder.create();
		// Neither the back key nor a touch outside dismisses it, so it closes only through the OK
		// button.
		alert.setCanceledOnTouchOutside(false);
		alert.setCancelable(false);
		return alert;
	}

	/**
	 * Extras read by the target screen are type (the mode), word, dictId and wordId; callers pass
	 * a null word or a -1 wordId when they have none.
	 */
	private static Intent createTranslateIntent(Activity source, String word, int dictid, int wordId, int mode, Class<?> target)
	{
		Intent translateIntent = new Intent(source, target);
		translateIntent.putExtra("type", mode);
		translateIntent.putExtra("word", word);
		translateIntent.putExtra("dictId", dictid);
		translateIntent.putExtra("wordId", wordId);
		return translateIntent;
	}

	public static Uri getMarketUri(Context context)
	{
		String pname = context.getPackageName().replace(".trial", ".noreg");
		return Uri.parse("http://market.android.com/search?q=pname:" + pname);
	}

    /*
    The formatFileSize() method converts number of bytes to Kb, Mb or Gb.
     */
    public static CharSequence formatFileSize(Context context, double value){
        
        ArabicUtils arabicUtils = ArabicUtils.getInstance(context);
        
        final double kb = 1024;
        final double mb = kb * kb;
        final double gb = kb * kb * kb;
        
        String sizeStr = "";
        
        // The unit is picked by the largest whole multiple and the value is truncated, not
        // rounded, to one decimal: 1536 gives floor(15.0)/10 = "1.5 Kb", 1048575 gives "1023.9
        // Kb", and 500 gives "500.0 b" because value is a double.
        if(Math.floor(value / gb) > 0){
            // Gb
            sizeStr = Double.toString(Math.floor(value/mb/kb*10)/10) + " Gb";
        } else if(Math.floor(value / mb) > 0){
            // Mb
            sizeStr = Double.toString(Math.floor(value/kb/kb*10)/10) + " Mb";
		} else if(Math.floor(value / kb) > 0){
            // Kb
            sizeStr = Double.toString(Math.floor(value/kb*10)/10) + " Kb";
        } else {
            // byte
            sizeStr = value + " b";
        }

        return arabicUtils.localizeDigits(sizeStr);
    }

	public static String stripAccents(String original)
	{
		StringBuffer sb = new StringBuffer();
		// Only U+0301, the combining acute accent, is dropped; other combining marks and
		// precomposed letters such as é are kept.
		for(int i = 0;i < original.length();i++)
		{
			if(original.charAt(i)=='\u0301')
				continue;
			sb.append(original.charAt(i));
		}
		return sb.toString();
	}

    public static void openAdditionalTranslate(Activity source, int dictionaryId, int wordId)
    {
        // Mode 102 carries no word, only the dictionary and word ids, and is flagged as
        // additional.
        Intent res = createTranslateIntent(source, null, dictionaryId, wordId, 102, TranslateActivity.class);
        res.putExtra("additional", true);
        res.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startInTabGroup(source, res);
    }

	public static void handleActivityResult(Activity activity, int requestCode, Intent data)
	{
		// 251 and 351 both verify the returned serial and store the registration; only 251 also
		// records the registration date and shows the thank-you toast. data must be non-null for
		// these codes, and other codes are ignored.
		switch(requestCode)
		{
			case 251:
			case 351:
				Launcher launcher = ((LaunchApplication) activity.getApplication()).getLauncher();
				String sn = data.getStringExtra("sn");
				Dictionary dictionary = launcher.getDictionary();
				if(dictionary != null && dictionary.checkSerial(sn))
				{
					ClientState.setRegistered(true);
					ClientState.saveRegistration(activity);
					if(requestCode == 251)
					{
						Helper.setRegistrationDate(activity, System.currentTimeMillis());
						Utils.showToastWithIcon(activity, activity.getString(R.string.thank_you_for_registration), R.drawable.misc_register_thank_you);
					}
					Helper.setSerialNumber(activity, sn);
					if(activity instanceof TranslateActivity)
					{
						activity.finish();
					}
				}
			break;
		}
	}

	public static void startInTabGroup(Activity source, Intent resultIntent)
	{
		// The parent must be a TabGroupActivity: a null parent throws NullPointerException and any
		// other type ClassCastException. Every screen is started under the same id
		// "TranslateActivity".
		TabGroupActivity tabGroup = (TabGroupActivity)source.getParent();
		tabGroup.startChildActivity("TranslateActivity", resultIntent);
	}

    public static void openWordTranslation(Activity source, WordItem wordItem)
    {
        Intent res = new Intent(source, TranslateActivity.class);
        res.putExtra("type", 101);
        res.putExtra("item", wordItem);
        res.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startInTabGroup(source, res);
    }

	public static void openMediaTranslate(Activity source, String word, int dictionaryId)
	{
		Intent res = createTranslateIntent(source, word, dictionaryId, -1, 100, MediaTranslateActivity.class);
		// The parent, not this activity, starts the screen, so the result for request code 201 is
		// delivered to the parent.
		res.putExtra("label", (String)null);
		res.putExtra("additional", true);
		source.getParent().startActivityForResult(res, 201);
	}

	public static void openAdditionalWithLabel(Activity source, String word, int dictionaryId, int wordId, String label)
	{
		Intent res = createTranslateIntent(source, word, dictionaryId, wordId, 100, AdditionalActivity.class);
		res.putExtra("label", label);
		res.putExtra("additional", true);
		source.getParent().startActivityForResult(res, 201);
	}
    public final static void showDialogWithFont(AlertDialog.Builder dlg) 
    {
        AlertDialog d = dlg.create();
        // show() comes first because the dialog's buttons exist only once it is shown;
        // applyButtonTypeface skips any still null.
        d.show();
        applyButtonTypeface(d);
    }
    
    public static final void applyButtonTypeface(AlertDialog d)
    {
        Context c = d.getContext();
        // Only the positive and negative buttons get the bundled typeface.
        int[] ids = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE};
        for (int id : ids)
        {
            TextView btn = d.getButton(id);
            if (btn != null)
                btn.setTypeface(getTypeface(c));
        }
    }

    private static void showToastView(Context context, View view)
    {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

	public static void showToast(Context context, String text)
	{
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastView = inflater.inflate(R.layout.toast_view, null);
		((TextView)toastView.findViewById(R.id.toastText)).setText(text);
        showToastView(context, toastView);
	}

    public static void showToastWithIcon(Context context, String text, int icon)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastView = inflater.inflate(R.layout.toast_view, null);
        ((TextView)toastView.findViewById(R.id.toastText)).setText(text);
        ((ImageView)toastView.findViewById(R.id.toastIcon)).setImageResource(icon);
        showToastView(context, toastView);
    }

	public static void writeStringToCache(Context context, String s, String fileName)
	{
		try
		{
			Reader reader = new StringReader(s);
			Writer writer = new FileWriter(new File(context.getCacheDir(), fileName));
			BufferedWriter bw = new BufferedWriter(writer);
			try
			{
				// Copies in 8192-char chunks until read returns -1; the finally closes both
				// streams even if a write fails, and an IOException is only printed, so the caller
				// gets no sign of failure.
				char[] buf = new char[8192];
				int i;
				while ((i = reader.read(buf)) != -1)
				{
					bw.write(buf, 0, i);
				}
			}
			finally
			{
				reader.close();
				bw.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void disableHardwareAcceleration(WebView view)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	public static void setDictionaryText(TextView tv, Dictionary dictionary)
	{
		tv.setText(dictionary.getTitle().getText(Utils.getTextColor(), 1));
	}

	public static boolean finishIfNotLaunched(Activity activity, Launcher launcher)
	{
		boolean res = false;
		// With no dictionary manager the activity is finished and true is returned; if it is the
		// task root, the app's launch intent is started first so the task does not end.
		if(!launcher.hasDictManager())
		{
			res = true;
			if(activity.isTaskRoot())
			{
				Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
				activity.startActivity(intent);
			}
			activity.finish();
		}
		return res;
	}

	public static boolean isValidItem(WordItem wi)
	{
		return wi != null && wi.getWordIndex() != -1;
	}

	public static boolean isXmlHeader(byte[] data)
	{
		byte[] header = new byte[]{'<', '?', 'x', 'm', 'l'};
		// True only when data begins with the five bytes "<?xml" and is strictly longer than five
		// bytes, so a null array or exactly "<?xml" gives false.
		boolean isValid = data != null && data.length > header.length;
		if(isValid)
		{
			for(int i = 0; i<header.length;i++)
			{
				isValid &= header[i] == data[i];
			}
		}
		return isValid;
	}

	public static float getFontSize()
	{
		return scaleFontSize(ClientState.getFontSize(), SettingsGeneralActivity.fontOffset);
	}

	/**
	 * Packs the int into four chars, most significant byte first, one byte per char: 0x41424344
	 * gives "ABCD".
	 */
	public static String intToFourChars(int value)
	{
		StringBuilder utfInt = new StringBuilder();

		for(int i = 0; i < 4; i++)
		{
			utfInt.append((char)((value >> 32 - (i + 1) * 8) & 0xff));
		}
		return utfInt.toString();
	}

	public static void openDictionaryTab(Activity context)
	{
		EvriVoTabActivity tabActivity = getTabActivity(context);

		if(tabActivity != null)
		{
			tabActivity.selectDictionaryTab();
		}
	}

	public static boolean isPreviewBuild(Context context)
	{
		// Boolean.valueOf is true only for "true" in any letter case; any other text reads as
		// false.
		return Boolean.valueOf(context.getString(R.string.preview_build));
	}

	public static boolean hasWildcard(String searchString)
	{
		return
				searchString.contains("?") ||
						searchString.contains("*");
	}

	public static float getLineSpacing()
	{
		// Line spacing grows with font size: size 153 gives exactly lineSpacingOffset, size 306
		// twice that.
		return SettingsGeneralActivity.lineSpacingOffset * ClientState.getFontSize() / 153.0f;
	}


	public static int fourCharsToInt(String name)
	{
		// Inverse of intToFourChars: the low byte of each of the first four chars fills the int
		// from the top byte down, so "ABCD" gives 0x41424344. Extra chars are ignored and a
		// shorter name throws StringIndexOutOfBoundsException.
		int res = 0;
		for(int i = 0; i < 4; i++)
		{
			res |= ((name.charAt(i) & 0xff) << 32 - (i + 1) * 8);
		}
		return res;
	}

	/**
	 * Walks up two levels: activity, then GroupActivityImpl, then tab host. Returns null when
	 * either parent is missing or the top is not a EvriVoTabActivity. A parent of another type
	 * throws ClassCastException.
	 */
	public static EvriVoTabActivity getTabActivity(Activity context)
	{
		EvriVoTabActivity tabActivity = null;
		GroupActivityImpl parentActivity = (GroupActivityImpl)context.getParent();

		if(parentActivity != null)
		{
			Activity group = parentActivity.getParent();

			if(group != null && group instanceof EvriVoTabActivity)
			{
				tabActivity = (EvriVoTabActivity)group;
			}
		}
		return tabActivity;
	}

    public static boolean isDemoBuild(Context context)
    {
		return Boolean.valueOf(context.getString(R.string.demo_build));
    }

	public static boolean isFullVersion(Context context)
	{
		return !isDemoBuild(context) && !isPreviewBuild(context);
	}

	public static String getProductName(Context context)
	{
		return context.getString(R.string.product_name);
	}

	/**
	 * The name of the string that holds the id of the sound base a sound dictionary id stands for:
	 * the UK base is SN_patch1, the US base SN_patch2.
	 */
	public static String getBaseIndex(int dictId)
	{
		return dictId == SoundUtils.SoundType.SOUND_EN_US.id ? "SN_patch2" : "SN_patch1";
	}

	/**
	 * The base id (as BaseManager knows it) held by the string of that name.
	 */
	public static String getBaseId(String baseIndex)
	{
		Context context = LaunchApplication.getInstance();
		// The resource is found by name through the application instance; if no string has that
		// name, getIdentifier yields 0 and getString throws Resources.NotFoundException.
		return context.getString(context.getResources().getIdentifier(baseIndex, "string", context.getPackageName()));
	}

	public static SharedPreferences getSettings(Context context)
	{
		return context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
	}

	public static String getSerialPrefix(Context context)
	{
		if (cachedSerialPrefix == null)
        {
            // Built once from serial_code, or from appId when serial_code is empty, with "A1" in
            // front: an empty serial_code and appId X give "A1X".
            String badgeName = context.getString(R.string.serial_code);
            if (badgeName.compareTo("") == 0)
                badgeName = context.getString(R.string.appId);
            cachedSerialPrefix = "A1" + badgeName;
        }
		return cachedSerialPrefix;
	}

	public static Typeface getTypeface(Context context)
	{
		if (cachedTypeface == null)
		{
			cachedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
		}
		return cachedTypeface;
	}

    public static int getHighlightColor(Context context)
    {
        // Since 0 means "not yet read", a read value of 0 would be read again on every call.
        if (cachedHighlightColor == 0)
        {
            try
            {
                // Reads the private mHighlightColor default of a fresh TextView by reflection; if
                // that fails, the fixed fallback -154 is cached instead.
                TextView tv = new TextView(context);
                Field field = TextView.class.getDeclaredField("mHighlightColor");
                field.setAccessible(true);
                cachedHighlightColor = (Integer)field.get(tv);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                cachedHighlightColor = -154;
            }
        }
        return cachedHighlightColor;
    }
	public static Spanned getHtmlWithFavIcon(Context context)
	{
		ImageTagHandler imageTagHandler = new ImageTagHandler(context);
		String html = context.getString(R.string.help_info);
		// $Image$ becomes an img tag with src "fav"; ImageTagHandler is passed as Html's image
		// getter, so it supplies the drawable for that source.
		html = html.replace("$Image$", "<img src=\"fav\"/>");
		return Html.fromHtml(html, imageTagHandler, null);
	}

	public static int getVersionCode(Context context)
	{
		try{
			return (context.getPackageManager().getPackageInfo(context.getPackageName(), 0)).versionCode;
		} catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			return -1;
		}
	}

	public static boolean isArabicAppBuild(Context context)
	{
        return context.getString(R.string.appId).equals("5322") &&
            context.getResources().getConfiguration().locale.getISO3Language().toLowerCase().equals("ara");
    }

	public static boolean hasHelpFile(Context context)
	{
		InputStream inputStream = null;
		try{
			// The asset is opened only to test that it exists and is closed at once; a missing
			// asset returns false.
			inputStream = context.getAssets().open("help.html");
		}catch(IOException e)
		{
			e.printStackTrace();
			return false;
		} finally
		{
			if(inputStream != null)
			{
				try{
					inputStream.close();
				}catch(IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	public static String getEmailSubject(Context context) { 
		final boolean isFull = isFullVersion(context);
		final String appId = context.getString(R.string.appId);
		// The resource name depends on the build: app id A gives email_subject_A, or
		// email_subject_A_code_version for a full build. A missing resource throws
		// RuntimeException instead of falling back to a default.
		String resName = "email_subject_" + appId + (isFull ? "_code_version" : "");
		int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
		if (resId == 0) throw new RuntimeException("Can not find email subject string:" + resName);
		return context.getString(resId);
	}

}
