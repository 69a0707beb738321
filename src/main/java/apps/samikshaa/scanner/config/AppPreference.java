package apps.samikshaa.scanner.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings. The index page is the language title chosen in VTSettingActivity;
 * it is "" until one is chosen.
 */
public class AppPreference {
    private static final String INDEX_PAGE = "index_page";
    private final SharedPreferences preferences;

    private AppPreference(Context context) {
        preferences = context.getSharedPreferences("app_preference", Context.MODE_PRIVATE);
    }

    public static AppPreference getInstance(Context context) {
        return new AppPreference(context.getApplicationContext());
    }

    public String getIndexPage() {
        return preferences.getString(INDEX_PAGE, "");
    }

    public void setIndexPage(String indexPage) {
        preferences.edit().putString(INDEX_PAGE, indexPage).apply();
    }
}
