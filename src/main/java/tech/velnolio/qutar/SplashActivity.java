package tech.velnolio.qutar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import tech.velnolio.qutar.NavigiationDrawer.Invite;

/**
 * The app's start: reads the settings from the app's server, keeps them for the other screens,
 * then opens Invite, whether the settings arrived or not.
 */
public class SplashActivity extends AppCompatActivity {

    /** The settings server's mixed values. Null until an answer has arrived. */
    public static MixList mixList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String settingsUrl = getString(R.string.settings_url);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(settingsUrl).openStream()) {
                    JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    mixList = new MixList(settings);

                    SharedPreferences sharedPreferences = getSharedPreferences("QutarAllValues", MODE_PRIVATE);
                    sharedPreferences.edit().putString("firebaseUseOrNot", settings.getString("firebaseUseOrNot")).apply();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashActivity.this, Invite.class));
                        finish();
                    }
                });
            }
        }).start();
    }
}
